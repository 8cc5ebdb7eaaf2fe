// Stand-in for Minecraft 1.21.1 (PlayerList): the players logged in to a server.
package net.minecraft.server.players;

import java.util.*;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** Logs the player in: adds it to its level and posts PlayerLoggedInEvent. */
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        player.serverLevel().addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /**
     * No PlayerLoggedOutEvent is posted here, unlike NeoForge.
     */
    public void remove(ServerPlayer player) { players.remove(player); player.serverLevel().removePlayerImmediately(player); }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    public List<ServerPlayer> getPlayers() { return List.copyOf(players); }
}
