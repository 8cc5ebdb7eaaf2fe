// Stand-in for Minecraft 1.21.1 (Attribute): a numeric entity property with a default value.
package net.minecraft.world.entity.ai.attributes;

/**
 * No range clamping here, unlike Minecraft's RangedAttribute.
 */
public record Attribute(String getDescriptionId, double getDefaultValue) {}
