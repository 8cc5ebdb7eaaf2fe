// Stand-in for NeoForge 21.1 (LevelTickEvent): posted after a level's tick.
package net.neoforged.neoforge.event.tick;

import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

public abstract class LevelTickEvent extends Event {
    public static class Post extends LevelTickEvent {
        public Post(Level level) {}
    }
}
