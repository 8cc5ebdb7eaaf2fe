// Stand-in for TenSura: Reincarnated (config): unique-skill settings, here the skills Creator can make.
package io.github.manasmods.tensura.config.ability.skill;

import io.github.manasmods.tensura.registry.skill.TensuraSkills;
import java.util.ArrayList;
import java.util.List;

public class UniqueSkillConfig {
    public CreatorConfig Creator = new CreatorConfig();

    public static class CreatorConfig { public List<String> uniqueSkills = new ArrayList<>(TensuraSkills.UNIQUE); }
}
