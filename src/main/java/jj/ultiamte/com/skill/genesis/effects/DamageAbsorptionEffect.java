package jj.ultiamte.com.skill.genesis.effects;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import jj.ultiamte.com.skill.genesis.ToggleEffect;
import jj.ultiamte.com.skill.registry.SkillKeyword;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * ToggleEffect for damage-absorption abilities.
 * <p>
 * The threshold value selects the damage reduction, whether soul damage is reduced,
 * the instakill cap, the barrier size (as a multiple of max health) and a passive armor bonus.
 * <ul>
 *   <li><b>1:</b> 40% reduction. No soul reduction, no instakill cap, no barrier, no armor.</li>
 *   <li><b>3:</b> 40% reduction. Instakills capped at 60%. Barrier x1.</li>
 *   <li><b>5:</b> 50% reduction. Instakills capped at 50%. Barrier x2, +100 armor.</li>
 *   <li><b>8:</b> 70% reduction. Instakills capped at 30%. Barrier x5, +500 armor.</li>
 *   <li><b>10:</b> 80% reduction. Instakills capped at 20%. Barrier x8, +1000 armor.</li>
 *   <li><b>15:</b> 90% reduction. Instakills capped at 10%. Barrier x10, +2000 armor.</li>
 * </ul>
 */
public class DamageAbsorptionEffect implements ToggleEffect {

    /**
     * Fixed id shared by applyPassive, onToggleOn and onToggleOff, so the hasModifier checks find
     * the bonus already added and onToggleOff can remove it by id.
     */
    private static final ResourceLocation ARMOR_MOD_ID = ResourceLocation.fromNamespaceAndPath(
            "ultimateultimateaddon", "damage_absorption_armor");

    /**
     * One fixed id means each toggle-on replaces the previous barrier modifier instead of stacking
     * a second one.
     */
    private static final ResourceLocation BARRIER_MOD_ID = ResourceLocation.fromNamespaceAndPath(
            "ultimateultimateaddon", "damage_absorption_barrier");

    private final int thresholdValue;
    private final SkillKeyword keyword;
    private final String abilityId;
    private final double damageReduction; // 0.0-1.0 fraction of incoming damage removed
    private final boolean reducesSoul;    // Whether soul damage is reduced as well
    private final double instaKillCap;    // Max damage cap as fraction of max health for instakills
    private final double barrierMultiplier; // Barrier points as multiplier of max health (0 = no barrier)
    private final double armorBonus;      // Passive armor bonus (0 = no armor)

    /** Tracks toggle-active state per entity. */
    private static final Map<UUID, Boolean> BARRIER_ACTIVE =
            new ConcurrentHashMap<>();

    public DamageAbsorptionEffect(int thresholdValue, SkillKeyword keyword,
                                  String abilityId) {
        this.thresholdValue = thresholdValue;
        this.keyword = keyword;
        this.abilityId = abilityId;

        // Only the six listed thresholds have tiers. Any other value, such as 2, 4 or 12, falls to
        // the default, which equals threshold 1 rather than the nearest lower tier.
        switch (thresholdValue) {
            case 1   -> { damageReduction = 0.40; reducesSoul = false; instaKillCap = 0; barrierMultiplier = 0; armorBonus = 0; }
            case 3   -> { damageReduction = 0.40; reducesSoul = true;  instaKillCap = 0.6; barrierMultiplier = 1;  armorBonus = 0; }
            case 5   -> { damageReduction = 0.50; reducesSoul = true;  instaKillCap = 0.5; barrierMultiplier = 2;  armorBonus = 100; }
            case 8   -> { damageReduction = 0.70; reducesSoul = true;  instaKillCap = 0.3; barrierMultiplier = 5;  armorBonus = 500; }
            case 10  -> { damageReduction = 0.80; reducesSoul = true;  instaKillCap = 0.2; barrierMultiplier = 8;  armorBonus = 1000; }
            case 15  -> { damageReduction = 0.90; reducesSoul = true;  instaKillCap = 0.1; barrierMultiplier = 10; armorBonus = 2000; }
            default  -> { damageReduction = 0.40; reducesSoul = false; instaKillCap = 0; barrierMultiplier = 0; armorBonus = 0; }
        }
    }

    /** Active only at thresholds that grant a barrier. */
    @Override
    public boolean isActive() {
        // Threshold 1 and any unlisted threshold have barrierMultiplier 0 and report inactive.
        return barrierMultiplier > 0;
    }

    /** Toggle effects don't apply on attack. */
    @Override
    public void applyTo(LivingEntity wielder, LivingEntity target) {
        // No melee application for toggle-based passives.
    }

    /**
     * Applies the passive armor bonus if it is not already present.
     */
    @Override
    public void applyPassive(LivingEntity wielder) {
        // Armor is 0 at thresholds 1 and 3 and for unlisted values, so nothing is added there.
        if (wielder == null || armorBonus <= 0) return;

        AttributeInstance armor = wielder.getAttribute(Attributes.ARMOR);
        // The attribute rejects a second modifier with the same id, so a repeated passive call
        // must not add it again.
        if (armor != null && !armor.hasModifier(ARMOR_MOD_ID)) {
            armor.addPermanentModifier(new AttributeModifier(ARMOR_MOD_ID,
                    armorBonus, AttributeModifier.Operation.ADD_VALUE));
        }
    }

