// Stand-in for Minecraft 1.21.1 (DamageSources): the common damage sources, from the damage type registry.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final Registry<DamageType> types;

    public DamageSources(RegistryAccess access) { types = access.<DamageType>registry(Registries.DAMAGE_TYPE).orElseThrow(); }

    private DamageSource source(String vanillaType, Entity entity) {
        return new DamageSource(types.getHolder(ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(vanillaType))).orElseThrow(), entity);
    }

    /**
     * A new source per call here; Minecraft returns one cached source each for generic,
     * genericKill and magic.
     */
    public DamageSource generic() { return source("generic", null); }
    public DamageSource genericKill() { return source("generic_kill", null); }
    public DamageSource magic() { return source("magic", null); }
    public DamageSource mobAttack(LivingEntity mob) { return source("mob_attack", mob); }
    public DamageSource playerAttack(Player player) { return source("player_attack", player); }
}
