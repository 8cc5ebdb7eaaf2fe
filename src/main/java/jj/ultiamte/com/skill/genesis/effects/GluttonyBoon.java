package jj.ultiamte.com.skill.genesis.effects;

import com.mojang.datafixers.util.Pair;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.data.TensuraSkillTags;
import io.github.manasmods.tensura.entity.magic.beam.GluttonyMistProjectile;
import io.github.manasmods.tensura.entity.magic.beam.PredatorMistProjectile;
import io.github.manasmods.tensura.registry.entity.MiscEntityTypes;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import jj.ultiamte.com.skill.UltimateVesselSkill;
import jj.ultiamte.com.skill.genesis.AbilityEvaluator;
import jj.ultiamte.com.skill.genesis.AbilityRegistry;
import jj.ultiamte.com.skill.genesis.Boon;
import jj.ultiamte.com.skill.genesis.EmissionType;
import jj.ultiamte.com.skill.genesis.EvaluationResult;
import jj.ultiamte.com.skill.genesis.GenesisNbtHandler;
import jj.ultiamte.com.skill.genesis.ThresholdEffect;
import jj.ultiamte.com.skill.genesis.UltimateGenesisSystem;
import jj.ultiamte.com.skill.genesis.UltimateSkillRecord;
import jj.ultiamte.com.skill.registry.SkillKeyword;
import jj.ultiamte.com.skill.registry.SkillKeywordRegistry;
import jj.ultiamte.com.ultimateultimateaddon;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Boon for Beelzebuth, Lord of Gluttony.
 *
 * <p>Activation hits the entity in the player's line of sight with every ability effect.
 * Holding the skill spawns a {@link GluttonyMistProjectile} that hits living, non-allied
 * entities inside it every {@link #DAMAGE_INTERVAL} ticks while draining magicules.</p>
 *
 * <p>Targets without an Ultimate vessel are killed outright; targets with one take heavy
 * magic damage instead. Killed targets have the keywords of their unique skills absorbed
 * into the player's vessel.</p>
 */
public class GluttonyBoon implements Boon {

    /**
     * Used for both the block clip and the entity search box in findTarget.
     */
    private static final double HIT_RANGE = 32.0;

    /**
     * Per-player set of absorbed unique-skill IDs.
     * Once a skill is absorbed into the vessel profile, it is skipped on later kills.
     */
    private static final Map<UUID, Set<String>> CONSUMED_SKILLS = new ConcurrentHashMap<>();

    /** Tracks active mist projectile per player for damage tick checking. */
    private record ActiveMist(int mistId, ServerPlayer player, Map<SkillKeyword, ThresholdEffect> effects) {}
    /**
     * Holds at most one mist per player. Entries leave only through tickMists.
     */
    private static final Map<UUID, ActiveMist> ACTIVE_MISTS = new ConcurrentHashMap<>();
    /**
     * Shared by all players, so every mist applies effects on the same calls. The count of 2^32 is
     * divisible by 4, so int overflow keeps the every-fourth cadence.
     */
    private static int mistTickCounter = 0;
    /**
     * Counted in calls to tickMists, not in time.
     */
    private static final int DAMAGE_INTERVAL = 4; // Check damage every 4 ticks

    private final String originName;

    public GluttonyBoon(String originName) {
        this.originName = originName;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public EmissionType getEmissionType() {
        return EmissionType.NONE;
    }

    @Override
    public void onActivate(LivingEntity wielder, LivingEntity target) {}

    /**
     * Hits the living entity in the player's line of sight (up to {@link #HIT_RANGE} blocks)
     * with all ability effects.
     */
    @Override
    public void onActivate(LivingEntity wielder, LivingEntity target,
                           Map<SkillKeyword, ThresholdEffect> effects) {
        if (wielder.level().isClientSide()) return;

        if (wielder instanceof ServerPlayer player) {
            // Find a valid target in range to hit
            LivingEntity hitTarget = findTarget(player);
            if (hitTarget == null) return;

            applyEffectsToTarget(player, hitTarget, effects, true);
        }
    }

    /**
     * Spawns/updates the GluttonyMistProjectile for the player and registers it
     * for the mist damage tick.
     */
    public static boolean onMistHeld(ServerPlayer player, ManasSkillInstance instance,
                                      int keyNumber, Map<SkillKeyword, ThresholdEffect> effects) {
        CompoundTag tag = instance.getOrCreateTag();
        // Reads as 0 when the key is absent, and 0 is treated as no mist.
        int storedMistId = tag.getInt("Mist");

        // Clear stale mist ID if entity is dead
        if (storedMistId != 0) {
            Entity existing = player.level().getEntity(storedMistId);
            // A dead or missing mist id is reset to 0, the same value an absent key reads as.
            if (existing == null || !existing.isAlive()) {
                tag.putInt("Mist", 0);
            }
        }

        double range = tag.getDouble("range");
        // An unset range reads as 0.0, so this catches both a missing value and one below the
        // 3-block minimum, and stores 20.
        if (range < 3.0) { // Default range when unset or too small
            range = 20.0;
            tag.putDouble("range", range);
        }

        EntityType<GluttonyMistProjectile> type = MiscEntityTypes.GLUTTONY_MIST.get();

        int blockMode = tag.getInt("blockMode");
        PredatorMistProjectile pmp = PredatorMistProjectile.spawnPredationMist(type, player, instance,
                0, 0f, Pair.of(0.0, 500.0), (float) range, blockMode, true);

        // A failed spawn returns false and leaves the tracking entry as it was.
        if (pmp == null) return false;
        pmp.setBlockMode(blockMode);

        // Register/update active mist tracking when the mist entity changes
        int mistId = pmp.getId();
        ActiveMist existing = ACTIVE_MISTS.get(player.getUUID());
        // The effects map is copied only when the mist id changes. Later holds on the same mist
        // keep the first snapshot and ignore any new effects passed in.
        if (existing == null || existing.mistId() != mistId) {
            ACTIVE_MISTS.put(player.getUUID(), new ActiveMist(mistId, player, new HashMap<>(effects)));
        }

        return true;
    }

    /** Adjusts the mist range by the scroll delta, clamped to 3-30 blocks. */
    public static void onMistScroll(ManasSkillInstance instance, LivingEntity entity, double scrollDelta) {
        CompoundTag tag = instance.getOrCreateTag();
        double range = tag.getDouble("range");
        // Starts from the same default of 20 as onMistHeld. Example: unset range scrolled +15
        // gives 35, clamped to 30, and scrolling -20 from 20 gives 0, clamped to 3.
        if (range < 3.0) {
            range = 20.0;
        }
        range += scrollDelta;
        range = Math.max(3.0, Math.min(range, 30.0));
        tag.putDouble("range", range);
        instance.markDirty();
    }

    private static void applyEffectsToTarget(ServerPlayer player, LivingEntity hitTarget,
                                             Map<SkillKeyword, ThresholdEffect> effects,
                                             boolean checkInitialKill) {
        // Check if target is a player with an Ultimate vessel or toggled vessels.
        // If so, use high damage instead of an instakill.
        boolean hasUltimate = false;
        // Only players can count as Ultimate targets. Every non-player target takes the instakill
        // path.
        if (hitTarget instanceof Player targetPlayer) {
            UUID targetId = targetPlayer.getUUID();
            if (UltimateGenesisSystem.getVessel(targetId) != null
                    || !UltimateGenesisSystem.getToggledVessels(targetId).isEmpty()) {
                hasUltimate = true;
            }
        }

        if (!hasUltimate) {
            // Normal target — apply abilities then instakill and discard (a player respawns instead)
            for (ThresholdEffect effect : effects.values()) {
                // Effects run before the kill so they act on a living target.
                effect.applyTo(player, hitTarget);
            }
            UltimateVesselSkill.grantMasteryForUltimateActivation(player);

            hitTarget.setHealth(0);
            hitTarget.die(new DamageSource(
                    hitTarget.damageSources().genericKill().typeHolder(), player));
            // Non-players are discarded after dying. Players are kept so they can respawn.
            if (!(hitTarget instanceof Player)) hitTarget.remove(Entity.RemovalReason.DISCARDED);
        } else {
            // Ultimate target — heavy magic damage, then apply abilities
            hitTarget.hurt(hitTarget.damageSources().magic(), 2000f);
            for (ThresholdEffect effect : effects.values()) {
                effect.applyTo(player, hitTarget);
            }
            // Mastery is granted once per target per call, so a mist grants it for every entity
            // hit on each interval.
            UltimateVesselSkill.grantMasteryForUltimateActivation(player);
        }

        // Absorb keywords from the unique skills the target knows
        if (hitTarget.isDeadOrDying() || !hitTarget.isAlive()) {
            boolean absorbed = absorbKeywords(player, hitTarget);

            // After absorption, refresh vessel and persist back to the instance NBT
            if (absorbed) {
                UltimateSkillRecord vessel = UltimateGenesisSystem.getVessel(player.getUUID());
                if (vessel != null) {
                    AbilityRegistry registry = UltimateGenesisSystem.getAbilityRegistry();
                    if (registry != null) {
                        // The vessel is re-read after absorbKeywords applied its upgrades. If
                        // there is no registry, that record is persisted without re-evaluation.
                        EvaluationResult refreshed = AbilityEvaluator.evaluate(vessel, registry);
                        UltimateGenesisSystem.seedVessel(player.getUUID(), refreshed.record());
                        vessel = refreshed.record();
                    }
                    persistVesselToInstance(player, vessel);
                }
            }
        }
    }

    /**
     * Keeps tracked mists alive, drains magicules for each, and applies ability effects
     * to entities inside a mist every {@link #DAMAGE_INTERVAL} calls. Mists whose owner
     * or entity is gone, or whose owner runs out of magicules, are dropped.
     */
    public static void tickMists() {
        // Incremented before the loop, so the first call gives 1 and effects first apply on the
        // fourth call.
        mistTickCounter++;
        ACTIVE_MISTS.entrySet().removeIf(entry -> {
            ActiveMist am = entry.getValue();
            ServerPlayer player = am.player();
            if (player == null || !player.isAlive()) return true;

            // Check if the mist entity still exists
            Entity mist = player.level().getEntity(am.mistId());
            if (mist == null || !mist.isAlive()) return true;
            if (mist instanceof PredatorMistProjectile pmp) {
                // Extend life to prevent self-cleanup
                pmp.setLife(60);

                // Drain magicule per tick
                double costPerTick = 500;
                // 500 is charged on every call, not just on effect calls. A positive shortfall
                // discards the mist and drops the entry.
                double shortfall = EnergyHelper.isOutOfMagiculeConsuming(player, costPerTick, 0.0D);
                if (shortfall > 0.0D) {
                    mist.remove(Entity.RemovalReason.DISCARDED);
                    return true;
                }

                // Apply effects on damage interval
                if (mistTickCounter % DAMAGE_INTERVAL == 0) {
                    float range = pmp.getAttackingRange();
                    // A cube with half-side range, so corners lie farther than range from the
                    // mist. Example: range 20 gives a 40-block cube.
                    AABB area = new AABB(mist.getX() - range, mist.getY() - range, mist.getZ() - range,
                            mist.getX() + range, mist.getY() + range, mist.getZ() + range);

                    for (LivingEntity target : player.level().getEntitiesOfClass(LivingEntity.class, area,
                            e -> e != player && e.isAlive() && !e.isAlliedTo(player))) {
                        applyEffectsToTarget(player, target, am.effects(), false);
                    }
                }
                return false;
            }
            // An id that now belongs to some other entity type drops the entry.
            return true;
        });
    }

    /**
     * Absorbs keywords from all unique skills the target knows into the player's vessel.
     * Each absorbed skill contributes +1 to every positive keyword the vessel also has, plus
     * +1 to IGNORE, GRAVITY, ENERGY_REGEN, ANTI_SKILL when the skill's profile contains them.
     *
     * <p>Respects {@link #CONSUMED_SKILLS} — skills already devoured are skipped.</p>
     *
     * @return true if any keywords were successfully absorbed
     */
    private static boolean absorbKeywords(ServerPlayer player, LivingEntity target) {
        SkillStorage targetStorage = SkillAPI.getSkillsFrom(target);
        if (targetStorage == null) return false;
        SkillKeywordRegistry registry = ultimateultimateaddon.SKILL_KEYWORD_REGISTRY;
        UUID playerId = player.getUUID();
        // Kept only in this static map and not written to NBT here.
        Set<String> consumed = CONSUMED_SKILLS.computeIfAbsent(playerId, k -> new HashSet<>());
        boolean anyAbsorbed = false;

        for (ManasSkillInstance inst : targetStorage.getLearnedSkills()) {
            // Temporary skills and skills with negative mastery are never absorbed.
            if (inst.isTemporarySkill() || inst.getMastery() < 0) continue;
            if (!inst.is(TensuraSkillTags.UNIQUE_SKILLS)) continue;

            ManasSkill skill = inst.getSkill();
            if (skill == null) continue;

            String skillId = skill.getRegistryName().toString();

            // Skip skills already devoured
            if (consumed.contains(skillId)) continue;

            Map<SkillKeyword, Integer> targetProfile = registry.getKeywordProfile(skillId);
            // Skills without a profile, and below, kills while the player has no vessel, are
            // skipped without being marked consumed, so a later kill can still absorb them.
            if (targetProfile == null || targetProfile.isEmpty()) continue;

            // +1 for each positive target keyword that the vessel profile also contains
            UltimateSkillRecord vessel = UltimateGenesisSystem.getVessel(playerId);
            if (vessel == null) continue;
            Map<SkillKeyword, Integer> vesselProfile = vessel.keywordProfile();

            boolean contributed = false;
            for (Map.Entry<SkillKeyword, Integer> entry : targetProfile.entrySet()) {
                SkillKeyword kw = entry.getKey();
                int targetValue = entry.getValue();
                // Only this first loop ignores non-positive values. The second loop adds +1 for
                // the four keywords whatever their value.
                if (targetValue <= 0) continue;
                if (vesselProfile.containsKey(kw)) {
                    // +1 to the vessel keyword
                    UltimateGenesisSystem.applyKeywordUpgrade(playerId, kw, 1);
                    contributed = true;
                }
            }

            // +1 to IGNORE, GRAVITY, ENERGY_REGEN, ANTI_SKILL when the target profile has them
            for (Map.Entry<SkillKeyword, Integer> entry : targetProfile.entrySet()) {
                SkillKeyword kw = entry.getKey();
                // A keyword that passed the first loop can gain another +1 here. Example: target
                // {GRAVITY: 3} with GRAVITY in the vessel gives +2.
                if (kw == SkillKeyword.IGNORE || kw == SkillKeyword.GRAVITY
                        || kw == SkillKeyword.ENERGY_REGEN || kw == SkillKeyword.ANTI_SKILL) {
                    UltimateGenesisSystem.applyKeywordUpgrade(playerId, kw, 1);
                    contributed = true;
                }
            }

            // A skill that contributed nothing stays unconsumed and can contribute once the vessel
            // gains a matching keyword.
            if (contributed) {
                consumed.add(skillId);
                anyAbsorbed = true;
            }
        }
        return anyAbsorbed;
    }

    @Override
    public void onPerceptionTick(LivingEntity wielder, EvaluationResult evaluation) {}

    /**
     * Re-saves the vessel record into the matching UltimateVesselSkill instance NBT
     * and into the player-level addon data, if present.
     */
    private static void persistVesselToInstance(ServerPlayer player, UltimateSkillRecord vessel) {
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        if (storage == null) return;
        for (ManasSkillInstance instance : storage.getLearnedSkills()) {
            if (!(instance.getSkill() instanceof UltimateVesselSkill)) continue;
            CompoundTag tag = instance.getOrCreateTag();
            if (!tag.contains("vessel_record", Tag.TAG_COMPOUND)) continue;

            UltimateSkillRecord stored = GenesisNbtHandler.vesselFromNbt(tag.getCompound("vessel_record"));
            // Only the instance whose stored record has the same vessel id is overwritten, and the
            // loop stops at the first match.
            if (stored == null || !stored.id().equals(vessel.id())) continue;

            tag.put("vessel_record", GenesisNbtHandler.vesselToNbt(vessel));
            instance.markDirty();
            storage.markDirty();
            break;
        }
        // Also sync player-level addon data if it exists
        CompoundTag persistentData = player.getPersistentData();
        // Player-level data is updated only if it already exists. This method never creates it.
        if (persistentData.contains(GenesisNbtHandler.PLAYER_DATA_KEY, Tag.TAG_COMPOUND)) {
            CompoundTag addonData = persistentData.getCompound(GenesisNbtHandler.PLAYER_DATA_KEY);
            addonData.put("vessel", GenesisNbtHandler.vesselToNbt(vessel));
            persistentData.put(GenesisNbtHandler.PLAYER_DATA_KEY, addonData);
        }
    }

    @Override
    public void modifyKeywordProfile(Map<SkillKeyword, Integer> workingCopy) {
        // Keyword upgrades are applied dynamically when targets are devoured.
    }

    @Override
    public String getOriginName() {
        return originName;
    }

    @Override
    public String getDisplayName() {
        return "Beelzebuth, Lord of Gluttony";
    }

    @Override
    public String getDescription() {
        return "Devour all you desire to satiate a never-ending hunger";
    }

    /** Raycasts from eye to find the nearest living target in range. */
    private LivingEntity findTarget(ServerPlayer player) {
        Vec3 start = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        // Blocks with colliders stop the ray and fluids do not, so entities behind a wall are not
        // found.
        Vec3 end = player.level().clip(new ClipContext(start, start.add(look.scale(HIT_RANGE)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player)).getLocation();
        // Candidate box runs along the look vector, widened by 1 block on each side.
        AABB bb = player.getBoundingBox().expandTowards(look.scale(HIT_RANGE)).inflate(1.0);
        EntityHitResult hitResult = ProjectileUtil.getEntityHitResult(
                player.level(), player, start, end, bb,
                e -> e instanceof LivingEntity && e != player,
                0.0f
        );
        // The predicate admits only LivingEntity, so the cast holds.
        return hitResult != null ? (LivingEntity) hitResult.getEntity() : null;
    }
}
