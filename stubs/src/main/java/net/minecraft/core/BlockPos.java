// Stand-in for Minecraft 1.21.1 (BlockPos): an integer block position (only named in signatures here).
package net.minecraft.core;

public final class BlockPos {}
