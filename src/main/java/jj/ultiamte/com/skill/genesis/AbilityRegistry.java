package jj.ultiamte.com.skill.genesis;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import jj.ultiamte.com.skill.registry.SkillKeyword;

/**
 * Holds the boons by origin name and the threshold effects by keyword and tier.
 */
public class AbilityRegistry {

    private final Map<String, Boon> boons = new HashMap<>();

    private final Map<SkillKeyword, TreeMap<Integer, ThresholdEffect>> thresholds = new EnumMap<>(SkillKeyword.class);

    public void registerBoon(String originName, Boon boon) {
        boons.put(originName, boon);
    }

    public Boon getBoon(String originName) {
        return boons.get(originName);
    }

    public void registerThreshold(SkillKeyword keyword, int tier, ThresholdEffect effect) {
        thresholds.computeIfAbsent(keyword, k -> new TreeMap<>()).put(tier, effect);
    }

    /** The effect of the highest registered tier not above {@code value}, or null. */
    public ThresholdEffect resolve(SkillKeyword keyword, int value) {
        TreeMap<Integer, ThresholdEffect> tiers = thresholds.get(keyword);
        if (tiers == null) return null;
        Map.Entry<Integer, ThresholdEffect> entry = tiers.floorEntry(value);
        return entry != null ? entry.getValue() : null;
    }
}
