// Stand-in for Minecraft 1.21.1 (BuiltInRegistries): one registry per key; damage types and enchantments come from data files.
package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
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
        if (key.equals(Registries.DAMAGE_TYPE)) return id -> {
            String json = read(id, "damage_type"), msg = find(json, "message_id\"\\s*:\\s*\"([^\"]*)"), ex = find(json, "exhaustion\"\\s*:\\s*([-0-9.eE]+)");
            return json == null && !id.getNamespace().equals("minecraft") ? null
                    : new DamageType(msg != null ? msg : id.getPath(), ex != null ? Float.parseFloat(ex) : 0.1F);
        };
        if (key.equals(Registries.ENCHANTMENT)) return id -> {
            String json = read(id, "enchantment"), translate = find(json, "translate\"\\s*:\\s*\"([^\"]*)");
            return json == null ? null : new Enchantment(Component.translatable(translate != null ? translate : id.toString()));
        };
        return null;
    }

    private static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text != null ? text : "");
        return m.find() ? m.group(1) : null;
    }

    private static String read(ResourceLocation id, String dir) {
        try (var in = BuiltInRegistries.class.getClassLoader().getResourceAsStream("data/" + id.getNamespace() + "/" + dir + "/" + id.getPath() + ".json")) {
            return in == null ? null : new String(in.readAllBytes());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
