// Stand-in for Architectury (registries): collects entries and registers them on its mod's bus at the RegisterEvent for its key.
package dev.architectury.registry.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.registries.RegisterEvent;

public class DeferredRegister<T> {
    private final String modId;
    private final ResourceKey<Registry<T>> key;
    private final Map<ResourceLocation, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(String modId, ResourceKey<Registry<T>> key) { this.modId = modId; this.key = key; }
    public static <T> DeferredRegister<T> create(String modId, ResourceKey<Registry<T>> key) { return new DeferredRegister<>(modId, key); }

    public <R extends T> RegistrySupplier<R> register(String id, Supplier<? extends R> supplier) {
        ResourceLocation location = ResourceLocation.fromNamespaceAndPath(modId, id);
        entries.put(location, supplier);
        return new RegistrySupplier<>(BuiltInRegistries.registry(key), location);
    }

    public void register() {
        ModContainer container = ModList.get().getModContainerById(modId)
                .orElseThrow(() -> new IllegalStateException("Can't get the mod event bus for modid " + modId));
        container.getEventBus().addListener(RegisterEvent.class, event -> {
            if (!event.getRegistryKey().equals(key)) return;
            MappedRegistry<T> registry = BuiltInRegistries.registry(key);
            entries.forEach((id, supplier) -> registry.register(id, supplier.get()));
        });
    }
}
