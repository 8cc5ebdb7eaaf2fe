// Stand-in for Minecraft 1.21.1 (EntityType): an entity kind with its factory, size and tracking range.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = new EntityType<>(null);

    private final EntityFactory<T> factory;
    private float width = 0.6F, height = 1.8F;
    private int clientTrackingRange = 32;

    private EntityType(EntityFactory<T> factory) { this.factory = factory; }

    /**
     * For PLAYER the null factory makes this throw; Minecraft's player type returns null instead.
     */
    public T create(Level level) { return factory.create(this, level); }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
    /** In chunks. */
    public int clientTrackingRange() { return clientTrackingRange; }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.registry(Registries.ENTITY_TYPE).getKey(this);
        return id == null ? "entity.unregistered" : "entity." + id.getNamespace() + "." + id.getPath();
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityType<T> type;

        private Builder(EntityFactory<T> factory) { type = new EntityType<>(factory); type.clientTrackingRange = 5; }

        /**
         * The category is dropped; Minecraft keeps it on the type.
         */
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }
        public Builder<T> sized(float width, float height) { type.width = width; type.height = height; return this; }
        /**
         * Does nothing here; Minecraft's builder marks the type immune to fire.
         */
        public Builder<T> fireImmune() { return this; }
        public Builder<T> clientTrackingRange(int chunks) { type.clientTrackingRange = chunks; return this; }
        public EntityType<T> build(String id) { return type; }
    }
}
