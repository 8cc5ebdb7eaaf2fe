// Stand-in for Minecraft 1.21.1 (WaterAvoidingRandomStrollGoal): wanders about (inert in the stand-in world).
package net.minecraft.world.entity.ai.goal;

public class WaterAvoidingRandomStrollGoal extends Goal {
    public WaterAvoidingRandomStrollGoal(net.minecraft.world.entity.PathfinderMob mob, double speedModifier) {}
}
