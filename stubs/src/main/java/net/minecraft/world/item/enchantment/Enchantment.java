// Stand-in for Minecraft 1.21.1 (Enchantment): a data-driven enchantment (its data is not read here).
package net.minecraft.world.item.enchantment;

public final class Enchantment {}
