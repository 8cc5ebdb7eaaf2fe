// Stand-in for Minecraft 1.21.1 (MinecraftServer): holds the levels and players and runs the server tick with its events.
package net.minecraft.server;

import java.util.*;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.*;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();

    /** A server with an overworld; it becomes ServerLifecycleHooks' current server. */
    public MinecraftServer() { getLevel(Level.OVERWORLD); ServerLifecycleHooks.setCurrentServer(this); }

    public ServerLevel overworld() { return getLevel(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.computeIfAbsent(dimension, d -> new ServerLevel(this, d)); }
    public Iterable<ServerLevel> getAllLevels() { return List.copyOf(levels.values()); }
    public PlayerList getPlayerList() { return playerList; }

    /** Each level's tick; PlayerTickEvent.Post per player; ServerTickEvent.Post. */
    public void tickServer() {
        for (ServerLevel level : getAllLevels()) level.tick();
        for (ServerPlayer player : playerList.getPlayers()) NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}
