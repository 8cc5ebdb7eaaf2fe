// Stand-in for Minecraft 1.21.1 (client): the client singleton with the local player and the user.
package net.minecraft.client;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public LocalPlayer player;
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    private final User user = new User("Dev");

    public static Minecraft getInstance() { return INSTANCE; }
    public User getUser() { return user; }
}
