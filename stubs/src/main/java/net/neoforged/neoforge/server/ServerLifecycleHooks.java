// Stand-in for NeoForge 21.1 (ServerLifecycleHooks): knows the running server.
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() { return currentServer; }

    /** Stand-in helper: the MinecraftServer constructor registers itself. */
    public static void setCurrentServer(MinecraftServer server) { currentServer = server; }
}
