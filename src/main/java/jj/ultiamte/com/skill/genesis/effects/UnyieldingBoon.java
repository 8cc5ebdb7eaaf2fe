/*
 * Gives its holder a swappable backup clone, a one-shot fortitude strike, a way to survive death,
 * and the skills and EP of subordinates that die. Two static maps keyed by player UUID hold state
 * shared by every instance. FORTITUDE_ACTIVE marks an armed strike: onFortitudePressed sets it and
 * tryConsumeFortitude clears it. BACKUP_CLONES maps a player to the UUID of their backup clone:
 * onBackupPressed writes it, and tryDeathSwap and clearAllBackups read and clear it. The static
 * hooks find out whether a player holds this boon by evaluating the player's toggled vessels and
 * then the main vessel with AbilityEvaluator, and looking for an UnyieldingBoon result.
 */
package jj.ultiamte.com.skill.genesis.effects;

import io.github.manasmods.manascore.race.api.SpawnPointHelper;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.SkillHelper;
import io.github.manasmods.tensura.ability.TensuraSkillInstance;
import io.github.manasmods.tensura.ability.subclass.ICloning;
import io.github.manasmods.tensura.damage.TensuraDamageHelper;
import io.github.manasmods.tensura.entity.human.CloneEntity;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.registry.entity.HumanEntityTypes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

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
import jj.ultiamte.com.skill.genesis.ThresholdEffect;
import jj.ultiamte.com.skill.genesis.UltimateGenesisSystem;
import jj.ultiamte.com.skill.genesis.UltimateSkillRecord;
import jj.ultiamte.com.skill.registry.SkillKeyword;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class UnyieldingBoon implements Boon, ICloning {

    /**
     * Looked up in the level's damage-type registry only when a strike lands; if the key is not
     * registered there, tryConsumeFortitude returns false after the strike has already been
     * disarmed.
     */
    public static final ResourceKey<DamageType> LIFE_DAMAGE =
            ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("ultimateultimateaddon", "life_damage"));

    private final String originName;
    /**
     * Holding a player's UUID means their next strike is armed; the set lives only in memory and
     * is shared by all instances.
     */
    private static final Set<UUID> FORTITUDE_ACTIVE = ConcurrentHashMap.newKeySet();
    /**
     * Player UUID to clone UUID, so a player has at most one tracked backup; a put replaces any
     * earlier entry.
     */
    private static final Map<UUID, UUID> BACKUP_CLONES = new ConcurrentHashMap<>();
    public UnyieldingBoon(String originName) { this.originName = originName; }

    @Override public String getOriginName() { return originName; }
    @Override public String getDisplayName() { return "Sariel, Lord of Hope"; }
    @Override public String getDescription() { return "Behold an authority over the very forces of life and death."; }
    @Override public boolean isGuard() { return false; }
    @Override public boolean isActive() { return true; }
    @Override public EmissionType getEmissionType() { return EmissionType.NONE; }

    @Override public void modifyKeywordProfile(Map<SkillKeyword, Integer> workingCopy) {}
    @Override public void onActivate(LivingEntity wielder, LivingEntity target) {}
    @Override public void onPerceptionTick(LivingEntity wielder, EvaluationResult evaluation) {}
    /**
     * In spiritual form, spawns a free-moving clone and possesses it at once, returning the player
     * to physical form at full health. Otherwise, swaps places with a living backup, or spawns a
     * new static backup when there is none.
     */
    public void onBackupPressed(ServerPlayer player, ManasSkillInstance instance) {
        instance.getOrCreateTag();

        IExistence existence = TensuraStorages.getExistenceFrom(player);
        boolean isSpiritual = existence != null && existence.isSpiritualForm();

        if (isSpiritual) {
            CloneEntity clone = spawnBackupClone(player, instance, false);
            if (clone != null) {
                possessClone(player, clone, instance);
            }
        } else {
            UUID backupId = BACKUP_CLONES.get(player.getUUID());

            // A recorded backup that is missing or dead is forgotten, and control falls through to
            // spawn a replacement.
            if (backupId != null) {
                Entity existing = findEntityByUUID(player.serverLevel(), backupId);
                if (existing instanceof CloneEntity ce && ce.isAlive()) {
                    // Swap positions with the living backup clone
                    Vec3 playerPos = player.position();
                    // Position, rotation and level are captured before the player's teleport,
                    // which would otherwise overwrite them.
                    float playerYRot = player.getYRot();
                    float playerXRot = player.getXRot();
                    ServerLevel playerLevel = player.serverLevel();
                    ServerLevel cloneLevel = (ServerLevel) ce.level();
                    player.teleportTo(cloneLevel, ce.getX(), ce.getY(), ce.getZ(), ce.getYRot(), ce.getXRot());
                    // The empty relative-movement set makes the coordinates absolute, so the clone
                    // lands exactly where the player stood.
                    ce.teleportTo(playerLevel, playerPos.x, playerPos.y, playerPos.z, Set.of(), playerYRot, playerXRot);
                    return;
                } else {
                    BACKUP_CLONES.remove(player.getUUID());
                }
            }

            CloneEntity clone = spawnBackupClone(player, instance, true);
            if (clone != null) {
                // An entry is recorded only when the spawn succeeded; a failed spawn leaves the
                // player with no backup entry.
                BACKUP_CLONES.put(player.getUUID(), clone.getUUID());
            }
        }
    }

    /**
     * Builds a clone owned by the player, at the player's position and with the player's max
     * health as its health. It copies intrinsic status, stats (CopySkill.NONE), effects and
     * rotation. Any exception returns null, so callers treat a failure the same as a failed
     * create.
     */
    private CloneEntity spawnBackupClone(ServerPlayer player, ManasSkillInstance instance, boolean isStatic) {
        try {
            EntityType<CloneEntity> type = HumanEntityTypes.CLONE.get();
            CloneEntity clone = type.create(player.level());
            if (clone == null) return null;

            clone.tame(player);
            clone.setSkill(instance);
            clone.setStatic(isStatic);
            clone.setChunkLoader(true);
            clone.setHealth(player.getMaxHealth());
            clone.setPos(player.position());

            CloneEntity.copyStatusEffect(player, clone, CloneEntity.CopySkill.INTRINSIC, false);
            clone.copyStatsAndSkills(player, CloneEntity.CopySkill.NONE, false);
            CloneEntity.copyEffects(player, clone);
            CloneEntity.copyRotation(player, clone);

            // The clone enters the world only after all of its state is configured.
            player.level().addFreshEntity(clone);
            return clone;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Status and effects are copied from the clone before it is discarded, while its data is still
     * available; the player is then fully healed and leaves spiritual form.
     */
    private void possessClone(ServerPlayer player, CloneEntity clone, ManasSkillInstance instance) {
        ServerLevel level = (ServerLevel) clone.level();
        player.teleportTo(level, clone.getX(), clone.getY(), clone.getZ(), clone.getYRot(), clone.getXRot());

        CloneEntity.copyStatusEffect(clone, player, CloneEntity.CopySkill.INTRINSIC, false);
        CloneEntity.copyEffects(clone, player);
        player.setHealth(player.getMaxHealth());
        clone.remove(Entity.RemovalReason.DISCARDED);

        IExistence existence = TensuraStorages.getExistenceFrom(player);
        if (existence != null && existence.isSpiritualForm()) {
            existence.setSpiritualForm(false);
        }
    }
    /**
     * Does nothing if a strike is already armed, if the player has no existence data, or if aura
     * is below 1,000,000. Example: aura 1,500,000 is charged down to 500,000, and the strike is
     * armed.
     */
    public void onFortitudePressed(ServerPlayer player) {
        if (FORTITUDE_ACTIVE.contains(player.getUUID())) {
            return;
        }

        IExistence existence = TensuraStorages.getExistenceFrom(player);
        if (existence == null) return;
        double aura = existence.getAura();
        if (aura < 1_000_000.0) {
            return;
        }
        existence.setAura(aura - 1_000_000.0);
        FORTITUDE_ACTIVE.add(player.getUUID());
        // HAKI_COAT at amplifier 0, lasting Integer.MAX_VALUE ticks and not ambient, acts as a
        // visible marker; tryConsumeFortitude removes it when the strike fires.
        player.addEffect(new MobEffectInstance(
                TensuraMobEffects.getReference(TensuraMobEffects.HAKI_COAT),
                Integer.MAX_VALUE, 0, false, true
        ));
    }

    /**
     * Set.remove both tests and disarms in a single step, so one armed strike can fire at most
     * once. Returns true only when life damage was built and applied.
     */
    public static boolean tryConsumeFortitude(ServerPlayer attacker, LivingEntity target) {
        if (!FORTITUDE_ACTIVE.remove(attacker.getUUID())) {
            return false;
        }
        attacker.removeEffect(TensuraMobEffects.getReference(TensuraMobEffects.HAKI_COAT));

        ServerLevel level = attacker.serverLevel();

        Registry<DamageType> damageTypeRegistry = level.registryAccess()
                .registry(Registries.DAMAGE_TYPE)
                .orElse(null);
        if (damageTypeRegistry == null) return false;

        Holder.Reference<DamageType> holder = damageTypeRegistry.getHolder(LIFE_DAMAGE).orElse(null);
        if (holder == null) return false;

        DamageSource lifeDamage = new DamageSource(holder, attacker);

        // A player target counts as an ultimate holder if they have a main vessel or any toggled
        // vessel; a non-player target never does.
        boolean hasUltimate = false;
        if (target instanceof Player targetPlayer) {
            UUID targetId = targetPlayer.getUUID();
            if (UltimateGenesisSystem.getVessel(targetId) != null ||
                    !UltimateGenesisSystem.getToggledVessels(targetId).isEmpty()) {
                hasUltimate = true;
            }
        }

        // Without an ultimate, the target takes Float.MAX_VALUE. If it still survives, for example
        // because the damage was reduced or cancelled, its health is forced to 0 and die is called
        // with the same source. Ultimate holders take the fixed 12634 instead.
        if (!hasUltimate) {
            target.hurt(lifeDamage, Float.MAX_VALUE);
            if (target.isAlive()) {
                target.setHealth(0);
                target.die(lifeDamage);
            }
        } else {
            target.hurt(lifeDamage, 12634.0f);
        }

        UUID attackerId = attacker.getUUID();
        // Toggled vessels come first and the main vessel last; LinkedHashSet keeps that order and
        // drops the main vessel if it is also toggled.
        Set<UltimateSkillRecord> vessels = new LinkedHashSet<>(UltimateGenesisSystem.getToggledVessels(attackerId));
        UltimateSkillRecord mainVessel = UltimateGenesisSystem.getVessel(attackerId);
        if (mainVessel != null) vessels.add(mainVessel);

        for (UltimateSkillRecord vessel : vessels) {
            AbilityRegistry registry = UltimateGenesisSystem.getAbilityRegistry();
            EvaluationResult eval =
                    AbilityEvaluator.evaluate(vessel, registry);

            if (eval == null || !(eval.boon() instanceof UnyieldingBoon)) continue;

            for (ThresholdEffect effect : eval.resolvedEffects().values()) {
                effect.applyTo(attacker, target);
            }
            // Only the first vessel that resolves to this boon applies its threshold effects, so
            // the effects never stack across vessels.
            break;
        }

        return true;
    }
    /**
     * Returns true when the player's death is averted. A player already in spiritual form always
     * gets false. Otherwise the first vessel holding this boon tries the backup-clone swap, and
     * then the fallback to spiritual form.
     */
    public static boolean tryDeathSwap(ServerPlayer player, DamageSource source) {
        UUID playerId = player.getUUID();
        IExistence playerExistence = TensuraStorages.getExistenceFrom(player);
        if (playerExistence != null && playerExistence.isSpiritualForm()) {
            return false;
        }

        Set<UltimateSkillRecord> vessels = new LinkedHashSet<>(UltimateGenesisSystem.getToggledVessels(playerId));
        UltimateSkillRecord mainVessel = UltimateGenesisSystem.getVessel(playerId);
        if (mainVessel != null) vessels.add(mainVessel);

        for (UltimateSkillRecord vessel : vessels) {
            AbilityRegistry registry = UltimateGenesisSystem.getAbilityRegistry();
            EvaluationResult eval =
                    AbilityEvaluator.evaluate(vessel, registry);

            if (eval == null || !(eval.boon() instanceof UnyieldingBoon)) continue;
            UUID backupId = BACKUP_CLONES.get(playerId);
            if (backupId != null) {
                Entity backupEntity = findEntityByUUID(player.serverLevel(), backupId);
                if (backupEntity instanceof CloneEntity clone && clone.isAlive()) {
                    // Gives 60 ticks of invulnerability after the swap, and takes health from the
                    // clone: a clone at 14 health leaves the player at 14.
                    player.invulnerableTime = 60;
                    player.setHealth(clone.getHealth());
                    player.setRemainingFireTicks(clone.getRemainingFireTicks());
                    // Effects are reset before the clone's effects are copied, so the player ends
                    // up with exactly the clone's effects.
                    TensuraStorages.resetEffect(player);
                    SpawnPointHelper.teleportToAcrossDimensions(player, clone.level().dimension(),
                            clone.getX(), clone.getY(), clone.getZ(), clone.getYRot(), clone.getXRot());
                    CloneEntity.copyStatusEffect(clone, player, CloneEntity.CopySkill.INTRINSIC, true);
                    CloneEntity.copyEffects(clone, player);
                    clone.remove(Entity.RemovalReason.DISCARDED);
                    // The backup is used up, so the next lethal hit goes to the spiritual-form
                    // fallback unless a new backup is made.
                    BACKUP_CLONES.remove(playerId);
                    return true;
                } else {
                    BACKUP_CLONES.remove(playerId);
                }
            }
            // Only the attacker's main vessel is checked, and any boon counts, not just this one.
            boolean killedByUltimate = false;
            Entity attacker = source.getEntity();

            if (attacker instanceof Player attackerPlayer) {
                UltimateSkillRecord attackerVessel = UltimateGenesisSystem.getVessel(attackerPlayer.getUUID());
                if (attackerVessel != null) {
                    EvaluationResult attackerEval =
                            AbilityEvaluator.evaluate(attackerVessel, registry);
                    if (attackerEval != null && attackerEval.boon() != null) {
                        killedByUltimate = true;
                    }
                }
            }

            boolean isSoulDamage = TensuraDamageHelper.isSpiritual(source);
            // The break leaves the loop, so tryDeathSwap returns false and no later vessel is
            // tried.
            if (killedByUltimate || isSoulDamage) {
                break;
            }
            // Survive by falling back to spiritual form
            player.setHealth(player.getMaxHealth());
            // Once the player is in spiritual form, the check at the top makes the next call
            // return false.
            IExistence existence = TensuraStorages.getExistenceFrom(player);
            if (existence != null) {
                existence.setSpiritualForm(true);
            }
            return true;
        }
        return false;
    }

    /**
     * Does nothing unless the owner holds this boon through some vessel. Each non-temporary skill
     * of the subordinate that the owner lacks is learned with the same mastery. The subordinate's
     * EP is then added to the owner's max aura.
     */
    public static void onSubordinateDeath(ServerPlayer owner, LivingEntity subordinate) {
        UUID ownerId = owner.getUUID();
        Set<UltimateSkillRecord> vessels = new LinkedHashSet<>(UltimateGenesisSystem.getToggledVessels(ownerId));
        UltimateSkillRecord mainVessel = UltimateGenesisSystem.getVessel(ownerId);
        if (mainVessel != null) vessels.add(mainVessel);

        boolean hasUnyielding = false;
        for (UltimateSkillRecord vessel : vessels) {
            AbilityRegistry registry = UltimateGenesisSystem.getAbilityRegistry();
            EvaluationResult eval =
                    AbilityEvaluator.evaluate(vessel, registry);
            if (eval != null && eval.boon() instanceof UnyieldingBoon) {
                hasUnyielding = true;
                break;
            }
        }
        if (!hasUnyielding) return;
        SkillStorage subStorage = SkillAPI.getSkillsFrom(subordinate);
        SkillStorage ownerStorage = SkillAPI.getSkillsFrom(owner);
        if (subStorage != null && ownerStorage != null) {
            for (ManasSkillInstance inst : subStorage.getLearnedSkills()) {
                if (inst.isTemporarySkill()) continue;
                ManasSkill skill = inst.getSkill();
                if (skill == null) continue;
                if (ownerStorage.getSkill(skill).isPresent()) continue;
                TensuraSkillInstance newInstance = new TensuraSkillInstance(skill);
                newInstance.setMastery(inst.getMastery());
                SkillHelper.learnSkill(owner, newInstance, -1);
            }
            // The owner's storage is marked dirty after the loop, even when no skill was learned.
            ownerStorage.markDirty();
        }
        IExistence subExistence = TensuraStorages.getExistenceFrom(subordinate);
        if (subExistence != null) {
            double subEP = subExistence.getEP();
            // EP of zero or below is skipped. Example: max aura 50,000 plus a subordinate EP of
            // 8,000 gives 58,000.
            if (subEP > 0) {
                double currentMaxAura = EnergyHelper.getMaxAura(owner);
                EnergyHelper.setMaxAura(owner, currentMaxAura + subEP);
            }
        }
    }

    /**
     * For static clones, body and head rotation are set to the clone's yaw on each tick, so all
     * three stay aligned.
     */
    public void onCloneTick(CloneEntity clone, LivingEntity owner) {
        if (clone.isStatic()) {
            clone.setYRot(clone.getYRot());
            clone.yBodyRot = clone.getYRot();
            clone.yHeadRot = clone.yBodyRot;
        }
    }

    /**
     * Checks the given level first and then every server level, including the given one again;
     * returns null if no level has the entity.
     */
    private static Entity findEntityByUUID(ServerLevel level, UUID entityId) {
        Entity entity = level.getEntity(entityId);
        if (entity != null) return entity;
        for (ServerLevel dim : level.getServer().getAllLevels()) {
            entity = dim.getEntity(entityId);
            if (entity != null) return entity;
        }
        return null;
    }

    /**
     * Reads the armed flag without consuming it.
     */
    public static boolean hasFortitudeActive(UUID playerId) {
        return FORTITUDE_ACTIVE.contains(playerId);
    }

    /**
     * The mapping is removed before the lookup, so the player loses the entry even when the clone
     * is missing or dead. An armed fortitude strike is left untouched.
     */
    public static void clearAllBackups(ServerPlayer player) {
        UUID playerId = player.getUUID();
        UUID backupId = BACKUP_CLONES.remove(playerId);
        if (backupId != null) {
            Entity entity = findEntityByUUID(player.serverLevel(), backupId);
            if (entity instanceof CloneEntity ce && ce.isAlive()) {
                ce.remove(Entity.RemovalReason.DISCARDED);
            }
        }
    }
}
