// Stand-in for TenSura: Reincarnated (entity types): magic and misc entities, registered as tensura:<name>.
package io.github.manasmods.tensura.registry.entity;

import io.github.manasmods.tensura.entity.magic.beam.GluttonyMistProjectile;
import java.util.function.Supplier;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public final class MiscEntityTypes {
    private static final EntityType<GluttonyMistProjectile> GLUTTONY_MIST_TYPE = EntityType.Builder
            .<GluttonyMistProjectile>of(GluttonyMistProjectile::new, MobCategory.MISC).sized(1.0F, 1.0F).build("gluttony_mist");
    private static final ResourceLocation GLUTTONY_MIST_ID = ResourceLocation.fromNamespaceAndPath("tensura", "gluttony_mist");
    /** Whatever the registry holds under the id at each use, as TenSura's registry holder. */
    @SuppressWarnings("unchecked")
    public static final Supplier<EntityType<GluttonyMistProjectile>> GLUTTONY_MIST =
            () -> (EntityType<GluttonyMistProjectile>) BuiltInRegistries.registry(Registries.ENTITY_TYPE).get(GLUTTONY_MIST_ID);

    static {
        BuiltInRegistries.registry(Registries.ENTITY_TYPE).register(GLUTTONY_MIST_ID, GLUTTONY_MIST_TYPE);
    }
}
