/*
 * Drives each vessel origin's boon through its pressed, held, released and scrolled hooks in a
 * fresh TestWorld per test, then asserts on entities, effects, energy storages and the instance's
 * tag. Targets are clone entities that target places along the z axis. A positive offset puts the
 * clone in front of the player and a negative one behind, as the assertions on the faced and
 * unfaced clones show. The static helpers hold no state. lastMessage reads the newest chat line
 * the player got, so a test checks it right after the press that sent it.
 */
package jj.ultiamte.com;

import static org.junit.jupiter.api.Assertions.*;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.entity.human.CloneEntity;
import io.github.manasmods.tensura.entity.magic.beam.PredatorMistProjectile;
import io.github.manasmods.tensura.menu.TensuraSkillMenu;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.registry.entity.HumanEntityTypes;
import io.github.manasmods.tensura.registry.item.misc.TensuraDataComponents;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.Map;
import java.util.UUID;

import jj.ultiamte.com.registry.ModEnchantments;
import jj.ultiamte.com.skill.genesis.effects.GenesisSeveranceProjectile;
import jj.ultiamte.com.skill.registry.SkillKeyword;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Each origin's boon on press, Absolute End's charge and shot, Gluttony's mist. */
class BoonTest {
    /**
     * Empty, immutable keyword profile, given to vessels whose test needs no keyword tier.
     */
    static final Map<SkillKeyword, Integer> NONE = Map.of();

    /**
     * Spawns a clone at x 0, y 0 and z dz; with dz 4 it is the faced target the look-at boons hit,
     * and with dz -4 it sits behind the player and must stay untouched.
     */
    static CloneEntity target(TestWorld w, double dz) {
        return w.spawn(HumanEntityTypes.CLONE.get(), 0, 0, dz);
    }

    /**
     * Resolves the holder through the player's registry access; either orElseThrow fails the test
     * at once if the enchantment registry or the key is absent.
     */
    static Holder<Enchantment> enchantment(TestWorld w, ResourceKey<Enchantment> key) {
        return w.player.registryAccess().registry(Registries.ENCHANTMENT).orElseThrow().getHolder(key).orElseThrow();
    }

    /**
     * getLast throws when no message has arrived, so call it only after a press that is expected
     * to send one.
     */
    static String lastMessage(TestWorld w) {
        return w.player.receivedMessages.getLast().getString();
    }

