/*
 * Checks vessel effects that step in at death: revival paid from magicule with a cooldown, and
 * unyielding's swap into its backup, then into spiritual form. It also checks a dying
 * subordinate's skill passing to an unyielding owner and the guardian taking a subordinate's
 * damage. kill and tamedClone set up each case, and every case builds its own TestWorld, so no
 * state carries between them.
 */
package jj.ultiamte.com;

import static jj.ultiamte.com.skill.registry.SkillKeyword.*;
import static org.junit.jupiter.api.Assertions.*;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.damage.TensuraDamageHelper;
import io.github.manasmods.tensura.entity.human.CloneEntity;
import io.github.manasmods.tensura.registry.entity.HumanEntityTypes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.Test;

/** The death hooks of vessels. */
class DeathHooksTest {
    /**
     * Zeroes the invulnerability window first so a second kill in the same test is not ignored;
     * 1e9 exceeds every health pool used here.
     */
    private static void kill(TestWorld world, LivingEntity entity) {
        entity.invulnerableTime = 0;
        entity.hurt(world.player.damageSources().generic(), 1e9F);
    }

    /**
     * A clone at x 2, tamed by the player so it counts as the player's subordinate.
     */
    private static CloneEntity tamedClone(TestWorld world) {
        CloneEntity clone = world.spawn(HumanEntityTypes.CLONE.get(), 2, 0, 0);
        clone.tame(world.player);
        return clone;
    }

    @Test
    void revivalRefusesDeath() {
        TestWorld world = new TestWorld();
        world.vessel("healer", Map.of(REVIVAL, 1)).onToggleOn(world.player);
        IExistence energy = TensuraStorages.getExistenceFrom(world.player);
        kill(world, world.player);
        assertTrue(world.player.isAlive());
        assertEquals(20, world.player.getHealth());
        assertEquals(200_000, energy.getMagicule(), 0.01); // 80% of max magicule paid
        energy.setMagicule(1_000_000);
        kill(world, world.player); // on cooldown
        assertFalse(world.player.isAlive());

        TestWorld poor = new TestWorld();
        poor.vessel("healer", Map.of(REVIVAL, 1)).onToggleOn(poor.player);
        // 799,999 is one short of the 800,000 revival costs here, 80% of a 1,000,000 maximum, so
        // this death is final.
        TensuraStorages.getExistenceFrom(poor.player).setMagicule(799_999);
        kill(poor, poor.player);
        assertFalse(poor.player.isAlive());
    }

    @Test
    void unyieldingDeathSwapThenSpiritualForm() {
        TestWorld world = new TestWorld();
        world.vessel("unyielding", Map.of(ENERGY_REGEN, 1)).onPressed(world.player, 0, 0); // leaves a backup here
        List<CloneEntity> backups = world.level.getEntitiesOfClass(CloneEntity.class, null, e -> true);
        assertEquals(1, backups.size());
        // Dying 50 blocks away puts the player at the backup's position and consumes the backup.
        world.player.teleportTo(world.level, 50, 0, 0, 0, 0);
        kill(world, world.player);
        assertTrue(world.player.isAlive());
        assertEquals(backups.get(0).position(), world.player.position());
        assertTrue(backups.get(0).isRemoved());

        IExistence energy = TensuraStorages.getExistenceFrom(world.player);
        assertFalse(energy.isSpiritualForm());
        // With no backup left, the next death turns the player into spiritual form at full health,
        // and a third death is final.
        kill(world, world.player);
        assertTrue(world.player.isAlive());
        assertTrue(energy.isSpiritualForm());
        assertEquals(20, world.player.getHealth());
        kill(world, world.player);
        assertFalse(world.player.isAlive());

        TestWorld soul = new TestWorld();
        soul.vessel("unyielding", Map.of(ENERGY_REGEN, 1));
        // Here no backup was ever placed and the damage hits the spirit directly, so the player
        // dies.
        TensuraDamageHelper.directSpiritualHurt(soul.player, null, 1e9F);
        assertFalse(soul.player.isAlive());
    }

    @Test
    void subordinateDeathGoesToUnyieldingOwner() {
        // Runs once with an unyielding owner and once without. The dying clone is removed both
        // times, but only the unyielding owner learns its reaper skill and sees max aura rise from
        // 1,000,000 to 3,000,000.
        for (boolean unyielding : new boolean[] {true, false}) {
            TestWorld world = new TestWorld();
            if (unyielding) world.vessel("unyielding", Map.of(ENERGY_REGEN, 1));
            CloneEntity clone = tamedClone(world);
            TestWorld.learn(clone, "tensura:reaper");
            kill(world, clone);
            assertTrue(clone.isRemoved());
            assertEquals(unyielding, SkillAPI.getSkillsFrom(world.player).getSkill(ResourceLocation.parse("tensura:reaper")).isPresent());
            assertEquals(unyielding ? 3_000_000 : 1_000_000, TensuraStorages.getExistenceFrom(world.player).getMaxAura(), 0.01);
        }
    }

    @Test
    void guardianTakesSubordinatesDamage() {
        TestWorld world = new TestWorld();
        DamageHooksTest.health(world.player, 1000);
        world.vessel("guardian", Map.of(ENHANCEMENT, 1));
        CloneEntity clone = tamedClone(world);
        float cloneHealth = clone.getHealth();
        // Attack is read before the redirect so the gain of 5 per 100 damage taken can be checked.
        double attack = world.player.getAttributeValue(Attributes.ATTACK_DAMAGE);
        // The clone's 100 damage is redirected: the hurt returns false, the clone keeps its health
        // and the player drops from 1000 to 900.
        assertFalse(clone.hurt(world.player.damageSources().generic(), 100));
        assertEquals(cloneHealth, clone.getHealth());
        assertEquals(900, world.player.getHealth(), 0.01);
        assertEquals(attack + 5, world.player.getAttributeValue(Attributes.ATTACK_DAMAGE), 0.01); // per 100 taken
        assertTrue(clone.hurt(world.player.damageSources().playerAttack(world.player), 1)); // the owner's own hit stays
        assertEquals(cloneHealth - 1, clone.getHealth(), 0.01);
        // The clone gets 1000 health and a reset invulnerability window so the next hit can be
        // measured.
        DamageHooksTest.health(clone, 1000);
        clone.invulnerableTime = 0;
        assertTrue(clone.hurt(world.player.damageSources().generic(), 100)); // the owner, just hit, takes none: the clone does
        assertEquals(900, clone.getHealth(), 0.01);
        assertEquals(900, world.player.getHealth(), 0.01);
        // The attack bonus stays at +5 because the player took nothing this time.
        assertEquals(attack + 5, world.player.getAttributeValue(Attributes.ATTACK_DAMAGE), 0.01);
    }
}
