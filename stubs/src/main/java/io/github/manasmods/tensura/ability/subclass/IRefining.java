// Stand-in for TenSura: Reincarnated (ability subclass): a skill with a spatial storage and a refining menu.
package io.github.manasmods.tensura.ability.subclass;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.menu.TensuraSkillMenu;
import io.github.manasmods.tensura.menu.TensuraSkillMenu.Kind;
import io.github.manasmods.tensura.menu.container.SpatialStorageContainer;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public interface IRefining<T> {
    SpatialStorageContainer getSpatialStorage(ManasSkillInstance instance, HolderLookup.Provider registries);

    default void openRefiningMenu(LivingEntity entity, ManasSkillInstance instance) {
        if (entity instanceof Player player) TensuraSkillMenu.open(player, Kind.REFINING, instance, null);
    }

    default void openSpatialStorage(LivingEntity entity, ManasSkillInstance instance) {
        if (entity instanceof Player player) TensuraSkillMenu.open(player, Kind.SPATIAL_STORAGE, instance,
                getSpatialStorage(instance, player.registryAccess()));
    }
}
