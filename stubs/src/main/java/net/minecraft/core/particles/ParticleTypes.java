// Stand-in for Minecraft 1.21.1 (ParticleTypes): vanilla particle kinds.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType LARGE_SMOKE = new SimpleParticleType("large_smoke"),
            DRAGON_BREATH = new SimpleParticleType("dragon_breath"), ELECTRIC_SPARK = new SimpleParticleType("electric_spark");
}
