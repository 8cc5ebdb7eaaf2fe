// Stand-in for TenSura: Reincarnated (ability subclass): a skill that creates other abilities.
package io.github.manasmods.tensura.ability.subclass;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import net.minecraft.world.entity.player.Player;

public interface IAbilityCreator {
    int getCreationCooldown(ManasSkillInstance instance, Player player);
    void onGainingCreatingMastery(ManasSkillInstance instance, Player player);
}
