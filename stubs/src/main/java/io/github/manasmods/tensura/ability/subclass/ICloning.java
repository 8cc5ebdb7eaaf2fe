// Stand-in for TenSura: Reincarnated (ability subclass): a skill that makes clones, ticked with each clone.
package io.github.manasmods.tensura.ability.subclass;

import io.github.manasmods.tensura.entity.human.CloneEntity;
import net.minecraft.world.entity.LivingEntity;

public interface ICloning {
    default void onCloneTick(CloneEntity clone, LivingEntity owner) {}
}
