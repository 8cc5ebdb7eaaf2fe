// Stand-in for Minecraft 1.21.1 + NeoForge (menus): a menu type holding the client-side factory.
package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

public class MenuType<T extends AbstractContainerMenu> {
    private final ExtendedSupplier<T> constructor;

    public MenuType(ExtendedSupplier<T> constructor) { this.constructor = constructor; }

    /** Builds the client menu from the extra data the server wrote. */
    public T create(int containerId, Inventory inventory, FriendlyByteBuf extraData) { return constructor.create(containerId, inventory, extraData); }

    /** A factory that reads the extra data sent with the open-menu packet (NeoForge's IContainerFactory). */
    public interface ExtendedSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory, FriendlyByteBuf extraData);
    }
}
