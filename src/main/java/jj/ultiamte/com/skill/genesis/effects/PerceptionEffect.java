/*
 * Marks entities with Glowing and records each one as detected by the wielder. A press with no
 * target scans every living entity around the wielder, while a hit marks only the hit target.
 * Toggling on gives the wielder night vision until it is toggled off.
 */
package jj.ultiamte.com.skill.genesis.effects;

import java.util.List;

import jj.ultiamte.com.skill.genesis.ToggleEffect;
import jj.ultiamte.com.skill.genesis.UltimateGenesisSystem;
import jj.ultiamte.com.skill.registry.SkillKeyword;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

/**
 * Perception: pressed, marks every living entity within range (glowing) and records it as detected;
 * applied to a target, marks that target; night vision while toggled on.
 */
public class PerceptionEffect extends TieredEffect implements ToggleEffect {

    /**
     * 200 ticks, ten seconds of glowing.
     */
    private static final int GLOW_TICKS = 20 * 10;

    private final double range;

    public PerceptionEffect(int tier, SkillKeyword keyword, String abilityId) {
        super(tier, keyword, abilityId);

        // Range in blocks per tier: tier 10 scans 32 blocks; unlisted tiers scan 8.
        switch (tier) {
            case 3  -> range = 12;
            case 5  -> range = 16;
            case 8  -> range = 24;
            case 10 -> range = 32;
            case 15 -> range = 48;
            case 20 -> range = 64;
            default -> range = 8;
        }
    }

    @Override
    public boolean isActive() { return true; }

    @Override
    public void applyTo(LivingEntity wielder, LivingEntity target) {
        if (wielder == null || wielder.level().isClientSide()) return;
        // inflate grows the wielder's box by range on every side, so at tier 10 it reaches 32
        // blocks past each face; the wielder itself and dead entities are left out.
        for (LivingEntity e : target != null ? List.of(target) : wielder.level().getEntitiesOfClass(LivingEntity.class,
                wielder.getBoundingBox().inflate(range), e -> e != wielder && e.isAlive())) {
            e.addEffect(new MobEffectInstance(MobEffects.GLOWING, GLOW_TICKS, 0, false, true));
            // Detection is recorded as a pair of wielder and entity UUIDs, once for each marked
            // entity.
            UltimateGenesisSystem.recordTargetDetection(wielder.getUUID(), e.getUUID());
        }
    }

    @Override
    public void onToggleOn(LivingEntity wielder) {
        if (wielder == null) return;
        wielder.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, Integer.MAX_VALUE, 0, false, true));
    }

    @Override
    public void onToggleOff(LivingEntity wielder) {
        if (wielder != null) wielder.removeEffect(MobEffects.NIGHT_VISION);
    }
}
