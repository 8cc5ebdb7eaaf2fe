// Stand-in for ManasCore (skill API): a skill definition with the hooks ManasCore calls.
package io.github.manasmods.manascore.skill.api;

import io.github.manasmods.manascore.network.api.util.Changeable;
import java.util.Arrays;
import java.util.stream.Collectors;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/** Hooks are no-ops; boolean damage hooks return true (false cancels the damage). */
public class ManasSkill {
    public ManasSkillInstance createDefaultInstance() { return new ManasSkillInstance(this); }

    public ResourceLocation getRegistryName() { return SkillAPI.getSkillRegistry().getKey(this); }

    /** The title-cased id path, e.g. "Infinity Prison". */
    public MutableComponent getName() {
        // This stub builds a literal, title-cased name and gives an empty one to an unregistered
        // skill, whereas ManasCore builds a translatable name from the skill's id.
        ResourceLocation id = getRegistryName();
        return Component.literal(id == null ? "" : Arrays.stream(id.getPath().split("_"))
                .map(w -> w.isEmpty() ? w : Character.toUpperCase(w.charAt(0)) + w.substring(1))
                .collect(Collectors.joining(" ")));
    }

    public MutableComponent getSkillDescription() {
        ResourceLocation id = getRegistryName();
        return Component.translatable(id == null ? "" : id.getNamespace() + ".skill." + id.getPath() + ".description");
    }

    public int getMaxMastery() { return 100; }

    /** No tag data here: subclasses answer the tags they belong to. */
    public boolean is(TagKey<ManasSkill> tag) { return false; }
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {}
    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) { return false; }
    public void onRelease(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode, int heldTicks) {}
    public void onScroll(ManasSkillInstance instance, LivingEntity entity, double delta, int mode) {}

    public boolean onBeingDamaged(ManasSkillInstance instance, LivingEntity entity, DamageSource source, float amount) { return true; }
    public boolean onDamageEntity(ManasSkillInstance instance, LivingEntity entity, LivingEntity target, DamageSource source, Changeable<Float> amount) { return true; }
    public boolean onTakenDamage(ManasSkillInstance instance, LivingEntity entity, DamageSource source, Changeable<Float> amount) { return true; }
}
