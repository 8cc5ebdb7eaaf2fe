// Stand-in for Minecraft 1.21.1 (DataComponentType): the typed key of an item stack component.
package net.minecraft.core.component;

public class DataComponentType<T> {}
