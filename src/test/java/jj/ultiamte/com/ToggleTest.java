/*
 * Toggles an observer vessel on, then off, and checks that the player ends with none of its potion
 * effects and with its luck, armor and multilayer barrier back at their earlier values. The
 * genesis system's set of toggled vessels for the player must gain the vessel, then lose it, and
 * energy regeneration must stop. The toggle-off runs after a mastery grant made while toggled. A
 * second world repeats the on and off with an empty vessel_record tag.
 */
package jj.ultiamte.com;

import static jj.ultiamte.com.skill.registry.SkillKeyword.*;
import static org.junit.jupiter.api.Assertions.*;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.entity.human.CloneEntity;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.Map;

import jj.ultiamte.com.skill.UltimateVesselSkill;
import jj.ultiamte.com.skill.genesis.UltimateGenesisSystem;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.Test;

/** Toggling a vessel applies its toggle effects and toggling it off removes them. */
class ToggleTest {

    @Test
    void toggleEffectsComeAndGoWithTheToggle() {
        TestWorld w = new TestWorld();
        ManasSkillInstance vessel = w.vessel("observer", Map.of(PERCEPTION, 1, HEALING, 1, INVISIBILITY, 1,
                LUCK_DODGE_CRIT, 1, ENERGY_REGEN, 1, DAMAGE_ABSORPTION, 5, GRAVITY, 3));
        CloneEntity near = BoonTest.target(w, 2);
        IExistence energy = TensuraStorages.getExistenceFrom(w.player);
        // Baselines are read before toggling, so the checks below are relative to them.
        double luck = w.player.getAttributeValue(Attributes.LUCK), armor = w.player.getAttributeValue(Attributes.ARMOR);
        assertTrue(vessel.canBeToggled(w.player));
        vessel.onToggleOn(w.player);
        assertEquals(1, UltimateGenesisSystem.getToggledVessels(w.player.getUUID()).size());
        assertTrue(w.player.hasEffect(MobEffects.NIGHT_VISION) && w.player.hasEffect(MobEffects.REGENERATION)
                && w.player.hasEffect(MobEffects.INVISIBILITY));
        assertEquals(luck + 1, w.player.getAttributeValue(Attributes.LUCK));
        assertEquals(armor + 100, w.player.getAttributeValue(Attributes.ARMOR));
        // The barrier equals twice the player's max health.
        assertEquals(2 * w.player.getMaxHealth(), w.player.getAttributeValue(TensuraAttributes.MULTILAYER_BARRIER));
        energy.setMagicule(0);
        energy.setAura(0);
        // With both pools at zero, 20 ticks refill magicule and aura to 5_000 each.
        w.tick(20);
        assertEquals(5_000, energy.getMagicule());
        assertEquals(5_000, energy.getAura());
        assertEquals(0, near.getDeltaMovement().y); // a tier-3 gravity has no toggled well

        // Mastery is set just short and an activation grant then runs while toggled; toggle-off
        // must still undo everything after that change.
        vessel.setMastery(1999);
        UltimateVesselSkill.grantMasteryForUltimateActivation(w.player); // the record is promoted while toggled
        vessel.onToggleOff(w.player);
        assertTrue(UltimateGenesisSystem.getToggledVessels(w.player.getUUID()).isEmpty());
        assertTrue(w.player.getActiveEffects().isEmpty());
        assertEquals(luck, w.player.getAttributeValue(Attributes.LUCK));
        assertEquals(armor, w.player.getAttributeValue(Attributes.ARMOR));
        assertEquals(0, w.player.getAttributeValue(TensuraAttributes.MULTILAYER_BARRIER));
        w.tick(20);
        // Magicule holds at 5_000 over 20 more ticks, so regeneration stopped with the toggle.
        assertEquals(5_000, energy.getMagicule());

        TestWorld byUuid = new TestWorld();
        ManasSkillInstance uuidOnly = byUuid.vessel("observer", Map.of(PERCEPTION, 1));
        uuidOnly.getOrCreateTag().put("vessel_record", new CompoundTag()); // no stored record: the vessel is found through player_uuid
        uuidOnly.onToggleOn(byUuid.player);
        assertTrue(byUuid.player.hasEffect(MobEffects.NIGHT_VISION));
        // The toggled set still gains exactly one entry without the record.
        assertEquals(1, UltimateGenesisSystem.getToggledVessels(byUuid.player.getUUID()).size());
        uuidOnly.onToggleOff(byUuid.player);
        assertTrue(UltimateGenesisSystem.getToggledVessels(byUuid.player.getUUID()).isEmpty());
    }
}
