// Stand-in for TenSura: Reincarnated (magic entities): Gluttony's predation mist.
package io.github.manasmods.tensura.entity.magic.beam;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class GluttonyMistProjectile extends PredatorMistProjectile {
    public GluttonyMistProjectile(EntityType<? extends GluttonyMistProjectile> type, Level level) { super(type, level); }
}
