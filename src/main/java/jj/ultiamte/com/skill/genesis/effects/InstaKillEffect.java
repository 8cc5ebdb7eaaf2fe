/*
 * Gives each hit target a tier-based chance to die at once, unless the target holds a vessel or
 * has any toggled vessel.
 */
package jj.ultiamte.com.skill.genesis.effects;

import jj.ultiamte.com.skill.genesis.UltimateGenesisSystem;
import jj.ultiamte.com.skill.registry.SkillKeyword;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Insta-Kill: a chance, growing with the tier, to kill a hit target outright; vessel holders are spared.
 */
public class InstaKillEffect extends TieredEffect {

    private final double chance;

    public InstaKillEffect(int tier, SkillKeyword keyword, String abilityId) {
        super(tier, keyword, abilityId);

        switch (tier) {
            case 3  -> chance = 0.10;
            case 5  -> chance = 0.15;
            case 10 -> chance = 0.25;
            case 15 -> chance = 0.40;
            case 20 -> chance = 0.60;
            default -> chance = 0.05;
        }
    }

    @Override
    public boolean isActive() { return false; }

    @Override
    public void applyTo(LivingEntity wielder, LivingEntity target) {
        if (wielder == null || target == null || target.isDeadOrDying()) return;
        if (wielder.level().isClientSide()) return;
        if (UltimateGenesisSystem.getVessel(target.getUUID()) != null
                || !UltimateGenesisSystem.getToggledVessels(target.getUUID()).isEmpty()) return;
        // nextDouble lies in [0, 1), so the kill happens when the roll falls below the chance; at
        // tier 10 (0.25), about one roll in four succeeds.
        if (wielder.getRandom().nextDouble() >= chance) return;
        // The kill bypasses hurt, so armour and damage reduction do not apply; the death is
        // credited to the wielder through the genericKill damage type.
        target.setHealth(0);
        target.die(new DamageSource(target.damageSources().genericKill().typeHolder(), wielder));
    }
}
