/*
 * Tracks how long each nearby living entity has been in range and, on activation, hits the ones
 * watched long enough. Each perception tick records every living entity in the search box against
 * the wielder through UltimateGenesisSystem. Activation reads those first-seen times back and
 * applies all resolved vessel effects to each qualifying entity.
 */
package jj.ultiamte.com.skill.genesis.effects;

import java.util.List;
import java.util.Map;

import jj.ultiamte.com.skill.UltimateVesselSkill;
import jj.ultiamte.com.skill.genesis.AbilityRegistry;
import jj.ultiamte.com.skill.genesis.Boon;
import jj.ultiamte.com.skill.genesis.EmissionType;
import jj.ultiamte.com.skill.genesis.EvaluationResult;
import jj.ultiamte.com.skill.genesis.ThresholdEffect;
import jj.ultiamte.com.skill.genesis.UltimateGenesisSystem;
import jj.ultiamte.com.skill.registry.SkillKeyword;

import net.minecraft.world.entity.LivingEntity;

/**
 * Boon for Observer: every living entity around the wielder is recorded as it comes into view;
 * activation strikes each one that has been observed for at least {@link #OBSERVATION_MILLIS}.
 */
public class ObserverBoon implements Boon {

    private static final double RADIUS = 32.0;
    private static final long OBSERVATION_MILLIS = 1000L;

    private final String originName;

    public ObserverBoon(String originName, AbilityRegistry registry) {
        this.originName = originName;
    }

    @Override public boolean isActive() { return true; }
    @Override public EmissionType getEmissionType() { return EmissionType.NONE; }

    /**
     * The plain activation is empty; only the overload carrying effects strikes.
     */
    @Override public void onActivate(LivingEntity wielder, LivingEntity target) {}

    @Override
    public void onActivate(LivingEntity wielder, LivingEntity target, Map<SkillKeyword, ThresholdEffect> effects) {
        // Wall-clock milliseconds, so the wait does not depend on game ticks.
        long now = System.currentTimeMillis();
        boolean struck = false;
        for (LivingEntity observed : nearby(wielder)) {
            long firstSeen = UltimateGenesisSystem.getTargetFirstSeenTime(wielder.getUUID(), observed.getUUID());
            // A first-seen time of 0 means never recorded. Example: first seen at 5000 and pressed
            // at 5600 gives 600 < 1000, so that entity is skipped.
            if (firstSeen == 0L || now - firstSeen < OBSERVATION_MILLIS) continue;
            for (ThresholdEffect effect : effects.values()) {
                effect.applyTo(wielder, observed);
            }
            struck = true;
        }
        // Mastery is granted once per activation, and only if at least one entity was struck.
        if (struck) UltimateVesselSkill.grantMasteryForUltimateActivation(wielder);
    }

    @Override
    public void onPerceptionTick(LivingEntity wielder, EvaluationResult evaluation) {
        for (LivingEntity seen : nearby(wielder)) {
            UltimateGenesisSystem.recordTargetDetection(wielder.getUUID(), seen.getUUID());
        }
    }

    private static List<LivingEntity> nearby(LivingEntity wielder) {
        // The box grows 32 blocks in every direction, making a cube rather than a sphere, and the
        // filter excludes the wielder and dead entities.
        return wielder.level().getEntitiesOfClass(LivingEntity.class, wielder.getBoundingBox().inflate(RADIUS),
                e -> e != wielder && e.isAlive());
    }

    @Override public void modifyKeywordProfile(Map<SkillKeyword, Integer> workingCopy) {}

    @Override public String getOriginName() { return originName; }
    @Override public String getDisplayName() { return "Observer"; }
    @Override public String getDescription() { return "Nothing escapes a gaze that has already seen it."; }
}
