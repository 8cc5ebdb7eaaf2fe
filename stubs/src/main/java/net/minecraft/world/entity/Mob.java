// Stand-in for Minecraft 1.21.1 (Mob): an AI entity with goals, target, look/move control and navigation.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    protected final GoalSelector goalSelector = new GoalSelector(), targetSelector = new GoalSelector();
    protected LookControl lookControl = new LookControl(this);
    protected MoveControl moveControl = new MoveControl(this);
    private LivingEntity target;

    /**
     * The navigation is discarded and goals register on the client too; Minecraft stores the
     * navigation and registers goals only on the server.
     */
    protected Mob(EntityType<? extends Mob> type, Level level) { super(type, level); createNavigation(level); registerGoals(); }

    public static AttributeSupplier.Builder createMobAttributes() { return createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0); }

    protected void registerGoals() {}
    protected PathNavigation createNavigation(Level level) { return new PathNavigation(this, level); }
    public LookControl getLookControl() { return lookControl; }
    public LivingEntity getTarget() { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }
    /**
     * Empty here; Minecraft marks the mob so it does not despawn.
     */
    public void setPersistenceRequired() {}
    public boolean removeWhenFarAway(double distanceToClosestPlayer) { return true; }

    public boolean doHurtTarget(Entity target) { return target.hurt(damageSources().mobAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE)); }

    /** On the server, after the living tick, the target and goal selectors run. */
    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide() || !isAlive()) return;
        if (target != null && !target.isAlive()) target = null;
        targetSelector.tick();
        goalSelector.tick();
    }
}
