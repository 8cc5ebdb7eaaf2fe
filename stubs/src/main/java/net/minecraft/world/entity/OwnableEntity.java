// Stand-in for Minecraft 1.21.1 (OwnableEntity): an entity with an owner.
package net.minecraft.world.entity;

/**
 * Minecraft's version also declares getOwnerUUID and resolves getOwner from it.
 */
public interface OwnableEntity {
    LivingEntity getOwner();
}
