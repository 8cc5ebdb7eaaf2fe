// Stand-in for Minecraft 1.21.1 (Items): the vanilla items used, registered in the item registry.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = reg("air"), NETHERITE_SWORD = reg("netherite_sword"), ENCHANTED_BOOK = reg("enchanted_book");

    /** Makes sure the items are registered. */
    public static void init() {}

    private static Item reg(String name) {
        Item item = new Item();
        BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), item);
        return item;
    }
}
