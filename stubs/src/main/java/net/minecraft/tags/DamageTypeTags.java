// Stand-in for Minecraft 1.21.1 (DamageTypeTags): the damage type tag used; generic_kill bypasses invulnerability.
package net.minecraft.tags;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    public static final TagKey<DamageType> BYPASSES_INVULNERABILITY = TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace("bypasses_invulnerability"));

    public static boolean contains(TagKey<DamageType> tag, Holder<DamageType> type) {
        // Only generic_kill counts here; in Minecraft the tag comes from data and also holds
        // out_of_world.
        return tag.equals(BYPASSES_INVULNERABILITY) && type.is(ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace("generic_kill")));
    }
}
