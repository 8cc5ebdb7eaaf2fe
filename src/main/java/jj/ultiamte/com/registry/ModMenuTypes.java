/*
 * Registers two menu types through a NeoForge DeferredRegister, one for full creations and one for
 * ultimate creation. Both are built by creationMenu as extended menus, so on the client each is
 * rebuilt from a buffer the server writes when it opens the menu. The two differ only in the
 * constructor each passes in through CreationMenuFactory.
 */
package jj.ultiamte.com.registry;

import dev.architectury.registry.menu.MenuRegistry;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.List;

import jj.ultiamte.com.skill.UltimateVesselSkill;
import jj.ultiamte.com.skill.genesis.effects.FullCreationsMenu;
import jj.ultiamte.com.skill.genesis.effects.UltimateCreationMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModMenuTypes {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "ultimateultimateaddon");

    public static final DeferredHolder<MenuType<?>, MenuType<FullCreationsMenu>> FULL_CREATIONS =
            MENUS.register("full_creations", () -> creationMenu(FullCreationsMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<UltimateCreationMenu>> ULTIMATE_CREATION =
            MENUS.register("ultimate_creation", () -> creationMenu(UltimateCreationMenu::new));

    /** Reads back what UltimateVesselSkill writes when opening a creation menu: vessel skill id, mode, skill list. */
    private static <T extends FullCreationsMenu> MenuType<T> creationMenu(CreationMenuFactory<T> factory) {
        // The reads must follow the write order exactly: skill resource location, then int mode,
        // then the list of skill ids, as CreatorBoon writes them. The cast fails with
        // ClassCastException if the id does not name an UltimateVesselSkill.
        return MenuRegistry.ofExtended((windowId, inventory, buf) -> factory.create(windowId,
                (UltimateVesselSkill) SkillAPI.getSkillRegistry().get(buf.readResourceLocation()),
                buf.readInt(), buf.readList(FriendlyByteBuf::readResourceLocation)));
    }

    /**
     * Matches the four-argument constructors of both menu classes, so FullCreationsMenu::new and
     * UltimateCreationMenu::new both fit creationMenu.
     */
    private interface CreationMenuFactory<T> {
        T create(int windowId, UltimateVesselSkill skill, int mode, List<ResourceLocation> skills);
    }
}
