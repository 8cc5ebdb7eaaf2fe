// Stand-in for Minecraft 1.21.1 (MappedRegistry): a writable registry; data-driven ones load entries on demand.
package net.minecraft.core;

import java.util.*;
import java.util.function.Function;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Function<ResourceLocation, T> loader;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new IdentityHashMap<>();

    /** loader: makes the entry for an unknown id, or null (may itself be null). */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Function<ResourceLocation, T> loader) { this.key = key; this.loader = loader; }

    /**
     * A duplicate id just replaces the entry here, while Minecraft's MappedRegistry rejects
     * duplicate keys.
     */
    public Holder.Reference<T> register(ResourceLocation id, T value) {
        Holder.Reference<T> ref = new Holder.Reference<>(ResourceKey.create(key, id), value);
        byId.put(id, ref);
        ids.put(value, id);
        return ref;
    }

    private Holder.Reference<T> find(ResourceLocation id) {
        // Lookups can create entries through the loader; Minecraft's registry never adds entries
        // on lookup.
        T loaded = byId.containsKey(id) || loader == null ? null : loader.apply(id);
        return loaded != null ? register(id, loaded) : byId.get(id);
    }

    @Override public T get(ResourceLocation id) { Holder.Reference<T> ref = find(id); return ref != null ? ref.value() : null; }
    @Override public ResourceLocation getKey(T value) { return ids.get(value); }
    @Override public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key) { return Optional.ofNullable(find(key.location())); }
    public boolean containsKey(ResourceLocation id) { return find(id) != null; }
}
