package jj.ultiamte.com.skill.registry;

import static jj.ultiamte.com.skill.registry.SkillKeyword.*;

import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Keyword profiles of the TenSura Unique skills that Ultimate Genesis can turn into vessels.
 */
public class SkillKeywordRegistry {

    private final Map<String, Map<SkillKeyword, Integer>> profiles = new LinkedHashMap<>();

    public SkillKeywordRegistry() {
        register("absolute_severance", Map.of(SEVERANCE, 3, ENHANCEMENT, 1));
        register("observer", Map.of(PERCEPTION, 2, ANALYST, 1));
        register("creator", Map.of(SKILL_COPY, 1, ENHANCEMENT, 1));
        register("infinity_prison", Map.of(DAMAGE_ABSORPTION, 2, GRAVITY, 1));
        register("healer", Map.of(HEALING, 2, REVIVAL, 1));
        register("degenerate", Map.of(DEBUFF, 1, SKILL_THIEF, 1));
        register("reaper", Map.of(SOUL_DAMAGE, 3, INSTA_KILL, 1, EP_STEAL, 1));
        register("gluttony", Map.of(ANALYST, 1, ENERGY_THEFT, 1, EP_GAIN, 1, SKILL_COPY, 1));
        register("unyielding", Map.of(REVIVAL, 1, DAMAGE_ABSORPTION, 1, ENERGY_REGEN, 1));
        register("guardian", Map.of(DAMAGE_ABSORPTION, 2, ENHANCEMENT, 1));
    }

    private void register(String path, Map<SkillKeyword, Integer> profile) {
        profiles.put("tensura:" + path, Collections.unmodifiableMap(new EnumMap<>(profile)));
    }

    public Set<String> getKnownSkillIds() {
        return profiles.keySet();
    }

    /** The skill's keyword profile, empty when the skill is unknown. */
    public Map<SkillKeyword, Integer> getKeywordProfile(String skillId) {
        return profiles.getOrDefault(skillId, Map.of());
    }
}
