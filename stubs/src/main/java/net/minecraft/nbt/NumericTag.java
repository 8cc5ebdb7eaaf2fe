// Stand-in for Minecraft 1.21.1 (NumericTag): an NBT number with its type id (byte, int, long, double).
package net.minecraft.nbt;

public record NumericTag(byte getId, Number getAsNumber) implements Tag {}
