package jj.ultiamte.com.skill.genesis;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import jj.ultiamte.com.skill.registry.SkillKeyword;

/**
 * An Ultimate vessel: the origin it was made from, its keyword profile and its resolved ability ids.
 */
public record UltimateSkillRecord(UUID id, String originName, String originDisplayName, String originDescription,
                                  Map<SkillKeyword, Integer> keywordProfile, List<String> abilities) {

    /** A new record with a fresh id and no abilities resolved yet. */
    public static UltimateSkillRecord create(String originName, String displayName, String description,
                                             Map<SkillKeyword, Integer> profile) {
        return new UltimateSkillRecord(UUID.randomUUID(), originName, displayName, description, profile, List.of());
    }
}
