// Stand-in for Minecraft 1.21.1 (TamableAnimal): a mob a player can tame; allied with its owner.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends PathfinderMob implements OwnableEntity {
    private UUID ownerUUID;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) { super(type, level); }

    /**
     * Only records the owner here, whereas Minecraft also sets the tamed flag.
     */
    public void tame(Player player) { ownerUUID = player.getUUID(); }

    @Override public LivingEntity getOwner() {
        for (Player p : level().players()) if (p.getUUID().equals(ownerUUID)) return p;
        return null;
    }

    @Override public boolean isAlliedTo(Entity other) {
        LivingEntity owner = getOwner();
        return other == owner || owner != null && owner.isAlliedTo(other) || super.isAlliedTo(other);
    }
}
