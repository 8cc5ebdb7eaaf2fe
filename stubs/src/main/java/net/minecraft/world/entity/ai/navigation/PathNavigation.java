// Stand-in for Minecraft 1.21.1 (PathNavigation): a mob's path finder (settings only; mobs move by their own motion here).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class PathNavigation {
    public PathNavigation(Mob mob, Level level) {}

    public void setCanFloat(boolean canFloat) {}
}
