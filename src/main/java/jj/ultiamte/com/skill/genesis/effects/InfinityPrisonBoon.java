/*
 * Freezes one entity, the one ReaperBoon.findTarget returns for the wielder, applies every vessel
 * effect to it, then grants activation mastery. The target argument is not used; the prisoner is
 * looked up again on each activation.
 */
package jj.ultiamte.com.skill.genesis.effects;

import java.util.Map;

import jj.ultiamte.com.skill.UltimateVesselSkill;
import jj.ultiamte.com.skill.genesis.Boon;
import jj.ultiamte.com.skill.genesis.EmissionType;
import jj.ultiamte.com.skill.genesis.EvaluationResult;
import jj.ultiamte.com.skill.genesis.ThresholdEffect;
import jj.ultiamte.com.skill.registry.SkillKeyword;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Boon for Uriel, Lord of Truth. "Imprisonment" holds the looked-at target in place and applies the vessel's effects to it.
 * Its defences (damage paid with magicules, soul damage blocked) live in UltimateVesselSkill and the mixin.
 */
public class InfinityPrisonBoon implements Boon {

    /**
     * 200 ticks is 10 seconds at 20 ticks per second.
     */
    private static final int PRISON_TICKS = 200;
    /**
     * Slowness lowers speed by 15% per level; amplifier 127 is level 128, a cut far past 100%, so
     * movement speed falls to the attribute's floor of zero.
     */
    private static final int PRISON_AMPLIFIER = 127;

    private final String originName;

    public InfinityPrisonBoon(String originName) {
        this.originName = originName;
    }

    @Override public boolean isActive() { return true; }
    @Override public EmissionType getEmissionType() { return EmissionType.NONE; }

    @Override
    public void onActivate(LivingEntity wielder, LivingEntity target) {
        // The plain activation has no vessel effects, so it runs the full version with an empty
        // map.
        onActivate(wielder, target, Map.of());
    }

    @Override
    public void onActivate(LivingEntity wielder, LivingEntity target, Map<SkillKeyword, ThresholdEffect> effects) {
        if (wielder.level().isClientSide()) return;
        LivingEntity prisoner = ReaperBoon.findTarget(wielder);
        // Without a prisoner nothing happens, and no mastery is granted.
        if (prisoner == null) return;
        // Zeroing the velocity stops motion already under way, which the slowness effect does not
        // cancel.
        prisoner.setDeltaMovement(Vec3.ZERO);
        prisoner.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, PRISON_TICKS, PRISON_AMPLIFIER));
        for (ThresholdEffect effect : effects.values()) {
            // Each effect gets the wielder as its source and the prisoner as its target.
            effect.applyTo(wielder, prisoner);
        }
        UltimateVesselSkill.grantMasteryForUltimateActivation(wielder);
    }

    @Override public void onPerceptionTick(LivingEntity wielder, EvaluationResult evaluation) {}
    @Override public void modifyKeywordProfile(Map<SkillKeyword, Integer> workingCopy) {}

    @Override public String getOriginName() { return originName; }
    @Override public String getDisplayName() { return "Uriel, Lord of Truth"; }
    @Override public String getDescription() { return "Seal away anything within a prison of infinite space that nothing can breach."; }
}
