// Stand-in for Minecraft 1.21.1 (client rendering): a renderer that draws nothing.
package net.minecraft.client.renderer.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public class NoopRenderer<T extends Entity> extends EntityRenderer<T> {
    public NoopRenderer(EntityRendererProvider.Context context) { super(context); }
    /**
     * Null here; vanilla returns the block atlas texture.
     */
    @Override public ResourceLocation getTextureLocation(T entity) { return null; }
}
