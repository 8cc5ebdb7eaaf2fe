// Stand-in for TenSura: Reincarnated (damage): TenSura's damage type keys (data in data/tensura/damage_type).
package io.github.manasmods.tensura.damage;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public final class TensuraDamageTypes {
    public static final ResourceKey<DamageType> SPACE_ELEMENTAL = key("space_elemental");
    public static final ResourceKey<DamageType> GRAVITY_ELEMENTAL = key("gravity_elemental");
    public static final ResourceKey<DamageType> CORROSION = key("corrosion");
    public static final ResourceKey<DamageType> SPIRITUAL = key("spiritual");

    private static ResourceKey<DamageType> key(String path) { return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("tensura", path)); }

    public static DamageSource getEntityDamageSource(Level level, ResourceKey<DamageType> key, Entity entity) {
        Holder<DamageType> type = level.registryAccess().registry(Registries.DAMAGE_TYPE).orElseThrow()
                .getHolder(key).orElseThrow();
        return new DamageSource(type, entity);
    }
}
