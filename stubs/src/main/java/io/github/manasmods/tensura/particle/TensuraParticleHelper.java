// Stand-in for TenSura: Reincarnated (particles): server-side particle bursts around an entity.
package io.github.manasmods.tensura.particle;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public final class TensuraParticleHelper {
    public static void addServerParticlesAroundSelf(Entity entity, ParticleOptions particle, double radius) {
        if (entity.level() instanceof ServerLevel level) {
            level.sendParticles(particle, entity.getX(), entity.getY() + entity.getBoundingBox().getYsize() * 0.5,
                    entity.getZ(), 20, radius, radius, radius, 0.1);
        }
    }
}
