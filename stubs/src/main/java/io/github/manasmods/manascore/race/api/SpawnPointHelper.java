// Stand-in for ManasCore (race API): teleports a player into another dimension of its server.
package io.github.manasmods.manascore.race.api;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public final class SpawnPointHelper {
    public static void teleportToAcrossDimensions(ServerPlayer player, ResourceKey<Level> dimension, double x, double y, double z, float yRot, float xRot) {
        for (ServerLevel level : player.serverLevel().getServer().getAllLevels())
            if (level.dimension().equals(dimension)) { player.teleportTo(level, x, y, z, yRot, xRot); return; }
    }
}
