/*
 * Builds the resource keys for two enchantments in the enchantment registry, under the
 * ultimateultimateaddon namespace.
 */
package jj.ultiamte.com.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment;

/** Keys of the mod's data-driven enchantments (data/ultimateultimateaddon/enchantment/*.json). */
public class ModEnchantments {
    public static final ResourceKey<Enchantment> TSUKUMOGAMI = key("tsukumogami");
    public static final ResourceKey<Enchantment> FUSED_GENESIS = key("fused_genesis");

    /**
     * Only builds a key. Looking up the enchantment itself needs the world's registry access.
     */
    private static ResourceKey<Enchantment> key(String name) {
        return ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath("ultimateultimateaddon", name));
    }
}
