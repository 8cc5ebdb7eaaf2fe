// Stand-in for TenSura: Reincarnated (magic entities): Predator's mist, an area that lasts while its life runs.
package io.github.manasmods.tensura.entity.magic.beam;

import com.mojang.datafixers.util.Pair;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Its life ticks down and it is discarded at 0; the skills using it do the damage inside its range. */
public class PredatorMistProjectile extends Projectile {
    private float attackingRange = 5.0F;
    private int life = 20, blockMode;

    public PredatorMistProjectile(EntityType<? extends PredatorMistProjectile> type, Level level) { super(type, level); }
    public float getAttackingRange() { return attackingRange; }
    public void setAttackingRange(float range) { this.attackingRange = range; }
    public void setLife(int life) { this.life = life; }
    /** 0 off, 1 break blocks, 2 consume fluids, 3 both. */
    public int getBlockMode() { return blockMode; }
    public void setBlockMode(int blockMode) { this.blockMode = blockMode; }

    @Override
    public void tick() {
        super.tick();
        if (--life <= 0) remove(RemovalReason.DISCARDED);
    }

    /** The live mist whose id is in the tag "Mist", else a new one 2 blocks ahead of the owner's eyes (id stored). */
    public static PredatorMistProjectile spawnPredationMist(EntityType<? extends PredatorMistProjectile> type,
            LivingEntity owner, ManasSkillInstance instance, int mode, float damage, Pair<Double, Double> cost,
            float range, int blockMode, boolean follow) {
        Level level = owner.level();
        CompoundTag tag = instance.getOrCreateTag();
        PredatorMistProjectile mist = level.getEntity(tag.getInt("Mist")) instanceof PredatorMistProjectile live
                && live.isAlive() ? live : null;
        if (mist == null) {
            mist = type.create(level);
            if (mist == null) return null;
            mist.setOwner(owner);
            Vec3 pos = owner.getEyePosition().add(owner.getLookAngle().scale(2.0));
            mist.moveTo(pos.x, pos.y, pos.z, owner.getYRot(), owner.getXRot());
            level.addFreshEntity(mist);
            tag.putInt("Mist", mist.getId());
            instance.markDirty();
        }
        mist.setAttackingRange(range);
        mist.setBlockMode(blockMode);
        mist.setLife(20);
        return mist;
    }
}
