// Stand-in for TenSura: Reincarnated (ability subclass): a skill that splits and merges enchantments.
package io.github.manasmods.tensura.ability.subclass;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.menu.TensuraSkillMenu;
import java.util.List;
import net.minecraft.world.entity.player.Player;

public interface ISynthesisSeparation {
    int getMaximumBonusLevel();
    List<String> getSeparateBlacklistEnchantments();
    List<String> getSynthesisBlacklistEnchantments();
    List<String> getBonusLevelBlackListEnchantments();

    default void openSynthesisSeparationMenu(Player player, ManasSkillInstance instance) {
        TensuraSkillMenu.open(player, TensuraSkillMenu.Kind.SYNTHESIS_SEPARATION, instance, null);
    }
}
