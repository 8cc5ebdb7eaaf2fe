package jj.ultiamte.com.skill.genesis.effects;

import jj.ultiamte.com.skill.registry.SkillKeyword;

import net.minecraft.world.entity.LivingEntity;

/**
 * Skill Copy: copies one learned skill of a hit target (the target keeps it); the same selection as
 * {@link SkillThiefEffect}, with higher tiers reaching rarer skill types.
 */
public class SkillCopyEffect extends TieredEffect {

    private final int maxRank;

    public SkillCopyEffect(int tier, SkillKeyword keyword, String abilityId) {
        super(tier, keyword, abilityId);

        switch (tier) {
            case 3  -> maxRank = 1;
            case 5  -> maxRank = 2;
            case 8, 10 -> maxRank = 3;
            case 12, 15 -> maxRank = 4;
            default -> maxRank = 0;
        }
    }

    @Override
    public boolean isActive() { return false; }

    @Override
    public void applyTo(LivingEntity wielder, LivingEntity target) {
        SkillThiefEffect.transferSkill(wielder, target, maxRank, false);
    }
}
