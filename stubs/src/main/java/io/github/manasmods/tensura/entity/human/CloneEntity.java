// Stand-in for TenSura: Reincarnated (human entities): a tamed clone body of its owner, made by a cloning skill.
package io.github.manasmods.tensura.entity.human;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.subclass.ICloning;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/** A static clone stands still; an ICloning skill is told each tick. Skills are not copied (CopySkill is ignored). */
public class CloneEntity extends TamableAnimal {
    public enum CopySkill { NONE, INTRINSIC }

    private ManasSkillInstance skill;
    private boolean isStatic;

    public CloneEntity(EntityType<? extends CloneEntity> type, Level level) { super(type, level); }
    public void setSkill(ManasSkillInstance skill) { this.skill = skill; }
    public void setStatic(boolean isStatic) { this.isStatic = isStatic; }
    public boolean isStatic() { return isStatic; }
    public void setChunkLoader(boolean chunkLoader) {}

    @Override
    public void tick() {
        if (isStatic) setDeltaMovement(0, 0, 0);
        super.tick();
        if (skill != null && skill.getSkill() instanceof ICloning cloning) cloning.onCloneTick(this, getOwner());
    }

    public void copyStatsAndSkills(LivingEntity source, CopySkill copySkill, boolean temporary) {
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(source.getMaxHealth());
        setHealth(source.getHealth());
    }

    /** Copies the TenSura status: magicule, aura, their maxima and the spiritual form. */
    public static void copyStatusEffect(LivingEntity from, LivingEntity to, CopySkill copySkill, boolean full) {
        IExistence a = TensuraStorages.getExistenceFrom(from), b = TensuraStorages.getExistenceFrom(to);
        b.setMaxMagicule(a.getMaxMagicule());
        b.setMaxAura(a.getMaxAura());
        b.setMagicule(a.getMagicule());
        b.setAura(a.getAura());
        b.setSpiritualForm(a.isSpiritualForm());
    }

    public static void copyEffects(LivingEntity from, LivingEntity to) {
        for (MobEffectInstance e : from.getActiveEffects()) {
            to.addEffect(new MobEffectInstance(e.getEffect(), e.getDuration(), e.getAmplifier()));
        }
    }

    public static void copyRotation(LivingEntity from, LivingEntity to) {
        to.setYRot(from.getYRot());
        to.setXRot(from.getXRot());
        to.yHeadRot = from.yHeadRot;
        to.yBodyRot = from.yBodyRot;
    }
}
