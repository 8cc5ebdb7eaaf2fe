// Stand-in for Minecraft 1.21.1 (LookAtPlayerGoal): looks at nearby entities of a class (inert in the stand-in world).
package net.minecraft.world.entity.ai.goal;

public class LookAtPlayerGoal extends Goal {
    public LookAtPlayerGoal(net.minecraft.world.entity.Mob mob, Class<? extends net.minecraft.world.entity.LivingEntity> type, float distance) {}
}
