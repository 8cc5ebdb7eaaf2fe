// Stand-in for Minecraft 1.21.1 (RandomLookAroundGoal): looks around at random (inert in the stand-in world).
package net.minecraft.world.entity.ai.goal;

public class RandomLookAroundGoal extends Goal {
    public RandomLookAroundGoal(net.minecraft.world.entity.Mob mob) {}
}
