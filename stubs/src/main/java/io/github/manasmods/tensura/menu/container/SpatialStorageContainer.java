// Stand-in for TenSura: Reincarnated (menus): the item container of a skill's spatial storage.
package io.github.manasmods.tensura.menu.container;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

/** Saved as a list of item tags with their "Slot" index. */
public class SpatialStorageContainer {
    private final NonNullList<ItemStack> items;
    private Runnable listener = () -> {};

    /**
     * maxStack is ignored in this stub and no slot is capped; TenSura's container limits each slot
     * to it.
     */
    public SpatialStorageContainer(int slots, int maxStack) { items = NonNullList.withSize(slots, ItemStack.EMPTY); }
    public int getContainerSize() { return items.size(); }
    public ItemStack getItem(int slot) { return items.get(slot); }

    public void setItem(int slot, ItemStack stack) { items.set(slot, stack); listener.run(); }

    /** Run on every change (an open menu saves the storage to its instance). */
    public void setListener(Runnable listener) { this.listener = listener; }

    public void fromTag(ListTag list, HolderLookup.Provider registries) {
        items.clear();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.getCompound(i);
            int slot = tag.getInt("Slot");
            if (slot < items.size()) ItemStack.parse(registries, tag).ifPresent(s -> items.set(slot, s));
        }
    }

    public ListTag createTag(HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) continue;
            CompoundTag tag = new CompoundTag();
            tag.putInt("Slot", i);
            list.add(items.get(i).save(registries, tag));
        }
        return list;
    }
}
