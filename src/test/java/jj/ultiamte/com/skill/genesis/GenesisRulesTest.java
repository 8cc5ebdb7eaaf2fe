/*
 * Tests the genesis system's rules directly, with no world built for most checks. Candidate
 * selection picks the unique skill to grow from and the skill to absorb. The absorption attempt is
 * driven by an injected sequence of answers. Profile scaling, merging and keyword redirection are
 * checked through their totals, and promotions and upgrades over many seeds. Tier resolution is
 * checked at several values, and a record must round-trip through its vessel NBT.
 */
package jj.ultiamte.com.skill.genesis;

import static jj.ultiamte.com.skill.genesis.UltimateGenesisSystem.*;
import static jj.ultiamte.com.skill.registry.SkillKeyword.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import jj.ultiamte.com.example.StandInHost;
import jj.ultiamte.com.skill.registry.SkillKeyword;
import jj.ultiamte.com.skill.registry.SkillKeywordRegistry;

import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.Test;

/** The rules Ultimate Genesis rests on: selection, absorption, scaling, tier resolution, vessel NBT. */
class GenesisRulesTest {
    /**
     * Builds a candidate in the tensura namespace with the path in its second and third fields, an
     * empty fourth, and false in the last flag that the observer candidates below set to true.
     */
    private static SkillCandidate unique(String path, double mastery, double cost) {
        return new SkillCandidate("tensura:" + path, path, path, "", mastery, cost, false);
    }

    private static int total(Map<SkillKeyword, Integer> profile) {
        // Sums a profile's values; the redirect checks below compare these totals.
        return profile.values().stream().mapToInt(Integer::intValue).sum();
    }

    @Test
    void selectionOrder() {
        StandInHost.boot();
        Random random = new Random(1);
        SkillCandidate ultimate = new SkillCandidate("tensura:observer", "observer", "", "", 9, 999, true);
        SkillCandidate noBoon = unique("magic_sense", 9, 999);
        List<SkillCandidate> all = List.of(ultimate, noBoon, unique("healer", 5, 100), unique("reaper", 5, 200), unique("gluttony", 1, 999));
        // Healer 5/100 and reaper 5/200 tie on mastery and reaper's cost of 200 wins; the observer
        // candidate and magic_sense have mastery 9 but are not eligible.
        assertEquals("tensura:reaper", selectUniqueSkill(all, random).id()); // mastery, then cost; boon and unique required
        // With no eligible candidate the result is null.
        assertNull(selectUniqueSkill(List.of(ultimate, noBoon), random));

        SkillCandidate selected = unique("creator", 0, 1);
        List<SkillCandidate> pool = List.of(new SkillCandidate("tensura:observer", "observer", "", "", 0, 999, true),
                selected, unique("healer", 1, 100), unique("magic_sense", 1, 300), unique("gluttony", 5, 999));
        // Healer 1/100 and magic_sense 1/300 tie on lowest mastery and 300 wins; the observer
        // candidate, at mastery 0, and the selected skill are passed over.
        assertEquals("tensura:magic_sense", selectAbsorptionTarget(pool, selected, random).id()); // lowest mastery, then cost
        // With magic_sense excluded as well, healer is next.
        assertEquals("tensura:healer", selectAbsorptionTarget(pool, List.of(selected, pool.get(3)), random).id());
    }

    @Test
    void absorptionRetriesOnceThenStops() {
        SkillKeywordRegistry keywords = new SkillKeywordRegistry();
        SkillCandidate healer = unique("healer", 5, 100), reaper = unique("reaper", 1, 100);
        // The answers are false, then true: the first absorption fails, the retry succeeds, and
        // reaper, the lowest at mastery 1, is absorbed.
        Iterator<Boolean> answers = List.of(false, true).iterator();
        GenesisResult result = runFor(UUID.randomUUID(), EventType.TRUE_HERO, List.of(healer, reaper), keywords, answers::next, new Random(2));
        assertEquals(List.of("tensura:reaper"), result.absorbedSkillIds());
        assertTrue(result.absorptionSucceeded());

        int[] attempts = {0};
        result = runFor(UUID.randomUUID(), EventType.DEMON_LORD, List.of(healer, reaper, unique("gluttony", 1, 50)), keywords,
                () -> ++attempts[0] < 0, new Random(3));
        // Two calls mean one attempt plus one retry, then it stops with nothing absorbed.
        assertEquals(2, attempts[0]);
        assertTrue(result.absorptionAttempted());
        assertFalse(result.absorptionSucceeded());
        assertEquals(List.of(), result.absorbedSkillIds());
    }