    /** Called when the ability is toggled on. Applies barrier + ensures armor. */
    @Override
    public void onToggleOn(LivingEntity wielder) {
        if (wielder == null) return;
        UUID id = wielder.getUUID();
        BARRIER_ACTIVE.put(id, true);

        // Ensure armor is applied on toggle-on too (even if passive already added it)
        if (armorBonus > 0) {
            AttributeInstance armor = wielder.getAttribute(Attributes.ARMOR);
            if (armor != null && !armor.hasModifier(ARMOR_MOD_ID)) {
                armor.addPermanentModifier(new AttributeModifier(ARMOR_MOD_ID,
                        armorBonus, AttributeModifier.Operation.ADD_VALUE));
            }
        }

        // Apply barrier
        if (barrierMultiplier > 0) {
            // Sized from max health at toggle time and not rescaled afterwards. Example: 20 max
            // health at threshold 8 gives 20 * 5 = 100 barrier points.
            double barrierPoints = wielder.getMaxHealth() * barrierMultiplier;
            AttributeInstance barrier = wielder.getAttribute(TensuraAttributes.MULTILAYER_BARRIER);
            if (barrier != null) {
                // Remove old barrier modifier if present
                AttributeModifier oldMod = barrier.getModifier(BARRIER_MOD_ID);
                // Removing first is required because the same id cannot be added twice. It also
                // resizes the barrier to the current max health.
                if (oldMod != null) barrier.removeModifier(oldMod);
                // Add new barrier (replacing the old one)
                barrier.addPermanentModifier(new AttributeModifier(BARRIER_MOD_ID,
                        barrierPoints, AttributeModifier.Operation.ADD_VALUE));
            }
        }
    }

    /** Called when the ability is toggled off. Removes barrier and armor. */
    @Override
    public void onToggleOff(LivingEntity wielder) {
        if (wielder == null) return;
        UUID id = wielder.getUUID();
        // Both removals run at every threshold and do nothing when no modifier with the id is
        // present.
        BARRIER_ACTIVE.put(id, false);

        // Remove armor bonus
        AttributeInstance armor = wielder.getAttribute(Attributes.ARMOR);
        if (armor != null) {
            var mod = armor.getModifier(ARMOR_MOD_ID);
            if (mod != null) armor.removeModifier(mod);
        }

        // Remove barrier
        AttributeInstance barrier = wielder.getAttribute(TensuraAttributes.MULTILAYER_BARRIER);
        if (barrier != null) {
            AttributeModifier mod =
                    barrier.getModifier(BARRIER_MOD_ID);
            if (mod != null) barrier.removeModifier(mod);
        }
    }

    public double getDamageReduction() {
        return damageReduction;
    }

    /**
     * Returns true if soul damage is reduced as well.
     * False at threshold 1 and for unknown thresholds, true otherwise.
     */
    public boolean reducesSoul() {
        return reducesSoul;
    }

    /**
     * Returns the max damage cap (fraction of max health) for instakill attacks.
     * At threshold 3, instakills are capped at 60% of max health.
     * Higher thresholds: more restrictive caps.
     */
    public double getInstaKillCap() {
        return instaKillCap;
    }

    /**
     * Reduces incoming damage and caps instakills.
     *
     * @param originalDamage Original incoming damage
     * @param maxHealth Target's max health (for capping instakills)
     * @param isInstaKill Whether this is an instakill
     * @return Reduced damage
     */
    public float reduceDamage(float originalDamage, float maxHealth, boolean isInstaKill) {
        // Thresholds 1 and unlisted have cap 0, so their instakills skip the cap and get only the
        // plain reduction below.
        if (isInstaKill && instaKillCap > 0) {
            // Cap instakill damage to a fraction of max health, then reduce
            float capped = (float) Math.min(originalDamage, maxHealth * instaKillCap);
            // The cap only lowers damage and never raises it. Example: threshold 8 with max health
            // 100 and a 1000-damage instakill gives min(1000, 30) = 30, then 30 * 0.3 = 9.
            return capped * (1.0f - (float) damageReduction);
        }
        // Example: threshold 15 keeps 10%, so 1000 damage becomes 100.
        return originalDamage * (1.0f - (float) damageReduction);
    }

    /**
     * Returns the reduced soul damage when reducesSoul is true, otherwise the original value.
     *
     * @param originalDamage Original soul damage
     * @return Reduced soul damage
     */
    public float reduceSoulDamage(float originalDamage) {
        if (!reducesSoul) return originalDamage;
        // Example: threshold 5 turns 10 soul damage into 5. At threshold 1 the 10 passes through
        // unchanged.
        return originalDamage * (1.0f - (float) damageReduction);
    }

    @Override
    public SkillKeyword getSourceKeyword() {
        return keyword;
    }

    @Override
    public int getThresholdValue() {
        return thresholdValue;
    }

    @Override
    public String getAbilityId() {
        return abilityId;
    }
}
