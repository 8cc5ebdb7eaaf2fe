/*
 * Tests that awakening events turn a player's unique skills into vessel records held in the
 * add-on's vessel slots. Each test builds its own TestWorld, learns skills, posts an
 * AwakeningEvent and then checks the player's skills, the slot tags and UltimateGenesisSystem's
 * stored record. The first test runs several steps in order on one player, so each check depends
 * on the vessels the steps before it made. The other tests check a player whose vessel slots are
 * all taken and a vessel that must survive a re-login.
 */
package jj.ultiamte.com.skill.genesis;

import static org.junit.jupiter.api.Assertions.*;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.event.AwakeningEvent;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.util.List;

import jj.ultiamte.com.TestWorld;
import jj.ultiamte.com.entity.RimuruTempestEntity;
import jj.ultiamte.com.registry.ModEntityTypes;
import jj.ultiamte.com.skill.registry.SkillKeyword;
import jj.ultiamte.com.ultimateultimateaddon;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

/** Ultimate Genesis on each awakening. */
class GenesisTest {
    /**
     * Looks the id up in the player's own skill storage, so true means the skill is learned right
     * now.
     */
    private static boolean knows(TestWorld world, String skillId) {
        return SkillAPI.getSkillsFrom(world.player).getSkill(ResourceLocation.parse(skillId)).isPresent();
    }

    /** The origins of the player's vessel slots, slot by slot, up to the first free one. */
    private static List<String> vessels(TestWorld world) {
        // takeWhile stops at the first slot skill the player lacks. If slots one and two are
        // learned, slot three is not and slot four is, only two names come back.
        return ultimateultimateaddon.VESSEL_SLOTS.stream()
                .map(slot -> SkillAPI.getSkillsFrom(world.player).getSkill(slot.getId()))
                .takeWhile(java.util.Optional::isPresent)
                .map(i -> i.get().getOrCreateTag().getString("origin_name")).toList();
    }

    private static void awaken(TestWorld world, boolean trueHero) {
        // NeoForge.EVENT_BUS.post runs its listeners before it returns, so the assertions after an
        // awaken call see the result.
        NeoForge.EVENT_BUS.post(new AwakeningEvent(world.player, trueHero));
    }

    @Test
    void awakeningsMakeVessels() {
        TestWorld world = new TestWorld();
        ManasSkillInstance healer = TestWorld.learn(world.player, "tensura:healer");
        healer.setMastery(healer.getMaxMastery()); // the mastered unique is chosen, the other absorbed
        TestWorld.learn(world.player, "tensura:reaper");
        awaken(world, true);
        assertFalse(knows(world, "tensura:healer"));
        assertFalse(knows(world, "tensura:reaper"));
        // Both unique skills are gone, and exactly one vessel exists, whose origin is the mastered
        // healer.
        assertEquals(List.of("healer"), vessels(world));
        UltimateSkillRecord record = UltimateGenesisSystem.getVessel(world.player.getUUID());
        ManasSkillInstance slot = SkillAPI.getSkillsFrom(world.player).getSkill(ultimateultimateaddon.VESSEL_SLOTS.get(0).getId()).orElseThrow();
        // The record held in memory must equal the one decoded from the slot's vessel_record
        // compound.
        assertEquals(record, GenesisNbtHandler.vesselFromNbt(slot.getOrCreateTag().getCompound("vessel_record")));
        assertTrue(record.keywordProfile().get(SkillKeyword.HEALING) >= 6); // healer's 2, scaled x3
        assertTrue(record.keywordProfile().get(SkillKeyword.SOUL_DAMAGE) >= 3); // reaper's, absorbed

        TestWorld.learn(world.player, "tensura:gluttony");
        awaken(world, true);
        // A second true-hero awakening leaves gluttony learned and adds no vessel, while the false
        // one after it does both.
        assertTrue(knows(world, "tensura:gluttony"));
        assertEquals(List.of("healer"), vessels(world));
        awaken(world, false);
        assertFalse(knows(world, "tensura:gluttony"));
        assertEquals(List.of("healer", "gluttony"), vessels(world));

        TestWorld.learn(world.player, "tensura:observer");
        RimuruTempestEntity rimuru = world.spawn(ModEntityTypes.RIMURU_TEMPEST.get(), 3, 0, 0);
        TensuraStorages.getExistenceFrom(rimuru).setMagicule(0);
        // The player's attack must kill Rimuru, which the next line asserts, before the vessel
        // list is expected to gain observer.
        rimuru.hurt(world.player.damageSources().playerAttack(world.player), 20000);
        assertFalse(rimuru.isAlive());
        assertEquals(List.of("healer", "gluttony", "observer"), vessels(world));
    }

    @Test
    void playerAtCapacityIsRefused() {
        TestWorld world = new TestWorld();
        // Learning every vessel slot skill leaves no free slot before the awakening.
        ultimateultimateaddon.VESSEL_SLOTS.forEach(slot -> SkillAPI.getSkillsFrom(world.player).learnSkill(slot.getId()));
        TestWorld.learn(world.player, "tensura:healer");
        awaken(world, true);
        assertTrue(knows(world, "tensura:healer"));
        assertNull(UltimateGenesisSystem.getVessel(world.player.getUUID()));
    }

    @Test
    void vesselKeptAcrossLogin() {
        TestWorld world = new TestWorld();
        TestWorld.learn(world.player, "tensura:healer");
        awaken(world, true);
        UltimateSkillRecord record = UltimateGenesisSystem.getVessel(world.player.getUUID());
        // Runs before the re-login, so the record and the remembered awakening checked after it
        // are expected to come through the login and not from what this reset clears.
        UltimateGenesisSystem.resetIdempotency();
        world.server.getPlayerList().remove(world.player);
        // Removing and placing the same player object stands for a logout and a login on one
        // server.
        world.server.getPlayerList().placeNewPlayer(world.player);
        assertEquals(record, UltimateGenesisSystem.getVessel(world.player.getUUID()));
        TestWorld.learn(world.player, "tensura:reaper");
        awaken(world, true); // the completed awakening is remembered too
        assertTrue(knows(world, "tensura:reaper"));
    }
}
