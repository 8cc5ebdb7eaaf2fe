// Stand-in for ManasCore (skill API): skill registry and one skill storage per entity UUID.
package io.github.manasmods.manascore.skill.api;

import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.registry.skill.TensuraSkills;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** The skill registry is BuiltInRegistries.registry(getSkillRegistryKey()); TenSura's skills join it on first use. */
public final class SkillAPI {
    private static final ResourceKey<Registry<ManasSkill>> KEY =
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("manascore", "skills"));
    private static final Map<UUID, SkillStorage> STORAGES = new ConcurrentHashMap<>();

    static { TensuraSkills.register(); }

    public static ResourceKey<Registry<ManasSkill>> getSkillRegistryKey() { return KEY; }
    public static Registry<ManasSkill> getSkillRegistry() { return BuiltInRegistries.registry(KEY); }

    /** Entities with the same UUID share a storage (as ManasCore syncs skills to the client). */
    public static SkillStorage getSkillsFrom(Entity entity) { return STORAGES.computeIfAbsent(entity.getUUID(), id -> new SkillStorage()); }
}
