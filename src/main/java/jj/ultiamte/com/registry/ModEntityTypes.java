/*
 * Declares the addon's entity types through one deferred register; each type is built lazily from
 * its supplier when the entity registry fills, and code reaches it through its holder.
 */
package jj.ultiamte.com.registry;

import jj.ultiamte.com.entity.RimuruTempestEntity;
import jj.ultiamte.com.skill.genesis.effects.GenesisSeveranceProjectile;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModEntityTypes {
    /**
     * Under namespace "ultimateultimateaddon", ids become e.g.
     * ultimateultimateaddon:rimuru_tempest; holders resolve only after this register is attached
     * to the mod event bus.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "ultimateultimateaddon");

    /**
     * Hostile mob with a 0.6 by 1.8 block hitbox, tracked by clients up to 64 chunks away and
     * immune to fire.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<RimuruTempestEntity>> RIMURU_TEMPEST =
            ENTITY_TYPES.register("rimuru_tempest", () ->
                    EntityType.Builder.<RimuruTempestEntity>of(RimuruTempestEntity::new, MobCategory.MONSTER)
                            .sized(0.6F, 1.8F)
                            .clientTrackingRange(64)
                            .fireImmune()
                            .build("rimuru_tempest"));

    /**
     * Half-block cube hitbox, keeping the builder's default tracking range.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GenesisSeveranceProjectile>> GENESIS_SEVERANCE =
            ENTITY_TYPES.register("genesis_severance", () ->
                    EntityType.Builder.<GenesisSeveranceProjectile>of(GenesisSeveranceProjectile::new, MobCategory.MISC)
                            .sized(0.5F, 0.5F)
                            .build("genesis_severance"));
}
