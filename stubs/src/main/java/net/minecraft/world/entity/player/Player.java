// Stand-in for Minecraft 1.21.1 (Player): a named player with inventory, open menu and messages.
package net.minecraft.world.entity.player;

import java.util.UUID;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;
    /**
     * Hands are stored apart from this inventory; Minecraft's main hand is its selected slot.
     */
    private final Inventory inventory = new Inventory();
    public AbstractContainerMenu containerMenu;

    public Player(Level level, UUID uuid, String name) { super(EntityType.PLAYER, level); this.name = name; setUUID(uuid); }

    public Inventory getInventory() { return inventory; }
    @Override public Component getName() { return Component.literal(name); }
    public RegistryAccess registryAccess() { return level().registryAccess(); }
    @Override public float getEyeHeight() { return 1.62F; }
}
