// Stand-in for Minecraft 1.21.1 (client): the player on this client.
package net.minecraft.client.player;

import java.util.UUID;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    public LocalPlayer(Level level, UUID uuid, String name) { super(level, uuid, name); }
}
