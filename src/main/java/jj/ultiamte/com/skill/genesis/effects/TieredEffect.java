package jj.ultiamte.com.skill.genesis.effects;

import jj.ultiamte.com.skill.genesis.ThresholdEffect;
import jj.ultiamte.com.skill.registry.SkillKeyword;

/**
 * Base of the tiered threshold effects: the tier, keyword and ability id they are registered with.
 */
abstract class TieredEffect implements ThresholdEffect {

    protected final int tier;
    private final SkillKeyword keyword;
    private final String abilityId;

    TieredEffect(int tier, SkillKeyword keyword, String abilityId) {
        this.tier = tier;
        this.keyword = keyword;
        this.abilityId = abilityId;
    }

    @Override
    public SkillKeyword getSourceKeyword() { return keyword; }

    @Override
    public int getThresholdValue() { return tier; }

    @Override
    public String getAbilityId() { return abilityId; }
}
