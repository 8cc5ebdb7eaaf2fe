// Stand-in for Minecraft 1.21.1 (BuiltInRegistries): one registry per key; damage types and enchantments come from data files.
package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;

public final class BuiltInRegistries {
    private static final Map<ResourceKey<?>, MappedRegistry<?>> REGISTRIES = new HashMap<>();
    public static final MappedRegistry<Item> ITEM = registry(Registries.ITEM);

    static {
        Items.init();
        ITEM.register(ResourceLocation.parse("tensura:hihiirokane_katana"), new Item());
        ITEM.register(ResourceLocation.parse("tensura:hihiirokane_ingot"), new Item());
    }

    /** The one registry for the key (stand-in helper used by every DeferredRegister). */
    @SuppressWarnings("unchecked")
    public static synchronized <T> MappedRegistry<T> registry(ResourceKey<? extends Registry<T>> key) {
        return (MappedRegistry<T>) REGISTRIES.computeIfAbsent(key, k -> new MappedRegistry<>(key, (Function<ResourceLocation, T>) loader(key)));
    }

    /** An entry exists when data/<ns>/<damage_type|enchantment>/<path>.json is on the class path (vanilla damage types always). */
    private static Function<ResourceLocation, ?> loader(ResourceKey<?> key) {
        if (key.equals(Registries.DAMAGE_TYPE)) return id -> exists(id, "damage_type") || id.getNamespace().equals("minecraft") ? new DamageType() : null;
        if (key.equals(Registries.ENCHANTMENT)) return id -> exists(id, "enchantment") ? new Enchantment() : null;
        return null;
    }

    private static boolean exists(ResourceLocation id, String dir) {
        return BuiltInRegistries.class.getClassLoader().getResource("data/" + id.getNamespace() + "/" + dir + "/" + id.getPath() + ".json") != null;
    }
}
