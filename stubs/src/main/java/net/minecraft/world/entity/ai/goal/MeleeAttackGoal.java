// Stand-in for Minecraft 1.21.1 (MeleeAttackGoal): hits the target when in reach, every 20 ticks.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class MeleeAttackGoal extends Goal {
    private final PathfinderMob mob;
    private int cooldown;

    public MeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) { this.mob = mob; }

    @Override public boolean canUse() { return mob.getTarget() != null; }

    /** Reach: 2 blocks plus the half widths of both. */
    @Override
    public void tick() {
        LivingEntity target = mob.getTarget();
        if (--cooldown <= 0 && mob.distanceTo(target) <= 2.0 + (mob.getBbWidth() + target.getBbWidth()) / 2) {
            cooldown = 20;
            mob.doHurtTarget(target);
        }
    }
}
