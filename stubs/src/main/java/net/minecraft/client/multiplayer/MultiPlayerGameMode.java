// Stand-in for Minecraft 1.21.1 (client): sends the local player's menu clicks to the (integrated) server.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class MultiPlayerGameMode {
    /** Delivers the click as the server's packet handler would: to the open menu of the same id. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        ServerPlayer player = ServerLifecycleHooks.getCurrentServer().getPlayerList().getPlayer(Minecraft.getInstance().player.getUUID());
        AbstractContainerMenu menu = player == null ? null : player.containerMenu;
        if (menu != null && menu.containerId == containerId && menu.stillValid(player)) {
            menu.clickMenuButton(player, buttonId);
        }
    }
}
