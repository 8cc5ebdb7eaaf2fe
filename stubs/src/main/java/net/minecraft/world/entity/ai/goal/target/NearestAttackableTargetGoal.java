// Stand-in for Minecraft 1.21.1 (NearestAttackableTargetGoal): targets the nearest matching entity within FOLLOW_RANGE.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    private final Mob mob;
    private final Class<T> targetType;

    /**
     * mustSee is ignored, so unseen entities are targeted; Minecraft requires line of sight when
     * it is set.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) { this.mob = mob; this.targetType = targetType; }

    @Override public boolean canUse() { return mob.getTarget() == null; }

    @Override public void tick() {
        double range = mob.getAttributeValue(Attributes.FOLLOW_RANGE);
        mob.level().getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(range), e -> e != mob && e.isAlive() && !mob.isAlliedTo(e) && mob.distanceTo(e) <= range)
                .stream().min(Comparator.comparingDouble(mob::distanceToSqr)).ifPresent(mob::setTarget);
    }
}
