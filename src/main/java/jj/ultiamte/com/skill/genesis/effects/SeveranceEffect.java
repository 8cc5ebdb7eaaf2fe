/*
 * Passes a tier-based number of slashes, each with fixed damage, for each hit target to
 * UltimateGenesisSystem.scheduleSeverance.
 */
package jj.ultiamte.com.skill.genesis.effects;

import jj.ultiamte.com.skill.genesis.UltimateGenesisSystem;
import jj.ultiamte.com.skill.registry.SkillKeyword;

import net.minecraft.world.entity.LivingEntity;

/**
 * Severance: a hit target is cut by a series of scheduled slashes, more and harder with the tier.
 */
public class SeveranceEffect extends TieredEffect {

    private final float damagePerSlash;
    private final int slashes;

    public SeveranceEffect(int tier, SkillKeyword keyword, String abilityId) {
        super(tier, keyword, abilityId);

        // Example: tier 14 schedules 6 slashes of 1500, 9000 damage in all; unlisted tiers
        // schedule 2 slashes of 200.
        switch (tier) {
            case 3  -> { damagePerSlash = 300f;  slashes = 3; }
            case 5  -> { damagePerSlash = 500f;  slashes = 4; }
            case 9  -> { damagePerSlash = 900f;  slashes = 5; }
            case 14 -> { damagePerSlash = 1500f; slashes = 6; }
            case 18 -> { damagePerSlash = 2500f; slashes = 8; }
            case 20 -> { damagePerSlash = 4000f; slashes = 10; }
            default -> { damagePerSlash = 200f;  slashes = 2; }
        }
    }

    @Override
    public boolean isActive() { return false; }

    @Override
    public void applyTo(LivingEntity wielder, LivingEntity target) {
        // Nothing is scheduled on the client or without a target.
        if (wielder == null || target == null || wielder.level().isClientSide()) return;
        // Only UUIDs are passed, so the schedule holds no reference to either entity.
        UltimateGenesisSystem.scheduleSeverance(wielder.getUUID(), target.getUUID(), damagePerSlash, slashes);
    }

    public int getSlashes() { return slashes; }

    public float getDamagePerSlash() { return damagePerSlash; }
}
