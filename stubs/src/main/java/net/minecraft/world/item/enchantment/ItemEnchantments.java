// Stand-in for Minecraft 1.21.1 (ItemEnchantments): the immutable enchantment levels of an item, with a mutable builder.
package net.minecraft.world.item.enchantment;

import java.util.*;
import net.minecraft.core.Holder;

public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());

    private final Map<Holder<Enchantment>, Integer> levels;

    /**
     * Keeps levels in insertion order, while Minecraft keeps them in a hash map with no set order.
     */
    private ItemEnchantments(Map<Holder<Enchantment>, Integer> levels) { this.levels = Collections.unmodifiableMap(new LinkedHashMap<>(levels)); }

    public int getLevel(Holder<Enchantment> enchantment) { return levels.getOrDefault(enchantment, 0); }
    public Set<Holder<Enchantment>> keySet() { return levels.keySet(); }
    public Set<Map.Entry<Holder<Enchantment>, Integer>> entrySet() { return levels.entrySet(); }
    public boolean isEmpty() { return levels.isEmpty(); }

    public static class Mutable {
        private final Map<Holder<Enchantment>, Integer> levels;

        public Mutable(ItemEnchantments from) { levels = new LinkedHashMap<>(from.levels); }

        public void set(Holder<Enchantment> enchantment, int level) { if (level <= 0) levels.remove(enchantment); else levels.put(enchantment, level); }

        public ItemEnchantments toImmutable() { return new ItemEnchantments(levels); }
    }
}
