/*
 * Carries a boon, the vessel's effects and a charge multiplier from launch to impact, then runs
 * the boon's activation on the living entity it hits, with the owner as wielder. Without
 * setActivationData a hit does nothing, and without setChargeMultiplier the multiplier stays 1.
 */
package jj.ultiamte.com.skill.genesis.effects;

import io.github.manasmods.tensura.entity.magic.TensuraProjectile;

import java.util.Map;

import jj.ultiamte.com.registry.ModEntityTypes;
import jj.ultiamte.com.skill.genesis.Boon;
import jj.ultiamte.com.skill.genesis.ThresholdEffect;
import jj.ultiamte.com.skill.registry.SkillKeyword;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

/**
 * The projectile a PROJECTILE boon fires; the living entity it hits receives the boon's activation
 * with the vessel's effects.
 */
public class GenesisSeveranceProjectile extends TensuraProjectile {

    private Boon boon;
    /**
     * Empty by default, so an activation always receives a non-null map.
     */
    private Map<SkillKeyword, ThresholdEffect> effects = Map.of();
    private int chargeMultiplier = 1;

    public GenesisSeveranceProjectile(EntityType<? extends GenesisSeveranceProjectile> type, Level level) {
        super(type, level);
    }

    public GenesisSeveranceProjectile(Level level, Player owner) {
        this(ModEntityTypes.GENESIS_SEVERANCE.get(), level);
        setOwner(owner);
    }

    public void setActivationData(Boon boon, Map<SkillKeyword, ThresholdEffect> effects) {
        this.boon = boon;
        this.effects = effects;
    }

    public void setChargeMultiplier(int chargeMultiplier) {
        this.chargeMultiplier = chargeMultiplier;
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        // A hit needs a living owner to act as the wielder.
        if (boon == null || !(getOwner() instanceof LivingEntity owner)) return;
        if (!(result.getEntity() instanceof LivingEntity target)) return;
        // The charge is stored for the owner before the boon activates, so it is in place when
        // activation runs; other boons never see the multiplier.
        if (boon instanceof AbsoluteEndBoon) AbsoluteEndBoon.setPendingCharge(owner.getUUID(), chargeMultiplier);
        boon.onActivate(owner, target, effects);
    }
}
