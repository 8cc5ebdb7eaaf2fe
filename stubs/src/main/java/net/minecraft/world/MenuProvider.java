// Stand-in for Minecraft 1.21.1 (menus): something that makes a menu.
package net.minecraft.world;

import net.minecraft.world.inventory.MenuConstructor;

public interface MenuProvider extends MenuConstructor {}
