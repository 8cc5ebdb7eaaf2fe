// Stand-in for TenSura: Reincarnated (attributes): TenSura's attributes, registered as tensura:<name>.
package io.github.manasmods.tensura.registry.attribute;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;

public final class TensuraAttributes {
    public static final Holder<Attribute> MULTILAYER_BARRIER = BuiltInRegistries.registry(Registries.ATTRIBUTE)
            .register(ResourceLocation.fromNamespaceAndPath("tensura", "multilayer_barrier"), new Attribute("attribute.tensura.multilayer_barrier", 0.0));
}
