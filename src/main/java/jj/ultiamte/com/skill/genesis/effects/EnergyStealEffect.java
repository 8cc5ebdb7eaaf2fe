/*
 * Transfers a tier-based share of a target's current magicule and aura to the wielder, capping the
 * wielder at its own maximums.
 */
package jj.ultiamte.com.skill.genesis.effects;

import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import jj.ultiamte.com.skill.registry.SkillKeyword;

import net.minecraft.world.entity.LivingEntity;

/**
 * Energy Theft: moves a share of a hit target's magicule and aura to the wielder (up to the wielder's max).
 */
public class EnergyStealEffect extends TieredEffect {

    private final double share;

    public EnergyStealEffect(int tier, SkillKeyword keyword, String abilityId) {
        super(tier, keyword, abilityId);

        switch (tier) {
            case 3  -> share = 0.02;
            case 5  -> share = 0.04;
            case 8  -> share = 0.06;
            case 10 -> share = 0.08;
            case 15 -> share = 0.12;
            case 20 -> share = 0.20;
            default -> share = 0.01;
        }
    }

    @Override
    public boolean isActive() { return false; }

    @Override
    public void applyTo(LivingEntity wielder, LivingEntity target) {
        if (wielder == null || target == null || wielder.level().isClientSide()) return;
        IExistence from = TensuraStorages.getExistenceFrom(target);
        IExistence to = TensuraStorages.getExistenceFrom(wielder);
        // Both sides need existence data; if either lacks it, nothing moves.
        if (from == null || to == null) return;

        // The amounts come from the target's current pools, not its maximums: at tier 5 (share
        // 0.04), a target with 1000 magicule and 500 aura gives up 40 and 20.
        double magicule = from.getMagicule() * share;
        double aura = from.getAura() * share;
        from.setMagicule(from.getMagicule() - magicule);
        from.setAura(from.getAura() - aura);
        // The wielder's pools rise by the same amounts, each clamped to the wielder's maximum from
        // EnergyHelper.
        to.setMagicule(Math.min(EnergyHelper.getMaxMagicule(wielder), to.getMagicule() + magicule));
        to.setAura(Math.min(EnergyHelper.getMaxAura(wielder), to.getAura() + aura));
    }
}
