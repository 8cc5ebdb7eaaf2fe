// Stand-in for Minecraft 1.21.1 (MobCategory): spawn categories.
package net.minecraft.world.entity;

/**
 * Minecraft has more categories, such as AMBIENT and WATER_CREATURE.
 */
public enum MobCategory { MONSTER, CREATURE, MISC }
