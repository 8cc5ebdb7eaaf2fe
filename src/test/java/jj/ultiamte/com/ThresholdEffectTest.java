/*
 * Checks threshold effects in play. Each test gives the TestWorld player a vessel with a chosen
 * keyword profile, then hits, ticks or presses modes and reads the results. Target effects are
 * checked on the wielder's hits, and mode effects on presses of modes 1 to 4. Energy and EP
 * transfer are checked on a kill. Skill theft and copying are checked on a target holding skills
 * of three kinds. Targets come from BoonTest.target, and hit clears the target's invulnerability
 * timer so that every call lands.
 */
package jj.ultiamte.com;

import static jj.ultiamte.com.skill.registry.SkillKeyword.*;
import static org.junit.jupiter.api.Assertions.*;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.entity.human.CloneEntity;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.Map;
import java.util.UUID;

import jj.ultiamte.com.skill.genesis.UltimateGenesisSystem;
import jj.ultiamte.com.skill.genesis.UltimateSkillRecord;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.Test;

/** The threshold effects change the world as their table says, joined through boons and modes. */
class ThresholdEffectTest {

    /**
     * Without the reset a second hit inside the cooldown would be ignored; each hit deals 1, so
     * any further loss comes from effects.
     */
    static void hit(TestWorld w, LivingEntity target) {
        target.invulnerableTime = 0;
        target.hurt(w.player.damageSources().playerAttack(w.player), 1);
    }

    static CloneEntity sturdyTarget(TestWorld w) {
        CloneEntity target = BoonTest.target(w, 2);
        // Max health is raised before current health, as setHealth clamps to the maximum, so
        // several effect hits leave the target alive and measurable.
        target.getAttribute(Attributes.MAX_HEALTH).setBaseValue(10_000);
        target.setHealth(10_000);
        return target;
    }

    @Test
    void targetEffectsLandOnHealerHits() {
        TestWorld w = new TestWorld();
        w.vessel("healer", Map.of(SEVERANCE, 3, LUCK_DODGE_CRIT, 1, INSTA_KILL, 20));
        ServerPlayer holder = new ServerPlayer(w.level, UUID.randomUUID(), "Holder");
        w.server.getPlayerList().placeNewPlayer(holder);
        // The holder is seeded with a healer record with an empty profile.
        UltimateGenesisSystem.seedVessel(holder.getUUID(), UltimateSkillRecord.create("healer", "H", "H", Map.of()));
        holder.getAttribute(Attributes.MAX_HEALTH).setBaseValue(10_000);
        holder.setHealth(10_000);
        hit(w, holder);
        // The direct hit costs its 1 damage plus 100 more: 10_000 - 101 = 9899.
        assertEquals(10_000 - 1 - 100, holder.getHealth());
        // Over five ticks three more strikes of 300 + 100 land, 1200 in all, leaving 8699.
        w.tick(5);
        // each slash is the wielder's hit too, so its critical strike lands again
        assertEquals(10_000 - 1 - 100 - 3 * (300 + 100), holder.getHealth());
        assertTrue(holder.isAlive());

        int killed = 0;
        // The test asks only for at least one kill among twenty fresh 10_000-health targets, each
        // struck for 1.
        for (int i = 0; i < 20; i++) {
            CloneEntity target = sturdyTarget(w);
            hit(w, target);
            if (target.isDeadOrDying()) killed++;
        }
        assertTrue(killed > 0);
    }

