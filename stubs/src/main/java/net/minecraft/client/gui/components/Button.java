// Stand-in for Minecraft 1.21.1 (client GUI): a button built from a label and a handler (nothing is drawn or pressed here).
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button {
    public static Builder builder(Component message, OnPress onPress) { return new Builder(new Button()); }

    public interface OnPress { void onPress(Button button); }

    public record Builder(Button build) {
        public Builder bounds(int x, int y, int width, int height) { return this; }
    }
}