    @Test
    void scalingAndRedirect() {
        // Scaling triples each value: 2 becomes 6 and 1 becomes 3.
        assertEquals(Map.of(HEALING, 6, REVIVAL, 3), scaleProfile(Map.of(HEALING, 2, REVIVAL, 1)));
        assertEquals(Map.of(CREATOR_ULTIMATE, 3), scaleProfile(Map.of(CREATOR_ULTIMATE, 1)));
        // IGNORE is dropped, but its points go elsewhere: (2 + 1) × 3 = 9 in total.
        Map<SkillKeyword, Integer> scaled = scaleProfile(Map.of(IGNORE, 2, HEALING, 1));
        assertFalse(scaled.containsKey(IGNORE));
        assertEquals(9, total(scaled));
        // Merging adds the second profile as given, 6 + 2 + 1 = 9: HEALING gets at least 6 + 1 and
        // ANTI_SKILL's 2 points go to another keyword.
        Map<SkillKeyword, Integer> merged = mergeProfiles(Map.of(HEALING, 6), Map.of(ANTI_SKILL, 2, HEALING, 1));
        assertFalse(merged.containsKey(ANTI_SKILL));
        assertEquals(9, total(merged));
        assertTrue(merged.get(HEALING) >= 7);

        Set<SkillKeyword> gained = EnumSet.noneOf(SkillKeyword.class);
        for (int seed = 0; seed < 200; seed++) { // promotions and redirected upgrades reach the keywords genesis boosts, and only those
            UUID id = UUID.randomUUID();
            // A fresh UUID per seed keeps each run's vessel apart.
            seedVessel(id, UltimateSkillRecord.create("healer", "Healer", "", Map.of(HEALING, 1)));
            applyRandomKeywordPromotion(id, new Random(seed));
            // IGNORE never stays in a profile, as the scaling checks show, so this upgrade goes
            // through the redirect.
            applyKeywordUpgrade(id, IGNORE, 1);
            gained.addAll(getVessel(id).keywordProfile().keySet());
        }
        // REVIVAL and DAMAGE_ABSORPTION must appear in some run, and the creator and degenerate
        // keywords in none.
        assertTrue(gained.containsAll(List.of(REVIVAL, DAMAGE_ABSORPTION)));
        assertFalse(gained.contains(CREATOR_ULTIMATE) || gained.contains(DEGENERATE_SYNTHESIS) || gained.contains(DEGENERATE_FUSED_GENESIS));
    }

    @Test
    void resolveAndNbt() {
        StandInHost.boot();
        AbilityRegistry registry = getAbilityRegistry();
        // Values 4, 20 and 60 resolve to the tiers at 3, 20 and 20, so a value gets the tier at or
        // below it; 0 gets none.
        assertEquals(3, registry.resolve(SEVERANCE, 4).getThresholdValue());
        assertEquals(20, registry.resolve(SEVERANCE, 20).getThresholdValue());
        assertEquals(20, registry.resolve(SEVERANCE, 60).getThresholdValue());
        assertNull(registry.resolve(SEVERANCE, 0));

        // An empty tag and a tag holding only an id both decode to null.
        assertNull(GenesisNbtHandler.vesselFromNbt(new CompoundTag()));
        CompoundTag idOnly = new CompoundTag();
        idOnly.putUUID("id", UUID.randomUUID());
        assertNull(GenesisNbtHandler.vesselFromNbt(idOnly));
        UltimateSkillRecord record = AbilityEvaluator.evaluate(
                UltimateSkillRecord.create("healer", "Healer", "Mends", Map.of(HEALING, 6, REVIVAL, 3)), registry).record();
        // An evaluated record written by vesselToNbt and read back by vesselFromNbt must equal
        // itself.
        assertEquals(record, GenesisNbtHandler.vesselFromNbt(GenesisNbtHandler.vesselToNbt(record)));
    }
}
