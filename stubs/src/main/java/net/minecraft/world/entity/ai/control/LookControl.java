// Stand-in for Minecraft 1.21.1 (LookControl): where a mob wants to look (the stand-in does not turn heads).
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    public LookControl(Mob mob) {}

    public void setLookAt(Entity entity, float maxYRotSpeed, float maxXRotSpeed) {}
}
