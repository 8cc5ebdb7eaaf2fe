package jj.ultiamte.com.skill.genesis.effects;

import java.util.Map;

import jj.ultiamte.com.skill.genesis.Boon;
import jj.ultiamte.com.skill.genesis.EmissionType;
import jj.ultiamte.com.skill.genesis.EvaluationResult;
import jj.ultiamte.com.skill.registry.SkillKeyword;

import net.minecraft.world.entity.LivingEntity;

/**
 * Boon for Creator of the World: passive; it adds CREATOR_ULTIMATE to the profile, which gives the
 * vessel its "Creation from Unique" mode.
 */
public class CreatorBoon implements Boon {

    private final String originName;

    public CreatorBoon(String originName) {
        this.originName = originName;
    }

    @Override public boolean isActive() { return false; }
    @Override public EmissionType getEmissionType() { return EmissionType.NONE; }
    @Override public void onActivate(LivingEntity wielder, LivingEntity target) {}
    @Override public void onPerceptionTick(LivingEntity wielder, EvaluationResult evaluation) {}

    @Override
    public void modifyKeywordProfile(Map<SkillKeyword, Integer> workingCopy) {
        workingCopy.merge(SkillKeyword.CREATOR_ULTIMATE, 1, Math::max);
    }

    @Override public String getOriginName() { return originName; }
    @Override public String getDisplayName() { return "Creator of the World"; }
    @Override public String getDescription() { return "Bring forth from nothing whatever the world lacks, even the powers of others."; }
}
