package jj.ultiamte.com.skill.genesis;

import java.util.Map;

import jj.ultiamte.com.skill.registry.SkillKeyword;

import net.minecraft.world.entity.LivingEntity;

/**
 * The signature ability of a vessel, chosen by the origin (Unique skill) it was made from.
 */
public interface Boon {

    /** Whether the boon is a pressable mode of the vessel. */
    boolean isActive();

    EmissionType getEmissionType();

    void onActivate(LivingEntity wielder, LivingEntity target);

    /** Activation carrying the vessel's resolved effects; by default the plain activation. */
    default void onActivate(LivingEntity wielder, LivingEntity target, Map<SkillKeyword, ThresholdEffect> effects) {
        onActivate(wielder, target);
    }

    /** Called every player tick while the vessel is held or toggled. */
    void onPerceptionTick(LivingEntity wielder, EvaluationResult evaluation);

    /** Adds or raises keywords on a working copy of the vessel's profile. */
    void modifyKeywordProfile(Map<SkillKeyword, Integer> workingCopy);

    String getOriginName();

    String getDisplayName();

    String getDescription();

    default boolean isGuard() {
        return false;
    }
}
