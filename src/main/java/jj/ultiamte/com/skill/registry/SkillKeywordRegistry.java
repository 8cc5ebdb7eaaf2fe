/*
 * Builds a fixed table per instance, mapping namespaced TenSura skill ids to how many points of
 * each keyword they carry, and answers lookups from it. Entries are stored under a "tensura:"
 * prefix, so callers must pass the full id, not the bare path.
 */
package jj.ultiamte.com.skill.registry;

import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Keyword profiles of the TenSura Unique skills that Ultimate Genesis can turn into vessels.
 */
public class SkillKeywordRegistry {

    /**
     * LinkedHashMap keeps getKnownSkillIds in the order of the register calls below.
     */
    private final Map<String, Map<SkillKeyword, Integer>> profiles = new LinkedHashMap<>();

    public SkillKeywordRegistry() {
        register("absolute_severance", Map.of(SkillKeyword.SEVERANCE, 3, SkillKeyword.ENHANCEMENT, 1));
        register("observer", Map.of(SkillKeyword.PERCEPTION, 2, SkillKeyword.ANALYST, 1));
        register("creator", Map.of(SkillKeyword.SKILL_COPY, 1, SkillKeyword.ENHANCEMENT, 1));
        register("infinity_prison", Map.of(SkillKeyword.DAMAGE_ABSORPTION, 2, SkillKeyword.GRAVITY, 1));
        register("healer", Map.of(SkillKeyword.HEALING, 2, SkillKeyword.REVIVAL, 1));
        register("degenerate", Map.of(SkillKeyword.DEBUFF, 1, SkillKeyword.SKILL_THIEF, 1));
        register("reaper", Map.of(SkillKeyword.SOUL_DAMAGE, 3, SkillKeyword.INSTA_KILL, 1, SkillKeyword.EP_STEAL, 1));
        register("gluttony", Map.of(SkillKeyword.ANALYST, 1, SkillKeyword.ENERGY_THEFT, 1, SkillKeyword.EP_GAIN, 1, SkillKeyword.SKILL_COPY, 1));
        register("unyielding", Map.of(SkillKeyword.REVIVAL, 1, SkillKeyword.DAMAGE_ABSORPTION, 1, SkillKeyword.ENERGY_REGEN, 1));
        register("guardian", Map.of(SkillKeyword.DAMAGE_ABSORPTION, 2, SkillKeyword.ENHANCEMENT, 1));
    }

    private void register(String path, Map<SkillKeyword, Integer> profile) {
        // Copying into an EnumMap puts keywords in enum declaration order instead of Map.of's
        // unspecified order, and the read-only wrapper lets lookups hand the map out directly;
        // registering the same path twice keeps only the later profile.
        profiles.put("tensura:" + path, Collections.unmodifiableMap(new EnumMap<>(profile)));
    }

    public Set<String> getKnownSkillIds() {
        // This is the map's live key view, not a copy.
        return profiles.keySet();
    }

    /** The skill's keyword profile, empty when the skill is unknown. */
    public Map<SkillKeyword, Integer> getKeywordProfile(String skillId) {
        // For example "observer" without the namespace misses and yields the immutable empty
        // Map.of().
        return profiles.getOrDefault(skillId, Map.of());
    }
}
