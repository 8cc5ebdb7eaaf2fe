package jj.ultiamte.com.skill.genesis;

import java.util.Map;

import jj.ultiamte.com.skill.registry.SkillKeyword;

/**
 * A vessel record with its boon and the threshold effect resolved for each keyword.
 */
public record EvaluationResult(UltimateSkillRecord record, Boon boon, Map<SkillKeyword, ThresholdEffect> resolvedEffects) {
}
