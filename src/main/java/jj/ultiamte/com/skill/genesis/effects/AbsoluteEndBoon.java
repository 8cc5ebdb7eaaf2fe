/*
 * Boon of the Absolute End vessel, fired as a projectile. Its real work is the three-argument
 * onActivate, which the projectile calls on hit. There it reads the wielder's pending charge and
 * multiplies the slash count of a severance effect by it. That effect is the vessel's own if it
 * has one, or else the registry's tier for value 1. It then schedules that severance through
 * UltimateGenesisSystem and applies every other resolved effect to the target. PENDING_CHARGE is
 * static and shared by all instances, keyed by wielder UUID; setPendingCharge must run before the
 * hit, or the charge counts as 1.
 */
package jj.ultiamte.com.skill.genesis.effects;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import jj.ultiamte.com.skill.UltimateVesselSkill;
import jj.ultiamte.com.skill.genesis.AbilityRegistry;
import jj.ultiamte.com.skill.genesis.Boon;
import jj.ultiamte.com.skill.genesis.EmissionType;
import jj.ultiamte.com.skill.genesis.EvaluationResult;
import jj.ultiamte.com.skill.genesis.ThresholdEffect;
import jj.ultiamte.com.skill.genesis.UltimateGenesisSystem;
import jj.ultiamte.com.skill.registry.SkillKeyword;

import net.minecraft.world.entity.LivingEntity;

/**
 * Boon for Absolute End: a charged severance projectile. The entity it hits is cut by the
 * vessel's severance slashes, multiplied by the wielder's charge, and takes the other effects.
 */
public class AbsoluteEndBoon implements Boon {

    /** Charge multiplier of each wielder's last released shot. */
    private static final Map<UUID, Integer> PENDING_CHARGE = new ConcurrentHashMap<>();

    /**
     * Origin name reported by getOriginName, which VesselSlotHelper.findVessel matches against a
     * vessel's tag.
     */
    private final String originName;
    /**
     * Used only to fall back to the registry's severance tier when the vessel's effects have no
     * SeveranceEffect.
     */
    private final AbilityRegistry registry;

    public AbsoluteEndBoon(String originName, AbilityRegistry registry) {
        this.originName = originName;
        this.registry = registry;
    }

    /**
     * A later call for the same wielder replaces the earlier charge. No line here ever removes an
     * entry.
     */
    public static void setPendingCharge(UUID wielderId, int charge) {
        PENDING_CHARGE.put(wielderId, charge);
    }

    @Override public boolean isActive() { return true; }
    @Override public EmissionType getEmissionType() { return EmissionType.PROJECTILE; }

    /**
     * The plain activation does nothing. All the work happens in the overload that receives the
     * resolved effects.
     */
    @Override public void onActivate(LivingEntity wielder, LivingEntity target) {}

    /** Called by the projectile on hit: severance slashes times the charge, then the other effects. */
    @Override
    public void onActivate(LivingEntity wielder, LivingEntity target, Map<SkillKeyword, ThresholdEffect> effects) {
        // Does nothing without a target or on the client, so slashes are only scheduled on the
        // server.
        if (target == null || wielder.level().isClientSide()) return;
        int charge = PENDING_CHARGE.getOrDefault(wielder.getUUID(), 1);
        // resolve(SEVERANCE, 1) returns the highest registered tier at or below 1, so the fallback
        // is the lowest severance tier.
        SeveranceEffect severance = effects.get(SkillKeyword.SEVERANCE) instanceof SeveranceEffect own
                ? own : (SeveranceEffect) registry.resolve(SkillKeyword.SEVERANCE, 1);
        // Worked example: a severance effect of 3 slashes with a charge of 4 schedules 12 slashes,
        // each dealing getDamagePerSlash.
        UltimateGenesisSystem.scheduleSeverance(wielder.getUUID(), target.getUUID(),
                severance.getDamagePerSlash(), severance.getSlashes() * charge);
        for (ThresholdEffect effect : effects.values()) {
            // The identity check keeps the vessel's own severance from also being applied
            // directly, on top of the scheduled slashes.
            if (effect != severance) effect.applyTo(wielder, target);
        }
        UltimateVesselSkill.grantMasteryForUltimateActivation(wielder);
    }

    /**
     * This boon has no per-tick perception behaviour and does not change the keyword profile.
     */
    @Override public void onPerceptionTick(LivingEntity wielder, EvaluationResult evaluation) {}
    @Override public void modifyKeywordProfile(Map<SkillKeyword, Integer> workingCopy) {}

    @Override public String getOriginName() { return originName; }
    @Override public String getDisplayName() { return "Absolute End"; }
    @Override public String getDescription() { return "Sever anything at all, even the bonds of fate, with a single stroke."; }
}
