/*
 * Loads the mod by hand and then runs a scripted fight that prints what happens. boot builds a mod
 * event bus and a ModContainer, constructs both @Mod classes so they subscribe to that bus, and
 * then posts the registration and setup events in a fixed order. main calls boot first, then
 * creates a server, an overworld, a very tough player and a Rimuru next to them, and ticks the
 * server until the player is worn down. It then posts an AwakeningEvent, finds the vessel slot the
 * player now holds, and presses each of its modes, printing the state before and after each press.
 * The static fields are written only by boot and are shared with any later caller.
 */
package jj.ultiamte.com.example;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.event.AwakeningEvent;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.util.List;
import java.util.Optional;
import java.util.TreeMap;
import java.util.UUID;

import jj.ultiamte.com.entity.RimuruTempestEntity;
import jj.ultiamte.com.registry.ModEntityTypes;
import jj.ultiamte.com.skill.UltimateVesselSkill;
import jj.ultiamte.com.skill.genesis.UltimateGenesisSystem;
import jj.ultiamte.com.ultimateultimateaddon;
import jj.ultiamte.com.ultimateultimateaddonClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/** Plays NeoForge's part for the mod on the stand-ins, then lets Rimuru fight a player who awakens. */
public final class StandInHost {
    /**
     * Also serves as boot's guard: a non-null container means the mod has already been loaded in
     * this JVM.
     */
    public static ModContainer container;
    /**
     * Holds the renderer registration event after it has been posted, so whatever the mod's
     * listeners put into it is still available once boot returns.
     */
    public static EntityRenderersEvent.RegisterRenderers renderers;
    public static RegisterMenuScreensEvent screens;

    /** Loads the mod once per JVM: mod bus, both @Mod classes, registration and setup events. */
    public static synchronized void boot() {
        // Together with synchronized, this check makes every call after the first return at once,
        // so listeners are never subscribed twice.
        if (container != null) return;
        IEventBus modBus = BusBuilder.builder().build();
        container = new ModContainer(ultimateultimateaddon.MODID, modBus);
        ModList.get().addContainer(container);
        // Both constructors subscribe their listeners to modBus, so they must run before any of
        // the posts below, or those events would reach nobody.
        new ultimateultimateaddon(modBus, container);
        new ultimateultimateaddonClient(container);
        // Entity types, menus and skills are registered before attribute creation and the setup
        // events, which come after them in this sequence.
        modBus.post(new RegisterEvent(Registries.ENTITY_TYPE));
        modBus.post(new RegisterEvent(Registries.MENU));
        modBus.post(new RegisterEvent(SkillAPI.getSkillRegistryKey()));
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
        // IEventBus.post returns the event it was given, so the fields keep the very objects the
        // listeners filled in.
        renderers = modBus.post(new EntityRenderersEvent.RegisterRenderers());
        screens = modBus.post(new RegisterMenuScreensEvent());
    }

    public static void main(String[] args) {
        boot();
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.overworld();
        UUID id = UUID.randomUUID();
        ServerPlayer player = new ServerPlayer(level, id, "Hinata");
        // A base of 1,000,000 health puts the loop's quarter-health cutoff at 250,000, so the
        // fight runs for many ticks before that stop applies.
        player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1_000_000);
        player.setHealth(player.getMaxHealth());
        server.getPlayerList().placeNewPlayer(player);
        // The client-side player gets the same UUID and name as the server player, so client-side
        // lookups resolve to the same person.
        Minecraft.getInstance().player = new LocalPlayer(level, id, "Hinata");
        SkillStorage skills = SkillAPI.getSkillsFrom(player);
        skills.learnSkill(ResourceLocation.parse("tensura:gluttony"));
        skills.learnSkill(ResourceLocation.parse("tensura:healer"));
        System.out.println("Player skills: " + ids(skills));

        RimuruTempestEntity rimuru = new RimuruTempestEntity(ModEntityTypes.RIMURU_TEMPEST.get(), level);
        // Rimuru is placed 8 blocks along X and 2 blocks above the player, facing yaw 0 and pitch
        // 0.
        rimuru.moveTo(player.getX() + 8, player.getY() + 2, player.getZ(), 0, 0);
        level.addFreshEntity(rimuru);
        System.out.println("Rimuru spawned 8 blocks away: " + state(level, player, rimuru));
        // The loop stops after tick 300, or earlier once health falls to max/4 or below. With the
        // 1,000,000 set above, it stops at 250,000 or less.
        for (int t = 1; t <= 300 && player.getHealth() > player.getMaxHealth() / 4; t++) {
            server.tickServer();
            // Rimuru's skills are printed after its first server tick, not at spawn.
            if (t == 1) System.out.println("Rimuru's skills: " + ids(SkillAPI.getSkillsFrom(rimuru)));
            // A report every 30 ticks gives at most 10 lines over the 300-tick limit.
            if (t % 30 == 0) System.out.printf("tick %3d: Rimuru flying=%s, %.1f blocks away | %s%n",
                    t, rimuru.isNoGravity(), rimuru.distanceTo(player), state(level, player, rimuru));
        }

