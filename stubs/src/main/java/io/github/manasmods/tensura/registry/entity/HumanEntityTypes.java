// Stand-in for TenSura: Reincarnated (entity types): human-like entities, registered as tensura:<name>.
package io.github.manasmods.tensura.registry.entity;

import io.github.manasmods.tensura.entity.human.CloneEntity;
import java.util.function.Supplier;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public final class HumanEntityTypes {
    private static final EntityType<CloneEntity> CLONE_TYPE = EntityType.Builder
            .<CloneEntity>of(CloneEntity::new, MobCategory.CREATURE).sized(0.6F, 1.8F).build("clone");
    public static final Supplier<EntityType<CloneEntity>> CLONE = () -> CLONE_TYPE;

    static {
        BuiltInRegistries.registry(Registries.ENTITY_TYPE).register(ResourceLocation.fromNamespaceAndPath("tensura", "clone"), CLONE_TYPE);
    }
}
