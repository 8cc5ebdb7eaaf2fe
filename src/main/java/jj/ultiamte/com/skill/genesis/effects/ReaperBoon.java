/*
 * Kills through soul damage and feeds the victim's EP into the wielder's max aura. On the server
 * only, activation picks the living entity under the wielder's gaze via findTarget and applies
 * every resolved vessel effect to it. It then deals fixed spiritual damage through the Tensura
 * damage helper and grants activation mastery. The aura gain happens only when that hit leaves the
 * victim dead or dying.
 */
package jj.ultiamte.com.skill.genesis.effects;

import io.github.manasmods.tensura.damage.TensuraDamageHelper;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.Map;

import jj.ultiamte.com.skill.UltimateVesselSkill;
import jj.ultiamte.com.skill.genesis.Boon;
import jj.ultiamte.com.skill.genesis.EmissionType;
import jj.ultiamte.com.skill.genesis.EvaluationResult;
import jj.ultiamte.com.skill.genesis.ThresholdEffect;
import jj.ultiamte.com.skill.registry.SkillKeyword;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Boon for Reaper. "Infinite Eater" applies the vessel's effects to the looked-at target and deals it
 * soul damage; if it dies, its EP is added to the wielder's max aura.
 */
public class ReaperBoon implements Boon {

    private static final double HIT_RANGE = 32.0;
    private static final float SOUL_DAMAGE = 500.0F;

    private final String originName;

    public ReaperBoon(String originName) {
        this.originName = originName;
    }

    @Override public boolean isActive() { return true; }
    @Override public EmissionType getEmissionType() { return EmissionType.NONE; }

    @Override
    public void onActivate(LivingEntity wielder, LivingEntity target) {
        // Without resolved effects, only the soul damage and the possible aura gain remain.
        onActivate(wielder, target, Map.of());
    }

    @Override
    public void onActivate(LivingEntity wielder, LivingEntity target, Map<SkillKeyword, ThresholdEffect> effects) {
        if (wielder.level().isClientSide()) return;
        LivingEntity victim = findTarget(wielder);
        // No target means no damage and no mastery.
        if (victim == null) return;
        // Effects land before the damage, while the victim is still alive.
        for (ThresholdEffect effect : effects.values()) {
            effect.applyTo(wielder, victim);
        }
        TensuraDamageHelper.directSpiritualHurt(victim, wielder, SOUL_DAMAGE);
        // Mastery is granted on every hit, whether or not the victim dies.
        UltimateVesselSkill.grantMasteryForUltimateActivation(wielder);
        if (!victim.isDeadOrDying()) return;
        IExistence existence = TensuraStorages.getExistenceFrom(victim);
        if (existence != null) {
            // Only the maximum is raised. Example: max aura 10000 plus victim EP 2500 gives 12500.
            EnergyHelper.setMaxAura(wielder, EnergyHelper.getMaxAura(wielder) + existence.getEP());
        }
    }

    /** The living entity the wielder looks at within {@link #HIT_RANGE}, found as GluttonyBoon does. */
    static LivingEntity findTarget(LivingEntity wielder) {
        Vec3 start = wielder.getEyePosition();
        Vec3 look = wielder.getLookAngle();
        AABB bb = wielder.getBoundingBox().expandTowards(look.scale(HIT_RANGE)).inflate(1.0);
        // The ray stops at the first block collider, so entities behind walls are not found.
        Vec3 end = wielder.level().clip(new ClipContext(start, start.add(look.scale(HIT_RANGE)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, wielder)).getLocation();
        // The swept box is inflated by 1 block so that entities beside the ray are still tested
        // against the segment, and the predicate drops the wielder and dead entities.
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(wielder.level(), wielder, start,
                end, bb, e -> e instanceof LivingEntity && e != wielder && e.isAlive(), 0.0f);
        return hit != null ? (LivingEntity) hit.getEntity() : null;
    }

    @Override public void onPerceptionTick(LivingEntity wielder, EvaluationResult evaluation) {}
    @Override public void modifyKeywordProfile(Map<SkillKeyword, Integer> workingCopy) {}

    @Override public String getOriginName() { return originName; }
    @Override public String getDisplayName() { return "Reaper"; }
    @Override public String getDescription() { return "Reap the souls of the living and claim all that they were."; }
}
