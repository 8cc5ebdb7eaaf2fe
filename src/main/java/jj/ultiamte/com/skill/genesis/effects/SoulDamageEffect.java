/*
 * Deals spiritual damage that scales with tier, with later effects added at higher tiers. At 15
 * and up it applies a lasting mob effect, and at 20 it strips regeneration effects and records
 * when regeneration may return. A player target is immune if any of their vessels evaluates to an
 * `InfinityPrisonBoon`. A player target who has this effect toggled on can reduce the damage
 * according to the highest soul-damage tier among their toggled vessels. Toggle state is kept in a
 * static per-UUID map shared by all instances.
 */
package jj.ultiamte.com.skill.genesis.effects;

import io.github.manasmods.tensura.damage.TensuraDamageHelper;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import jj.ultiamte.com.skill.genesis.AbilityEvaluator;
import jj.ultiamte.com.skill.genesis.AbilityRegistry;
import jj.ultiamte.com.skill.genesis.EvaluationResult;
import jj.ultiamte.com.skill.genesis.ToggleEffect;
import jj.ultiamte.com.skill.genesis.UltimateGenesisSystem;
import jj.ultiamte.com.skill.genesis.UltimateSkillRecord;
import jj.ultiamte.com.skill.registry.SkillKeyword;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * SoulDamageEffect: deals soul damage (spiritual damage) scaled by tier.
 */
public class SoulDamageEffect implements ToggleEffect {

    /**
     * This is the lowest tier at which the effect counts as active, and the lowest vessel
     * soul-damage tier that counts toward a target's reduction.
     */
    private static final int SOUL_DAMAGE_TIER = 8;

    private final int thresholdValue;
    private final SkillKeyword keyword;
    private final String sourceAbilityId;

    /**
     * Written only by `onToggleOn` and `onToggleOff`. It is read when this effect is the target's
     * defence, not when it is the attacker's.
     */
    private static final Map<UUID, Boolean> soulDamageToggledPlayers = new ConcurrentHashMap<>();

    public SoulDamageEffect(int tier, SkillKeyword keyword, String sourceAbilityId) {
        this.thresholdValue = tier;
        this.keyword = keyword;
        this.sourceAbilityId = sourceAbilityId;
    }

    @Override
    public boolean isActive() {
        return thresholdValue >= SOUL_DAMAGE_TIER;
    }

    @Override
    public void applyTo(LivingEntity wielder, LivingEntity target) {
        if (wielder == null || target == null || target.isDeadOrDying()) return;
        if (wielder.level().isClientSide()) return;

        // Targets holding an Infinity Prison boon are immune
        if (target instanceof Player targetPlayer) {
            UUID targetId = targetPlayer.getUUID();
            // Toggled vessels come first and the main vessel is added without duplication. Any
            // single match ends the method before damage or status effects are applied.
            LinkedHashSet<UltimateSkillRecord> allVessels =
                new LinkedHashSet<>(UltimateGenesisSystem.getToggledVessels(targetId));
            UltimateSkillRecord mainVessel =
                UltimateGenesisSystem.getVessel(targetId);
            if (mainVessel != null) allVessels.add(mainVessel);

            for (var v : allVessels) {
                AbilityRegistry reg = UltimateGenesisSystem.getAbilityRegistry();
                EvaluationResult eval = AbilityEvaluator.evaluate(v, reg);
                if (eval != null && eval.boon() instanceof InfinityPrisonBoon) {
                    return;
                }
            }
        }

        // Worked example: a tier-15 wielder has a base of 2000. If the target is a player with the
        // toggle on and a toggled vessel at soul tier 11, the reduction is 0.20, so the target
        // takes 1600.
        float base = (float) soulDamage(thresholdValue);
        float reduction = (float) getSoulDamageReduction(target);
        float actualDamage = reduction > 0 ? base * (1.0f - reduction) : base;

        TensuraDamageHelper.directSpiritualHurt(target, wielder, actualDamage);

        // From tier 18 the effect lasts `Integer.MAX_VALUE` ticks at amplifier 2. Tiers 15 to 17
        // get 1200 ticks (one minute) at amplifier 1.
        if (thresholdValue >= 15) {
            int duration = thresholdValue >= 18 ? Integer.MAX_VALUE : 20 * 60;
            int amplifier = thresholdValue >= 18 ? 2 : 1;
            target.addEffect(new MobEffectInstance(
                TensuraMobEffects.getReference(TensuraMobEffects.LUST_EMBRACEMENT),
                duration, amplifier, false, true));
        }

        // The block runs for tier 20 and above and records a 300-tick (15-second) no-regeneration
        // window.
        if (thresholdValue >= 20) {
            removeAllRegeneration(target, 20 * 15);
        }
    }

