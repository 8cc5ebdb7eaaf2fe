/*
 * Checks what a vessel shows and how its modes behave, on vessels granted through TestWorld. The
 * name, description, icon and mode names come from the vessel's origin and keyword profile, and an
 * ungranted slot shows the empty vessel text. Mode stepping wraps in both directions, and a
 * gluttony vessel keeps at least two modes. A vessel whose origin_name tag names another origin
 * uses its modes as the test lays out. The boon-added effects an origin contributes are checked
 * against what resolution already covered.
 */
package jj.ultiamte.com;

import static jj.ultiamte.com.skill.registry.SkillKeyword.*;
import static org.junit.jupiter.api.Assertions.*;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.IntStream;

import jj.ultiamte.com.skill.UltimateVesselSkill;
import jj.ultiamte.com.skill.genesis.AbilityEvaluator;
import jj.ultiamte.com.skill.genesis.AbilityRegistry;
import jj.ultiamte.com.skill.genesis.ThresholdEffect;
import jj.ultiamte.com.skill.genesis.UltimateGenesisSystem;
import jj.ultiamte.com.skill.genesis.UltimateSkillRecord;
import jj.ultiamte.com.skill.registry.SkillKeyword;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

/** A vessel shows its origin and profile; the rules of its modes and boon-added effects. */
class VesselSkillTest {

    /**
     * Reads the display names of modes 0 to count - 1 as plain strings.
     */
    static List<String> modeNames(ManasSkillInstance instance, int count) {
        UltimateVesselSkill skill = (UltimateVesselSkill) instance.getSkill();
        return IntStream.range(0, count).mapToObj(m -> skill.getModeName(instance, m).getString()).toList();
    }

    @Test
    void nameDescriptionIconAndModesFollowOriginAndProfile() {
        TestWorld w = new TestWorld();
        ManasSkillInstance gluttony = w.vessel("gluttony", Map.of(ANALYST, 1, ENERGY_THEFT, 1));
        ManasSkillInstance observer = w.vessel("observer", Map.of(PERCEPTION, 1, SPATIAL_STORAGE_AREA, 1, INVISIBILITY, 1, ANALYST, 1));
        UltimateVesselSkill g = (UltimateVesselSkill) gluttony.getSkill(), o = (UltimateVesselSkill) observer.getSkill();
        assertEquals("Beelzebuth, Lord of Gluttony", g.getName().getString());
        assertEquals("Devour all you desire to satiate a never-ending hunger", g.getSkillDescription().getString());
        assertEquals(ResourceLocation.parse("ultimateultimateaddon:textures/skill/beelzebuth_eater_of_worlds_2.png"), g.getSkillIcon());
        assertEquals("Observer", o.getName().getString());
        assertEquals(ResourceLocation.parse("ultimateultimateaddon:textures/skill/gem_alert.png"), o.getSkillIcon());
        // Gluttony's three modes and the observer's five are read in order.
        assertEquals(List.of("Predation", "Analyst", "Refining"), modeNames(gluttony, 3));
        assertEquals(List.of("Observer", "2", "Presence Concealment", "Thought Acceleration", "Spatial Storage Area"),
                modeNames(observer, 5));
        // Index 14 is the fifteenth slot, expected still empty after the two grants, so it shows
        // the default name and description.
        UltimateVesselSkill empty = ultimateultimateaddon.VESSEL_SLOTS.get(14).get();
        assertEquals("Ultimate Vessel", empty.getName().getString());
        assertEquals("An empty vessel, waiting for an Ultimate born from a Unique skill.", empty.getSkillDescription().getString());
    }

    @Test
    void modesWrapKeepTwoForGluttonyAndFallBackToTheBoon() {
        TestWorld w = new TestWorld();
        ManasSkillInstance observer = w.vessel("observer", Map.of(PERCEPTION, 1, INVISIBILITY, 1));
        UltimateVesselSkill skill = (UltimateVesselSkill) observer.getSkill();
        // Before any press, stepping from mode 0 stays at 0; after pressing mode 0 it steps to 1,
        // forward from 2 wraps to 0, and backward from 0 wraps to 2.
        assertEquals(0, skill.nextMode(w.player, observer, 0, false));
        observer.onPressed(w.player, 0, 0);
        assertEquals(1, skill.nextMode(w.player, observer, 0, false));
        assertEquals(0, skill.nextMode(w.player, observer, 2, false));
        assertEquals(2, skill.nextMode(w.player, observer, 0, true));

        ManasSkillInstance gluttony = w.vessel("gluttony", Map.of());
        // The stored mode_count of 1 is read back as 2 modes for a gluttony vessel.
        gluttony.getOrCreateTag().putInt("mode_count", 1);
        assertEquals(2, ((UltimateVesselSkill) gluttony.getSkill()).getModes(gluttony));

        ManasSkillInstance healer = w.vessel("healer", Map.of());
        // The tag's origin is set to creator and the mastery to 2000; with health at 1, pressing
        // mode 2 leaves it at 1 while mode 1 restores the maximum.
        healer.getOrCreateTag().putString("origin_name", "creator");
        healer.setMastery(2000);
        w.player.setHealth(1);
        healer.onPressed(w.player, 0, 2);
        assertEquals(1, w.player.getHealth());
        healer.onPressed(w.player, 0, 1);
        assertEquals(w.player.getMaxHealth(), w.player.getHealth());
    }

    @Test
    void boonAddedEffectsAreOnlyRaisedKeywordsNotYetResolved() {
        new TestWorld();
        AbilityRegistry registry = UltimateGenesisSystem.getAbilityRegistry();
        // DEGENERATE_FUSED_GENESIS is listed but at 0, beside two keywords at 1.
        Map<SkillKeyword, Integer> profile = Map.of(DEBUFF, 1, DEGENERATE_SYNTHESIS, 1, DEGENERATE_FUSED_GENESIS, 0);
        Map<SkillKeyword, ThresholdEffect> resolved = AbilityEvaluator.evaluate(
                UltimateSkillRecord.create("degenerate", "D", "D", profile), registry).resolvedEffects();
        // The degenerate boon adds only the keyword that resolution left uncovered; the healer
        // boon adds nothing for the same profile.
        assertEquals(Set.of(DEGENERATE_FUSED_GENESIS),
                AbilityEvaluator.getBoonAddedEffects(registry.getBoon("degenerate"), profile, resolved, registry).keySet());
        assertEquals(Map.of(), AbilityEvaluator.getBoonAddedEffects(registry.getBoon("healer"), profile, resolved, registry));
    }
}
