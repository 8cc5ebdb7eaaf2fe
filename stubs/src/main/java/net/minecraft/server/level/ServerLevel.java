// Stand-in for Minecraft 1.21.1 (ServerLevel): a server dimension; players see entities within their tracking range; particles counted.
package net.minecraft.server.level;

import java.util.*;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final Map<Entity, Set<ServerPlayer>> seenBy = new HashMap<>();
    /** Number of particles sent (at least one per call). */
    public int particleCount;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) { super(dimension, false); this.server = server; }

    public MinecraftServer getServer() { return server; }
    @Override public List<ServerPlayer> players() { return getEntitiesOfClass(ServerPlayer.class, null, p -> true); }

    public Entity getEntity(UUID id) {
        for (Entity e : entities) if (e.getUUID().equals(id) && !e.isRemoved()) return e;
        return null;
    }

    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particleCount += Math.max(1, count);
        // Returns count here; vanilla returns how many players were sent the particles.
        return count;
    }

    @Override public boolean addFreshEntity(Entity entity) { boolean added = super.addFreshEntity(entity); updateTracking(); return added; }

    @Override public void tick() { super.tick(); updateTracking(); }

    /** Players start / stop seeing each entity as they come within / leave its type's tracking range (chunks x 16 blocks, horizontally). */
    private void updateTracking() {
        for (Entity e : List.copyOf(entities)) {
            Set<ServerPlayer> seen = seenBy.computeIfAbsent(e, k -> new HashSet<>());
            double r = e.getType().clientTrackingRange() * 16.0;
            for (ServerPlayer p : players()) {
                double dx = p.getX() - e.getX(), dz = p.getZ() - e.getZ();
                boolean in = p != e && dx * dx + dz * dz <= r * r;
                if (in && seen.add(p)) e.startSeenByPlayer(p);
                else if (!in && seen.remove(p)) e.stopSeenByPlayer(p);
            }
        }
    }

    @Override public void removeEntity(Entity entity) {
        super.removeEntity(entity);
        Set<ServerPlayer> seen = seenBy.remove(entity);
        if (seen != null) seen.forEach(entity::stopSeenByPlayer);
        if (entity instanceof ServerPlayer p) seenBy.forEach((e, s) -> { if (s.remove(p)) e.stopSeenByPlayer(p); });
    }

    /** Takes the player out of this level without removing it (logout, change of level). */
    public void removePlayerImmediately(ServerPlayer player) { removeEntity(player); }
}
