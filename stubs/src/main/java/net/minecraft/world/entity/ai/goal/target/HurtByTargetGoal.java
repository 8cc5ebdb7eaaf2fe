// Stand-in for Minecraft 1.21.1 (HurtByTargetGoal): targets whoever last hurt the mob.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;

public class HurtByTargetGoal extends Goal {
    private final PathfinderMob mob;
    private int timestamp;

    /**
     * The classes are ignored; Minecraft skips attackers of those classes.
     */
    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) { this.mob = mob; }

    /** Usable once per new hit from a living, non-allied attacker. */
    @Override public boolean canUse() {
        LivingEntity attacker = mob.getLastHurtByMob();
        return attacker != null && attacker.isAlive() && mob.getLastHurtByMobTimestamp() != timestamp && !mob.isAlliedTo(attacker);
    }

    @Override public void tick() { timestamp = mob.getLastHurtByMobTimestamp(); mob.setTarget(mob.getLastHurtByMob()); }
}
