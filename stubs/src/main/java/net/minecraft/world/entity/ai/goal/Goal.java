// Stand-in for Minecraft 1.21.1 (Goal): a piece of mob AI; ticks while it can be used (by default it never can).
package net.minecraft.world.entity.ai.goal;

public class Goal {
    /**
     * Minecraft's Goal is abstract, and canUse must be overridden.
     */
    public boolean canUse() { return false; }

    public void tick() {}
}
