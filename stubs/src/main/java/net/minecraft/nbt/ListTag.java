// Stand-in for Minecraft 1.21.1 (ListTag): an NBT list.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    @Override public byte getId() { return TAG_LIST; }
    /**
     * Bad indexes throw here; Minecraft returns empty values.
     */
    public CompoundTag getCompound(int i) { return get(i) instanceof CompoundTag c ? c : new CompoundTag(); }
    public String getString(int i) { return get(i) instanceof StringTag s ? s.getAsString() : ""; }
}
