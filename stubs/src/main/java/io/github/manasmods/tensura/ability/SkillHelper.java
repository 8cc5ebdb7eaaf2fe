// Stand-in for TenSura: Reincarnated (skill helper): learning a prepared skill instance.
package io.github.manasmods.tensura.ability;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import net.minecraft.world.entity.LivingEntity;

public final class SkillHelper {
    /** Learns the instance; a removeTime of 0 or more makes it a temporary skill, forgotten that many ticks later (-1 = permanent). */
    public static boolean learnSkill(LivingEntity entity, ManasSkillInstance instance, int removeTime) {
        instance.setRemoveTime(removeTime);
        return SkillAPI.getSkillsFrom(entity).learnSkill(instance);
    }
}
