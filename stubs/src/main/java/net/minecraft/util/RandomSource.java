// Stand-in for Minecraft 1.21.1 (RandomSource): a random number source.
package net.minecraft.util;

public class RandomSource extends java.util.Random {}
