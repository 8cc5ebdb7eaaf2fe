// Stand-in for Minecraft 1.21.1 (BossEvent): a boss bar's progress (name, color and style are not shown here).
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    public enum BossBarColor { BLUE }

    public enum BossBarOverlay { NOTCHED_10 }

    private float progress = 1.0F;

    protected BossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {}
    public void setName(Component name) {}
    public float getProgress() { return progress; }
    public void setProgress(float progress) { this.progress = progress; }
}
