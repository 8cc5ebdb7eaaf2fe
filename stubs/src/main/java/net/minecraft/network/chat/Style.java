// Stand-in for Minecraft 1.21.1 (Style): the color of a text.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting getColor) {
    public static final Style EMPTY = new Style(null);

    public Style withColor(ChatFormatting color) { return new Style(color); }
}
