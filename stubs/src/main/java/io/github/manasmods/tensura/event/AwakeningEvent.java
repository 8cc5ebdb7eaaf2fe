// Stand-in for TenSura: Reincarnated (events): a player awakens as True Hero or True Demon Lord.
package io.github.manasmods.tensura.event;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;

/** Posted on NeoForge.EVENT_BUS. */
public class AwakeningEvent extends Event {
    private final ServerPlayer player;
    private final boolean trueHero;

    public AwakeningEvent(ServerPlayer player, boolean trueHero) { this.player = player; this.trueHero = trueHero; }
    public ServerPlayer getEntity() { return player; }

    /** False for a True Demon Lord. */
    public boolean isTrueHero() { return trueHero; }
}
