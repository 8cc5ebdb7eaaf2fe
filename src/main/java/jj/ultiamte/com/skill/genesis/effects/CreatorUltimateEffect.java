/*
 * Mode entry for Creator's creation from a unique skill, tied to CREATOR_ULTIMATE at threshold 1,
 * the value CreatorBoon.modifyKeywordProfile guarantees at the least. applyTo does nothing, so
 * pressing this mode has no effect here beyond what the vessel's own press handling does.
 */
package jj.ultiamte.com.skill.genesis.effects;

import jj.ultiamte.com.skill.genesis.ThresholdEffect;
import jj.ultiamte.com.skill.registry.SkillKeyword;

import net.minecraft.world.entity.LivingEntity;

/**
 * Marker mode for Creator's creation from a unique skill; UltimateVesselSkill.onPressed handles it.
 */
public class CreatorUltimateEffect implements ThresholdEffect {

    @Override
    public boolean isActive() { return true; }

    @Override
    public void applyTo(LivingEntity wielder, LivingEntity target) {}

    @Override
    public SkillKeyword getSourceKeyword() { return SkillKeyword.CREATOR_ULTIMATE; }

    @Override
    public int getThresholdValue() { return 1; }

    /**
     * Ability id under which this mode is identified among the vessel's abilities.
     */
    @Override
    public String getAbilityId() { return "creator_ultimate"; }
}
