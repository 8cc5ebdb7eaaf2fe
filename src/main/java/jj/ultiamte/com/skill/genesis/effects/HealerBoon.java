package jj.ultiamte.com.skill.genesis.effects;

import java.util.List;
import java.util.Map;

import jj.ultiamte.com.skill.UltimateVesselSkill;
import jj.ultiamte.com.skill.genesis.Boon;
import jj.ultiamte.com.skill.genesis.EmissionType;
import jj.ultiamte.com.skill.genesis.EvaluationResult;
import jj.ultiamte.com.skill.genesis.ThresholdEffect;
import jj.ultiamte.com.skill.registry.SkillKeyword;

import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

/**
 * Boon for Healer. "Divine Restoration" fully heals the wielder and clears harmful effects;
 * each direct hit the wielder lands heals a little and carries the vessel's effects.
 */
public class HealerBoon implements Boon {

    private static final float HEAL_PER_HIT = 2.0F;

    /** Set while the hit effects run, so damage they deal (e.g. critical strikes) does not hit again. */
    private static boolean applying;

    private final String originName;

    public HealerBoon(String originName) {
        this.originName = originName;
    }

    @Override public boolean isActive() { return true; }
    @Override public EmissionType getEmissionType() { return EmissionType.NONE; }

    @Override
    public void onActivate(LivingEntity wielder, LivingEntity target) {
        wielder.heal(wielder.getMaxHealth());
        for (MobEffectInstance effect : List.copyOf(wielder.getActiveEffects())) {
            if (effect.getEffect().value().getCategory() == MobEffectCategory.HARMFUL) {
                wielder.removeEffect(effect.getEffect());
            }
        }
        UltimateVesselSkill.grantMasteryForUltimateActivation(wielder);
    }

    /** Called from the vessel's onDamageEntity for the wielder's direct hits. */
    public void onHitEntity(LivingEntity entity, LivingEntity target, Map<SkillKeyword, ThresholdEffect> effects) {
        if (applying) return;
        applying = true;
        try {
            entity.heal(HEAL_PER_HIT);
            for (ThresholdEffect effect : effects.values()) {
                effect.applyTo(entity, target);
            }
        } finally {
            applying = false;
        }
    }

    @Override public void onPerceptionTick(LivingEntity wielder, EvaluationResult evaluation) {}
    @Override public void modifyKeywordProfile(Map<SkillKeyword, Integer> workingCopy) {}

    @Override public String getOriginName() { return originName; }
    @Override public String getDisplayName() { return "Healer"; }
    @Override public String getDescription() { return "Mend every wound and cleanse every affliction."; }
}
