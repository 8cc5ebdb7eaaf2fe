// Stand-in for Minecraft 1.21.1 (client rendering): draws held items (nothing here).
package net.minecraft.client.renderer;

public class ItemInHandRenderer {}
