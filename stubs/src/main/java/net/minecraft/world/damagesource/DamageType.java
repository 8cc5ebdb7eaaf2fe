// Stand-in for Minecraft 1.21.1 (DamageType): a kind of damage (its data is not read here).
package net.minecraft.world.damagesource;

/**
 * Holds no fields, unlike Minecraft's record with message id, scaling and exhaustion.
 */
public final class DamageType {}
