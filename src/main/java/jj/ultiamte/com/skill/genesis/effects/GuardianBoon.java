/*
 * Lets a player take damage meant for their subordinates and turns that taken damage into growing
 * attribute bonuses. An external caller passes each subordinate hit to `onSubordinateHurt`. That
 * method looks through the owner's toggled vessels and main vessel for one whose evaluated boon is
 * a `GuardianBoon`. It then hurts the owner instead, adds the amount to a per-owner running total,
 * and sets the attack, armor and barrier modifiers from that total. `onPerceptionTick` removes
 * those modifiers once the stored expiry tick has passed and clears both per-UUID maps. The maps
 * are static, so this state is shared across all instances.
 */
package jj.ultiamte.com.skill.genesis.effects;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import jj.ultiamte.com.skill.genesis.AbilityEvaluator;
import jj.ultiamte.com.skill.genesis.AbilityRegistry;
import jj.ultiamte.com.skill.genesis.Boon;
import jj.ultiamte.com.skill.genesis.EmissionType;
import jj.ultiamte.com.skill.genesis.EvaluationResult;
import jj.ultiamte.com.skill.genesis.UltimateGenesisSystem;
import jj.ultiamte.com.skill.genesis.UltimateSkillRecord;
import jj.ultiamte.com.skill.registry.SkillKeyword;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/**
 * GuardianBoon: Damage Substitution + Accumulating Stat Buffs
 *
 * Mechanic: When a subordinate takes damage from an external source,
 * the damage is redirected to the owner player instead.
 *
 * On substitution, accumulates: +5 attack damage, +1 armor, +1 barrier per 100 damage redirected.
 * Buffs persist for 72,000 game ticks after the last substitution, then expire.
 */
public class GuardianBoon implements Boon {

    /**
     * Fixed modifier IDs let each buff be found by ID and replaced or removed without touching
     * modifiers from other sources.
     */
    private static final ResourceLocation GUARDIAN_DAMAGE_MOD =
        ResourceLocation.fromNamespaceAndPath("ultimateultimateaddon", "guardian_damage_buff");
    private static final ResourceLocation GUARDIAN_ARMOR_MOD =
        ResourceLocation.fromNamespaceAndPath("ultimateultimateaddon", "guardian_armor_buff");
    private static final ResourceLocation GUARDIAN_BARRIER_MOD =
        ResourceLocation.fromNamespaceAndPath("ultimateultimateaddon", "guardian_barrier");

    private final String originName;

    // Track accumulated damage per player UUID
    private static final Map<UUID, Double> ACCUMULATED_DAMAGE = new ConcurrentHashMap<>();

    // Buff expiry time per player UUID (game time in ticks)
    private static final Map<UUID, Long> BUFF_EXPIRY = new ConcurrentHashMap<>();

    public GuardianBoon(String originName) {
        this.originName = originName;
    }

    @Override public boolean isActive() { return false; }
    @Override public EmissionType getEmissionType() { return EmissionType.NONE; }

    @Override
    public void onActivate(LivingEntity wielder, LivingEntity attacker) {
        // Passive ability — accumulation happens in onSubordinateHurt
    }

    /**
     * Expiry is only checked here, so bonuses last until a perception tick at or after the stored
     * game time. Clearing the running total means the next redirect starts counting from zero
     * again.
     */
    @Override
    public void onPerceptionTick(LivingEntity wielder, EvaluationResult evaluation) {
        if (wielder instanceof Player player) {
            // Check if guardian buffs should expire
            Long expiryTime = BUFF_EXPIRY.get(player.getUUID());
            if (expiryTime != null) {
                long currentTime = wielder.level().getGameTime();
                if (currentTime >= expiryTime) {
                    removeBuffs(player);
                    BUFF_EXPIRY.remove(player.getUUID());
                    ACCUMULATED_DAMAGE.remove(player.getUUID());
                }
            }
        }
    }

