/*
 * Checks how vessels change damage: the healer's melee hit, the infinity prison paying for hits in
 * magicule, damage absorption on plain and soul damage, and tier 20 soul damage blocking healing.
 * The health helper lets tests use large health pools so each reduction shows as an exact number.
 */
package jj.ultiamte.com;

import static jj.ultiamte.com.skill.registry.SkillKeyword.*;
import static org.junit.jupiter.api.Assertions.*;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.damage.TensuraDamageHelper;
import io.github.manasmods.tensura.entity.human.CloneEntity;
import io.github.manasmods.tensura.registry.entity.HumanEntityTypes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.Map;

import jj.ultiamte.com.registry.ModEntityTypes;
import jj.ultiamte.com.skill.genesis.UltimateGenesisSystem;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.Test;

/** The damage hooks of vessels. */
class DamageHooksTest {
    /**
     * Max health goes first because setHealth clamps to the current maximum; with the default 20,
     * a request of 1000 would be cut to 20.
     */
    static void health(LivingEntity entity, double health) {
        entity.getAttribute(Attributes.MAX_HEALTH).setBaseValue(health);
        entity.setHealth((float) health);
    }

    @Test
    void healerHitHealsAndCarriesEffects() {
        TestWorld world = new TestWorld();
        world.vessel("healer", Map.of(DEBUFF, 1));
        world.player.setHealth(10);
        CloneEntity target = world.spawn(HumanEntityTypes.CLONE.get(), 2, 0, 0);
        assertTrue(target.hurt(world.player.damageSources().playerAttack(world.player), 1));
        // One point of damage heals the player from 10 to 12.
        assertEquals(12, world.player.getHealth());
        assertTrue(target.hasEffect(MobEffects.WEAKNESS));

        target.invulnerableTime = 0; // a projectile of the player's is no direct hit
        // The source's direct entity is a fresh severance projectile and its cause is the player;
        // health must stay at 12.
        DamageSource shot = new DamageSource(world.player.damageSources().magic().typeHolder(),
                ModEntityTypes.GENESIS_SEVERANCE.get().create(world.level), world.player);
        assertTrue(target.hurt(shot, 1));
        assertEquals(12, world.player.getHealth());
    }

    @Test
    void infinityPrisonPaysWithMagicule() {
        // Infinity prison with Gravity tier 1 cancels a hit by paying magicule, and lets it land
        // in full once the player cannot pay.
        TestWorld world = new TestWorld();
        world.vessel("infinity_prison", Map.of(GRAVITY, 1));
        IExistence energy = TensuraStorages.getExistenceFrom(world.player);
        assertFalse(world.player.hurt(world.player.damageSources().generic(), 10));
        assertEquals(20, world.player.getHealth());
        // A 10-point hit costs 2000 magicule, leaving 998,000 of the 1,000,000 start.
        assertEquals(1_000_000 - 2000, energy.getMagicule(), 0.01);
        energy.setMagicule(1999); // too little to pay for the hit: it lands
        assertTrue(world.player.hurt(world.player.damageSources().generic(), 10));
        assertEquals(10, world.player.getHealth());
        assertEquals(1999, energy.getMagicule(), 0.01);
    }

    @Test
    void soulDamageMixinBlocksAndReduces() {
        TestWorld prison = new TestWorld();
        prison.vessel("infinity_prison", Map.of(GRAVITY, 1));
        assertFalse(TensuraDamageHelper.directSpiritualHurt(prison.player, null, 10));
        assertEquals(20, prison.player.getHealth());
        assertEquals(1_000_000, TensuraStorages.getExistenceFrom(prison.player).getMagicule()); // blocked before the hurt

        // Tier 1 and tier 3 absorption run in separate worlds; 100 soul damage leaves 900 at tier
        // 1 and 940 at tier 3, so tier 3 takes 60.
        for (int tier : new int[] {1, 3}) {
            TestWorld world = new TestWorld();
            health(world.player, 1000);
            world.vessel("guardian", Map.of(DAMAGE_ABSORPTION, tier)).onToggleOn(world.player); // toggled: still reduced once
            assertTrue(TensuraDamageHelper.directSpiritualHurt(world.player, null, 100));
            assertEquals(tier == 1 ? 900 : 940, world.player.getHealth(), 0.01); // soul damage is reduced from tier 3
        }
    }

    @Test
    void absorptionReducesToggledPlayersDamage() {
        TestWorld world = new TestWorld();
        health(world.player, 1000);
        ManasSkillInstance vessel = world.vessel("guardian", Map.of(DAMAGE_ABSORPTION, 5));
        DamageSource hit = world.player.damageSources().generic();
        // Before the toggle the full 100 lands: 1000 to 900.
        world.player.hurt(hit, 100);
        assertEquals(900, world.player.getHealth(), 0.01);
        vessel.onToggleOn(world.player);
        // Resetting the invulnerability window makes each new hit count in full instead of being
        // compared with the last one.
        world.player.invulnerableTime = 0;
        world.player.hurt(hit, 100);
        // Toggled at tier 5, the 100-point hit is halved to 50.
        assertEquals(850, world.player.getHealth(), 0.01);
        world.player.invulnerableTime = 0;
        world.player.hurt(hit, 5000); // a hit of max health or more: capped at half of it, then halved
        // 5000 is capped at 500, half the max health of 1000, then halved to 250: 850 minus 250.
        assertEquals(600, world.player.getHealth(), 0.01);
    }

    @Test
    void tier20SoulDamageBlocksHealing() {
        TestWorld world = new TestWorld();
        CloneEntity target = world.spawn(HumanEntityTypes.CLONE.get(), 2, 0, 0);
        health(target, 100_000);
        target.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 1000, 0));
        UltimateGenesisSystem.getAbilityRegistry().resolve(SOUL_DAMAGE, 20).applyTo(world.player, target);
        assertFalse(target.hasEffect(MobEffects.REGENERATION));
        float health = target.getHealth();
        assertEquals(90_000, health, 0.01);
        // Healing right after the hit changes nothing; after 300 ticks the same 100 heals in full.
        target.heal(100);
        assertEquals(health, target.getHealth());
        world.tick(300);
        target.heal(100);
        assertEquals(health + 100, target.getHealth(), 0.01);

        health(world.player, 1000);
        // The reaper's Soul Damage 8 toggle reduces even a tier 3 hit on the player to 80%: 450
        // times 0.8 is 360, leaving 640.
        world.vessel("reaper", Map.of(SOUL_DAMAGE, 8)).onToggleOn(world.player);
        UltimateGenesisSystem.getAbilityRegistry().resolve(SOUL_DAMAGE, 3).applyTo(target, world.player); // every tier sees the toggle
        assertEquals(1000 - 450 * 0.8, world.player.getHealth(), 0.01);
    }
}