    @Test
    void lookAtBoonsStrikeTheFacedTarget() {
        TestWorld w = new TestWorld();
        Map<SkillKeyword, Integer> debuff = Map.of(SkillKeyword.DEBUFF, 1);
        // Gluttony gets EP Gain at tier 3 so its devouring raises max aura; reaper and prison
        // share one Debuff tier 1 profile, and both of their targets are expected to carry
        // weakness.
        ManasSkillInstance gluttony = w.vessel("gluttony", Map.of(SkillKeyword.EP_GAIN, 3)), reaper = w.vessel("reaper", debuff),
                prison = w.vessel("infinity_prison", debuff);
        CloneEntity behind = target(w, -4);
        CloneEntity eaten = target(w, 4);
        gluttony.onPressed(w.player, 0, 0);
        assertTrue(eaten.isRemoved());
        assertEquals(1_200_000, EnergyHelper.getMaxAura(w.player)); // EP Gain pays on the prey before it is devoured
        CloneEntity reaped = target(w, 4);
        reaper.onPressed(w.player, 0, 0);
        assertTrue(reaped.isDeadOrDying() && reaped.hasEffect(MobEffects.WEAKNESS));
        // The reaper's kill lifts max aura by a further 2,000,000, from 1,200,000 to 3,200,000.
        assertEquals(3_200_000, EnergyHelper.getMaxAura(w.player));
        CloneEntity prisoner = target(w, 4);
        // Gives the prisoner motion first, so the later check that its delta movement is zero
        // shows the prison stopped it.
        prisoner.setDeltaMovement(1, 0, 0);
        prison.onPressed(w.player, 0, 0);
        assertEquals(127, prisoner.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        assertEquals(Vec3.ZERO, prisoner.getDeltaMovement());
        assertTrue(prisoner.hasEffect(MobEffects.WEAKNESS));
        assertTrue(behind.isAlive() && behind.getActiveEffects().isEmpty());

        // A second real player, placed on the server's player list, checks that gluttony also
        // takes a player as prey.
        ServerPlayer prey = new ServerPlayer(w.level, UUID.randomUUID(), "Prey");
        w.server.getPlayerList().placeNewPlayer(prey);
        prey.moveTo(w.player.getX(), w.player.getY(), w.player.getZ() + 2, 0, 0); // before the prisoner
        gluttony.onPressed(w.player, 0, 0);
        assertTrue(prey.isDeadOrDying());
        assertFalse(prey.isRemoved()); // a devoured player without a vessel dies, and respawns
    }

    @Test
    void healerRestoresAndObserverStrikesWhatItWatchedLongEnough() throws InterruptedException {
        TestWorld w = new TestWorld();
        ManasSkillInstance healer = w.vessel("healer", NONE);
        ManasSkillInstance observer = w.vessel("observer", Map.of(SkillKeyword.DEBUFF, 1, SkillKeyword.PERCEPTION, 1));
        // Health 1 and two effects set the stage: the press must fill health to max and strip
        // weakness but keep night vision.
        w.player.setHealth(1);
        w.player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 100, 0));
        w.player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 100, 0));
        healer.onPressed(w.player, 0, 0);
        assertEquals(w.player.getMaxHealth(), w.player.getHealth());
        assertFalse(w.player.hasEffect(MobEffects.WEAKNESS));
        assertTrue(w.player.hasEffect(MobEffects.NIGHT_VISION));

        CloneEntity watched = target(w, 8);
        // One tick lets the observer see the clone before the first press, which must still leave
        // it without weakness because not enough time has passed.
        w.tick(1);
        observer.onPressed(w.player, 0, 0);
        assertFalse(watched.hasEffect(MobEffects.WEAKNESS));
        // Waits 1.1 seconds of real time instead of ticking the world, after which the same press
        // finds the watched clone watched long enough.
        Thread.sleep(1100);
        // Spawned after the wait, this clone has not been watched for long, so it must stay
        // without weakness even though the press strikes the other one.
        CloneEntity unseen = target(w, 10);
        observer.onPressed(w.player, 0, 0);
        assertTrue(watched.hasEffect(MobEffects.WEAKNESS) && watched.hasEffect(MobEffects.GLOWING));
        assertFalse(unseen.hasEffect(MobEffects.WEAKNESS));
    }

    @Test
    void degenerateSeparatesSynthesisesAndFusesGenesis() {
        TestWorld w = new TestWorld();
        ManasSkillInstance degenerate = w.vessel("degenerate", NONE);
        Holder<Enchantment> tsukumogami = enchantment(w, ModEnchantments.TSUKUMOGAMI);
        // One mutable enchantment set is reused: it holds level 2 for the sword first and is later
        // overwritten to level 1 for the katana.
        ItemEnchantments.Mutable enchants = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        enchants.set(tsukumogami, 2);
        ItemStack sword = new ItemStack(Items.NETHERITE_SWORD);
        sword.set(DataComponents.ENCHANTMENTS, enchants.toImmutable());
        w.player.setItemInHand(InteractionHand.MAIN_HAND, sword);
        degenerate.onPressed(w.player, 0, 0);
        assertTrue(sword.get(DataComponents.ENCHANTMENTS).isEmpty());
        // The separated level 2 lands in inventory slot 0 as stored enchantments, the component an
        // enchanted book keeps them in.
        assertEquals(2, w.player.getInventory().getItem(0).get(DataComponents.STORED_ENCHANTMENTS).getLevel(tsukumogami));

        degenerate.onPressed(w.player, 0, 1);
        assertEquals(TensuraSkillMenu.Kind.SYNTHESIS_SEPARATION, ((TensuraSkillMenu) w.player.containerMenu).getKind());

        ItemStack katana = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse("tensura:hihiirokane_katana")));
        ItemStack ingots = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse("tensura:hihiirokane_ingot")), 11);
        w.player.setItemInHand(InteractionHand.MAIN_HAND, katana);
        w.player.setItemInHand(InteractionHand.OFF_HAND, ingots);
        degenerate.onPressed(w.player, 0, 2);
        // With 11 ingots the message asks for 1 more, so Fused Genesis counts 12.
        assertEquals("Fused Genesis needs 1 more Hihiirokane Ingots in your off hand.", lastMessage(w));
        ingots.setCount(12);
        degenerate.onPressed(w.player, 0, 2);
        // Twelve ingots but a bare katana: nothing is consumed, so the fusion also requires the
        // enchantment added next.
        assertEquals(12, ingots.getCount());
        enchants.set(tsukumogami, 1);
        katana.set(DataComponents.ENCHANTMENTS, enchants.toImmutable());
        // Now the katana carries Tsukumogami 1, and the press eats all 12 ingots, swaps
        // Tsukumogami for Fused Genesis 1 and sets the katana's max EP to 20,000,000.
        degenerate.onPressed(w.player, 0, 2);
        assertTrue(ingots.isEmpty());
        ItemEnchantments fused = katana.get(DataComponents.ENCHANTMENTS);
        assertEquals(0, fused.getLevel(tsukumogami));
        assertEquals(1, fused.getLevel(enchantment(w, ModEnchantments.FUSED_GENESIS)));
        assertEquals(20_000_000.0, katana.get(TensuraDataComponents.MAX_EP.get()));
    }

    @Test
    void absoluteEndChargesWhileHeldAndItsShotSeversOverTicks() {
        TestWorld w = new TestWorld();
        ManasSkillInstance end = w.vessel("absolute_severance", Map.of(SkillKeyword.SEVERANCE, 1, SkillKeyword.INVISIBILITY, 1));
        CloneEntity target = target(w, 8);
        // Max health is raised before health, since setHealth clamps to the maximum, so the shot's
        // damage can be read off exactly.
        target.getAttribute(Attributes.MAX_HEALTH).setBaseValue(10_000);
        target.setHealth(10_000);
        end.onPressed(w.player, 0, 0);
        // Each of twelve held calls must report true, yet the charge tag ends at 10.
        for (int i = 0; i < 12; i++) assertTrue(end.onHeld(w.player, 0, 0));
        assertEquals(10, end.getOrCreateTag().getInt("AbsoluteEndCharge"));
        end.onRelease(w.player, 0, 0, 12);
        // Releasing spends the player's whole magicule.
        assertEquals(0, TensuraStorages.getExistenceFrom(w.player).getMagicule());
        w.tick(5);
        // Five ticks in, part of the damage has landed, less than 800 in total.
        assertTrue(target.getHealth() < 10_000 && target.getHealth() > 9_200);
        w.tick(20);
        // After 25 ticks the shot has dealt exactly 4 hits of 200, leaving 9,200.
        assertEquals(10_000 - 4 * 200, target.getHealth());

        end.onHeld(w.player, 0, 0);
        end.onRelease(w.player, 0, 0, 1);
        // With magicule at 0, the second charge and release must leave no severance projectile in
        // the level.
        assertTrue(w.level.getEntitiesOfClass(GenesisSeveranceProjectile.class, null, p -> true).isEmpty());
        // Magicule is refilled to 1,000,000 so the mode 1 check can show it stays untouched.
        TensuraStorages.getExistenceFrom(w.player).setMagicule(1_000_000);
        assertFalse(end.onHeld(w.player, 0, 1)); // mode 1 is Presence Concealment
        end.onRelease(w.player, 0, 1, 1);
        assertEquals(1_000_000, TensuraStorages.getExistenceFrom(w.player).getMagicule());
    }

    @Test
    void gluttonyMistHeldScrolledAndBlockModeCycled() {
        TestWorld w = new TestWorld();
        ManasSkillInstance gluttony = w.vessel("gluttony", NONE);
        w.player.setShiftKeyDown(true);
        // Five shift-presses leave the cycle on Break Blocks, and the held mist below reports
        // block mode 1.
        for (int i = 0; i < 5; i++) gluttony.onPressed(w.player, 0, 0);
        assertEquals("Block Mode: Break Blocks", lastMessage(w));
        w.player.setShiftKeyDown(false);
        // A scroll of 100 pins the range at its top of 30; -100 then +4 bring it to 7.
        gluttony.onScroll(w.player, 100, 0);
        assertEquals(30, gluttony.getOrCreateTag().getDouble("range"));
        gluttony.onScroll(w.player, -100, 0);
        gluttony.onScroll(w.player, 4, 0);
        assertEquals(7, gluttony.getOrCreateTag().getDouble("range"));

        CloneEntity near = target(w, 4), far = target(w, 20);
        assertTrue(gluttony.onHeld(w.player, 0, 0));
        // The held press stores the mist's entity id under Mist, which is how the test finds it.
        PredatorMistProjectile mist = (PredatorMistProjectile) w.level.getEntity(gluttony.getOrCreateTag().getInt("Mist"));
        assertEquals(7, mist.getAttackingRange());
        assertEquals(1, mist.getBlockMode());
        // After four ticks the clone at 4, inside range 7, is devoured and the one at 20 is not.
        // Magicule falls by 500 a tick, 4 times 500 from 1,000,000.
        w.tick(4);
        assertTrue(near.isRemoved());
        assertTrue(far.isAlive());
        assertEquals(1_000_000 - 4 * 500, TensuraStorages.getExistenceFrom(w.player).getMagicule());
    }

    @Test
    void unyieldingKeepsABackupBodyAndBuysFortitude() {
        TestWorld w = new TestWorld();
        ManasSkillInstance unyielding = w.vessel("unyielding", NONE);
        unyielding.onPressed(w.player, 0, 0);
        CloneEntity backup = w.level.getEntitiesOfClass(CloneEntity.class, null, c -> true).getFirst();
        assertTrue(backup.isStatic());
        assertSame(w.player, backup.getOwner());
        w.player.moveTo(10, 0, 0, 0, 0);
        unyielding.onPressed(w.player, 0, 0);
        // Player and backup trade places: the player is back at x 0 and the backup at x 10.
        assertEquals(0, w.player.getX());
        assertEquals(10, backup.getX());
        ServerLevel nether = w.server.getLevel(Level.NETHER);
        w.player.teleportTo(nether, 5, 0, 0, 0, 0);
        unyielding.onPressed(w.player, 0, 0); // the swap crosses dimensions both ways
        // After the swap the player is in the test's own level and the backup in the nether at x
        // 5.
        assertSame(w.level, w.player.level());
        assertSame(nether, backup.level());
        assertEquals(5, backup.getX());
        w.player.setShiftKeyDown(true);
        unyielding.onPressed(w.player, 0, 0);
        assertTrue(backup.isRemoved());
        w.player.setShiftKeyDown(false);

        // Mode 1 is checked with shift released; it must drain aura to 0 and grant Haki Coat.
        unyielding.onPressed(w.player, 0, 1);
        assertEquals(0, TensuraStorages.getExistenceFrom(w.player).getAura());
        assertTrue(w.player.hasEffect(TensuraMobEffects.HAKI_COAT));
    }
}
