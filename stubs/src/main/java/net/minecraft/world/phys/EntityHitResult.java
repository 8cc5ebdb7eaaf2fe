// Stand-in for Minecraft 1.21.1 (EntityHitResult): a hit on an entity.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

public record EntityHitResult(Entity getEntity, Vec3 getLocation) {
    public EntityHitResult(Entity entity) { this(entity, entity.position()); }
}
