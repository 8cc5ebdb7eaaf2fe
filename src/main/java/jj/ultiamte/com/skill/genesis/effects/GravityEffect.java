/*
 * Gives a hit a fixed amount of gravity-elemental damage chosen by tier, and at tier 20 or above
 * also flings the target sideways and upward. The constructor turns the tier into a damage amount
 * and two flags, one saying whether there is an area effect and one saying whether it can be
 * toggled. Those flags control `isActive` and whether `onToggleOn` records anything. Toggle state
 * is kept in a static per-UUID map shared by all instances. The static `tickGravityAoe` and
 * `isAoeActive` methods let a caller check that state and run the downward pull each tick.
 */
package jj.ultiamte.com.skill.genesis.effects;

import io.github.manasmods.tensura.damage.TensuraDamageHelper;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import jj.ultiamte.com.skill.genesis.ToggleEffect;
import jj.ultiamte.com.skill.registry.SkillKeyword;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

/**
 * GravityEffect handles Gravity keyword boons.
 * Direct damage: GravityElemental
 * AoE: downward gravity well pulling entities
 * Tier 20: target is flung in a random direction
 */
public class GravityEffect implements ToggleEffect {

    private final int tier;
    private final SkillKeyword keyword;
    private final String sourceAbilityId;
    private final float directDamage;
    private final boolean hasAoe;
    private final boolean toggledAoe;

    private static final Map<UUID, Boolean> gravityAoeState = new ConcurrentHashMap<>();

    /**
     * Only tiers 1, 3, 5, 8, 11, 15 and 20 are recognised, and any other value gets the tier-1
     * settings. For example, tier 10 gives 400 damage and no area effect, not the tier-8 values.
     * Tiers 15 and 20 share 8000 damage and differ only in the fling inside `applyTo`.
     */
    public GravityEffect(int tier, SkillKeyword keyword, String sourceAbilityId) {
        this.tier = tier;
        this.keyword = keyword;
        this.sourceAbilityId = sourceAbilityId;

        switch (tier) {
            case 1 -> {
                this.directDamage = 400f;
                this.hasAoe = false;
                this.toggledAoe = false;
            }
            case 3 -> {
                this.directDamage = 600f;
                this.hasAoe = false;
                this.toggledAoe = false;
            }
            case 5 -> {
                this.directDamage = 1100f;
                this.hasAoe = true;
                this.toggledAoe = false;
            }
            case 8 -> {
                this.directDamage = 2100f;
                this.hasAoe = true;
                this.toggledAoe = false;
            }
            case 11 -> {
                this.directDamage = 4000f;
                this.hasAoe = true;
                this.toggledAoe = true;
            }
            case 15 -> {
                this.directDamage = 8000f;
                this.hasAoe = true;
                this.toggledAoe = true;
            }
            case 20 -> {
                this.directDamage = 8000f;
                this.hasAoe = true;
                this.toggledAoe = true;
            }
            default -> {
                this.directDamage = 400f;
                this.hasAoe = false;
                this.toggledAoe = false;
            }
        }
    }

    /**
     * Active here means the tier has an area effect at all, which is tier 5 and up, whether or not
     * it is toggled.
     */
    @Override
    public boolean isActive() {
        return hasAoe;
    }

    /**
     * Does nothing on the client or for a dead target. Damage uses the ability damage source for
     * the wielder, with no third argument.
     */
    @Override
    public void applyTo(LivingEntity wielder, LivingEntity target) {
        if (wielder == null || target == null || target.isDeadOrDying()) return;
        if (wielder.level().isClientSide()) return;

        if (wielder.level() instanceof ServerLevel) {
            DamageSource gravitySource = TensuraDamageHelper.getAbilityDamageSource(TensuraDamageTypes.GRAVITY_ELEMENTAL, wielder, null);
            target.hurt(gravitySource, directDamage);

            // The angle is uniform over a full circle, so at angle 0 the velocity becomes (3.0,
            // 1.5, 0.0). Setting `hurtMarked` makes the server send the new velocity to the
            // client.
            if (tier >= 20) {
                double angle = target.getRandom().nextDouble() * Math.PI * 2;
                double speed = 3.0;
                target.setDeltaMovement(Math.cos(angle) * speed, 1.5, Math.sin(angle) * speed);
                target.hurtMarked = true;
            }
        }
    }

    /**
     * Only tiers 11 and up record an "on" state, so lower tiers never read as active in
     * `isAoeActive`.
     */
    @Override
    public void onToggleOn(LivingEntity wielder) {
        if (wielder == null || !isAoeToggle()) return;
        gravityAoeState.put(wielder.getUUID(), true);
    }

    @Override
    public void onToggleOff(LivingEntity wielder) {
        // Turning off is recorded for every tier, which stores an explicit false entry for the
        // UUID.
        if (wielder == null) return;
        gravityAoeState.put(wielder.getUUID(), false);
    }

    /**
     * Pulls every other living entity within 3 blocks of the wielder's box by adding -5 to its
     * vertical velocity on each call. The pull stacks with the velocity it already has. It reads
     * no toggle state itself.
     */
    public static void tickGravityAoe(LivingEntity wielder) {
        if (wielder == null || wielder.level().isClientSide()) return;

        AABB aoe = wielder.getBoundingBox().inflate(3.0);
        List<LivingEntity> targets = wielder.level().getEntitiesOfClass(
            LivingEntity.class, aoe, e -> e != wielder && e.isAlive()
        );

        for (LivingEntity target : targets) {
            target.setDeltaMovement(target.getDeltaMovement().add(0, -5.0, 0));
            target.hurtMarked = true;
        }
    }

    /**
     * A UUID with no entry reads as false.
     */
    public static boolean isAoeActive(UUID playerId) {
        return gravityAoeState.getOrDefault(playerId, false);
    }

    public boolean hasAoe() { return hasAoe; }
    public boolean isAoeToggle() { return toggledAoe; }
    public int getThreshold() { return tier; }

    @Override
    public SkillKeyword getSourceKeyword() { return keyword; }

    @Override
    public int getThresholdValue() { return tier; }

    @Override
    public String getAbilityId() { return sourceAbilityId; }
}
