// Stand-in for Minecraft 1.21.1 (SoundEvents): vanilla sounds.
package net.minecraft.sounds;

public final class SoundEvents {
    public static final SoundEvent ENDERMAN_TELEPORT = new SoundEvent("entity.enderman.teleport");
}
