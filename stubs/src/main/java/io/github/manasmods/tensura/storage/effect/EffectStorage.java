// Stand-in for TenSura: Reincarnated (effect storage): per-entity client effects, here the camera shake (not shown).
package io.github.manasmods.tensura.storage.effect;

import net.minecraft.world.entity.LivingEntity;

public final class EffectStorage {
    public static void setCameraShake(LivingEntity entity, float intensity, int duration) {}
}
