/*
 * Turns a vessel record's keyword profile into threshold effects by asking the registry for each
 * keyword's tier, then rebuilds the record so its ability ids match those effects. reResolve adds
 * whatever the origin's boon unlocks by raising keywords in a scratch copy of the profile.
 * applyPassives runs each effect's passive part on an entity.
 */
package jj.ultiamte.com.skill.genesis;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jj.ultiamte.com.skill.registry.SkillKeyword;

import net.minecraft.world.entity.LivingEntity;

/**
 * Resolves a vessel record into its boon and one threshold effect per profile keyword.
 */
public final class AbilityEvaluator {

    private AbilityEvaluator() {
    }

    /** The boon of the record's origin and its resolved effects; the returned record lists their ability ids. */
    public static EvaluationResult evaluate(UltimateSkillRecord record, AbilityRegistry registry) {
        // Keywords with no tier at or below their value drop out, so there can be fewer effects
        // than keywords.
        Map<SkillKeyword, ThresholdEffect> effects = resolveAll(record.keywordProfile(), registry);
        // EnumMap iterates in keyword declaration order, so the ids follow that order and not the
        // profile's.
        List<String> abilities = effects.values().stream().map(ThresholdEffect::getAbilityId).toList();
        UltimateSkillRecord evaluated = new UltimateSkillRecord(record.id(), record.originName(),
                record.originDisplayName(), record.originDescription(), record.keywordProfile(), abilities);
        // The boon is null when no boon is registered for the origin name.
        return new EvaluationResult(evaluated, registry.getBoon(record.originName()), effects);
    }

    /**
     * Effects of the keywords that the boon adds or raises on a copy of the profile,
     * leaving out keywords already resolved.
     */
    public static Map<SkillKeyword, ThresholdEffect> getBoonAddedEffects(Boon boon, Map<SkillKeyword, Integer> profile,
                                                                          Map<SkillKeyword, ThresholdEffect> resolved,
                                                                          AbilityRegistry registry) {
        if (boon == null) return Map.of();
        // The boon edits only this copy, so the record's profile stays as stored.
        Map<SkillKeyword, Integer> workingCopy = new HashMap<>(profile);
        boon.modifyKeywordProfile(workingCopy);
        Map<SkillKeyword, Integer> changed = new HashMap<>();
        workingCopy.forEach((keyword, value) -> {
            // Absent keywords count as 0. Example: profile {X=2}, lowest X tier 3, and the boon
            // sets X to 3; X was unresolved and 3 > 2, so X is resolved at tier 3.
            if (!resolved.containsKey(keyword) && value > profile.getOrDefault(keyword, 0)) {
                changed.put(keyword, value);
            }
        });
        return resolveAll(changed, registry);
    }

    /**
     * Effects without a passive part keep the empty default.
     */
    public static void applyPassives(LivingEntity entity, Map<SkillKeyword, ThresholdEffect> effects) {
        for (ThresholdEffect effect : effects.values()) {
            effect.applyPassive(entity);
        }
    }

    /** A fresh evaluation with the boon-added effects merged in. */
    public static EvaluationResult reResolve(UltimateSkillRecord record, AbilityRegistry registry) {
        EvaluationResult evaluation = evaluate(record, registry);
        // Boon-added keys never overlap the resolved ones, so neither putAll overwrites the other.
        Map<SkillKeyword, ThresholdEffect> merged = new EnumMap<>(SkillKeyword.class);
        merged.putAll(evaluation.resolvedEffects());
        merged.putAll(getBoonAddedEffects(evaluation.boon(), record.keywordProfile(), evaluation.resolvedEffects(), registry));
        UltimateSkillRecord evaluated = evaluation.record();
        return new EvaluationResult(new UltimateSkillRecord(evaluated.id(), evaluated.originName(), evaluated.originDisplayName(),
                evaluated.originDescription(), evaluated.keywordProfile(), merged.values().stream().map(ThresholdEffect::getAbilityId).toList()),
                evaluation.boon(), merged);
    }

    private static Map<SkillKeyword, ThresholdEffect> resolveAll(Map<SkillKeyword, Integer> profile, AbilityRegistry registry) {
        Map<SkillKeyword, ThresholdEffect> effects = new EnumMap<>(SkillKeyword.class);
        profile.forEach((keyword, value) -> {
            ThresholdEffect effect = registry.resolve(keyword, value);
            if (effect != null) effects.put(keyword, effect);
        });
        return effects;
    }
}