    /**
     * Removes beneficial effects whose description ID contains "regen". The list is collected
     * first so removal does not change the active-effect collection while it is still being
     * streamed.
     */
    private void removeAllRegeneration(LivingEntity entity, int duration) {
        entity.getActiveEffects().stream()
            .filter(eff -> {
                MobEffect effect = eff.getEffect().value();
                return effect.isBeneficial() &&
                    (effect.getDescriptionId().toLowerCase().contains("regen") ||
                     effect.getDescriptionId().toLowerCase().contains("regeneration"));
            })
            .map(MobEffectInstance::getEffect)
            .toList()
            .forEach(entity::removeEffect);

        // Only stores the end game time under this key. Whatever enforces the window must read it
        // from persistent data.
        entity.getPersistentData().putLong("ultimate_no_regen_until",
            entity.level().getGameTime() + duration);
    }

    private double soulDamage(int tier) {
        if (tier >= 20) return 10000.0;
        if (tier >= 18) return 5000.0;
        if (tier >= 15) return 2000.0;
        if (tier >= 11) return 1400.0;
        if (tier >= 8) return 1000.0;
        if (tier >= 5) return 700.0;
        if (tier >= 3) return 450.0;
        return 100.0;
    }

    /**
     * Tiers below 8 give no reduction, and tiers 8 and 11 both give 20 percent.
     */
    private double reductionForTier(int tier) {
        if (tier >= 18) return 0.90;
        if (tier >= 15) return 0.50;
        if (tier >= 11) return 0.20;
        if (tier >= 8) return 0.20;
        return 0.0;
    }

    /**
     * Non-players and players without the toggle on take full damage. Only toggled vessels are
     * checked, not the main vessel. Vessels below soul tier 8 are ignored, so the highest tier
     * stays 0 and the reduction is 0.
     */
    private double getSoulDamageReduction(LivingEntity entity) {
        if (!(entity instanceof Player player)) return 0.0;

        UUID id = player.getUUID();
        if (!soulDamageToggledPlayers.getOrDefault(id, false)) return 0.0;

        List<UltimateSkillRecord> vessels =
            UltimateGenesisSystem.getToggledVessels(id);

        int highestSoulThreshold = 0;
        for (var vessel : vessels) {
            Integer soulTier = vessel.keywordProfile().get(SkillKeyword.SOUL_DAMAGE);
            if (soulTier != null && soulTier >= SOUL_DAMAGE_TIER) {
                highestSoulThreshold = Math.max(highestSoulThreshold, soulTier);
            }
        }

        return reductionForTier(highestSoulThreshold);
    }

    @Override
    public void onToggleOn(LivingEntity wielder) {
        if (wielder != null) soulDamageToggledPlayers.put(wielder.getUUID(), true);
    }

    @Override
    public void onToggleOff(LivingEntity wielder) {
        if (wielder != null) soulDamageToggledPlayers.put(wielder.getUUID(), false);
    }

    @Override
    public SkillKeyword getSourceKeyword() { return keyword; }

    @Override
    public int getThresholdValue() { return thresholdValue; }

    @Override
    public String getAbilityId() { return sourceAbilityId; }
}
