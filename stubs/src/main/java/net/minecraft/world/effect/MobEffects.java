// Stand-in for Minecraft 1.21.1 (MobEffects): vanilla status effects, registered in the mob effect registry.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;

public final class MobEffects {
    private static final MobEffectCategory B = MobEffectCategory.BENEFICIAL, H = MobEffectCategory.HARMFUL;
    public static final Holder<MobEffect> MOVEMENT_SPEED = reg("speed", B), MOVEMENT_SLOWDOWN = reg("slowness", H), DIG_SPEED = reg("haste", B),
            REGENERATION = reg("regeneration", B), INVISIBILITY = reg("invisibility", B), NIGHT_VISION = reg("night_vision", B),
            WEAKNESS = reg("weakness", H), GLOWING = reg("glowing", MobEffectCategory.NEUTRAL);

    private static Holder<MobEffect> reg(String name, MobEffectCategory category) {
        // Every effect is registered with color 0, whereas Minecraft gives each vanilla effect its
        // own color.
        return BuiltInRegistries.registry(Registries.MOB_EFFECT).register(ResourceLocation.withDefaultNamespace(name), new MobEffect(category, 0));
    }
}
