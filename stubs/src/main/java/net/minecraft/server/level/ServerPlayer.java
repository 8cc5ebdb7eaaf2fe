// Stand-in for Minecraft 1.21.1 (ServerPlayer): the server's player; keeps the messages it was sent.
package net.minecraft.server.level;

import java.util.*;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** Every chat and action bar message sent to this player, in order. */
    public final List<Component> receivedMessages = new ArrayList<>();

    public ServerPlayer(ServerLevel level, UUID uuid, String name) { super(level, uuid, name); }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    public void displayClientMessage(Component message, boolean actionBar) { receivedMessages.add(message); }
    public void sendSystemMessage(Component message) { receivedMessages.add(message); }

    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        teleportTo(level, x, y, z, Set.of(), yRot, xRot);
    }
}
