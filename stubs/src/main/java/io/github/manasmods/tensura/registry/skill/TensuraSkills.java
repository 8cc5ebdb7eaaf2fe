// Stand-in for TenSura: Reincarnated (skill registry): TenSura's own skills, registered when SkillAPI is first used.
package io.github.manasmods.tensura.registry.skill;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.ability.skill.Skill.SkillType;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class TensuraSkills {
    public static final List<String> UNIQUE = List.of("tensura:absolute_severance", "tensura:observer",
            "tensura:creator", "tensura:infinity_prison", "tensura:healer", "tensura:degenerate",
            "tensura:reaper", "tensura:gluttony", "tensura:unyielding", "tensura:guardian");

    public static void register() {
        for (String id : UNIQUE) add(id, SkillType.UNIQUE);
        add("tensura:magic_sense", SkillType.EXTRA);
        add("tensura:poison", SkillType.COMMON);
    }

    private static void add(String id, SkillType type) {
        BuiltInRegistries.registry(SkillAPI.getSkillRegistryKey()).register(ResourceLocation.parse(id), new Skill(type));
    }
}
