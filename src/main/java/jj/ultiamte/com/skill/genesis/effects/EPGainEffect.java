/*
 * Raises the wielder's max aura by a tier-based share of a target's EP, without taking any EP from
 * the target.
 */
package jj.ultiamte.com.skill.genesis.effects;

import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import jj.ultiamte.com.skill.registry.SkillKeyword;

import net.minecraft.world.entity.LivingEntity;

/**
 * EP Gain: a share of the target's EP raises the wielder's max aura (Gluttony applies it just before it devours).
 */
public class EPGainEffect extends TieredEffect {

    private final double share;

    public EPGainEffect(int tier, SkillKeyword keyword, String abilityId) {
        super(tier, keyword, abilityId);

        // Example: at tier 8 the share is 0.25, so a target with 2000 EP adds 500 to the wielder's
        // max aura; unlisted tiers use 0.05.
        switch (tier) {
            case 3  -> share = 0.10;
            case 5  -> share = 0.15;
            case 8  -> share = 0.25;
            case 11 -> share = 0.35;
            case 15 -> share = 0.50;
            case 20 -> share = 0.75;
            default -> share = 0.05;
        }
    }

    @Override
    public boolean isActive() { return false; }

    @Override
    public void applyTo(LivingEntity wielder, LivingEntity target) {
        if (wielder == null || target == null) return;
        if (wielder.level().isClientSide()) return;
        IExistence existence = TensuraStorages.getExistenceFrom(target);
        // Targets with no existence data, or with zero or negative EP, grant nothing.
        if (existence == null || existence.getEP() <= 0) return;
        // The gain is added to the current max aura, so repeated applications stack.
        EnergyHelper.setMaxAura(wielder, EnergyHelper.getMaxAura(wielder) + existence.getEP() * share);
    }
}
