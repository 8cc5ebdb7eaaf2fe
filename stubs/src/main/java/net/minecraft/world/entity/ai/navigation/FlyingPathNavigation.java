// Stand-in for Minecraft 1.21.1 (FlyingPathNavigation): navigation through the air.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class FlyingPathNavigation extends PathNavigation {
    public FlyingPathNavigation(Mob mob, Level level) { super(mob, level); }

    /**
     * Ignored here, whereas Minecraft applies it to path finding.
     */
    public void setCanOpenDoors(boolean canOpenDoors) {}
    public void setCanPassDoors(boolean canPassDoors) {}
}
