package jj.ultiamte.com.skill.genesis;

import jj.ultiamte.com.skill.registry.SkillKeyword;

import net.minecraft.world.entity.LivingEntity;

/**
 * An ability granted by a keyword of a vessel's profile once its value reaches a tier.
 */
public interface ThresholdEffect {

    /** Whether the effect is a pressable mode of the vessel. */
    boolean isActive();

    /**
     * Applies the effect to a target, or, when {@code target} is null, runs it as a pressed mode.
     */
    void applyTo(LivingEntity wielder, LivingEntity target);

    /** Applies the effect's passive part to the wielder. */
    default void applyPassive(LivingEntity wielder) {
    }

    SkillKeyword getSourceKeyword();

    int getThresholdValue();

    String getAbilityId();
}
