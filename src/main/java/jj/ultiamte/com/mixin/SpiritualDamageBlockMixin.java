/*
 * Intercepts the spiritual-damage helper at its start so that a player's ultimate vessels can
 * cancel or shrink soul damage on the server. The hook gathers the player's toggled vessels plus
 * the main vessel and evaluates each one against the ability registry. It records whether any
 * vessel carries an Infinity Prison boon, and it keeps the last absorption effect that reduces
 * soul damage. The boon cancels the hit, while absorption calls the helper again with reduced
 * amounts; a per-thread flag lets that nested call pass through unchanged.
 */
package jj.ultiamte.com.mixin;

import io.github.manasmods.tensura.damage.TensuraDamageHelper;

import java.util.LinkedHashSet;
import java.util.Set;

import jj.ultiamte.com.skill.genesis.AbilityEvaluator;
import jj.ultiamte.com.skill.genesis.ThresholdEffect;
import jj.ultiamte.com.skill.genesis.UltimateGenesisSystem;
import jj.ultiamte.com.skill.genesis.UltimateSkillRecord;
import jj.ultiamte.com.skill.genesis.effects.DamageAbsorptionEffect;
import jj.ultiamte.com.skill.genesis.effects.InfinityPrisonBoon;
import jj.ultiamte.com.skill.registry.SkillKeyword;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(TensuraDamageHelper.class)
public class SpiritualDamageBlockMixin {
    @Unique
    private static final ThreadLocal<Boolean> RECURSION_GUARD = ThreadLocal.withInitial(() -> false);

    @Inject(
            method = "directSpiritualHurt(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/damagesource/DamageSource;FF)Z",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private static void blockOrReduceSoulDamage(LivingEntity target, Entity attacker, DamageSource source,
                                                 float spiritual, float physical, CallbackInfoReturnable<Boolean> cir) {
        // Only server-side hits on players are handled here; every other call runs the original
        // helper untouched.
        if (target == null || target.level().isClientSide()) return;
        if (!(target instanceof Player player)) return;

        if (RECURSION_GUARD.get()) return;

        var playerId = player.getUUID();

        // Check all toggled vessels plus the main vessel for soul-damage defense (Infinity Prison wins)
        Set<UltimateSkillRecord> vessels = new LinkedHashSet<>(
                UltimateGenesisSystem.getToggledVessels(playerId));
        UltimateSkillRecord mainVessel = UltimateGenesisSystem.getVessel(playerId);
        // The set keeps insertion order, and it drops the main vessel as a duplicate if it equals
        // a toggled one.
        if (mainVessel != null) vessels.add(mainVessel);

        // Look for Infinity Prison (absolute defense) and soul-reducing absorption across all vessels
        boolean hasAbsoluteGuard = false;
        DamageAbsorptionEffect damageAbs = null;
        // If several vessels carry a soul-reducing absorption effect, the last one in iteration
        // order is the one used.
        for (var vessel : vessels) {
            var abilityRegistry = UltimateGenesisSystem.getAbilityRegistry();
            var eval = AbilityEvaluator.evaluate(vessel, abilityRegistry);
            if (eval == null) continue;

            if (eval.boon() instanceof InfinityPrisonBoon) {
                hasAbsoluteGuard = true;
            }

            ThresholdEffect absEff = eval.resolvedEffects()
                    .get(SkillKeyword.DAMAGE_ABSORPTION);
            if (absEff instanceof DamageAbsorptionEffect da && da.reducesSoul()) {
                damageAbs = da;
            }
        }

        if (hasAbsoluteGuard) {
            // Returning false reports the hit as not landed and skips the original body. This
            // check runs before absorption, so the boon takes precedence.
            cir.setReturnValue(false);
            return;
        }

        // Scale down soul damage and re-run the original call with the reduced values
        if (damageAbs != null) {
            float reducedSpiritual = damageAbs.reduceSoulDamage(spiritual);
            // The physical amount goes through the same soul reduction as the spiritual amount.
            float reducedPhysical = damageAbs.reduceSoulDamage(physical);
            RECURSION_GUARD.set(true);
            try {
                // The nested call reaches this same injection point, where the guard returns
                // early. Its result then replaces the outer call's result.
                boolean result = TensuraDamageHelper.directSpiritualHurt(
                        target, attacker, source, reducedSpiritual, reducedPhysical);
                cir.setReturnValue(result);
            } finally {
                // The guard is cleared in finally so that an exception in the nested call cannot
                // leave it set and disable this hook for later hits on this thread.
                RECURSION_GUARD.set(false);
            }
        }
    }
}
