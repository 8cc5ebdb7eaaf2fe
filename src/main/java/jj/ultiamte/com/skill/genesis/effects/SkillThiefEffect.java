package jj.ultiamte.com.skill.genesis.effects;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.SkillHelper;
import io.github.manasmods.tensura.ability.TensuraSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import java.util.List;

import jj.ultiamte.com.skill.registry.SkillKeyword;

import net.minecraft.world.entity.LivingEntity;

/**
 * Skill Thief: takes one learned skill from a hit target; higher tiers reach rarer skill types.
 */
public class SkillThiefEffect extends TieredEffect {

    /** Skill types in the order the tiers unlock them; others (ULTIMATE) are never taken. */
    private static final List<Skill.SkillType> TYPE_RANKS = List.of(Skill.SkillType.COMMON,
            Skill.SkillType.RESISTANCE, Skill.SkillType.EXTRA, Skill.SkillType.INTRINSIC, Skill.SkillType.UNIQUE);

    private final int maxRank;

    public SkillThiefEffect(int tier, SkillKeyword keyword, String abilityId) {
        super(tier, keyword, abilityId);

        switch (tier) {
            case 3  -> maxRank = 1;
            case 5  -> maxRank = 2;
            case 7  -> maxRank = 3;
            case 9, 11 -> maxRank = 4;
            default -> maxRank = 0;
        }
    }

    @Override
    public boolean isActive() { return false; }

    @Override
    public void applyTo(LivingEntity wielder, LivingEntity target) {
        transferSkill(wielder, target, maxRank, true);
    }

    /**
     * Gives the wielder (same mastery) the target's first learned, non-temporary skill whose type rank
     * is at most {@code maxRank} and which the wielder lacks; the target forgets it when {@code steal}.
     */
    static void transferSkill(LivingEntity wielder, LivingEntity target, int maxRank, boolean steal) {
        if (wielder == null || target == null || wielder.level().isClientSide()) return;
        SkillStorage from = SkillAPI.getSkillsFrom(target);
        SkillStorage to = SkillAPI.getSkillsFrom(wielder);
        for (ManasSkillInstance inst : from.getLearnedSkills()) {
            if (inst.isTemporarySkill() || !(inst.getSkill() instanceof Skill skill)) continue;
            int rank = TYPE_RANKS.indexOf(skill.getType());
            if (rank < 0 || rank > maxRank || to.getSkill(skill).isPresent()) continue;
            if (steal) {
                from.forgetSkill(skill);
                from.markDirty();
            }
            TensuraSkillInstance copy = new TensuraSkillInstance(skill);
            copy.setMastery(inst.getMastery());
            SkillHelper.learnSkill(wielder, copy, -1);
            return;
        }
    }
}