    @Test
    void modeEffectsActOnTheWielderAndAround() {
        TestWorld w = new TestWorld();
        ManasSkillInstance vessel = w.vessel("observer", Map.of(ENHANCEMENT, 1, PERCEPTION, 3, HEALING, 3,
                INVISIBILITY, 1, ANALYST, 3, DAMAGE_ABSORPTION, 5));
        CloneEntity near = BoonTest.target(w, 10), far = BoonTest.target(w, 20);
        w.player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
        // Health 1 under a 1000 maximum leaves room to see the healing: the presses add 100,
        // ending at 101.
        w.player.setHealth(1);
        double attack = w.player.getAttributeValue(Attributes.ATTACK_DAMAGE);
        double armor = w.player.getAttributeValue(Attributes.ARMOR);
        // onPressed runs for modes 1 through 4 in order, and every check below reads the combined
        // result.
        for (int mode = 1; mode <= 4; mode++) vessel.onPressed(w.player, 0, mode);
        assertTrue(near.hasEffect(MobEffects.GLOWING));
        assertFalse(far.hasEffect(MobEffects.GLOWING));
        // Beyond the glow, the genesis system records a nonzero first-seen time for the wielder
        // and the near clone.
        assertNotEquals(0, UltimateGenesisSystem.getTargetFirstSeenTime(w.player.getUUID(), near.getUUID()));
        assertEquals(101, w.player.getHealth());
        assertEquals(200, w.player.getEffect(MobEffects.INVISIBILITY).getDuration());
        assertEquals(300, w.player.getEffect(MobEffects.MOVEMENT_SPEED).getDuration());
        assertEquals(300, w.player.getEffect(MobEffects.DIG_SPEED).getDuration());
        // Attack and armor were read before the presses, so the +100 checks count only what the
        // modes added.
        assertEquals(attack + 100, w.player.getAttributeValue(Attributes.ATTACK_DAMAGE));
        assertEquals(armor + 100, w.player.getAttributeValue(Attributes.ARMOR));
    }

    @Test
    void energyAndEpFlowFromAFortitudeStrikeVictim() {
        TestWorld w = new TestWorld();
        w.vessel("unyielding", Map.of(ENERGY_THEFT, 1, EP_GAIN, 1, EP_STEAL, 1)).onPressed(w.player, 0, 1);
        IExistence mine = TensuraStorages.getExistenceFrom(w.player);
        // Magicule is zeroed so the 10_000 afterward is what the kill brought in.
        mine.setMagicule(0);
        CloneEntity victim = BoonTest.target(w, 2);
        hit(w, victim);
        assertTrue(victim.isDeadOrDying());
        assertEquals(10_000, mine.getMagicule());
        assertEquals(10_000, mine.getAura());
        // The player's max aura is the 1_000_000 base plus 100_000 and 10_000 more, while the
        // victim's max aura reads 990_000.
        assertEquals(1_000_000 + 100_000 + 10_000, EnergyHelper.getMaxAura(w.player));
        assertEquals(990_000, EnergyHelper.getMaxAura(victim));
    }

    @Test
    void skillThiefTakesAndSkillCopyCopiesWithinTheirTypes() {
        TestWorld w = new TestWorld();
        w.vessel("healer", Map.of(SKILL_THIEF, 1, SKILL_COPY, 5));
        CloneEntity target = sturdyTarget(w);
        TestWorld.learn(target, "tensura:magic_sense");
        // Poison carries 40 mastery so the test can see the mastery travel with the taken skill.
        TestWorld.learn(target, "tensura:poison").setMastery(40);
        TestWorld.learn(target, "tensura:observer");
        hit(w, target);
        hit(w, target);
        SkillStorage mine = SkillAPI.getSkillsFrom(w.player), theirs = SkillAPI.getSkillsFrom(target);
        ResourceLocation common = ResourceLocation.parse("tensura:poison"),
                extra = ResourceLocation.parse("tensura:magic_sense"), unique = ResourceLocation.parse("tensura:observer");
        // Poison moves, keeping its 40 mastery; magic sense is copied so both hold it; the unique
        // observer skill stays with the target alone.
        assertEquals(40, mine.getSkill(common).orElseThrow().getMastery());
        assertTrue(theirs.getSkill(common).isEmpty());
        assertTrue(mine.getSkill(extra).isPresent() && theirs.getSkill(extra).isPresent());
        assertTrue(mine.getSkill(unique).isEmpty() && theirs.getSkill(unique).isPresent());
    }
}
