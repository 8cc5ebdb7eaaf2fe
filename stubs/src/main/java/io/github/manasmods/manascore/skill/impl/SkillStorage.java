// Stand-in for ManasCore (skill storage): the skill instances one entity has learned.
package io.github.manasmods.manascore.skill.impl;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import java.util.*;
import net.minecraft.resources.ResourceLocation;

/** Learned instances by skill id, in learning order. */
public class SkillStorage {
    private final Map<ResourceLocation, ManasSkillInstance> skills = new LinkedHashMap<>();
    private final Set<ResourceLocation> forgottenMastered = new HashSet<>();

    /** A copy (callers may learn or forget while iterating). */
    public Collection<ManasSkillInstance> getLearnedSkills() { return new ArrayList<>(skills.values()); }
    public Optional<ManasSkillInstance> getSkill(ResourceLocation id) { return Optional.ofNullable(skills.get(id)); }
    public Optional<ManasSkillInstance> getSkill(ManasSkill skill) { return getSkill(skill.getRegistryName()); }

    public boolean learnSkill(ResourceLocation id) {
        ManasSkill skill = SkillAPI.getSkillRegistry().get(id);
        return skill != null && learnSkill(skill);
    }

    public boolean learnSkill(ManasSkill skill) { return learnSkill(skill.createDefaultInstance()); }

    public boolean learnSkill(ManasSkillInstance instance) {
        ResourceLocation id = instance.getSkillId();
        if (id == null || skills.containsKey(id)) return false;
        skills.put(id, instance);
        return true;
    }

    public void forgetSkill(ResourceLocation id) {
        ManasSkillInstance removed = skills.remove(id);
        if (removed != null && removed.isMastered(null)) forgottenMastered.add(id);
    }

    /** Whether a mastered instance of the skill was forgotten. */
    public boolean wasMastered(ResourceLocation id) { return forgottenMastered.contains(id); }
    public void forgetSkill(ManasSkill skill) { forgetSkill(skill.getRegistryName()); }

    /** The entity's tick: cooldowns count down to 0, and temporary skills whose remove time has run out are forgotten. */
    public void tick() {
        skills.values().forEach(instance -> instance.setCoolDown(Math.max(0, instance.getCoolDown() - 1)));
        skills.values().removeIf(ManasSkillInstance::tickRemoveTime);
    }

    /** Nothing to sync: client and server share the storage. */
    public void markDirty() {}
}
