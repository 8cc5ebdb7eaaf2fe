// Stand-in for Minecraft 1.21.1 (RelativeMovement): which parts of a teleport are relative; every caller here teleports absolutely.
package net.minecraft.world.entity;

/**
 * No constants here; Minecraft has X, Y, Z, Y_ROT and X_ROT.
 */
public enum RelativeMovement {}
