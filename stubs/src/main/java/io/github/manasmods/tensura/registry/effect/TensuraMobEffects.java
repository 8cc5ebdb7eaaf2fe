// Stand-in for TenSura: Reincarnated (mob effects): TenSura's effects, registered as tensura:<name>.
package io.github.manasmods.tensura.registry.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public final class TensuraMobEffects {
    public static final Holder<MobEffect> INSTANT_REGENERATION = register("instant_regeneration", MobEffectCategory.BENEFICIAL, 0xFF5FA0);
    public static final Holder<MobEffect> LUST_EMBRACEMENT = register("lust_embracement", MobEffectCategory.HARMFUL, 0x8B1A4F);
    public static final Holder<MobEffect> HAKI_COAT = register("haki_coat", MobEffectCategory.BENEFICIAL, 0x3A0F5C);

    private static Holder<MobEffect> register(String name, MobEffectCategory category, int color) {
        return BuiltInRegistries.registry(Registries.MOB_EFFECT)
                .register(ResourceLocation.fromNamespaceAndPath("tensura", name), new MobEffect(category, color));
    }

    public static Holder<MobEffect> getReference(Holder<MobEffect> effect) { return effect; }
}
