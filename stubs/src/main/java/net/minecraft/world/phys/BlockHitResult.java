// Stand-in for Minecraft 1.21.1 (BlockHitResult): where a ray met a block, or its end when it met none.
package net.minecraft.world.phys;

/**
 * Holds only the location; the real class also carries the block position, face and whether it
 * missed.
 */
public record BlockHitResult(Vec3 getLocation) {}
