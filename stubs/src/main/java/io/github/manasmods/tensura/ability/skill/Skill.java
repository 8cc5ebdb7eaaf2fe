// Stand-in for TenSura: Reincarnated (skills): a skill of one TenSura skill type.
package io.github.manasmods.tensura.ability.skill;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.TensuraSkillInstance;
import java.util.Locale;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;

/** In the tag tensura:<type>_skills of its type, e.g. tensura:unique_skills. */
public class Skill extends ManasSkill {
    public enum SkillType { COMMON, EXTRA, INTRINSIC, UNIQUE, ULTIMATE, RESISTANCE }

    private final SkillType type;

    public Skill(SkillType type) { this.type = type; }
    public SkillType getType() { return type; }

    @Override
    public TensuraSkillInstance createDefaultInstance() { return new TensuraSkillInstance(this); }

    @Override
    public boolean is(TagKey<ManasSkill> tag) {
        return tag.location().equals(ResourceLocation.fromNamespaceAndPath("tensura",
                type.name().toLowerCase(Locale.ROOT) + "_skills"));
    }

    /** Whether the entity has learned this skill. */
    public boolean isInSlot(LivingEntity entity, ManasSkillInstance instance) { return SkillAPI.getSkillsFrom(entity).getSkill(this).isPresent(); }
}
