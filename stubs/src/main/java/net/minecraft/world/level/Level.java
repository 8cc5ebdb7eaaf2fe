// Stand-in for Minecraft 1.21.1 (Level): a dimension holding entities, with game time, sounds (counted) and registries.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Keeps all entities in one list and scans all of it for each query, whereas Minecraft indexes
 * entities by section.
 */
public class Level {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(ResourceLocation.withDefaultNamespace("dimension"), ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = new ResourceKey<>(ResourceLocation.withDefaultNamespace("dimension"), ResourceLocation.withDefaultNamespace("the_nether"));

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final DamageSources damageSources = new DamageSources(registryAccess());
    protected final List<Entity> entities = new ArrayList<>();
    private long gameTime;
    public int soundCount;

    public Level(ResourceKey<Level> dimension, boolean clientSide) { this.dimension = dimension; this.clientSide = clientSide; }

    public boolean isClientSide() { return clientSide; }
    public ResourceKey<Level> dimension() { return dimension; }
    public long getGameTime() { return gameTime; }
    public RegistryAccess registryAccess() { return RegistryAccess.BUILTIN; }
    public DamageSources damageSources() { return damageSources; }

    public boolean addFreshEntity(Entity entity) {
        // Only the same object is rejected here, whereas Minecraft rejects any entity whose UUID
        // is already present.
        if (entities.contains(entity)) return false;
        entity.setLevel(this);
        return entities.add(entity);
    }

    public Entity getEntity(int id) {
        for (Entity e : entities) if (e.getId() == id && !e.isRemoved()) return e;
        return null;
    }

    public List<? extends Player> players() { return getEntitiesOfClass(Player.class, null, p -> true); }

    /** Entities of the class, not removed, whose box meets the area (null = anywhere) and that pass the filter. */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : List.copyOf(entities))
            if (type.isInstance(e) && !e.isRemoved() && (area == null || e.getBoundingBox().intersects(area)) && filter.test(type.cast(e))) found.add(type.cast(e));
        return found;
    }

    /** The stand-in world has no blocks: every ray misses and ends where it was aimed. */
    public BlockHitResult clip(ClipContext context) { return new BlockHitResult(context.getTo()); }

    /**
     * Only counts the call, whereas Minecraft plays the sound and sends it to clients.
     */
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) { soundCount++; }

    /** Advances game time, ticks every entity, then drops the removed ones. */
    public void tick() {
        gameTime++;
        for (Entity e : List.copyOf(entities)) if (!e.isRemoved() && e.level() == this) e.tick();
        for (Entity e : List.copyOf(entities)) if (e.isRemoved()) removeEntity(e);
    }

    public void removeEntity(Entity entity) { entities.remove(entity); }
}
