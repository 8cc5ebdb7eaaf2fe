/*
 * Marks Degenerate's Fused Genesis mode and does nothing on its own; its threshold of 1 matches
 * the level that DegenerateBoon.modifyKeywordProfile raises DEGENERATE_FUSED_GENESIS to.
 */
package jj.ultiamte.com.skill.genesis.effects;

import jj.ultiamte.com.skill.genesis.ThresholdEffect;
import jj.ultiamte.com.skill.registry.SkillKeyword;

import net.minecraft.world.entity.LivingEntity;

/**
 * Marker mode for Degenerate's Fused Genesis enchanting; UltimateVesselSkill.onPressed handles it.
 */
public class DegenerateFusedGenesisEffect implements ThresholdEffect {

    @Override
    public boolean isActive() { return true; }

    /**
     * Applying it to a target changes nothing.
     */
    @Override
    public void applyTo(LivingEntity wielder, LivingEntity target) {}

    @Override
    public SkillKeyword getSourceKeyword() { return SkillKeyword.DEGENERATE_FUSED_GENESIS; }

    @Override
    public int getThresholdValue() { return 1; }

    @Override
    public String getAbilityId() { return "degenerate_fused_genesis"; }
}
