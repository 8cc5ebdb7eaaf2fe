// Stand-in for Minecraft 1.21.1 (SoundSource): the sound categories.
package net.minecraft.sounds;

public enum SoundSource { HOSTILE }
