// Stand-in for Minecraft 1.21.1 (FlyingMoveControl): a flying mob's move control.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class FlyingMoveControl extends MoveControl {
    /**
     * Turn limit and hovering are ignored; Minecraft's control uses both.
     */
    public FlyingMoveControl(Mob mob, int maxTurn, boolean hoversInPlace) { super(mob); }
}
