// Stand-in for Minecraft 1.21.1 (MobEffect): a status effect kind; its description id comes from its registry id.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;

public class MobEffect {
    private final MobEffectCategory category;

    /**
     * Colour is dropped here; Minecraft keeps it for getColor.
     */
    public MobEffect(MobEffectCategory category, int color) { this.category = category; }

    public MobEffectCategory getCategory() { return category; }
    public boolean isBeneficial() { return category == MobEffectCategory.BENEFICIAL; }

    /** "effect.<ns>.<path>" of the registry id, e.g. "effect.minecraft.regeneration". */
    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.registry(Registries.MOB_EFFECT).getKey(this);
        return id == null ? "effect.unregistered" : "effect." + id.getNamespace() + "." + id.getPath();
    }
}
