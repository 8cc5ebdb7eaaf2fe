// Stand-in for Minecraft 1.21.1 + NeoForge (menus): a menu type holding the client-side factory.
package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

public class MenuType<T extends AbstractContainerMenu> {
    private final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor) {
        this.constructor = constructor;
    }

    public T create(int containerId, Inventory inventory) {
        return constructor.create(containerId, inventory);
    }

    /** Builds the client menu from the extra data the server wrote (ignored by types that read none). */
    public T create(int containerId, Inventory inventory, FriendlyByteBuf extraData) {
        return constructor instanceof ExtendedSupplier<T> extended ? extended.create(containerId, inventory, extraData) : create(containerId, inventory);
    }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory);
    }

    /** A factory that reads the extra data sent with the open-menu packet (NeoForge's IContainerFactory). */
    @FunctionalInterface
    public interface ExtendedSupplier<T extends AbstractContainerMenu> extends MenuSupplier<T> {
        T create(int containerId, Inventory inventory, FriendlyByteBuf extraData);

        @Override
        default T create(int containerId, Inventory inventory) {
            return create(containerId, inventory, null);
        }
    }
}
