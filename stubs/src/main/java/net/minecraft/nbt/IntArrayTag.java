// Stand-in for Minecraft 1.21.1 (IntArrayTag): an NBT int array (how UUIDs are stored).
package net.minecraft.nbt;

import java.util.Arrays;

public record IntArrayTag(int[] getAsIntArray) implements Tag {
    @Override public byte getId() { return TAG_INT_ARRAY; }
    @Override public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.getAsIntArray, getAsIntArray); }
    @Override public int hashCode() { return Arrays.hashCode(getAsIntArray); }
}
