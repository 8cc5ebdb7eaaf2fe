// Stand-in for TenSura: Reincarnated (skill utils): mastery queries.
package io.github.manasmods.tensura.ability;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import net.minecraft.world.entity.player.Player;

public final class SkillUtils {
    /** Also true when the player forgot the skill after mastering it. */
    public static boolean isSkillMastered(Player player, ManasSkill skill) {
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        return storage.getSkill(skill).map(i -> i.isMastered(player)).orElse(false)
                || storage.wasMastered(skill.getRegistryName());
    }
}
