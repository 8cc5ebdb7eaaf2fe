// Stand-in for Minecraft 1.21.1 (ProjectileUtil): finds the nearest entity a line segment passes through.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.*;

public final class ProjectileUtil {
    /** Of the entities in the box (not the shooter, passing the filter), the one whose inflated box the segment start..end enters first. */
    public static EntityHitResult getEntityHitResult(Level level, Entity shooter, Vec3 start, Vec3 end, AABB box, Predicate<Entity> filter, float inflate) {
        EntityHitResult best = null;
        for (Entity e : level.getEntitiesOfClass(Entity.class, box, e -> e != shooter && filter.test(e))) {
            Vec3 hit = e.getBoundingBox().inflate(inflate).clip(start, end).orElse(null);
            if (hit != null && (best == null || start.distanceToSqr(hit) < start.distanceToSqr(best.getLocation()))) best = new EntityHitResult(e, hit);
        }
        return best;
    }
}
