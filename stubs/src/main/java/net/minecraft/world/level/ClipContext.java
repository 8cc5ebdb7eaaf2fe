// Stand-in for Minecraft 1.21.1 (ClipContext): a ray from one point to another, to be clipped against blocks.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record ClipContext(Vec3 getFrom, Vec3 getTo, Block block, Fluid fluid, Entity entity) {
    /**
     * Minecraft also has OUTLINE, VISUAL and other shapes.
     */
    public enum Block { COLLIDER }
    public enum Fluid { NONE }
}
