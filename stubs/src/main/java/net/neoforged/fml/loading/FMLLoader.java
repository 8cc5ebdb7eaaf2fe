// Stand-in for NeoForge FML (loader): the physical side; always the client (integrated client + server).
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLLoader {
    /**
     * Fixed here; NeoForge reports the side the game actually launched as.
     */
    public static Dist getDist() { return Dist.CLIENT; }
}
