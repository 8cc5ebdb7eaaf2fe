/*
 * Heals the wielder by a tier-based amount when pressed or applied. While toggled on, it keeps
 * Regeneration at a tier-based level on the wielder until toggled off.
 */
package jj.ultiamte.com.skill.genesis.effects;

import jj.ultiamte.com.skill.genesis.ToggleEffect;
import jj.ultiamte.com.skill.registry.SkillKeyword;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

/**
 * Healing: heals the wielder when pressed or applied; regeneration while toggled on.
 */
public class HealingEffect extends TieredEffect implements ToggleEffect {

    private final float healAmount;
    private final int regenAmplifier;

    public HealingEffect(int tier, SkillKeyword keyword, String abilityId) {
        super(tier, keyword, abilityId);

        // Example: tier 14 heals 1500 health and toggles Regeneration at amplifier 2 (level III);
        // unlisted tiers heal 50 at amplifier 0.
        switch (tier) {
            case 3  -> { healAmount = 100f;  regenAmplifier = 0; }
            case 5  -> { healAmount = 250f;  regenAmplifier = 1; }
            case 8  -> { healAmount = 500f;  regenAmplifier = 1; }
            case 14 -> { healAmount = 1500f; regenAmplifier = 2; }
            case 18 -> { healAmount = 3000f; regenAmplifier = 3; }
            case 20 -> { healAmount = 6000f; regenAmplifier = 4; }
            default -> { healAmount = 50f;   regenAmplifier = 0; }
        }
    }

    @Override
    public boolean isActive() { return true; }

    @Override
    public void applyTo(LivingEntity wielder, LivingEntity target) {
        // The target is ignored: only the wielder is healed, and only on the server.
        if (wielder == null || wielder.level().isClientSide()) return;
        wielder.heal(healAmount);
    }

    @Override
    public void onToggleOn(LivingEntity wielder) {
        if (wielder == null) return;
        // A duration of Integer.MAX_VALUE ticks makes the regeneration last until onToggleOff
        // removes it.
        wielder.addEffect(new MobEffectInstance(MobEffects.REGENERATION, Integer.MAX_VALUE, regenAmplifier, false, true));
    }

    @Override
    public void onToggleOff(LivingEntity wielder) {
        // Removing by effect type clears the wielder's Regeneration whatever added it.
        if (wielder != null) wielder.removeEffect(MobEffects.REGENERATION);
    }
}
