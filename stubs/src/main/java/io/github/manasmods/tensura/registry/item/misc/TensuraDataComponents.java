// Stand-in for TenSura: Reincarnated (data components): item data TenSura adds, registered as tensura:<name>.
package io.github.manasmods.tensura.registry.item.misc;

import java.util.function.Supplier;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;

public final class TensuraDataComponents {
    private static final DataComponentType<Double> MAX_EP_TYPE = new DataComponentType<>();
    public static final Supplier<DataComponentType<Double>> MAX_EP = () -> MAX_EP_TYPE;

    static {
        BuiltInRegistries.registry(Registries.DATA_COMPONENT_TYPE).register(ResourceLocation.fromNamespaceAndPath("tensura", "max_ep"), MAX_EP_TYPE);
    }
}
