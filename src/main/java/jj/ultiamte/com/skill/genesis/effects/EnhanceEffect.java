/*
 * Grants a tier-based flat bonus to the wielder's attack damage through one attribute modifier
 * under a fixed id, so at most one tier's bonus is present at a time.
 */
package jj.ultiamte.com.skill.genesis.effects;

import jj.ultiamte.com.skill.registry.SkillKeyword;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Enhancement: a passive attack damage bonus that grows with the tier.
 */
public class EnhanceEffect extends TieredEffect {

    /**
     * The fixed id lets a later call find and replace this modifier.
     */
    private static final ResourceLocation DAMAGE_MOD_ID = ResourceLocation.fromNamespaceAndPath(
            "ultimateultimateaddon", "enhance_attack_damage");

    private final double damageBonus;

    public EnhanceEffect(int tier, SkillKeyword keyword, String abilityId) {
        super(tier, keyword, abilityId);

        // Example: tier 9 adds 1000 attack damage; unlisted tiers such as 4 add 100.
        switch (tier) {
            case 3  -> damageBonus = 250;
            case 5  -> damageBonus = 500;
            case 9  -> damageBonus = 1000;
            case 14 -> damageBonus = 2000;
            case 18 -> damageBonus = 4000;
            default -> damageBonus = 100;
        }
    }

    @Override
    public boolean isActive() { return false; }

    /**
     * The bonus comes only from applyPassive; a hit adds nothing here.
     */
    @Override
    public void applyTo(LivingEntity wielder, LivingEntity target) {}

    /** Sets the attack damage bonus to this tier's, replacing an earlier tier's. */
    @Override
    public void applyPassive(LivingEntity wielder) {
        if (wielder == null) return;
        AttributeInstance damage = wielder.getAttribute(Attributes.ATTACK_DAMAGE);
        if (damage != null) {
            // The old modifier is removed first because adding a modifier whose id is already on
            // the attribute fails; this also makes a tier change replace the bonus instead of
            // stacking it.
            AttributeModifier old = damage.getModifier(DAMAGE_MOD_ID);
            if (old != null) damage.removeModifier(old);
            // ADD_VALUE adds the bonus to the base value before any multipliers, and a permanent
            // modifier is kept when the entity is saved.
            damage.addPermanentModifier(new AttributeModifier(DAMAGE_MOD_ID,
                    damageBonus, AttributeModifier.Operation.ADD_VALUE));
        }
    }
}
