// Stand-in for ManasCore (skill API): one learned skill with its tag, mastery, cooldown and remove time.
package io.github.manasmods.manascore.skill.api;

import io.github.manasmods.manascore.network.api.util.Changeable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/** The key and damage hooks delegate to the skill, as ManasCore's handlers call them on the instance. */
public class ManasSkillInstance {
    private final ManasSkill skill;
    private CompoundTag tag;
    private double mastery;
    private int removeTime = -1;
    private int coolDown;

    public ManasSkillInstance(ManasSkill skill) { this.skill = skill; }
    public ManasSkill getSkill() { return skill; }
    public ResourceLocation getSkillId() { return skill.getRegistryName(); }

    public CompoundTag getOrCreateTag() { return tag == null ? tag = new CompoundTag() : tag; }
    public double getMastery() { return mastery; }
    public void setMastery(double mastery) { this.mastery = mastery; }
    public int getMaxMastery() { return skill.getMaxMastery(); }
    public boolean isMastered(LivingEntity entity) { return mastery >= getMaxMastery(); }
    /** A remove time of 0 or more makes a temporary skill (-1 = permanent). */
    public boolean isTemporarySkill() { return removeTime >= 0; }
    public void setRemoveTime(int ticks) { removeTime = ticks; }
    /** Takes a tick off a temporary skill's remove time; true once it has run out. */
    public boolean tickRemoveTime() { return removeTime >= 0 && --removeTime <= 0; }
    /** Nothing reads the toggle state in the stand-in. */
    public void setToggled(boolean toggled) {}
    public int getCoolDown() { return coolDown; }
    public void setCoolDown(int ticks) { this.coolDown = ticks; }
    /** Nothing to sync in the stand-in. */
    public void markDirty() {}
    public boolean is(TagKey<ManasSkill> tag) { return skill.is(tag); }
    /**
     * Always false, and the toggle hooks do nothing here, unlike ManasCore, where the instance
     * hands these calls to its skill.
     */
    public boolean canBeToggled(LivingEntity entity) { return false; }
    public void onToggleOn(LivingEntity entity) {}
    public void onToggleOff(LivingEntity entity) {}

    public void onPressed(LivingEntity entity, int keyNumber, int mode) { skill.onPressed(this, entity, keyNumber, mode); }
    public boolean onHeld(LivingEntity entity, int keyNumber, int mode) { return skill.onHeld(this, entity, keyNumber, mode); }
    public void onRelease(LivingEntity entity, int keyNumber, int mode, int heldTicks) { skill.onRelease(this, entity, keyNumber, mode, heldTicks); }
    public void onScroll(LivingEntity entity, double delta, int mode) { skill.onScroll(this, entity, delta, mode); }
    public boolean onBeingDamaged(LivingEntity entity, DamageSource source, float amount) { return skill.onBeingDamaged(this, entity, source, amount); }
    public boolean onDamageEntity(LivingEntity entity, LivingEntity target, DamageSource source, Changeable<Float> amount) { return skill.onDamageEntity(this, entity, target, source, amount); }
    public boolean onTakenDamage(LivingEntity entity, DamageSource source, Changeable<Float> amount) { return skill.onTakenDamage(this, entity, source, amount); }
}
