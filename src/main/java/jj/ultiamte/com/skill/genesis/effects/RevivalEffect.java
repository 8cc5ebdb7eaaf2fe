/*
 * Implements a tiered revival ability: while it is toggled on for a player, tryRevive restores
 * full health, spends a share of that player's maximum magicule and starts a per-player cooldown.
 * The constructor turns the tier into a cost fraction, a normal cooldown, an uncancellable flag
 * and a separate cooldown for deaths by an Ultimate Boon. Toggle state and cooldown expiry live in
 * static maps keyed by UUID, so every instance shares them. onToggleOn must run for a player
 * before tryRevive can succeed, and isOnCooldown reads the same expiry map without changing it.
 */
package jj.ultiamte.com.skill.genesis.effects;

import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import jj.ultiamte.com.skill.genesis.ToggleEffect;
import jj.ultiamte.com.skill.registry.SkillKeyword;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * RevivalEffect handles the Revival / Resuscitation ability.
 *
 * When toggled ON:
 *   - Tracks active state per player
 *   - tryRevive restores health at the cost of magicule
 *
 * All cost/cooldown numbers are resolved from threshold at construction time.
 */
public class RevivalEffect implements ToggleEffect {

    /**
     * Stores the tier exactly as passed, even when the switch below falls back to the default
     * values.
     */
    private final int thresholdValue;
    private final SkillKeyword keyword;
    private final String sourceAbilityId;
    /**
     * This is a fraction of maximum magicule, not of current magicule.
     */
    private final double magiculeCostPercent;
    private final int cooldownTicks;
    private final boolean cannotBeCancelled;
    /**
     * Zero means no separate Ultimate Boon cooldown, and tryRevive then uses cooldownTicks.
     */
    private final int ultimateCooldownTicks;

    // Per-player cooldown tracking
    private static final Map<UUID, Long> revivalCooldowns = new ConcurrentHashMap<>();
    // Per-player toggle state
    private static final Map<UUID, Boolean> revivalToggled = new ConcurrentHashMap<>();

    public RevivalEffect(int tier, SkillKeyword keyword, String sourceAbilityId) {
        this.thresholdValue = tier;
        this.keyword = keyword;
        this.sourceAbilityId = sourceAbilityId;

        // Cooldowns assume 20 ticks per second, so tier 1 is 20*60*20 = 24000 ticks and tier 8 is
        // 15*20 = 300 ticks.
        switch (tier) {
            case 1 -> {
                this.magiculeCostPercent = 0.80; // 80% of max magicule
                this.cooldownTicks = 20 * 60 * 20; // 20 minutes in ticks
                this.cannotBeCancelled = false;
                this.ultimateCooldownTicks = 0;
            }
            case 3 -> {
                this.magiculeCostPercent = 0.20;
                this.cooldownTicks = 10 * 60 * 20; // 10 min
                this.cannotBeCancelled = false;
                this.ultimateCooldownTicks = 0;
            }
            case 5 -> {
                this.magiculeCostPercent = 0.20;
                this.cooldownTicks = 5 * 60 * 20; // 5 min
                this.cannotBeCancelled = true;
                this.ultimateCooldownTicks = 25000; // if killed by an Ultimate Boon
            }
            case 8 -> {
                this.magiculeCostPercent = 0.15;
                this.cooldownTicks = 15 * 20;
                this.cannotBeCancelled = true;
                this.ultimateCooldownTicks = 20000;
            }
            case 10 -> {
                this.magiculeCostPercent = 0.05;
                this.cooldownTicks = 50 * 20;
                this.cannotBeCancelled = true;
                this.ultimateCooldownTicks = 6500;
            }
            case 15 -> {
                this.magiculeCostPercent = 0.03;
                this.cooldownTicks = 15 * 20;
                this.cannotBeCancelled = true;
                this.ultimateCooldownTicks = 2500;
            }
            case 18 -> {
                this.magiculeCostPercent = 0.01;
                this.cooldownTicks = 5 * 20;
                this.cannotBeCancelled = true;
                this.ultimateCooldownTicks = 25 * 20;
            }
            // Any tier not listed, such as 2, gets the tier 1 values.
            default -> {
                this.magiculeCostPercent = 0.80;
                this.cooldownTicks = 20 * 60 * 20;
                this.cannotBeCancelled = false;
                this.ultimateCooldownTicks = 0;
            }
        }
    }

    /**
     * This always reports false, whatever the toggle maps hold. tryRevive checks revivalToggled
     * itself.
     */
    @Override
    public boolean isActive() { return false; }

    @Override
    public void onToggleOn(LivingEntity wielder) {
        if (wielder == null) return;
        // The map is static, so toggling through one instance also enables tryRevive on any other
        // instance for the same player.
        revivalToggled.put(wielder.getUUID(), true);
    }

    @Override
    public void onToggleOff(LivingEntity wielder) {
        if (wielder == null) return;
        revivalToggled.put(wielder.getUUID(), false);
    }

    @Override
    public void applyTo(LivingEntity wielder, LivingEntity enemy) {}

    /**
     * Returns true if revival succeeded.
     * @param player the player who is about to die
     * @param wasUltimateBoon whether death was caused by an Ultimate Boon
     */
    public boolean tryRevive(Player player, boolean wasUltimateBoon) {
        UUID id = player.getUUID();

        // Must be toggled on
        if (!revivalToggled.getOrDefault(id, false)) return false;

        // Check cooldown
        long now = player.level().getGameTime();
        // The map holds the tick at which the cooldown ends, not the tick of the last revival.
        Long lastRevival = revivalCooldowns.get(id);
        // Revival is allowed again once the game time reaches the stored tick.
        if (lastRevival != null && now < lastRevival) return false;

        // Check magicule cost
        IExistence existence = TensuraStorages.getExistenceFrom(player);
        if (existence == null) return false;

        double maxMagicule = EnergyHelper.getMaxMagicule(player);
        // With maximum magicule 1000 at tier 3, the cost is 200. If the player holds 150, revival
        // fails and nothing is changed.
        double cost = maxMagicule * magiculeCostPercent;
        double currentMagicule = existence.getMagicule();

        if (currentMagicule < cost) return false;

        // Apply revival
        player.setHealth(player.getMaxHealth());
        // Because of the check above, current magicule is at least the cost, so the clamp only
        // guards against going below zero.
        existence.setMagicule(Math.max(0, currentMagicule - cost));

        // Apply cooldown
        int usedCooldown = (wasUltimateBoon && ultimateCooldownTicks > 0)
            ? ultimateCooldownTicks
            : cooldownTicks;
        // At tier 5, an Ultimate Boon death sets a 25000-tick cooldown instead of 6000. At tier 1,
        // the ultimate value is 0, so 24000 is used either way.
        revivalCooldowns.put(id, now + usedCooldown);

        // True is returned only after health and magicule have both been updated and the cooldown
        // has been recorded.
        return true;
    }

    /** Whether revival cannot be cancelled. */
    public boolean isUncancellable() { return cannotBeCancelled; }

    /** Check if a player is on cooldown without triggering. */
    public static boolean isOnCooldown(UUID id, long currentTick) {
        Long next = revivalCooldowns.get(id);
        // Uses the same exclusive end tick as tryRevive, so it agrees with whether a revival would
        // be blocked.
        return next != null && currentTick < next;
    }

    @Override
    public SkillKeyword getSourceKeyword() { return keyword; }

    @Override
    public int getThresholdValue() { return thresholdValue; }

    @Override
    public String getAbilityId() { return sourceAbilityId; }
}