    /**
     * Called externally when a subordinate takes damage that should be redirected
     * to the owner. Returns true if the damage was redirected.
     */
    public static boolean onSubordinateHurt(LivingEntity subordinate, DamageSource source, float amount, ServerPlayer owner) {
        if (source.getEntity() == owner) return false; // don't redirect self-damage
        // Damage tagged as bypassing invulnerability is never redirected. Returning false leaves
        // the subordinate to take it normally.
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return false;

        UUID ownerId = owner.getUUID();
        // The main vessel is added last to an insertion-ordered set, so toggled vessels are
        // checked first. If the main vessel is also toggled it is not evaluated twice.
        Set<UltimateSkillRecord> candidates =
            new LinkedHashSet<>(UltimateGenesisSystem.getToggledVessels(ownerId));
        var mainVessel = UltimateGenesisSystem.getVessel(ownerId);
        if (mainVessel != null) {
            candidates.add(mainVessel);
        }

        for (var vessel : candidates) {
            AbilityRegistry reg = UltimateGenesisSystem.getAbilityRegistry();
            var eval = AbilityEvaluator.evaluate(vessel, reg);

            // The first vessel whose boon is a `GuardianBoon` handles the redirect, and no other
            // vessel is looked at.
            if (eval != null && eval.boon() instanceof GuardianBoon) {
                // Redirect: deal the damage to the owner instead; if the owner takes none, the subordinate does
                // Use existing source but applied to owner
                if (!owner.hurt(source, amount)) return false;

                // The `true` argument shows the message on the action bar rather than in chat. The
                // amount is formatted to one decimal place.
                owner.displayClientMessage(
                    Component.translatable(
                        "tensura.skill.guardian.substitution_notification", String.format("%.1f", amount), subordinate.getName())
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.GOLD)),
                true);

                // Accumulate for buffs
                double newTotal = ACCUMULATED_DAMAGE.getOrDefault(ownerId, 0.0) + amount;
                ACCUMULATED_DAMAGE.put(ownerId, newTotal);
                // Stacks are the whole number of hundreds in the running total. For example, hits
                // of 60 then 70 give totals 60 and 130, so the first hit gives 0 stacks and no
                // buff, and the second gives 1 stack.
                int buffStacks = (int) (newTotal / 100.0);

                // Each redirect that reaches at least one stack rebuilds the buffs from the full
                // total and moves expiry to 72000 ticks after the current game time. A total under
                // 100 sets no expiry.
                if (buffStacks > 0) {
                    applyBuffs(owner, buffStacks);
                    // Extend buff expiry (72,000 game ticks)
                    BUFF_EXPIRY.put(ownerId, owner.level().getGameTime() + 72000L);
                }

                return true; // cancel original damage to subordinate
            }
        }
        return false;
    }

    /**
     * Each buff is rebuilt from the total stack count, not added to. Any modifier with the same ID
     * is removed first so the new value replaces the old one. For example, 3 stacks give +15
     * attack damage, +3 armor and +3 multilayer barrier. An attribute the player lacks is skipped.
     */
    private static void applyBuffs(ServerPlayer player, int stacks) {
        // +5 attack damage per 100 damage
        double dmgBonus = stacks * 5.0;
        var damageInst = player.getAttribute(Attributes.ATTACK_DAMAGE);
        if (damageInst != null) {
            var existing = damageInst.getModifier(GUARDIAN_DAMAGE_MOD);
            if (existing != null) damageInst.removeModifier(existing);
            damageInst.addPermanentModifier(new AttributeModifier(
                GUARDIAN_DAMAGE_MOD, dmgBonus, AttributeModifier.Operation.ADD_VALUE));
        }

        // +1 armor per 100 damage
        double armorBonus = stacks * 1.0;
        var armorInst = player.getAttribute(Attributes.ARMOR);
        if (armorInst != null) {
            var existing = armorInst.getModifier(GUARDIAN_ARMOR_MOD);
            if (existing != null) armorInst.removeModifier(existing);
            armorInst.addPermanentModifier(new AttributeModifier(
                GUARDIAN_ARMOR_MOD, armorBonus, AttributeModifier.Operation.ADD_VALUE));
        }

        // +1 barrier per 100 damage
        double barrierBonus = stacks * 1.0;
        var barrierInst = player.getAttribute(TensuraAttributes.MULTILAYER_BARRIER);
        if (barrierInst != null) {
            var existing = barrierInst.getModifier(GUARDIAN_BARRIER_MOD);
            if (existing != null) barrierInst.removeModifier(existing);
            barrierInst.addPermanentModifier(new AttributeModifier(
                GUARDIAN_BARRIER_MOD, barrierBonus, AttributeModifier.Operation.ADD_VALUE));
        }
    }

    /**
     * Removes only the three modifiers with this boon's IDs, and skips an attribute the player
     * lacks or a modifier that is absent.
     */
    private static void removeBuffs(Player player) {
        var dmgInst = player.getAttribute(Attributes.ATTACK_DAMAGE);
        if (dmgInst != null) {
            var m = dmgInst.getModifier(GUARDIAN_DAMAGE_MOD);
            if (m != null) dmgInst.removeModifier(m);
        }
        var armorInst = player.getAttribute(Attributes.ARMOR);
        if (armorInst != null) {
            var m = armorInst.getModifier(GUARDIAN_ARMOR_MOD);
            if (m != null) armorInst.removeModifier(m);
        }
        var barInst = player.getAttribute(TensuraAttributes.MULTILAYER_BARRIER);
        if (barInst != null) {
            var m = barInst.getModifier(GUARDIAN_BARRIER_MOD);
            if (m != null) barInst.removeModifier(m);
        }
    }

    /**
     * This boon leaves the keyword profile unchanged.
     */
    @Override
    public void modifyKeywordProfile(Map<SkillKeyword, Integer> workingCopy) {}

    @Override public String getOriginName() { return originName; }
    @Override public String getDisplayName() { return "Regulas, Lord of Protection"; }
    @Override public String getDescription() { return "Be a beacon of kindness, protecting all who follow you."; }
    @Override public boolean isGuard() { return true; }
}
