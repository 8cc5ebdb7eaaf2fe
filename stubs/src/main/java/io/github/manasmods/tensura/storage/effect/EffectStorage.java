// Stand-in for TenSura: Reincarnated (effect storage): per-entity client effects, here the camera shake.
package io.github.manasmods.tensura.storage.effect;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.world.entity.LivingEntity;

public final class EffectStorage {
    /** Shake intensity and duration (ticks) by entity UUID. */
    public record CameraShake(float intensity, int duration) {}

    private static final Map<UUID, CameraShake> SHAKES = new ConcurrentHashMap<>();

    public static void setCameraShake(LivingEntity entity, float intensity, int duration) {
        SHAKES.put(entity.getUUID(), new CameraShake(intensity, duration));
    }

    public static CameraShake getCameraShake(LivingEntity entity) { return SHAKES.get(entity.getUUID()); }

    public static void reset(LivingEntity entity) { SHAKES.remove(entity.getUUID()); }
}
