/*
 * Exercises the Rimuru Tempest boss against a TestWorld player, with each test building its own
 * world. The first test covers its first-tick setup, its boss bar and its pursuit. The second
 * covers the Gluttony mist's damage, its drain and its save data. The third covers the Absolute
 * Guard, which pays for damage and death with magicule. The boss bar is read by reflection from a
 * private field. One test replaces the Gluttony mist entity type in the entity registry and puts
 * the original back in a finally block.
 */
package jj.ultiamte.com;

import static org.junit.jupiter.api.Assertions.*;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.entity.magic.beam.GluttonyMistProjectile;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.registry.entity.MiscEntityTypes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.lang.reflect.Field;
import java.util.List;

import jj.ultiamte.com.entity.RimuruTempestEntity;
import jj.ultiamte.com.registry.ModEntityTypes;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.Test;

/** Rimuru Tempest fights a player; its Absolute Guard. */
class RimuruTest {
    /** A world whose player survives Rimuru's hits, with Rimuru spawned at the offset. */
    private static RimuruTempestEntity rimuruNear(TestWorld world, double dx, double dz) {
        // Max health is raised before setHealth because health is clamped to max health; the other
        // order would leave the player at the default maximum.
        world.player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1_000_000);
        world.player.setHealth(1_000_000);
        // The fixed dy of 2 starts Rimuru two blocks above the player.
        return world.spawn(ModEntityTypes.RIMURU_TEMPEST.get(), dx, 2, dz);
    }

    @Test
    void fightsPlayer() throws ReflectiveOperationException {
        TestWorld world = new TestWorld();
        RimuruTempestEntity rimuru = rimuruNear(world, 8, 0);
        // Health 1000 out of 15000 leaves room to see one tick of healing and a boss bar well
        // below full.
        rimuru.setHealth(1000);
        world.tick(1);
        assertTrue(SkillAPI.getSkillsFrom(rimuru).getSkill(ultimateultimateaddon.MOB_ULTIMATE.getId()).isPresent());
        assertSame(world.player, rimuru.getTarget());
        assertTrue(rimuru.isNoGravity());
        assertTrue(rimuru.hasEffect(TensuraMobEffects.INSTANT_REGENERATION));
        // One tick lifts health from 1000 to 1150, a gain of 150.
        assertEquals(1150, rimuru.getHealth(), 0.01);
        Field bar = RimuruTempestEntity.class.getDeclaredField("bossEvent");
        bar.setAccessible(true);
        ServerBossEvent bossEvent = (ServerBossEvent) bar.get(rimuru);
        assertEquals(List.of(world.player), List.copyOf(bossEvent.getPlayers()));
        // The bar is expected at 1000 / 15000, about 0.0667, not 1150 / 15000, so its progress
        // reflects health before that tick's healing.
        assertEquals(1000 / 15000f, bossEvent.getProgress(), 1e-6);
        float distance = rimuru.distanceTo(world.player);
        world.tick(5);
        // Five ticks must close more than 1.5 blocks of the starting gap.
        assertTrue(rimuru.distanceTo(world.player) < distance - 1.5);

        TestWorld far = new TestWorld();
        // Here Rimuru starts 30 blocks off along z; after one tick it must sit exactly 2 blocks
        // short of the player on z at the same x, with one sound played, so the gap is crossed in
        // a single move.
        RimuruTempestEntity hunter = rimuruNear(far, 0, 30);
        far.tick(1);
        assertEquals(far.player.getZ() - 2, hunter.getZ(), 0.01); // the player looks towards +z
        assertEquals(far.player.getX(), hunter.getX(), 0.01);
        assertEquals(1, far.level.soundCount);
    }

    /** Ticks until the mist first drains the player, returning the health the player lost in that tick. */
    private static float firstMistHit(TestWorld world, RimuruTempestEntity rimuru) {
        rimuru.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(0); // only the mist hurts
        // The loop watches the player's magicule, not health: the first tick it falls below its
        // maximum marks the mist's first hit.
        IExistence energy = TensuraStorages.getExistenceFrom(world.player);
        // The wait is bounded at 200 ticks; past that the helper fails, and fail's generic return
        // fills the float result.
        for (int t = 0; t < 200; t++) {
            float health = world.player.getHealth();
            world.tick(1);
            if (energy.getMagicule() < energy.getMaxMagicule()) {
                // A hit drains 1% of both pools, so with a maximum of M exactly 0.99 M must
                // remain, for magicule and for aura.
                assertEquals(0.99 * energy.getMaxMagicule(), energy.getMagicule(), 0.01);
                assertEquals(0.99 * energy.getMaxAura(), energy.getAura(), 0.01);
                // Health is read before each tick, so the difference is the damage of only the
                // tick in which the drain appeared.
                return health - world.player.getHealth();
            }
        }
        return fail("the mist never came");
    }

    private static int mists(TestWorld world) {
        // Counts every mist entity in the level, since the predicate accepts all.
        return world.level.getEntitiesOfClass(GluttonyMistProjectile.class, null, e -> true).size();
    }

    @Test
    void gluttonyMistHurtsAndDrains() {
        TestWorld world = new TestWorld();
        RimuruTempestEntity rimuru = rimuruNear(world, 8, 0);
        assertEquals(1000 + 1000, firstMistHit(world, rimuru)); // corrosion, then soul damage past the hit cooldown
        // Exactly one mist entity exists after the first hit.
        assertEquals(1, mists(world));

        CompoundTag saved = new CompoundTag();
        // Saved while the mist is running, so the MistActive flag is set.
        rimuru.addAdditionalSaveData(saved);
        assertTrue(saved.getBoolean("MistActive"));
        RimuruTempestEntity loaded = ModEntityTypes.RIMURU_TEMPEST.get().create(world.level);
        // A new Rimuru reads that tag and is saved again; the flag drops, the cooldown comes out
        // as 60 and the duration carries over unchanged.
        loaded.readAdditionalSaveData(saved);
        CompoundTag resaved = new CompoundTag();
        loaded.addAdditionalSaveData(resaved);
        assertFalse(resaved.getBoolean("MistActive")); // the mist entity is not tracked across a reload
        assertEquals(60, resaved.getInt("GluttonyMistCooldown"));
        assertEquals(saved.getInt("GluttonyMistDuration"), resaved.getInt("GluttonyMistDuration"));
        CompoundTag fresh = new CompoundTag();
        loaded = ModEntityTypes.RIMURU_TEMPEST.get().create(world.level);
        loaded.addAdditionalSaveData(fresh);
        // A never-used Rimuru is saved, read into another fresh Rimuru and written over resaved;
        // equality with the first save shows these fields survive a round trip and that the write
        // covers every key the earlier one set.
        RimuruTempestEntity reloaded = ModEntityTypes.RIMURU_TEMPEST.get().create(world.level);
        reloaded.readAdditionalSaveData(fresh);
        reloaded.addAdditionalSaveData(resaved);
        assertEquals(fresh, resaved);

        // The mist type creates nothing: Rimuru falls back to a mist without an entity around its target.
        MappedRegistry<EntityType<?>> types = BuiltInRegistries.registry(Registries.ENTITY_TYPE);
        ResourceLocation mistId = ResourceLocation.fromNamespaceAndPath("tensura", "gluttony_mist");
        // The real type is kept so the finally block can register it again under the same id and
        // later worlds see it.
        EntityType<GluttonyMistProjectile> mistType = MiscEntityTypes.GLUTTONY_MIST.get();
        // Registering under the existing id replaces the mist type with one whose factory returns
        // null.
        types.register(mistId, EntityType.Builder.<Entity>of((type, level) -> null, MobCategory.MISC).build("gluttony_mist"));
        try {
            TestWorld fallback = new TestWorld();
            // Without a mist entity the first hit still costs 1000 + 1000 health and 1% of each
            // pool, no mist entity exists, and particles are drawn instead.
            assertEquals(1000 + 1000, firstMistHit(fallback, rimuruNear(fallback, 8, 0)));
            assertEquals(0, mists(fallback));
            assertTrue(fallback.level.particleCount > 0);
        } finally {
            types.register(mistId, mistType);
        }
    }

    @Test
    void absoluteGuard() {
        TestWorld world = new TestWorld();
        RimuruTempestEntity rimuru = world.spawn(ModEntityTypes.RIMURU_TEMPEST.get(), 5, 0, 0);
        IExistence magicule = TensuraStorages.getExistenceFrom(rimuru);
        DamageSource hit = world.player.damageSources().playerAttack(world.player);
        // Absolute Guard takes 20 magicule per point of damage: this 100-damage hit leaves
        // 1_000_000 - 2000 magicule and 15000 health, and hurt reports false.
        assertFalse(rimuru.hurt(hit, 100));
        assertEquals(15000, rimuru.getHealth());
        assertEquals(1_000_000 - 2000, magicule.getMagicule(), 0.01);

        magicule.setMagicule(200); // pays for 10 of the 100
        assertTrue(rimuru.hurt(hit, 100));
        // The other 90 points reach health, 15000 - 90 = 14910, and all 200 magicule is spent.
        assertEquals(14910, rimuru.getHealth(), 0.01);
        assertEquals(0, magicule.getMagicule());
        // The hurt cooldown is cleared so the next hit is not ignored; with no magicule the full
        // 100 lands, 14910 - 100 = 14810.
        rimuru.invulnerableTime = 0;
        assertTrue(rimuru.hurt(hit, 100));
        assertEquals(14810, rimuru.getHealth(), 0.01);

        DamageSource kill = world.player.damageSources().genericKill();
        // 20 magicule pays for one point, so death is refused: Rimuru stays alive at 1 health and
        // the 20 is spent; at 19 it cannot pay and dies.
        magicule.setMagicule(20);
        rimuru.die(kill);
        assertTrue(rimuru.isAlive());
        assertEquals(1, rimuru.getHealth());
        assertEquals(0, magicule.getMagicule());
        magicule.setMagicule(19);
        rimuru.die(kill);
        assertFalse(rimuru.isAlive());
    }
}
