/*
 * Client-only mod entry point that wires client features when the mod is constructed. The
 * constructor registers a config screen factory, then looks up this mod's own event bus to attach
 * the renderer and menu-screen listeners plus the annotated setup handler, which all run later
 * when those events fire. It also gives UltimateVesselSkill a function that turns a skill id into
 * the local player's skill instance, or null.
 */
package jj.ultiamte.com;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;

import java.util.Optional;

import jj.ultiamte.com.client.CreationScreen;
import jj.ultiamte.com.client.RimuruTempestRenderer;
import jj.ultiamte.com.registry.ModEntityTypes;
import jj.ultiamte.com.registry.ModMenuTypes;
import jj.ultiamte.com.skill.UltimateVesselSkill;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

// This class will not load on dedicated servers. Accessing client side code from here is safe.
@Mod(value = "ultimateultimateaddon", dist = Dist.CLIENT)
public class ultimateultimateaddonClient {
    public ultimateultimateaddonClient(ModContainer container) {
        // Allows NeoForge to create a config screen for this mod's configs.
        // The config screen is accessed by going to the Mods screen > clicking on your mod > clicking on config.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
        // The bus is fetched by mod id from the mod list. If no container matches, modBus stays
        // null and the renderers, screens and setup handler are all left unregistered.
        IEventBus modBus = ModList.get().getModContainerById("ultimateultimateaddon")
                .map(mc -> mc.getEventBus())
                .orElse(null);
        if (modBus != null) {
            modBus.addListener(this::registerRenderers);
            modBus.addListener(this::registerScreens);
            // Registering the instance is what hooks up the @SubscribeEvent method onClientSetup.
            // The two listeners above are added explicitly instead.
            modBus.register(this);
        }

        // Lets UltimateVesselSkill read the local player's skill instances on the client.
        UltimateVesselSkill.setClientInstanceFinder(skillId -> {
            // The finder returns null for every miss: no player (for example before a world is
            // joined), no storage, an absent skill, or any thrown exception. Callers must handle
            // null.
            try {
                LocalPlayer player = Minecraft.getInstance().player;
                if (player == null) return null;
                SkillStorage storage =
                        SkillAPI.getSkillsFrom(player);
                if (storage == null) return null;
                Optional<ManasSkillInstance> opt = storage.getSkill(skillId);
                return opt.isPresent() ? opt.get() : null;
            } catch (Exception e) {
                return null;
            }
        });
    }

    /**
     * GENESIS_SEVERANCE gets a NoopRenderer, so that entity draws nothing on screen.
     */
    private void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntityTypes.RIMURU_TEMPEST.get(), RimuruTempestRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.GENESIS_SEVERANCE.get(), NoopRenderer::new);
    }

    /**
     * Both menu types open the same CreationScreen class.
     */
    private void registerScreens(RegisterMenuScreensEvent event) {
        event.register(ModMenuTypes.FULL_CREATIONS.get(), CreationScreen::new);
        event.register(ModMenuTypes.ULTIMATE_CREATION.get(), CreationScreen::new);
    }

    @SubscribeEvent
    void onClientSetup(FMLClientSetupEvent event) {
        // Some client setup code
        ultimateultimateaddon.LOGGER.info("HELLO FROM CLIENT SETUP");
        ultimateultimateaddon.LOGGER.info("MINECRAFT NAME >> {}", Minecraft.getInstance().getUser().getName());
    }
}
