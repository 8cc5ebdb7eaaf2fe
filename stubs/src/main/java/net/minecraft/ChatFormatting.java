// Stand-in for Minecraft 1.21.1 (ChatFormatting): text colors.
package net.minecraft;

public enum ChatFormatting { DARK_GREEN, GOLD, GRAY, AQUA, RED, WHITE }
