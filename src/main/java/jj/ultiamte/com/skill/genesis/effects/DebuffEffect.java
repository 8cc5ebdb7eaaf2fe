/*
 * Gives each hit target Weakness and Slowness with a length and strength chosen once from the
 * tier; tiers outside the listed ones get the weakest setting.
 */
package jj.ultiamte.com.skill.genesis.effects;

import jj.ultiamte.com.skill.registry.SkillKeyword;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

/**
 * Debuff: a hit target is weakened and slowed, longer and stronger with the tier.
 */
public class DebuffEffect extends TieredEffect {

    private final int duration;
    private final int amplifier;

    public DebuffEffect(int tier, SkillKeyword keyword, String abilityId) {
        super(tier, keyword, abilityId);

        // Durations are game ticks at 20 per second, so tier 14 gives 400 ticks (20 seconds) at
        // amplifier 2, which shows as level III; an unlisted tier such as 4 falls to 100 ticks at
        // amplifier 0.
        switch (tier) {
            case 3  -> { duration = 20 * 8;  amplifier = 0; }
            case 5  -> { duration = 20 * 10; amplifier = 1; }
            case 9  -> { duration = 20 * 15; amplifier = 1; }
            case 14 -> { duration = 20 * 20; amplifier = 2; }
            case 18 -> { duration = 20 * 30; amplifier = 3; }
            case 20 -> { duration = 20 * 60; amplifier = 4; }
            default -> { duration = 20 * 5;  amplifier = 0; }
        }
    }

    @Override
    public boolean isActive() { return false; }

    @Override
    public void applyTo(LivingEntity wielder, LivingEntity target) {
        // Dead or dying targets are skipped, and the effects are only added on the server side.
        if (wielder == null || target == null || target.isDeadOrDying()) return;
        if (wielder.level().isClientSide()) return;
        target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, duration, amplifier, false, true));
        target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, duration, amplifier, false, true));
    }
}