        System.out.println("\nThe player awakens as a True Hero.");
        // The second argument is true. The lines after this expect the event's listeners to have
        // learned a vessel slot for the player.
        NeoForge.EVENT_BUS.post(new AwakeningEvent(player, true));
        System.out.println("Player skills: " + ids(skills));
        // Takes the first entry of VESSEL_SLOTS that the player has learned. orElseThrow ends the
        // run with NoSuchElementException if none was learned.
        ManasSkillInstance instance = ultimateultimateaddon.VESSEL_SLOTS.stream()
                .map(slot -> skills.getSkill(slot.getId())).flatMap(Optional::stream).findFirst().orElseThrow();
        UltimateVesselSkill vessel = (UltimateVesselSkill) instance.getSkill();
        System.out.println("Vessel " + instance.getSkillId() + ": " + vessel.getName().getString()
                + " - " + vessel.getSkillDescription().getString() + " (icon " + vessel.getSkillIcon() + ")");
        // SkillKeyword is an enum, so the TreeMap prints the profile in the keywords' declaration
        // order.
        System.out.println("Profile: " + new TreeMap<>(UltimateGenesisSystem.getVessel(id).keywordProfile()));
        for (int mode = 0; mode < vessel.getModes(instance); mode++) {
            String name = vessel.getModeName(instance, mode).getString();
            // Remembers how many chat messages the player has received, so only this press's
            // messages are printed afterwards.
            int messages = player.receivedMessages.size();
            // Before each press Rimuru is moved 4 blocks along Z, so every mode starts with the
            // target in the same place.
            rimuru.moveTo(player.getX(), player.getY(), player.getZ() + 4, 0, 0);
            String before = state(level, player, rimuru);
            instance.onPressed(player, 0, mode);
            // Ten server ticks give any scheduled or delayed part of the mode time to run before
            // the "after" state is read.
            for (int t = 0; t < 10; t++) server.tickServer();
            System.out.println("Pressed mode " + mode + " (" + name + "):\n  before " + before
                    + "\n  after  " + state(level, player, rimuru));
            // The sublist runs from the saved count to the current size, which covers just the
            // messages added during this press.
            player.receivedMessages.subList(messages, player.receivedMessages.size())
                    .forEach(m -> System.out.println("  message: " + m.getString()));
        }
    }

    private static List<String> ids(SkillStorage storage) {
        return storage.getLearnedSkills().stream().map(i -> i.getSkillId().toString()).toList();
    }

    /**
     * Packs the player's health, magicule, sorted effect ids and open menu class ("-" when
     * containerMenu is null), then Rimuru's health and magicule, then the entity counts, into one
     * line.
     */
    private static String state(ServerLevel level, ServerPlayer player, RimuruTempestEntity rimuru) {
        return String.format("player health %.0f magicule %.0f effects %s menu %s | Rimuru health %.0f magicule %.0f | %s",
                player.getHealth(), TensuraStorages.getExistenceFrom(player).getMagicule(),
                player.getActiveEffects().stream().map(e -> e.getEffect().value().getDescriptionId()).sorted().toList(),
                player.containerMenu == null ? "-" : player.containerMenu.getClass().getSimpleName(),
                rimuru.getHealth(), TensuraStorages.getExistenceFrom(rimuru).getMagicule(), entities(level));
    }

    private static String entities(ServerLevel level) {
        TreeMap<String, Integer> counts = new TreeMap<>();
        // Only entities inside the 1024-block cube centred on the origin are counted. Counts are
        // keyed by simple class name, and the TreeMap keeps them in alphabetical order.
        for (Entity e : level.getEntitiesOfClass(Entity.class, new AABB(-512, -512, -512, 512, 512, 512), e -> true)) {
            counts.merge(e.getClass().getSimpleName(), 1, Integer::sum);
        }
        return "entities " + counts;
    }
}
