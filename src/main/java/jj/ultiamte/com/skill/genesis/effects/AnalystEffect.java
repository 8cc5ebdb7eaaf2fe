/*
 * Thought Acceleration: gives the wielder Speed and Haste at a strength and length set by the tier
 * in the constructor. As a pressed mode it lasts that tier's duration, while the toggle grants the
 * same effects with no practical end until toggled off.
 */
package jj.ultiamte.com.skill.genesis.effects;

import jj.ultiamte.com.skill.genesis.ToggleEffect;
import jj.ultiamte.com.skill.registry.SkillKeyword;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

/**
 * Thought Acceleration: speed and haste on the wielder, for a time per tier when pressed, or while toggled on.
 */
public class AnalystEffect extends TieredEffect implements ToggleEffect {

    private final int duration;
    private final int amplifier;

    public AnalystEffect(int tier, SkillKeyword keyword, String abilityId) {
        super(tier, keyword, abilityId);

        // Durations are in ticks at 20 per second, and an amplifier of n means level n+1. For
        // example, tier 8 gives 600 ticks (30 s) of level II. Tiers not listed get 200 ticks of
        // level I.
        switch (tier) {
            case 3  -> { duration = 20 * 15;  amplifier = 0; }
            case 5  -> { duration = 20 * 20;  amplifier = 1; }
            case 8  -> { duration = 20 * 30;  amplifier = 1; }
            case 11 -> { duration = 20 * 45;  amplifier = 2; }
            case 15 -> { duration = 20 * 60;  amplifier = 2; }
            case 20 -> { duration = 20 * 120; amplifier = 3; }
            default -> { duration = 20 * 10;  amplifier = 0; }
        }
    }

    @Override
    public boolean isActive() { return true; }

    @Override
    public void applyTo(LivingEntity wielder, LivingEntity target) {
        // It runs only as a pressed mode (a null target) and only on the server. A call with a
        // target does nothing.
        if (wielder == null || target != null || wielder.level().isClientSide()) return;
        accelerate(wielder, duration);
    }

    @Override
    public void onToggleOn(LivingEntity wielder) {
        // Integer.MAX_VALUE ticks keep the effects going until onToggleOff removes them.
        if (wielder != null) accelerate(wielder, Integer.MAX_VALUE);
    }

    @Override
    public void onToggleOff(LivingEntity wielder) {
        if (wielder == null) return;
        // This removes any Speed and Haste on the wielder, including effects that came from
        // another source.
        wielder.removeEffect(MobEffects.MOVEMENT_SPEED);
        wielder.removeEffect(MobEffects.DIG_SPEED);
    }

    private void accelerate(LivingEntity wielder, int ticks) {
        // ambient is false and visible is true, so the effect particles are shown at normal
        // strength.
        wielder.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, ticks, amplifier, false, true));
        wielder.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED, ticks, amplifier, false, true));
    }
}
