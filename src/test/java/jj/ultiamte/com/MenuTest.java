/*
 * Checks the menus opened by vessel modes: gluttony's refining and spatial storage, and the
 * creator's three creation menus. Each test presses a mode, casts player.containerMenu to the
 * expected menu and clicks entries by their index in getSkills. A click returns false while the
 * creator is on cooldown.
 */
package jj.ultiamte.com;

import static jj.ultiamte.com.skill.registry.SkillKeyword.*;
import static org.junit.jupiter.api.Assertions.*;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.menu.TensuraSkillMenu;

import java.util.List;
import java.util.Map;

import jj.ultiamte.com.skill.UltimateVesselSkill;
import jj.ultiamte.com.skill.genesis.GenesisNbtHandler;
import jj.ultiamte.com.skill.genesis.UltimateGenesisSystem;
import jj.ultiamte.com.skill.genesis.effects.FullCreationsMenu;
import jj.ultiamte.com.skill.genesis.effects.UltimateCreationMenu;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Spatial storage pages, the storage and refining menus, and both creation menus. */
class MenuTest {

    @Test
    void storageAndRefiningModesOpenTheirMenus() {
        TestWorld w = new TestWorld();
        // Spatial Storage Area tier 5 gives 3 pages of 30 slots, 90 in all; a vessel with no
        // keywords has one page of 30.
        ManasSkillInstance gluttony = w.vessel("gluttony", Map.of(SPATIAL_STORAGE_AREA, 5));
        gluttony.onPressed(w.player, 0, 1);
        assertEquals(TensuraSkillMenu.Kind.REFINING, ((TensuraSkillMenu) w.player.containerMenu).getKind());
        gluttony.onPressed(w.player, 0, 2);
        TensuraSkillMenu storage = (TensuraSkillMenu) w.player.containerMenu;
        assertEquals(TensuraSkillMenu.Kind.SPATIAL_STORAGE, storage.getKind());
        assertEquals(3 * 30, storage.getContainer().getContainerSize());
        // Slot 89 is the last of the 90; the item set through the menu reads back from
        // getSpatialStorage, so menu and skill see the same storage.
        storage.getContainer().setItem(89, new ItemStack(Items.ENCHANTED_BOOK, 5));
        UltimateVesselSkill skill = (UltimateVesselSkill) gluttony.getSkill();
        assertEquals(5, skill.getSpatialStorage(gluttony, w.player.registryAccess()).getItem(89).getCount());
        assertEquals(30, skill.getSpatialStorage(w.vessel("healer", Map.of()), w.player.registryAccess()).getContainerSize());
    }

    @Test
    void masteredCreatorRecreatesAMasteredForgottenUnique() {
        TestWorld w = new TestWorld();
        SkillStorage skills = SkillAPI.getSkillsFrom(w.player);
        ResourceLocation observer = ResourceLocation.parse("tensura:observer");
        ManasSkillInstance forgotten = TestWorld.learn(w.player, observer.toString());
        forgotten.setMastery(forgotten.getMaxMastery());
        skills.forgetSkill(observer);
        ManasSkillInstance held = TestWorld.learn(w.player, "tensura:healer");
        held.setMastery(held.getMaxMastery());
        ManasSkillInstance creator = w.vessel("creator", Map.of());
        // Below full mastery, mode 2 opens no menu.
        creator.onPressed(w.player, 0, 2);
        assertNull(w.player.containerMenu);
        // At 2000 mastery the menu lists only the forgotten observer, and one click learns it back
        // with a cooldown of 100.
        creator.setMastery(2000);
        creator.onPressed(w.player, 0, 2);
        assertEquals(List.of("Skill Creation", "Creation from Unique", "Absolute Creation"), VesselSkillTest.modeNames(creator, 3));
        FullCreationsMenu menu = (FullCreationsMenu) w.player.containerMenu;
        assertEquals(List.of(observer), menu.getSkills());
        assertTrue(menu.clickMenuButton(w.player, 0));
        assertTrue(skills.getSkill(observer).isPresent());
        assertEquals(100, creator.getCoolDown());
    }

    @Test
    void skillCreationMakesAnUnheldSkillForTheCreatedSkillTime() {
        TestWorld w = new TestWorld();
        SkillStorage skills = SkillAPI.getSkillsFrom(w.player);
        ResourceLocation healer = ResourceLocation.parse("tensura:healer"), reaper = ResourceLocation.parse("tensura:reaper");
        TestWorld.learn(w.player, healer.toString());
        ManasSkillInstance creator = w.vessel("creator", Map.of());
        creator.onPressed(w.player, 0, 0);
        FullCreationsMenu menu = (FullCreationsMenu) w.player.containerMenu;
        assertFalse(menu.getSkills().contains(healer));
        // Creating reaper sets cooldown 100 and gives the creator 1 mastery.
        assertTrue(menu.clickMenuButton(w.player, menu.getSkills().indexOf(reaper)));
        assertEquals(100, creator.getCoolDown());
        assertEquals(1, creator.getMastery());
        ResourceLocation next = menu.getSkills().stream().filter(id -> !id.equals(reaper)).findFirst().orElseThrow();
        assertFalse(menu.clickMenuButton(w.player, menu.getSkills().indexOf(next))); // on cooldown
        assertTrue(skills.getSkill(next).isEmpty());
        // After 1199 ticks the created reaper is still held as temporary; the 1200th tick removes
        // it, while the learned healer stays.
        w.tick(1199);
        assertTrue(skills.getSkill(reaper).orElseThrow().isTemporarySkill());
        w.tick(1);
        assertTrue(skills.getSkill(reaper).isEmpty());
        assertTrue(skills.getSkill(healer).isPresent());
        assertTrue(menu.clickMenuButton(w.player, menu.getSkills().indexOf(next)));
        assertTrue(skills.getSkill(next).isPresent());
    }

    @Test
    void creationFromUniqueGrantsANewVesselOfThatUnique() {
        TestWorld w = new TestWorld();
        ManasSkillInstance creator = w.vessel("creator", Map.of());
        creator.onPressed(w.player, 0, 1);
        UltimateCreationMenu menu = (UltimateCreationMenu) w.player.containerMenu;
        assertFalse(menu.getSkills().contains(ResourceLocation.parse("tensura:creator")));
        ResourceLocation reaper = ResourceLocation.parse("tensura:reaper");
        assertTrue(menu.clickMenuButton(w.player, menu.getSkills().indexOf(reaper)));
        ManasSkillInstance created = SkillAPI.getSkillsFrom(w.player).getLearnedSkills().stream()
                .filter(i -> "reaper".equals(i.getOrCreateTag().getString("origin_name"))).findFirst().orElseThrow();
        assertEquals(UltimateGenesisSystem.scaleProfile(ultimateultimateaddon.SKILL_KEYWORD_REGISTRY.getKeywordProfile("tensura:reaper")),
                GenesisNbtHandler.vesselFromNbt(created.getOrCreateTag().getCompound("vessel_record")).keywordProfile());
        assertEquals(100, creator.getCoolDown());
    }
}
