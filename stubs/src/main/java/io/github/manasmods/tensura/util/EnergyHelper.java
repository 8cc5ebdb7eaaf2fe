// Stand-in for TenSura: Reincarnated (energy): maxima and spending of magicule and aura.
package io.github.manasmods.tensura.util;

import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import net.minecraft.world.entity.LivingEntity;

public final class EnergyHelper {
    public static double getMaxMagicule(LivingEntity e) { return TensuraStorages.getExistenceFrom(e).getMaxMagicule(); }
    public static double getMaxAura(LivingEntity e) { return TensuraStorages.getExistenceFrom(e).getMaxAura(); }
    public static void setMaxAura(LivingEntity e, double max) { TensuraStorages.getExistenceFrom(e).setMaxAura(max); }

    /** The magicule missing for cost × (1 - reduction); when none is missing (0) that cost is spent. */
    public static double isOutOfMagiculeConsuming(LivingEntity entity, double cost, double reduction) {
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        double actual = cost * (1.0 - reduction), shortfall = actual - existence.getMagicule();
        if (shortfall > 0) return shortfall;
        existence.setMagicule(existence.getMagicule() - actual);
        return 0;
    }
}
