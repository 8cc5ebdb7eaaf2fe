package jj.ultiamte.com;

import jj.ultiamte.com.client.CreationScreen;
import jj.ultiamte.com.client.RimuruTempestRenderer;
import jj.ultiamte.com.registry.ModEntityTypes;
import jj.ultiamte.com.registry.ModMenuTypes;
import jj.ultiamte.com.skill.UltimateVesselSkill;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

// This class will not load on dedicated servers. Accessing client side code from here is safe.
@Mod(value = "ultimateultimateaddon", dist = Dist.CLIENT)
public class ultimateultimateaddonClient {
    public ultimateultimateaddonClient(ModContainer container) {
        // Allows NeoForge to create a config screen for this mod's configs.
        // The config screen is accessed by going to the Mods screen > clicking on your mod > clicking on config.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
        IEventBus modBus = net.neoforged.fml.ModList.get().getModContainerById("ultimateultimateaddon")
                .map(mc -> mc.getEventBus())
                .orElse(null);
        if (modBus != null) {
            modBus.addListener(this::registerRenderers);
            modBus.addListener(this::registerScreens);
            modBus.register(this);
        }

        // Lets UltimateVesselSkill read the local player's skill instances on the client.
        UltimateVesselSkill.setClientInstanceFinder(skillId -> {
            try {
                net.minecraft.client.player.LocalPlayer player = Minecraft.getInstance().player;
                if (player == null) return null;
                io.github.manasmods.manascore.skill.impl.SkillStorage storage =
                        io.github.manasmods.manascore.skill.api.SkillAPI.getSkillsFrom(player);
                if (storage == null) return null;
                java.util.Optional<io.github.manasmods.manascore.skill.api.ManasSkillInstance> opt = storage.getSkill(skillId);
                return opt.isPresent() ? opt.get() : null;
            } catch (Exception e) {
                return null;
            }
        });
    }

    private void registerRenderers(net.neoforged.neoforge.client.event.EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntityTypes.RIMURU_TEMPEST.get(), RimuruTempestRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.GENESIS_SEVERANCE.get(), net.minecraft.client.renderer.entity.NoopRenderer::new);
    }

    private void registerScreens(net.neoforged.neoforge.client.event.RegisterMenuScreensEvent event) {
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
