// Stand-in for Minecraft 1.21.1 (BlockState): a block in the world (the stand-in world has none).
package net.minecraft.world.level.block.state;

public class BlockState {}
