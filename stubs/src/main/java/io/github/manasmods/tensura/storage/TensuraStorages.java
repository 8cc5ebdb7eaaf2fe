// Stand-in for TenSura: Reincarnated (storages): the existence (energy) of each living entity.
package io.github.manasmods.tensura.storage;

import io.github.manasmods.tensura.storage.ep.IExistence;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.world.entity.LivingEntity;

/** One existence per entity UUID, starting full at 1,000,000 max magicule and max aura. */
public final class TensuraStorages {
    private static final Map<UUID, IExistence> EXISTENCES = new ConcurrentHashMap<>();

    public static IExistence getExistenceFrom(LivingEntity entity) { return EXISTENCES.computeIfAbsent(entity.getUUID(), id -> new Existence()); }

    /** No client effects are kept in the stand-in, so nothing to reset. */
    public static void resetEffect(LivingEntity entity) {}

    private static final class Existence implements IExistence {
        private double maxMagicule = 1_000_000, maxAura = 1_000_000, magicule = maxMagicule, aura = maxAura;
        private boolean spiritual;

        @Override public double getMagicule() { return magicule; }
        @Override public void setMagicule(double magicule) { this.magicule = magicule; }
        @Override public double getAura() { return aura; }
        @Override public void setAura(double aura) { this.aura = aura; }
        @Override public double getMaxMagicule() { return maxMagicule; }
        @Override public void setMaxMagicule(double max) { maxMagicule = max; }
        @Override public double getMaxAura() { return maxAura; }
        @Override public void setMaxAura(double max) { maxAura = max; }
        @Override public boolean isSpiritualForm() { return spiritual; }
        @Override public void setSpiritualForm(boolean spiritual) { this.spiritual = spiritual; }
    }
}
