/*
 * Moves a tier-based share of a target's max aura onto the wielder's max aura, so the sum over
 * both stays the same.
 */
package jj.ultiamte.com.skill.genesis.effects;

import io.github.manasmods.tensura.util.EnergyHelper;

import jj.ultiamte.com.skill.registry.SkillKeyword;

import net.minecraft.world.entity.LivingEntity;

/**
 * EP Steal: moves a share of a hit target's EP (its max aura) to the wielder's max aura.
 */
public class EPStealEffect extends TieredEffect {

    private final double share;

    public EPStealEffect(int tier, SkillKeyword keyword, String abilityId) {
        super(tier, keyword, abilityId);

        switch (tier) {
            case 3  -> share = 0.02;
            case 5  -> share = 0.03;
            case 8  -> share = 0.05;
            case 10 -> share = 0.08;
            case 15 -> share = 0.12;
            default -> share = 0.01;
        }
    }

    @Override
    public boolean isActive() { return false; }

    @Override
    public void applyTo(LivingEntity wielder, LivingEntity target) {
        if (wielder == null || target == null || wielder.level().isClientSide()) return;
        double targetMax = EnergyHelper.getMaxAura(target);
        // Example: at tier 10 the share is 0.08, so a target with 5000 max aura loses 400 and the
        // wielder's max aura grows by 400.
        double stolen = targetMax * share;
        // A target with zero max aura yields nothing, and the method stops before writing either
        // value.
        if (stolen <= 0) return;
        EnergyHelper.setMaxAura(target, targetMax - stolen);
        EnergyHelper.setMaxAura(wielder, EnergyHelper.getMaxAura(wielder) + stolen);
    }
}
