// Stand-in for Minecraft 1.21.1 (client GUI): a screen and its widgets (nothing is opened or drawn here).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public abstract class Screen {
    public int width, height;

    protected Screen(Component title) {}
    protected void init() {}
    protected <T> T addRenderableWidget(T widget) { return widget; }
}
