/*
 * Defines an ultimate-tier skill whose name, description and icon are constants; the colored name
 * reuses the plain name and mastery is capped at zero.
 */
package jj.ultiamte.com.entity;

import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

/**
 * Innate ultimate skill held by powerful mobs.
 */
public class MobUltimateSkill extends Skill {

    private static final ResourceLocation ICON = ResourceLocation.fromNamespaceAndPath("ultimateultimateaddon", "textures/skill/gem_alert.png");

    public MobUltimateSkill()
    {
        // Fixes the skill tier as ULTIMATE for every instance.
        super(SkillType.ULTIMATE);
    }

    @Override
    public @NotNull MutableComponent getName() {
        // Literal text, shown as is rather than resolved through a translation key.
        return Component.literal("Mob Ultimate");
    }

    /**
     * Returns the plain literal, so no colour styling is added.
     */
    public @NotNull MutableComponent getColoredName() {
        return this.getName();
    }

    @Override
    public @NotNull MutableComponent getSkillDescription() {
        return Component.literal("An innate ultimate skill possessed by powerful beings.");
    }

    public @NotNull ResourceLocation getSkillIcon() {
        return ICON;
    }

    public int getMaxMastery()
    {
        return 0; // Not upgradable
    }
}
