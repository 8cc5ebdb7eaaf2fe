// Stand-in for Minecraft 1.21.1 (DataComponents): the vanilla item stack components used, registered in their registry.
package net.minecraft.core.component;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class DataComponents {
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = reg("enchantments"), STORED_ENCHANTMENTS = reg("stored_enchantments");

    private static <T> DataComponentType<T> reg(String name) {
        // Made without codecs, unlike Minecraft, which builds each type with its codec.
        DataComponentType<T> type = new DataComponentType<>();
        BuiltInRegistries.registry(Registries.DATA_COMPONENT_TYPE).register(ResourceLocation.withDefaultNamespace(name), type);
        return type;
    }
}
