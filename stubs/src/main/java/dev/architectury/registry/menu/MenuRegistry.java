// Stand-in for Architectury (menus): opens menus with extra data and makes menu types that read it.
package dev.architectury.registry.menu;

import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class MenuRegistry {
    /** Opens the provider's menu on the server player and, as the open-menu packet would, the client menu for the local player of the same UUID. */
    public static void openExtendedMenu(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> bufWriter) {
        int containerId = player.containerMenu == null ? 1 : player.containerMenu.containerId % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerId, player.getInventory(), player);
        player.containerMenu = menu;
        FriendlyByteBuf buf = new FriendlyByteBuf();
        bufWriter.accept(buf);
        LocalPlayer local = Minecraft.getInstance().player;
        if (local != null && local.getUUID().equals(player.getUUID())) {
            local.containerMenu = menu.getType().create(menu.containerId, local.getInventory(), buf);
        }
    }

    public static <T extends AbstractContainerMenu> MenuType<T> ofExtended(ExtendedMenuTypeFactory<T> factory) { return new MenuType<>(factory::create); }

    public interface ExtendedMenuTypeFactory<T extends AbstractContainerMenu> {
        T create(int id, Inventory inventory, FriendlyByteBuf buf);
    }
}
