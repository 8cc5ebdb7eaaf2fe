/*
 * Makes the wielder invisible for a tier-based time when pressed, or without limit while toggled
 * on.
 */
package jj.ultiamte.com.skill.genesis.effects;

import jj.ultiamte.com.skill.genesis.ToggleEffect;
import jj.ultiamte.com.skill.registry.SkillKeyword;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

/**
 * Presence Concealment: invisibility on the wielder, for a time per tier when pressed, or while toggled on.
 */
public class InvisibilityEffect extends TieredEffect implements ToggleEffect {

    private final int duration;

    public InvisibilityEffect(int tier, SkillKeyword keyword, String abilityId) {
        super(tier, keyword, abilityId);

        // Durations are in ticks: tier 11 gives 2400 ticks (two minutes), and unlisted tiers give
        // 200 ticks (ten seconds).
        switch (tier) {
            case 3  -> duration = 20 * 20;
            case 5  -> duration = 20 * 30;
            case 8  -> duration = 20 * 60;
            case 11 -> duration = 20 * 120;
            case 15 -> duration = 20 * 240;
            case 18 -> duration = 20 * 600;
            default -> duration = 20 * 10;
        }
    }

    @Override
    public boolean isActive() { return true; }

    @Override
    public void applyTo(LivingEntity wielder, LivingEntity target) {
        // Only a call with no target applies the effect, so landing a hit does not make the
        // wielder invisible.
        if (wielder == null || target != null || wielder.level().isClientSide()) return;
        wielder.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, duration, 0, false, true));
    }

    @Override
    public void onToggleOn(LivingEntity wielder) {
        if (wielder == null) return;
        // A duration of Integer.MAX_VALUE ticks keeps the invisibility until onToggleOff removes
        // it.
        wielder.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, Integer.MAX_VALUE, 0, false, true));
    }

    @Override
    public void onToggleOff(LivingEntity wielder) {
        // Removing by effect type also clears a timed invisibility from a press that is still
        // running.
        if (wielder != null) wielder.removeEffect(MobEffects.INVISIBILITY);
    }
}
