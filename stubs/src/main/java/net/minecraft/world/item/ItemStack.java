// Stand-in for Minecraft 1.21.1 (ItemStack): an item, a count and data components.
package net.minecraft.world.item;

import java.util.*;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.*;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();
    private int count;

    public ItemStack(Item item) { this(item, 1); }
    public ItemStack(Item item, int count) { this.item = item; this.count = count; }

    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public boolean is(Item other) { return getItem() == other; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    public void shrink(int n) { count -= n; }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }
    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) { return components.containsKey(type) ? get(type) : fallback; }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) { return (T) components.put(type, value); }

    public ItemStack copy() { ItemStack copy = new ItemStack(item, count); copy.components.putAll(components); return copy; }

    /** Writes id, count and the registered number and enchantment components into the compound tag. */
    public Tag save(HolderLookup.Provider registries, Tag output) {
        // An empty stack is written as air with count 0; Minecraft's save throws for an empty
        // stack.
        CompoundTag tag = (CompoundTag) output, comps = new CompoundTag();
        tag.putString("id", getItem().toString());
        tag.putInt("count", getCount());
        // Only Double and ItemEnchantments values are kept; other components are dropped, whereas
        // Minecraft encodes every persistent component.
        components.forEach((type, value) -> {
            String id = String.valueOf(BuiltInRegistries.registry(Registries.DATA_COMPONENT_TYPE).getKey(type));
            if (value instanceof Double d) comps.putDouble(id, d);
            if (value instanceof ItemEnchantments e) {
                CompoundTag levels = new CompoundTag();
                e.entrySet().forEach(en -> en.getKey().unwrapKey().ifPresent(k -> levels.putInt(k.location().toString(), en.getValue())));
                comps.put(id, levels);
            }
        });
        tag.put("components", comps);
        return tag;
    }

    /** Reads a stack that save wrote; empty for an empty or unknown one. */
    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        CompoundTag c = (CompoundTag) tag, comps = c.getCompound("components");
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(c.getString("id"))), c.getInt("count"));
        MappedRegistry<DataComponentType<?>> types = BuiltInRegistries.registry(Registries.DATA_COMPONENT_TYPE);
        for (String key : comps.getAllKeys()) {
            Object value = comps.get(key) instanceof NumericTag n ? n.getAsNumber() : null;
            if (comps.get(key) instanceof CompoundTag levels) {
                ItemEnchantments.Mutable m = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
                for (String e : levels.getAllKeys())
                    BuiltInRegistries.registry(Registries.ENCHANTMENT).getHolder(ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.parse(e))).ifPresent(h -> m.set(h, levels.getInt(e)));
                value = m.toImmutable();
            }
            if (value != null && types.containsKey(ResourceLocation.parse(key))) stack.components.put(types.get(ResourceLocation.parse(key)), value);
        }
        return stack.isEmpty() ? Optional.empty() : Optional.of(stack);
    }
}
