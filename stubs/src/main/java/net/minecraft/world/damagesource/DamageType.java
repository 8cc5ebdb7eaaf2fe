// Stand-in for Minecraft 1.21.1 (DamageType): a kind of damage (message id and exhaustion).
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {}
