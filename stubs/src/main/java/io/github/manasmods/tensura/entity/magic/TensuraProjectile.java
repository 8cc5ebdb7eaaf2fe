// Stand-in for TenSura: Reincarnated (magic entities): the base of TenSura's skill projectiles.
package io.github.manasmods.tensura.entity.magic;

import java.util.Comparator;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/** Waits delayTick ticks at owner + delayVec, then flies; hits the first living non-owner it touches, then goes. */
public class TensuraProjectile extends Projectile {
    private float speed = 1.0F;
    private Vec3 delayVec = Vec3.ZERO, direction;
    private int delayTick, flightTicks;

    public TensuraProjectile(EntityType<? extends TensuraProjectile> type, Level level) { super(type, level); }
    public void setPiercingBlock(boolean piercingBlock) {}
    /**
     * The damage is ignored in this stub, so a hit deals none; TenSura's projectile deals it to
     * the entity it hits.
     */
    public void setDamage(float damage) {}
    public void setDelayVec(Vec3 delayVec) { this.delayVec = delayVec; }
    public void setDelayTick(int delayTick) { this.delayTick = delayTick; }
    public void setSpeed(float speed) { this.speed = speed; }

    public void updateShootRotation() {
        Entity owner = getOwner();
        direction = (owner != null ? owner.getLookAngle() : getLookAngle()).normalize();
        setYRot((float) Math.toDegrees(Math.atan2(-direction.x, direction.z)));
        setXRot((float) Math.toDegrees(-Math.asin(direction.y)));
    }

    @Override
    public void tick() {
        Entity owner = getOwner();
        if (delayTick > 0) {
            delayTick--;
            if (owner != null) setPos(owner.position().add(delayVec)
                    .add(0, owner.getEyeHeight() - getBoundingBox().getYsize() * 0.5, 0));
            return;
        }
        if (direction == null) updateShootRotation();
        Vec3 step = direction.scale(speed);
        LivingEntity hit = level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().expandTowards(step),
                        e -> e != owner && e.isAlive()).stream()
                .min(Comparator.comparingDouble(this::distanceToSqr)).orElse(null);
        if (hit != null) {
            onHitEntity(new EntityHitResult(hit));
            remove(RemovalReason.DISCARDED);
            return;
        }
        setDeltaMovement(step);
        super.tick();
        if (++flightTicks > 100) remove(RemovalReason.DISCARDED);
    }
}
