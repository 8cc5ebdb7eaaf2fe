/*
 * Draws the Rimuru Tempest mob as a slim-armed player model with one fixed texture, plus a layer
 * showing held items.
 */
package jj.ultiamte.com.client;

import jj.ultiamte.com.entity.RimuruTempestEntity;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unchecked")
public class RimuruTempestRenderer extends HumanoidMobRenderer<RimuruTempestEntity, PlayerModel<RimuruTempestEntity>> {

    /**
     * Shared by every instance; getTextureLocation ignores its entity argument.
     */
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("ultimateultimateaddon", "textures/entity/rimuru_tempest.png");

    public RimuruTempestRenderer(EntityRendererProvider.Context context) {
        // The true flag picks slim arms to match the PLAYER_SLIM layer; 0.5f is the shadow radius.
        super(context, new PlayerModel<>(context.bakeLayer(ModelLayers.PLAYER_SLIM), true), 0.5f);
        // Without this layer held items would not be drawn.
        this.addLayer(new ItemInHandLayer<>(this, context.getItemInHandRenderer()));
    }

    @NotNull
    @Override
    public ResourceLocation getTextureLocation(@NotNull RimuruTempestEntity entity) {
        return TEXTURE;
    }
}
