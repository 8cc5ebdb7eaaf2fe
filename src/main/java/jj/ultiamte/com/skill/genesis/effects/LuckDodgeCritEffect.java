/*
 * Deals a fixed, tier-based amount of extra damage to each hit target. While toggled on, it adds a
 * tier-based luck bonus to the wielder through one attribute modifier with a fixed id. Toggling on
 * adds the modifier only if it is missing, and toggling off removes it by that id.
 */
package jj.ultiamte.com.skill.genesis.effects;

import jj.ultiamte.com.skill.genesis.ToggleEffect;
import jj.ultiamte.com.skill.registry.SkillKeyword;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/**
 * Luck/Dodge/Crit: a luck bonus while toggled on, and bonus critical damage on each hit target.
 */
public class LuckDodgeCritEffect extends TieredEffect implements ToggleEffect {

    private static final ResourceLocation LUCK_MOD_ID = ResourceLocation.fromNamespaceAndPath(
            "ultimateultimateaddon", "luck_dodge_crit_luck");

    private final double luckBonus;
    private final float critDamage;

    public LuckDodgeCritEffect(int tier, SkillKeyword keyword, String abilityId) {
        super(tier, keyword, abilityId);

        // Example: tier 10 gives +7 luck and 1200 extra damage per hit; unlisted tiers give +1 and
        // 100.
        switch (tier) {
            case 3  -> { luckBonus = 2;  critDamage = 200f; }
            case 5  -> { luckBonus = 3;  critDamage = 400f; }
            case 8  -> { luckBonus = 5;  critDamage = 800f; }
            case 10 -> { luckBonus = 7;  critDamage = 1200f; }
            case 15 -> { luckBonus = 10; critDamage = 2500f; }
            case 20 -> { luckBonus = 15; critDamage = 5000f; }
            default -> { luckBonus = 1;  critDamage = 100f; }
        }
    }

    @Override
    public boolean isActive() { return false; }

    @Override
    public void applyTo(LivingEntity wielder, LivingEntity target) {
        if (wielder == null || target == null || target.isDeadOrDying()) return;
        if (wielder.level().isClientSide()) return;
        // A player attack source credits the damage to the player; any other wielder uses a mob
        // attack source.
        DamageSource source = wielder instanceof Player player
                ? wielder.damageSources().playerAttack(player)
                : wielder.damageSources().mobAttack(wielder);
        // The extra damage goes through hurt, so the target's armour and resistances apply to it.
        target.hurt(source, critDamage);
    }

    @Override
    public void onToggleOn(LivingEntity wielder) {
        if (wielder == null) return;
        AttributeInstance luck = wielder.getAttribute(Attributes.LUCK);
        // Adding a modifier whose id is already present fails, so a repeated toggle-on leaves the
        // first bonus in place.
        if (luck != null && !luck.hasModifier(LUCK_MOD_ID)) {
            luck.addPermanentModifier(new AttributeModifier(LUCK_MOD_ID,
                    luckBonus, AttributeModifier.Operation.ADD_VALUE));
        }
    }

    @Override
    public void onToggleOff(LivingEntity wielder) {
        if (wielder == null) return;
        AttributeInstance luck = wielder.getAttribute(Attributes.LUCK);
        if (luck != null) {
            // Looking the modifier up by id and skipping null lets a toggle-off with no prior
            // toggle-on do nothing.
            AttributeModifier mod = luck.getModifier(LUCK_MOD_ID);
            if (mod != null) luck.removeModifier(mod);
        }
    }
}
