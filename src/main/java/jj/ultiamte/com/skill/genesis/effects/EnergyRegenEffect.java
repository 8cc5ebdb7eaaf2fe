package jj.ultiamte.com.skill.genesis.effects;

import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import jj.ultiamte.com.skill.genesis.ToggleEffect;
import jj.ultiamte.com.skill.registry.SkillKeyword;

import net.minecraft.world.entity.LivingEntity;

/**
 * Energy Regen: while toggled on, restores a share of max magicule and aura every second
 * (driven by the player tick through {@link #tickEnergyRegen}).
 */
public class EnergyRegenEffect extends TieredEffect implements ToggleEffect {

    /** Share restored per second, per wielder with the regen toggled on. */
    private static final Map<UUID, Double> ACTIVE_SHARE = new ConcurrentHashMap<>();

    private final double sharePerSecond;

    public EnergyRegenEffect(int tier, SkillKeyword keyword, String abilityId) {
        super(tier, keyword, abilityId);

        switch (tier) {
            case 3  -> sharePerSecond = 0.01;
            case 5  -> sharePerSecond = 0.015;
            case 8  -> sharePerSecond = 0.025;
            case 11 -> sharePerSecond = 0.04;
            case 15 -> sharePerSecond = 0.06;
            default -> sharePerSecond = 0.005;
        }
    }

    @Override
    public boolean isActive() { return false; }

    @Override
    public void applyTo(LivingEntity wielder, LivingEntity target) {}

    @Override
    public void onToggleOn(LivingEntity wielder) {
        if (wielder != null) ACTIVE_SHARE.put(wielder.getUUID(), sharePerSecond);
    }

    @Override
    public void onToggleOff(LivingEntity wielder) {
        if (wielder != null) ACTIVE_SHARE.remove(wielder.getUUID());
    }

    public static boolean isRegenActive(UUID playerId) {
        return ACTIVE_SHARE.containsKey(playerId);
    }

    /** Called every player tick; restores energy once every 20 game ticks while the regen is on. */
    public static void tickEnergyRegen(LivingEntity wielder) {
        if (wielder == null || wielder.level().isClientSide() || wielder.level().getGameTime() % 20 != 0) return;
        Double share = ACTIVE_SHARE.get(wielder.getUUID());
        IExistence existence = TensuraStorages.getExistenceFrom(wielder);
        if (share == null || existence == null) return;

        double maxMagicule = EnergyHelper.getMaxMagicule(wielder);
        double maxAura = EnergyHelper.getMaxAura(wielder);
        existence.setMagicule(Math.min(maxMagicule, existence.getMagicule() + maxMagicule * share));
        existence.setAura(Math.min(maxAura, existence.getAura() + maxAura * share));
    }
}
