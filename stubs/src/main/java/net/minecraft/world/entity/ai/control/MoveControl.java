// Stand-in for Minecraft 1.21.1 (MoveControl): a mob's walking control (mobs move by their own motion here).
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class MoveControl {
    public MoveControl(Mob mob) {}
}
