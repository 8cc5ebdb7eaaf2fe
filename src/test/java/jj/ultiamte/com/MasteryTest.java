/*
 * Checks that each boon activation adds one mastery and that reaching 2000 promotes every keyword
 * in the vessel's profile once. The promoted profile must show in three places: the instance's
 * vessel_record tag, the player's saved data, and the vessel UltimateGenesisSystem holds for the
 * player's UUID.
 */
package jj.ultiamte.com;

import static jj.ultiamte.com.skill.registry.SkillKeyword.*;
import static org.junit.jupiter.api.Assertions.*;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import java.util.Map;

import jj.ultiamte.com.skill.genesis.EventType;
import jj.ultiamte.com.skill.genesis.GenesisNbtHandler;
import jj.ultiamte.com.skill.genesis.UltimateGenesisSystem;
import jj.ultiamte.com.skill.registry.SkillKeyword;

import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.Test;

/** Mastery rises per Ultimate activation; full mastery promotes every keyword. */
class MasteryTest {

    /**
     * Each call places fresh prey at z 4 and presses gluttony's mode 0, so one call is one
     * devouring and one mastery point.
     */
    static void devour(TestWorld w, ManasSkillInstance gluttony) {
        BoonTest.target(w, 4);
        gluttony.onPressed(w.player, 0, 0);
    }

    @Test
    void devouringRaisesMasteryAndFullMasteryPromotesEveryKeyword() {
        TestWorld w = new TestWorld();
        Map<SkillKeyword, Integer> profile = Map.of(ANALYST, 1, ENERGY_THEFT, 3, SKILL_COPY, 1, ENHANCEMENT, 3, INVISIBILITY, 8);
        ManasSkillInstance gluttony = w.vessel("gluttony", profile);
        double attack = w.player.getAttributeValue(Attributes.ATTACK_DAMAGE);
        // Saves the player's vessel first; the check on persistent data below expects promotion to
        // rewrite that saved copy.
        GenesisNbtHandler.savePlayerData(w.player, EventType.TRUE_HERO, UltimateGenesisSystem.getVessel(w.player.getUUID()));
        devour(w, gluttony);
        assertEquals(1, gluttony.getMastery());
        // 1998 plus this devouring is 1999, still short of full, so the profile is unchanged.
        gluttony.setMastery(1998);
        devour(w, gluttony);
        assertEquals(profile, GenesisNbtHandler.vesselFromNbt(gluttony.getOrCreateTag().getCompound("vessel_record")).keywordProfile());
        devour(w, gluttony);
        assertEquals(2000, gluttony.getMastery());
        // Promotion raises tiers 1 to 3, 3 to 5 and 8 to 11.
        Map<SkillKeyword, Integer> promoted = Map.of(ANALYST, 3, ENERGY_THEFT, 5, SKILL_COPY, 3, ENHANCEMENT, 5, INVISIBILITY, 11);
        assertEquals(promoted, GenesisNbtHandler.vesselFromNbt(gluttony.getOrCreateTag().getCompound("vessel_record")).keywordProfile());
        assertEquals(promoted, GenesisNbtHandler.vesselFromNbt(w.player.getPersistentData()
                .getCompound(GenesisNbtHandler.PLAYER_DATA_KEY).getCompound("vessel")).keywordProfile());
        // Mastery stays at the 2000 cap and the profile is not promoted again.
        devour(w, gluttony);
        assertEquals(2000, gluttony.getMastery());
        assertEquals(promoted, UltimateGenesisSystem.getVessel(w.player.getUUID()).keywordProfile());
        assertEquals(attack + 500, w.player.getAttributeValue(Attributes.ATTACK_DAMAGE)); // the promoted tier's bonus

        TestWorld other = new TestWorld();
        ManasSkillInstance healer = other.vessel("healer", Map.of());
        healer.onPressed(other.player, 0, 0);
        assertEquals(1, healer.getMastery()); // every boon's activation counts
    }
}
