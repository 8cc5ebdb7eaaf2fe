/*
 * Turns a player's registered unique skills into one Ultimate Skill record, called a vessel, and
 * keeps that record and related combat state in static maps. runForAndComplete gathers candidates
 * from the player's learned skills. runFor then picks a main skill, absorbs up to two more, scales
 * and merges their keyword profiles, and adds random tier boosts. completeAndPersist passes the
 * record to the completion listener before it marks the event done and stores the vessel. Later
 * calls such as applyKeywordUpgrade, applyRandomKeywordPromotion and promoteAllKeywordsOnMastery
 * rewrite the stored vessel's profile and run AbilityEvaluator again, while separate maps track
 * toggled vessels, first-seen target times and queued severance slashes.
 */
package jj.ultiamte.com.skill.genesis;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.ability.magic.Element;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.damage.TensuraDamageSource;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import jj.ultiamte.com.skill.genesis.effects.AbsoluteEndBoon;
import jj.ultiamte.com.skill.genesis.effects.AnalystEffect;
import jj.ultiamte.com.skill.genesis.effects.CreatorBoon;
import jj.ultiamte.com.skill.genesis.effects.CreatorUltimateEffect;
import jj.ultiamte.com.skill.genesis.effects.DamageAbsorptionEffect;
import jj.ultiamte.com.skill.genesis.effects.DebuffEffect;
import jj.ultiamte.com.skill.genesis.effects.DegenerateBoon;
import jj.ultiamte.com.skill.genesis.effects.DegenerateFusedGenesisEffect;
import jj.ultiamte.com.skill.genesis.effects.DegenerateSynthesisEffect;
import jj.ultiamte.com.skill.genesis.effects.EPGainEffect;
import jj.ultiamte.com.skill.genesis.effects.EPStealEffect;
import jj.ultiamte.com.skill.genesis.effects.EnergyRegenEffect;
import jj.ultiamte.com.skill.genesis.effects.EnergyStealEffect;
import jj.ultiamte.com.skill.genesis.effects.EnhanceEffect;
import jj.ultiamte.com.skill.genesis.effects.GluttonyBoon;
import jj.ultiamte.com.skill.genesis.effects.GravityEffect;
import jj.ultiamte.com.skill.genesis.effects.GuardianBoon;
import jj.ultiamte.com.skill.genesis.effects.HealerBoon;
import jj.ultiamte.com.skill.genesis.effects.HealingEffect;
import jj.ultiamte.com.skill.genesis.effects.InfinityPrisonBoon;
import jj.ultiamte.com.skill.genesis.effects.InstaKillEffect;
import jj.ultiamte.com.skill.genesis.effects.InvisibilityEffect;
import jj.ultiamte.com.skill.genesis.effects.LuckDodgeCritEffect;
import jj.ultiamte.com.skill.genesis.effects.ObserverBoon;
import jj.ultiamte.com.skill.genesis.effects.PerceptionEffect;
import jj.ultiamte.com.skill.genesis.effects.ReaperBoon;
import jj.ultiamte.com.skill.genesis.effects.RevivalEffect;
import jj.ultiamte.com.skill.genesis.effects.SeveranceEffect;
import jj.ultiamte.com.skill.genesis.effects.SkillCopyEffect;
import jj.ultiamte.com.skill.genesis.effects.SkillThiefEffect;
import jj.ultiamte.com.skill.genesis.effects.SoulDamageEffect;
import jj.ultiamte.com.skill.genesis.effects.SpatialStorageEffect;
import jj.ultiamte.com.skill.genesis.effects.UnyieldingBoon;
import jj.ultiamte.com.skill.registry.SkillKeyword;
import jj.ultiamte.com.skill.registry.SkillKeywordRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class UltimateGenesisSystem {

    private static final Logger LOGGER = LoggerFactory.getLogger(UltimateGenesisSystem.class);

    /**
     * Multiplier applied to every raw keyword value of the selected skill in scaleProfile.
     * Absorbed profiles are merged unscaled, so a raw 2 on the selected skill becomes 6, while a
     * raw 2 on an absorbed skill adds only 2.
     */
    private static final int SCALE_FACTOR = 3;

    /**
     * Per-player set of finished events. runFor and completeAndPersist both consult it, so a
     * player completes a given EventType once until clearCompletedEvent or resetIdempotency
     * removes it. This is a plain HashMap, unlike the two concurrent maps below.
     */
    private static final Map<UUID, Set<EventType>> COMPLETED_EVENTS = new HashMap<>();

    /**
     * Holds one vessel per player. completeAndPersist and seedVessel overwrite any earlier entry,
     * and the upgrade and promotion methods replace it with a re-evaluated copy rather than
     * changing it in place.
     */
    private static final Map<UUID, UltimateSkillRecord> ULTIMATE_VESSELS = new HashMap<>();

    /**
     * Vessels a player has toggled on, in insertion order. setToggled does not check for
     * duplicates, so the same vessel can appear more than once until clearToggled removes every
     * copy by id.
     */
    private static final Map<UUID, List<UltimateSkillRecord>> TOGGLED_VESSELS = new HashMap<>();

    /**
     * Maps a player id to a map from target id to the epoch-millisecond time that target was first
     * recorded. Both levels are concurrent maps.
     */
    private static final Map<UUID, Map<UUID, Long>> TARGET_TRACKING = new ConcurrentHashMap<>();

    /**
     * One pending slash sequence. The record is immutable, so processScheduledSeverance replaces
     * the entry with a copy that has one fewer remaining slash.
     */
    private record SeveranceSchedule(UUID wielderId, UUID targetId, float damagePerSlash, int remainingSlashes) {}

    /**
     * Keyed by target id, so a target holds at most one schedule, and a new scheduleSeverance for
     * it replaces the old one whatever the wielder.
     */
    private static final Map<UUID, SeveranceSchedule> SCHEDULED_SEVERANCE = new ConcurrentHashMap<>();

    @FunctionalInterface
    public interface GenesisCompletionListener {
        /**
         * Called once per pipeline run, before anything is marked complete. Returning false leaves
         * the event incomplete, keeps the old vessel, and stops runForAndComplete from forgetting
         * any skills.
         */
        boolean onGenesisComplete(UUID playerId, EventType eventType, UltimateSkillRecord record);
    }

    /**
     * The default accepts every grant, so without a listener completeAndPersist succeeds for any
     * event not yet completed.
     */
    private static GenesisCompletionListener completionListener = (id, type, record) -> true;

    /**
     * Shared registry used for the boon lookup during selection, for display-name overrides, and
     * for every AbilityEvaluator call in this class.
     */
    private static AbilityRegistry abilityRegistry = new AbilityRegistry();

    private UltimateGenesisSystem() {
    }

    /**
     * mastery and energyCost drive both selectors. A candidate with isUltimate true is ignored by
     * selection and by absorption.
     */
    public record SkillCandidate(String id, String name, String displayName, String description, double mastery, double energyCost, boolean isUltimate) {
    }

    /**
     * selectedSkillId and absorbedSkillIds are full resource-location strings that
     * runForAndComplete parses back and forgets from the player. absorptionAttempted is true once
     * any absorption target was found; absorptionSucceeded is true once any target was merged.
     */
    public record GenesisResult(UltimateSkillRecord record, String selectedSkillId, List<String> absorbedSkillIds, boolean absorptionAttempted, boolean absorptionSucceeded) {
    }

    public static void setCompletionListener(GenesisCompletionListener listener) {
        // A null listener restores the accept-all default rather than storing a null that
        // completeAndPersist would later call.
        completionListener = listener != null ? listener : (id, type, record) -> true;
    }

    public static AbilityRegistry getAbilityRegistry() {
        return abilityRegistry;
    }

    public static void setAbilityRegistry(AbilityRegistry registry) {
        // A null argument installs an empty registry. Replacing the registry does not reset the
        // registerDefaultAbilities flag, so defaults already registered on the old registry are
        // not copied to the new one.
        abilityRegistry = registry != null ? registry : new AbilityRegistry();
    }

    public static GenesisResult runForAndComplete(ServerPlayer player, EventType eventType, SkillKeywordRegistry registry) {
        SkillStorage skillStorage = SkillAPI.getSkillsFrom(player);
        List<SkillCandidate> candidates = new ArrayList<>();

        // Only learned skills are read, and each becomes at most one candidate. A skill is kept
        // only if its id is in the keyword registry and its tag lacks the unevolvable flag.
        for (ManasSkillInstance instance : skillStorage.getLearnedSkills()) {
            ResourceLocation skillId = instance.getSkillId();
            String idStr = skillId.toString();

            if (!registry.getKnownSkillIds().contains(idStr)) continue;
            if (instance.getOrCreateTag().getBoolean("unevolvable")) continue;

            ManasSkill skill = instance.getSkill();
            // Skills that are not Tensura Skill instances count as ultimate. As a result, only
            // Tensura skills of type UNIQUE can be selected or absorbed.
            boolean isUltimate = true;
            if (skill instanceof Skill tensuraSkill) {
                isUltimate = tensuraSkill.getType() != Skill.SkillType.UNIQUE;
            }

            // Mastered skills get mastery 5.0 and all others 1.0, while cost is always 100.0. The
            // cost tie-break in the selectors therefore never separates candidates built here, and
            // every remaining tie falls to the random pick.
            boolean mastered = SkillUtils.isSkillMastered(player, skill);
            candidates.add(new SkillCandidate(
                    idStr,
                    skillId.getPath(),
                    skill.getName().getString(),
                    skill.getSkillDescription().getString(),
                    mastered ? 5.0 : 1.0,
                    100.0,
                    isUltimate
            ));
        }

        // Candidates can still be non-empty while holding no unique skill. In that case runFor
        // returns null instead.
        if (candidates.isEmpty()) {
            LOGGER.info("Genesis: no registered unique skills found for player {}, skipping.",
                    player.getName().getString());
            return null;
        }

        // Capacity is checked before any selection. An exception from the check also returns null,
        // so skills are never removed when the slot count could not be read.
        try {
            if (VesselSlotHelper.isAtCapacity(player)) {
                LOGGER.warn("Genesis: player {} already holds all Ultimate Vessel slots; aborting pipeline.",
                        player.getName().getString());
                return null;
            }
        } catch (Exception e) {
            LOGGER.error("Genesis: exception checking vessel slot capacity for player {}; aborting pipeline as safety measure",
                    player.getName().getString(), e);
            return null;
        }

        // The absorption strategy here always agrees, so up to two targets are merged whenever
        // eligible ones exist. A fresh Random means tie-breaks and boosts differ on each call.
        GenesisResult result = runFor(
                player.getUUID(),
                eventType,
                candidates,
                registry,
                () -> true,
                new Random()
        );

        if (result != null) {
            // Skills are forgotten only after the listener accepted the grant and the vessel was
            // stored. A refused grant returns null, so callers see no result even though runFor
            // built one.
            boolean persisted = completeAndPersist(player.getUUID(), eventType, result);
            if (persisted) {
                SkillStorage storage = SkillAPI.getSkillsFrom(player);
                // The selected id came from ResourceLocation.toString, so parsing it back gives
                // the same location.
                storage.forgetSkill(ResourceLocation.parse(result.selectedSkillId()));
                LOGGER.info("Genesis: removed selected skill '{}' from player {}", result.selectedSkillId(), player.getName().getString());

                // Each absorbed skill is also forgotten, in the order it was absorbed.
                for (String absorbedId : result.absorbedSkillIds()) {
                    storage.forgetSkill(ResourceLocation.parse(absorbedId));
                    LOGGER.info("Genesis: removed absorbed skill '{}' from player {}", absorbedId, player.getName().getString());
                }
                LOGGER.info("Genesis: awakening pipeline complete for player {} ({}): vessel created for '{}'",
                        player.getName().getString(), eventType, result.record().originName());
            } else {
                LOGGER.warn("Genesis: persistence/grant failed for player {}; no skills will be removed.",
                        player.getName().getString());
                return null;
            }
        }

        // Null here also covers runFor returning null, for example when this event was already
        // completed or no unique skill has a registered boon.
        return result;
    }

    /**
     * Guards registerDefaultAbilities. The flag is set before any registration, so an exception
     * partway through leaves the later entries unregistered until
     * resetDefaultAbilitiesRegisteredFlag is called.
     */
    private static boolean defaultsRegistered = false;

    public static void registerDefaultAbilities() {
        if (defaultsRegistered) return;
        defaultsRegistered = true;

        // Registers into whichever registry is current at this moment. Call setAbilityRegistry
        // before this if a custom registry should receive the defaults.
        AbilityRegistry reg = abilityRegistry;

        // Boons are keyed by the path part of a skill id, and selectUniqueSkill only picks unique
        // skills whose path has a boon here. The first two boons receive the registry itself.
        reg.registerBoon("absolute_severance", new AbsoluteEndBoon("absolute_severance", reg));

        reg.registerBoon("observer", new ObserverBoon("observer", reg));

        reg.registerBoon("creator", new CreatorBoon("creator"));

        reg.registerBoon("infinity_prison", new InfinityPrisonBoon("infinity_prison"));

        reg.registerBoon("healer", new HealerBoon("healer"));

        reg.registerBoon("degenerate", new DegenerateBoon("degenerate"));

        reg.registerBoon("reaper", new ReaperBoon("reaper"));

        reg.registerBoon("gluttony", new GluttonyBoon("gluttony"));

        reg.registerBoon("unyielding", new UnyieldingBoon("unyielding"));

        reg.registerBoon("guardian", new GuardianBoon("guardian"));

        // Each keyword gets one threshold effect per tier value. Promotions snap values onto the
        // tiers from getTiersForKeyword, so these arrays and that method must stay equal for
        // promoted values to land on registered thresholds.
        int[] severanceTiers = {1, 3, 5, 9, 14, 18, 20};
        for (int tier : severanceTiers) {
            reg.registerThreshold(SkillKeyword.SEVERANCE, tier,
                new SeveranceEffect(tier, SkillKeyword.SEVERANCE, "severance_t" + tier));
        }

        int[] enhanceTiers = {1, 3, 5, 9, 14, 18};
        for (int tier : enhanceTiers) {
            reg.registerThreshold(SkillKeyword.ENHANCEMENT, tier,
                new EnhanceEffect(tier, SkillKeyword.ENHANCEMENT, "enhance_t" + tier));
        }

        int[] luckTiers = {1, 3, 5, 8, 10, 15, 20};
        for (int tier : luckTiers) {
            reg.registerThreshold(SkillKeyword.LUCK_DODGE_CRIT, tier,
                new LuckDodgeCritEffect(tier, SkillKeyword.LUCK_DODGE_CRIT, "luck_t" + tier));
        }

        int[] perceptionTiers = {1, 3, 5, 8, 10, 15, 20};
        for (int tier : perceptionTiers) {
            reg.registerThreshold(SkillKeyword.PERCEPTION, tier,
                new PerceptionEffect(tier, SkillKeyword.PERCEPTION, "perception_t" + tier));
        }

        int[] debuffTiers = {1, 3, 5, 9, 14, 18, 20};
        for (int tier : debuffTiers) {
            reg.registerThreshold(SkillKeyword.DEBUFF, tier,
                new DebuffEffect(tier, SkillKeyword.DEBUFF, "debuff_t" + tier));
        }

        int[] healingTiers = {1, 3, 5, 8, 14, 18, 20};
        for (int tier : healingTiers) {
            reg.registerThreshold(SkillKeyword.HEALING, tier,
                new HealingEffect(tier, SkillKeyword.HEALING, "healing_t" + tier));
        }

        // Skill thief tiers stop at 11. Boosts that push it to a value from 12 up to 20 are stored
        // as plain values, because there is no higher tier to round to.
        int[] thiefTiers = {1, 3, 5, 7, 9, 11};
        for (int tier : thiefTiers) {
            reg.registerThreshold(SkillKeyword.SKILL_THIEF, tier,
                new SkillThiefEffect(tier, SkillKeyword.SKILL_THIEF, "thief_t" + tier));
        }

        int[] copyTiers = {1, 3, 5, 8, 10, 12, 15};
        for (int tier : copyTiers) {
            reg.registerThreshold(SkillKeyword.SKILL_COPY, tier,
                new SkillCopyEffect(tier, SkillKeyword.SKILL_COPY, "copy_t" + tier));
        }

        int[] instaKillTiers = {1, 3, 5, 10, 15, 20};
        for (int tier : instaKillTiers) {
            reg.registerThreshold(SkillKeyword.INSTA_KILL, tier,
                new InstaKillEffect(tier, SkillKeyword.INSTA_KILL, "instakill_t" + tier));
        }

        int[] energyStealTiers = {1, 3, 5, 8, 10, 15, 20};
        for (int tier : energyStealTiers) {
            reg.registerThreshold(SkillKeyword.ENERGY_THEFT, tier,
                new EnergyStealEffect(tier, SkillKeyword.ENERGY_THEFT, "energy_theft_t" + tier));
        }

        int[] epGainTiers = {1, 3, 5, 8, 11, 15, 20};
        for (int tier : epGainTiers) {
            reg.registerThreshold(SkillKeyword.EP_GAIN, tier,
                new EPGainEffect(tier, SkillKeyword.EP_GAIN, "ep_gain_t" + tier));
        }

        // Soul damage is the only keyword here with eight tiers.
        int[] soulDmgTiers = {1, 3, 5, 8, 11, 15, 18, 20};
        for (int tier : soulDmgTiers) {
            reg.registerThreshold(SkillKeyword.SOUL_DAMAGE, tier,
                new SoulDamageEffect(tier, SkillKeyword.SOUL_DAMAGE, "soul_damage_t" + tier));
        }

        int[] invisibilityTiers = {1, 3, 5, 8, 11, 15, 18};
        for (int tier : invisibilityTiers) {
            reg.registerThreshold(SkillKeyword.INVISIBILITY, tier,
                new InvisibilityEffect(tier, SkillKeyword.INVISIBILITY, "invisibility_t" + tier));
        }

        int[] gravityTiers = {1, 3, 5, 8, 11, 15, 20};
        for (int tier : gravityTiers) {
            reg.registerThreshold(SkillKeyword.GRAVITY, tier,
                new GravityEffect(tier, SkillKeyword.GRAVITY, "gravity_t" + tier));
        }

        int[] analystTiers = {1, 3, 5, 8, 11, 15, 20};
        for (int tier : analystTiers) {
            reg.registerThreshold(SkillKeyword.ANALYST, tier,
                new AnalystEffect(tier, SkillKeyword.ANALYST, "analyst_t" + tier));
        }

        int[] epStealTiers = {1, 3, 5, 8, 10, 15};
        for (int tier : epStealTiers) {
            reg.registerThreshold(SkillKeyword.EP_STEAL, tier,
                new EPStealEffect(tier, SkillKeyword.EP_STEAL, "ep_steal_t" + tier));
        }

        int[] energyRegenTiers = {1, 3, 5, 8, 11, 15};
        for (int tier : energyRegenTiers) {
            reg.registerThreshold(SkillKeyword.ENERGY_REGEN, tier,
                new EnergyRegenEffect(tier, SkillKeyword.ENERGY_REGEN, "energy_regen_t" + tier));
        }

        int[] revivalTiers = {1, 3, 5, 8, 10, 15, 18};
        for (int tier : revivalTiers) {
            reg.registerThreshold(SkillKeyword.REVIVAL, tier,
                new RevivalEffect(tier, SkillKeyword.REVIVAL, "revival_t" + tier));
        }

        int[] damageAbsTiers = {1, 3, 5, 8, 10, 15};
        for (int tier : damageAbsTiers) {
            reg.registerThreshold(SkillKeyword.DAMAGE_ABSORPTION, tier,
                new DamageAbsorptionEffect(tier, SkillKeyword.DAMAGE_ABSORPTION, "damage_abs_t" + tier));
        }

        int[] spatialStorageTiers = {1, 3, 5, 8, 10, 15, 20};
        for (int tier : spatialStorageTiers) {
            reg.registerThreshold(SkillKeyword.SPATIAL_STORAGE_AREA, tier,
                new SpatialStorageEffect(tier, SkillKeyword.SPATIAL_STORAGE_AREA, "spatial_storage_t" + tier));
        }

        // The three special keywords have a single tier at 1. scaleProfile and mergeProfiles never
        // redirect them, and they are never picked for random boosts or as redirect targets.
        reg.registerThreshold(SkillKeyword.CREATOR_ULTIMATE, 1, new CreatorUltimateEffect());

        reg.registerThreshold(SkillKeyword.DEGENERATE_SYNTHESIS, 1,
                new DegenerateSynthesisEffect());

        reg.registerThreshold(SkillKeyword.DEGENERATE_FUSED_GENESIS, 1,
                new DegenerateFusedGenesisEffect());

    }

    static void resetDefaultAbilitiesRegisteredFlag() {
        // Package-private, so code in this package can make registerDefaultAbilities run again.
        defaultsRegistered = false;
    }

    // Picks the unique skill with a registered boon: highest mastery, then highest cost, then random.
    public static SkillCandidate selectUniqueSkill(List<SkillCandidate> candidates, Random random) {
        // Ultimate candidates are dropped first, so a list holding only ultimate skills returns
        // null before any boon lookup.
        List<SkillCandidate> uniques = candidates.stream()
                .filter(c -> !c.isUltimate)
                .toList();

        if (uniques.isEmpty()) {
            return null;
        }

        // Boons are looked up by the id's path only, ignoring the namespace. Ids that fail to
        // parse count as having no boon.
        List<SkillCandidate> withBoon = uniques.stream()
                .filter(c -> {
                    try {
                        ResourceLocation rl = ResourceLocation.parse(c.id());
                        return abilityRegistry.getBoon(rl.getPath()) != null;
                    } catch (Exception e) {
                        return false;
                    }
                })
                .toList();

        if (withBoon.isEmpty()) {
            LOGGER.warn("Genesis pipeline: no unique skill with a registered boon found. Genesis cannot proceed.");
            return null;
        }

        // The list is non-empty here, so orElseThrow cannot fire. Example: masteries 5.0, 1.0 and
        // 5.0 leave two candidates at 5.0, which then go to the cost tie-break.
        double highestMastery = withBoon.stream().mapToDouble(SkillCandidate::mastery).max().orElseThrow();
        List<SkillCandidate> byMastery = withBoon.stream().filter(c -> c.mastery == highestMastery).toList();

        if (byMastery.size() == 1) {
            return byMastery.getFirst();
        }

        double highestCost = byMastery.stream().mapToDouble(SkillCandidate::energyCost).max().orElseThrow();
        List<SkillCandidate> byCost = byMastery.stream().filter(c -> c.energyCost == highestCost).toList();

        if (byCost.size() == 1) {
            return byCost.getFirst();
        }

        // Reached only when several candidates share both the top mastery and the top cost. The
        // caller's Random decides, so a seeded Random gives repeatable picks.
        return byCost.get(random.nextInt(byCost.size()));
    }

    public static SkillCandidate selectAbsorptionTarget(List<SkillCandidate> candidates, SkillCandidate exclude, Random random) {
        // Single-exclusion form. List.of throws on a null exclude.
        return selectAbsorptionTarget(candidates, List.of(exclude), random);
    }

    // Picks a non-excluded unique skill: lowest mastery, then highest cost, then random.
    public static SkillCandidate selectAbsorptionTarget(List<SkillCandidate> candidates, List<SkillCandidate> excluded, Random random) {
        // Exclusion is by id, so any candidate with the same id as an excluded one is also
        // skipped.
        Set<String> excludedIds = excluded.stream()
                .map(SkillCandidate::id)
                .collect(Collectors.toSet());

        // Unlike selectUniqueSkill, no boon is required here, so any unique, non-excluded skill
        // can be absorbed.
        List<SkillCandidate> eligible = candidates.stream()
                .filter(c -> !c.isUltimate && !excludedIds.contains(c.id))
                .toList();

        if (eligible.isEmpty()) {
            return null;
        }

        // Lowest mastery is taken first. With remaining masteries 1.0 and 5.0, the 1.0 skill is
        // chosen, the opposite of the main pick.
        double lowestMastery = eligible.stream()
                .mapToDouble(SkillCandidate::mastery)
                .min()
                .orElseThrow();
        List<SkillCandidate> byMastery = eligible.stream()
                .filter(c -> c.mastery == lowestMastery)
                .toList();

        if (byMastery.size() == 1) {
            return byMastery.getFirst();
        }

        // Cost breaks ties upward, as in selectUniqueSkill.
        double highestCost = byMastery.stream().mapToDouble(SkillCandidate::energyCost).max().orElseThrow();
        List<SkillCandidate> byCost = byMastery.stream().filter(c -> c.energyCost == highestCost).toList();

        if (byCost.size() == 1) {
            return byCost.getFirst();
        }

        return byCost.get(random.nextInt(byCost.size()));
    }

    public static Map<SkillKeyword, Integer> scaleProfile(Map<SkillKeyword, Integer> profile) {
        // Null or empty input yields an immutable empty map, which the rest of runFor treats as a
        // profile with no keywords.
        if (profile == null || profile.isEmpty()) {
            return Map.of();
        }

        // Keywords that have threshold effects registered. The same list is repeated in
        // mergeProfiles, runFor and applyRandomKeywordPromotion, and again with the special
        // keywords in applyKeywordUpgrade, so all copies must change together.
        SkillKeyword[] implementedKeywords = {
            SkillKeyword.SEVERANCE, SkillKeyword.ENHANCEMENT, SkillKeyword.LUCK_DODGE_CRIT,
            SkillKeyword.PERCEPTION, SkillKeyword.DEBUFF, SkillKeyword.HEALING,
            SkillKeyword.SKILL_THIEF, SkillKeyword.SKILL_COPY, SkillKeyword.INSTA_KILL,
            SkillKeyword.ENERGY_THEFT, SkillKeyword.EP_GAIN, SkillKeyword.SOUL_DAMAGE,
            SkillKeyword.SPATIAL_STORAGE_AREA, SkillKeyword.INVISIBILITY, SkillKeyword.GRAVITY,
            SkillKeyword.ANALYST, SkillKeyword.EP_STEAL, SkillKeyword.ENERGY_REGEN,
            SkillKeyword.REVIVAL, SkillKeyword.DAMAGE_ABSORPTION
        };

        // Special keywords are kept as they are, but they are never chosen as a redirect target.
        SkillKeyword[] nonRedirectableKeywords = {
            SkillKeyword.CREATOR_ULTIMATE, SkillKeyword.DEGENERATE_SYNTHESIS,
            SkillKeyword.DEGENERATE_FUSED_GENESIS
        };

        Map<SkillKeyword, Integer> result = new LinkedHashMap<>();
        // This is an unseeded Random, so redirection of unknown keywords cannot be reproduced from
        // the Random passed to runFor.
        Random random = new Random();

        for (Map.Entry<SkillKeyword, Integer> entry : profile.entrySet()) {
            SkillKeyword keyword = entry.getKey();
            int rawValue = entry.getValue();
            // Scaling happens before redirection, so the redirected amount is the scaled one: raw
            // 2 becomes 6 whichever keyword receives it.
            int scaledValue = rawValue * SCALE_FACTOR;

            boolean isImplemented = false;
            for (SkillKeyword impl : implementedKeywords) {
                if (impl == keyword) {
                    isImplemented = true;
                    break;
                }
            }

            if (!isImplemented) {
                for (SkillKeyword nonRedir : nonRedirectableKeywords) {
                    if (nonRedir == keyword) {
                        isImplemented = true;
                        break;
                    }
                }
            }

            if (!isImplemented) {
                SkillKeyword original = keyword;
                // A redirected value lands on a random implemented keyword and is summed with
                // whatever that keyword already has. For example, an unknown keyword with raw 1
                // redirected to SEVERANCE already at 6 leaves SEVERANCE at 9.
                keyword = implementedKeywords[random.nextInt(implementedKeywords.length)];
                LOGGER.info("ScaleProfile: keyword {} is not implemented, redirecting {} (scaled from {}) to {}",
                        original, scaledValue, rawValue, keyword);
            }

            // merge sums duplicates, and the LinkedHashMap keeps the input's iteration order for
            // first insertions.
            result.merge(keyword, scaledValue, Integer::sum);
        }

        return Collections.unmodifiableMap(result);
    }

    /**
     * Adds the raw values of addition onto a copy of base without scaling, and redirects unknown
     * keywords the same way scaleProfile does; neither input is changed. Example: base
     * {SEVERANCE:6} plus {SEVERANCE:2, HEALING:1} gives {SEVERANCE:8, HEALING:1}.
     */
    public static Map<SkillKeyword, Integer> mergeProfiles(Map<SkillKeyword, Integer> base, Map<SkillKeyword, Integer> addition) {
        SkillKeyword[] implementedKeywords = {
            SkillKeyword.SEVERANCE, SkillKeyword.ENHANCEMENT, SkillKeyword.LUCK_DODGE_CRIT,
            SkillKeyword.PERCEPTION, SkillKeyword.DEBUFF, SkillKeyword.HEALING,
            SkillKeyword.SKILL_THIEF, SkillKeyword.SKILL_COPY, SkillKeyword.INSTA_KILL,
            SkillKeyword.ENERGY_THEFT, SkillKeyword.EP_GAIN, SkillKeyword.SOUL_DAMAGE,
            SkillKeyword.SPATIAL_STORAGE_AREA, SkillKeyword.INVISIBILITY, SkillKeyword.GRAVITY,
            SkillKeyword.ANALYST, SkillKeyword.EP_STEAL, SkillKeyword.ENERGY_REGEN,
            SkillKeyword.REVIVAL, SkillKeyword.DAMAGE_ABSORPTION
        };

        SkillKeyword[] nonRedirectableKeywords = {
            SkillKeyword.CREATOR_ULTIMATE, SkillKeyword.DEGENERATE_SYNTHESIS,
            SkillKeyword.DEGENERATE_FUSED_GENESIS
        };

        // The copy keeps base's order, and new keywords from addition are appended after it.
        Map<SkillKeyword, Integer> result = new LinkedHashMap<>(base);
        Random random = new Random();

        for (Map.Entry<SkillKeyword, Integer> entry : addition.entrySet()) {
            SkillKeyword keyword = entry.getKey();
            int value = entry.getValue();

            boolean isImplemented = false;
            for (SkillKeyword impl : implementedKeywords) {
                if (impl == keyword) {
                    isImplemented = true;
                    break;
                }
            }

            if (!isImplemented) {
                for (SkillKeyword nonRedir : nonRedirectableKeywords) {
                    if (nonRedir == keyword) {
                        isImplemented = true;
                        break;
                    }
                }
            }

            if (!isImplemented) {
                SkillKeyword original = keyword;
                keyword = implementedKeywords[random.nextInt(implementedKeywords.length)];
                LOGGER.info("MergeProfiles: keyword {} is not implemented, redirecting +{} to {}",
                        original, value, keyword);
            }

            result.merge(keyword, value, Integer::sum);
        }

        return Collections.unmodifiableMap(result);
    }

    /**
     * Works only on ids and plain data and touches no player storage. It neither marks the event
     * complete nor stores the vessel; completeAndPersist must follow for that. A seeded Random
     * makes the choices made here reproducible, but scaleProfile and mergeProfiles use their own
     * Random.
     */
    public static GenesisResult runFor(
            UUID playerId,
            EventType eventType,
            List<SkillCandidate> candidates,
            SkillKeywordRegistry registry,
            AbsorptionStrategy absorptionStrategy,
            Random random
    ) {
        Objects.requireNonNull(playerId, "playerId must not be null");
        Objects.requireNonNull(eventType, "eventType must not be null");
        Objects.requireNonNull(candidates, "candidates must not be null");
        Objects.requireNonNull(registry, "registry must not be null");
        Objects.requireNonNull(absorptionStrategy, "absorptionStrategy must not be null");
        Objects.requireNonNull(random, "random must not be null");

        // computeIfAbsent creates an empty set even when this call goes ahead, and only
        // completeAndPersist adds to it. Repeated runFor calls for the same event therefore keep
        // producing new records.
        Set<EventType> completed = COMPLETED_EVENTS.computeIfAbsent(playerId, k -> EnumSet.noneOf(EventType.class));
        if (completed.contains(eventType)) {
            LOGGER.info("Genesis pipeline already completed for player {} event {}, skipping.", playerId, eventType);
            return null;
        }

        if (candidates.isEmpty()) {
            LOGGER.warn("Genesis pipeline: player has no skills to promote.");
            return null;
        }

        // Selection needs a unique skill with a registered boon, but candidates without one can
        // still be absorbed.
        SkillCandidate selected = selectUniqueSkill(candidates, random);
        if (selected == null) {
            LOGGER.warn("Genesis pipeline: no unique skill selected.");
            return null;
        }

        LOGGER.info("Genesis: selected skill '{}' (mastery={}, cost={})", selected.name(), selected.mastery(), selected.energyCost());

        // Boon text replaces the skill's own name and description when the selected path has a
        // boon. The skill's own text is kept only if parsing fails or the registry no longer has
        // that boon.
        String displayName = selected.displayName();
        String description = selected.description();
        try {
            ResourceLocation rl = ResourceLocation.parse(selected.id());
            Boon boon = abilityRegistry.getBoon(rl.getPath());
            if (boon != null) {
                displayName = boon.getDisplayName();
                description = boon.getDescription();
            }
        } catch (Exception ignored) {
        }

        // The profile is looked up by full id. An empty profile still goes through, leaving only
        // absorbed profiles and the random boosts to fill the record.
        Map<SkillKeyword, Integer> originalProfile = registry.getKeywordProfile(selected.id());
        if (originalProfile.isEmpty()) {
            LOGGER.warn("Genesis: no keyword profile for skill '{}' — scaling empty profile.", selected.id());
        }
        Map<SkillKeyword, Integer> scaled = scaleProfile(originalProfile);
        LOGGER.info("Genesis: scaled profile for '{}': {}", selected.name(), scaled);

        // absorptionAttempted becomes true as soon as a target exists, even if both canAbsorb
        // calls then refuse.
        boolean absorptionAttempted = false;
        boolean absorptionSucceeded = false;
        Map<SkillKeyword, Integer> finalProfile = scaled;
        // Full ids of absorbed skills, in absorption order; runForAndComplete forgets exactly
        // these.
        List<String> absorbedSkillIds = new ArrayList<>();

        // Each absorbed skill is added to excluded, so the second pass picks a different target.
        List<SkillCandidate> excluded = new ArrayList<>();
        excluded.add(selected);

        // Up to two absorptions, each with one retry before giving up.
        for (int i = 0; i < 2; i++) {
            // Re-selected on each pass from all candidates minus everything excluded so far.
            SkillCandidate absorbTarget = selectAbsorptionTarget(candidates, excluded, random);
            if (absorbTarget == null) {
                LOGGER.info("Genesis: no eligible absorption target available for attempt {}.", i + 1);
                break;
            }

            absorptionAttempted = true;
            LOGGER.info("Genesis: absorption target {} '{}' (mastery={}, cost={})", i + 1, absorbTarget.name(), absorbTarget.mastery(), absorbTarget.energyCost());

            // canAbsorb is asked once, and on refusal once more for the same target. Two refusals
            // end all absorption, so a refused first target means no second target is tried.
            if (absorptionStrategy.canAbsorb()) {
                Map<SkillKeyword, Integer> absorbProfile = registry.getKeywordProfile(absorbTarget.id());
                // An absorbed skill with no profile still counts as absorbed and is forgotten by
                // runForAndComplete; it simply adds no keyword values.
                if (!absorbProfile.isEmpty()) {
                    finalProfile = mergeProfiles(finalProfile, absorbProfile);
                }
                absorptionSucceeded = true;
                absorbedSkillIds.add(absorbTarget.id());
                excluded.add(absorbTarget);
                LOGGER.info("Genesis: absorption of '{}' succeeded. Profile after merge: {}", absorbTarget.name(), finalProfile);
            } else {
                LOGGER.info("Genesis: absorption of '{}' failed on first attempt. Retrying with cost...", absorbTarget.name());
                if (absorptionStrategy.canAbsorb()) {
                    Map<SkillKeyword, Integer> absorbProfile = registry.getKeywordProfile(absorbTarget.id());
                    if (!absorbProfile.isEmpty()) {
                        finalProfile = mergeProfiles(finalProfile, absorbProfile);
                    }
                    absorptionSucceeded = true;
                    absorbedSkillIds.add(absorbTarget.id());
                    excluded.add(absorbTarget);
                    LOGGER.info("Genesis: absorption of '{}' succeeded on retry. Profile after merge: {}", absorbTarget.name(), finalProfile);
                } else {
                    LOGGER.info("Genesis: absorption of '{}' failed on retry. Stopping absorption attempts.", absorbTarget.name());
                    break;
                }
            }
        }

        // Mutable copy, because finalProfile may be the read-only map from scaleProfile or
        // mergeProfiles.
        Map<SkillKeyword, Integer> boosted = new LinkedHashMap<>(finalProfile);

        SkillKeyword[] implementedKeywords = {
            SkillKeyword.SEVERANCE, SkillKeyword.ENHANCEMENT, SkillKeyword.LUCK_DODGE_CRIT,
            SkillKeyword.PERCEPTION, SkillKeyword.DEBUFF, SkillKeyword.HEALING,
            SkillKeyword.SKILL_THIEF, SkillKeyword.SKILL_COPY, SkillKeyword.INSTA_KILL,
            SkillKeyword.ENERGY_THEFT, SkillKeyword.EP_GAIN, SkillKeyword.SOUL_DAMAGE,
            SkillKeyword.SPATIAL_STORAGE_AREA, SkillKeyword.INVISIBILITY, SkillKeyword.GRAVITY,
            SkillKeyword.ANALYST, SkillKeyword.EP_STEAL, SkillKeyword.ENERGY_REGEN,
            SkillKeyword.REVIVAL, SkillKeyword.DAMAGE_ABSORPTION
        };

        // Every keyword except the three special ones, including keywords without a registered
        // effect, which the loop below redirects.
        SkillKeyword[] allKeywords = Arrays.stream(SkillKeyword.values())
            .filter(k -> k != SkillKeyword.CREATOR_ULTIMATE && k != SkillKeyword.DEGENERATE_SYNTHESIS && k != SkillKeyword.DEGENERATE_FUSED_GENESIS)
            .toArray(SkillKeyword[]::new);

        Map<SkillKeyword, Integer> selectedBoosts = new LinkedHashMap<>();

        // Random bonus: +3 to one keyword, +2/+1 to two keywords, or +1 to three keywords.
        int roll = random.nextInt(3);
        // Case 1 loops until it draws a different second keyword, and case 2 takes the first three
        // of the shuffle, so allKeywords needs at least three entries.
        switch (roll) {
            case 0 -> {
                SkillKeyword kw = allKeywords[random.nextInt(allKeywords.length)];
                selectedBoosts.put(kw, 3);
            }
            case 1 -> {
                SkillKeyword primary = allKeywords[random.nextInt(allKeywords.length)];
                SkillKeyword secondary;
                do {
                    secondary = allKeywords[random.nextInt(allKeywords.length)];
                } while (secondary == primary);
                selectedBoosts.put(primary, 2);
                selectedBoosts.put(secondary, 1);
            }
            case 2 -> {
                List<SkillKeyword> shuffled = new ArrayList<>(Arrays.asList(allKeywords));
                Collections.shuffle(shuffled, random);
                for (int i = 0; i < 3; i++) {
                    selectedBoosts.put(shuffled.get(i), 1);
                }
            }
        }

        // Boost keywords that lack effects are redirected to a random implemented keyword, so two
        // boosts can land on the same keyword and stack.
        for (Map.Entry<SkillKeyword, Integer> entry : selectedBoosts.entrySet()) {
            SkillKeyword keyword = entry.getKey();
            int gainAmount = entry.getValue();

            boolean isImplemented = false;
            for (SkillKeyword impl : implementedKeywords) {
                if (impl == keyword) {
                    isImplemented = true;
                    break;
                }
            }

            if (!isImplemented) {
                SkillKeyword redirected = implementedKeywords[random.nextInt(implementedKeywords.length)];
                LOGGER.info("Genesis: keyword {} is not implemented, redirecting +{} to {}", keyword, gainAmount, redirected);
                keyword = redirected;
            }

            // The boosted value is rounded up to the keyword's next tier, so the real gain can
            // exceed the roll. SEVERANCE at 6 plus 2 is 8, findNextTier gives 9, and 9 is stored.
            // A sum already on a tier stays: 3 plus 2 stays 5.
            int currentValue = boosted.getOrDefault(keyword, 0);
            int newValue = currentValue + gainAmount;
            int nextTier = findNextTier(keyword, newValue);

            // findNextTier returns more than 20 only when the sum passes every tier, for example
            // SEVERANCE 20 plus 3 gives 23. Then 5 goes to a random implemented keyword still at 0
            // and the original keyword is left unchanged. The keyword is capped at 20 only when no
            // keyword is at 0.
            if (nextTier > 20) {
                List<SkillKeyword> unusedKeywords = Arrays.stream(implementedKeywords)
                    .filter(kw -> boosted.getOrDefault(kw, 0) == 0)
                    .collect(Collectors.toList());

                if (!unusedKeywords.isEmpty()) {
                    SkillKeyword randomUnused = unusedKeywords.get(random.nextInt(unusedKeywords.size()));
                    boosted.merge(randomUnused, 5, Integer::sum);
                    LOGGER.info("Genesis: keyword {} would exceed tier 20, added 5 to unused keyword {} instead", keyword, randomUnused);
                } else {
                    boosted.put(keyword, Math.min(newValue, 20));
                    LOGGER.info("Genesis: keyword {} would exceed tier 20 with no unused keywords available, capping at 20", keyword);
                }
            } else {
                // For keywords whose top tier is below 20, sums between that tier and 20 are
                // stored unrounded; for example, ENHANCEMENT 18 plus 1 stores 19.
                boosted.put(keyword, nextTier);
                LOGGER.info("Genesis: promoted keyword {} from {} to next tier {}", keyword, currentValue, nextTier);
            }
        }

        // The record receives a read-only view of the boosted map.
        finalProfile = Collections.unmodifiableMap(boosted);

        UltimateSkillRecord record = UltimateSkillRecord.create(
                selected.name(),
                displayName,
                description,
                finalProfile
        );

        LOGGER.info("Genesis: created Ultimate Skill record — id={}, origin='{}', displayName='{}', profile={}, abilities=[]",
                record.id(), record.originName(), record.originDisplayName(), record.keywordProfile());

        // Evaluation returns a record with abilities resolved from the profile. That record, not
        // the one created above, goes into the result.
        EvaluationResult evaluation = AbilityEvaluator.evaluate(record, abilityRegistry);
        LOGGER.info("Genesis: evaluated abilities for '{}' — {} abilities resolved",
                evaluation.record().originName(), evaluation.record().abilities().size());

        return new GenesisResult(evaluation.record(), selected.id(), absorbedSkillIds, absorptionAttempted, absorptionSucceeded);
    }

    /**
     * Returns null when the player has no stored vessel.
     */
    public static UltimateSkillRecord getVessel(UUID playerId) {
        return ULTIMATE_VESSELS.get(playerId);
    }

    public static boolean isToggled(UUID playerId) {
        var list = TOGGLED_VESSELS.get(playerId);
        return list != null && !list.isEmpty();
    }

    public static void setToggled(UUID playerId, UltimateSkillRecord vessel) {
        TOGGLED_VESSELS.computeIfAbsent(playerId, k -> new ArrayList<>()).add(vessel);
    }

    public static void clearToggled(UUID playerId, UltimateSkillRecord vessel) {
        var list = TOGGLED_VESSELS.get(playerId);
        if (list == null) return;
        // Removal is by record id, so every copy is removed even if the passed record has a
        // different profile.
        list.removeIf(toggled -> toggled.id().equals(vessel.id()));
        if (list.isEmpty()) {
            // Empty lists are dropped, so isToggled and getToggledPlayers see the player as
            // untoggled.
            TOGGLED_VESSELS.remove(playerId);
        }
    }

    public static List<UltimateSkillRecord> getToggledVessels(UUID playerId) {
        var list = TOGGLED_VESSELS.get(playerId);
        // The caller gets an immutable snapshot, so later toggles do not show up in it.
        return list != null ? List.copyOf(list) : List.of();
    }

    /**
     * Builds a fresh set on each call. Empty lists are skipped, even though clearToggled already
     * removes them.
     */
    public static Set<UUID> getToggledPlayers() {
        Set<UUID> result = new HashSet<>();
        for (var entry : TOGGLED_VESSELS.entrySet()) {
            if (!entry.getValue().isEmpty()) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    public static void recordTargetDetection(UUID playerId, UUID targetId) {
        // putIfAbsent keeps the earliest time, so later detections of the same target do not
        // refresh it.
        TARGET_TRACKING.computeIfAbsent(playerId, k -> new ConcurrentHashMap<>())
                .putIfAbsent(targetId, System.currentTimeMillis());
    }

    public static long getTargetFirstSeenTime(UUID playerId, UUID targetId) {
        Map<UUID, Long> targets = TARGET_TRACKING.get(playerId);
        // Zero means the target was never recorded for this player, or tracking was cleared.
        if (targets == null) return 0L;
        Long time = targets.get(targetId);
        return time != null ? time : 0L;
    }

    public static void clearTargetTracking(UUID playerId) {
        // Drops every target for the player at once. resetIdempotency does not touch this map.
        TARGET_TRACKING.remove(playerId);
    }

    public static void scheduleSeverance(UUID wielderId, UUID targetId, float damagePerSlash, int totalSlashes) {
        // Zero or negative slash counts are ignored rather than stored.
        if (totalSlashes <= 0) return;
        SCHEDULED_SEVERANCE.put(targetId, new SeveranceSchedule(wielderId, targetId, damagePerSlash, totalSlashes));
    }

    public static boolean hasScheduledSeverance(UUID targetId) {
        SeveranceSchedule sched = SCHEDULED_SEVERANCE.get(targetId);
        // Returns false for targets with no schedule. Stored schedules are removed on reaching
        // zero, so any stored entry normally has slashes left.
        return sched != null && sched.remainingSlashes() > 0;
    }

    /**
     * Deals one slash per schedule on each call, so a schedule of N slashes needs N calls to
     * finish. Entities are looked up only in the given level, so a target or wielder that this
     * level cannot find ends its schedule.
     */
    public static void processScheduledSeverance(ServerLevel level) {
        Iterator<Map.Entry<UUID, SeveranceSchedule>> it =
                SCHEDULED_SEVERANCE.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, SeveranceSchedule> entry = it.next();
            SeveranceSchedule sched = entry.getValue();

            if (sched.remainingSlashes() <= 0) {
                it.remove();
                continue;
            }

            // A missing, non-living or dying target drops the schedule without dealing damage.
            Entity rawTarget = level.getEntity(sched.targetId());
            if (!(rawTarget instanceof LivingEntity target) || target.isDeadOrDying()) {
                it.remove();
                continue;
            }

            // The wielder must also be present and alive, since the damage is attributed to it.
            Entity rawWielder = level.getEntity(sched.wielderId());
            if (!(rawWielder instanceof LivingEntity wielder) || !wielder.isAlive()) {
                it.remove();
                continue;
            }

            DamageSource source =
                    TensuraDamageTypes
                            .getEntityDamageSource(wielder.level(),
                                    TensuraDamageTypes.SPACE_ELEMENTAL, wielder);
            // The cast throws ClassCastException if the returned source is not a
            // TensuraDamageSource, which would end this pass early.
            TensuraDamageSource ts =
                    (TensuraDamageSource) source;
            // Sets the space element, resistance and barrier bypass level 3.0, and dodge bypass,
            // on this source only.
            ts.tensura$setElement(Element.SPACE);
            ts.tensura$setResistanceBypassLevel(3.0f);
            ts.tensura$setBarrierBypassLevel(3.0f);
            ts.tensura$setDodgeBypass();

            // Clearing invulnerability frames lets each slash land even right after other damage
            // or an earlier slash.
            target.invulnerableTime = 0;
            target.hurt(source, sched.damagePerSlash());

            // Example: a schedule of 3 slashes deals damage on three calls, storing 2 and then 1
            // remaining, and is removed after the third.
            int remaining = sched.remainingSlashes() - 1;
            if (remaining <= 0) {
                it.remove();
            } else {
                // ConcurrentHashMap entry iterators support setValue and remove, so the map is
                // updated in place during iteration.
                entry.setValue(new SeveranceSchedule(sched.wielderId(), sched.targetId(),
                        sched.damagePerSlash(), remaining));
            }
        }
    }

    /**
     * A second gate after runFor: an already completed event is rejected, so one event's result is
     * never applied twice.
     */
    public static boolean completeAndPersist(UUID playerId, EventType eventType, GenesisResult result) {
        Set<EventType> completed = COMPLETED_EVENTS.computeIfAbsent(playerId, k -> EnumSet.noneOf(EventType.class));
        if (completed.contains(eventType)) {
            LOGGER.info("Genesis pipeline already completed for player {} event {}, skipping.", playerId, eventType);
            return false;
        }

        // The listener runs before any state change, and only a true answer lets the event be
        // marked and the vessel stored.
        boolean grantSucceeded = completionListener.onGenesisComplete(playerId, eventType, result.record());
        if (!grantSucceeded) {
            LOGGER.warn("Genesis: grant/persist failed for player {} event {}; not marking complete and not removing skills.", playerId, eventType);
            return false;
        }

        completed.add(eventType);
        // Replaces any earlier vessel for the player, including one created for another event
        // type.
        ULTIMATE_VESSELS.put(playerId, result.record());
        return true;
    }

    /**
     * Package-private. Marks an event done without creating a vessel or calling the listener.
     */
    static void seedCompletedEvent(UUID playerId, EventType eventType) {
        COMPLETED_EVENTS.computeIfAbsent(playerId, k -> EnumSet.noneOf(EventType.class)).add(eventType);
    }

    /**
     * Reopens one event so the pipeline can run for it again. The stored vessel is left in place.
     */
    public static void clearCompletedEvent(UUID playerId, EventType eventType) {
        Set<EventType> completed = COMPLETED_EVENTS.get(playerId);
        if (completed != null) {
            completed.remove(eventType);
        }
    }

    /**
     * Null vessels are ignored, so an existing vessel is never replaced by nothing.
     */
    public static void seedVessel(UUID playerId, UltimateSkillRecord vessel) {
        if (vessel != null) {
            ULTIMATE_VESSELS.put(playerId, vessel);
        }
    }

    /**
     * Adds a raw amount to one keyword of the stored vessel with no tier rounding, then
     * re-evaluates abilities. Example: SEVERANCE 9 plus 2 stores 11, which is not a tier. Does
     * nothing when the player has no vessel.
     */
    public static void applyKeywordUpgrade(UUID playerId, SkillKeyword keyword, int addition) {
        UltimateSkillRecord vessel = ULTIMATE_VESSELS.get(playerId);
        if (vessel == null) return;

        // Unlike the other lists, this one accepts the three special keywords as direct upgrade
        // targets.
        SkillKeyword[] implementedKeywords = {
            SkillKeyword.SEVERANCE, SkillKeyword.ENHANCEMENT, SkillKeyword.LUCK_DODGE_CRIT,
            SkillKeyword.PERCEPTION, SkillKeyword.DEBUFF, SkillKeyword.HEALING,
            SkillKeyword.SKILL_THIEF, SkillKeyword.SKILL_COPY, SkillKeyword.INSTA_KILL,
            SkillKeyword.ENERGY_THEFT, SkillKeyword.EP_GAIN, SkillKeyword.SOUL_DAMAGE,
            SkillKeyword.SPATIAL_STORAGE_AREA, SkillKeyword.INVISIBILITY, SkillKeyword.GRAVITY,
            SkillKeyword.ANALYST, SkillKeyword.EP_STEAL, SkillKeyword.ENERGY_REGEN,
            SkillKeyword.REVIVAL, SkillKeyword.DAMAGE_ABSORPTION, SkillKeyword.CREATOR_ULTIMATE,
            SkillKeyword.DEGENERATE_SYNTHESIS, SkillKeyword.DEGENERATE_FUSED_GENESIS
        };

        boolean isImplemented = false;
        for (SkillKeyword impl : implementedKeywords) {
            if (impl == keyword) {
                isImplemented = true;
                break;
            }
        }

        if (!isImplemented) {
            SkillKeyword original = keyword;
            // The three special keywords, listed last, take no redirected gains
            keyword = implementedKeywords[new Random().nextInt(implementedKeywords.length - 3)];
            LOGGER.info("KeywordUpgrade: keyword {} is not implemented, redirecting +{} to {}", original, addition, keyword);
        }

        // The profile is copied, so the stored record's map is not changed. A negative addition
        // lowers the value and can leave it at zero or below.
        Map<SkillKeyword, Integer> newProfile = new HashMap<>(vessel.keywordProfile());
        newProfile.merge(keyword, addition, Integer::sum);

        // Abilities are carried over from the old record; the record stored below is the one
        // returned by evaluation.
        UltimateSkillRecord updated = new UltimateSkillRecord(
                vessel.id(), vessel.originName(),
                vessel.originDisplayName(), vessel.originDescription(), newProfile, vessel.abilities());
        if (abilityRegistry != null) {
            EvaluationResult result = AbilityEvaluator.evaluate(updated, abilityRegistry);
            ULTIMATE_VESSELS.put(playerId, result.record());
        } else {
            ULTIMATE_VESSELS.put(playerId, updated);
        }
    }

    /**
     * Applies the same three-point random boost and tier rounding as runFor, but to the stored
     * vessel's profile. The caller's Random drives every choice.
     */
    public static void applyRandomKeywordPromotion(UUID playerId, Random random) {
        UltimateSkillRecord vessel = ULTIMATE_VESSELS.get(playerId);
        if (vessel == null) {
            LOGGER.warn("Cannot apply keyword promotion: no vessel found for player {}", playerId);
            return;
        }

        Map<SkillKeyword, Integer> currentProfile = new HashMap<>(vessel.keywordProfile());

        SkillKeyword[] implementedKeywords = {
            SkillKeyword.SEVERANCE, SkillKeyword.ENHANCEMENT, SkillKeyword.LUCK_DODGE_CRIT,
            SkillKeyword.PERCEPTION, SkillKeyword.DEBUFF, SkillKeyword.HEALING,
            SkillKeyword.SKILL_THIEF, SkillKeyword.SKILL_COPY, SkillKeyword.INSTA_KILL,
            SkillKeyword.ENERGY_THEFT, SkillKeyword.EP_GAIN, SkillKeyword.SOUL_DAMAGE,
            SkillKeyword.SPATIAL_STORAGE_AREA, SkillKeyword.INVISIBILITY, SkillKeyword.GRAVITY,
            SkillKeyword.ANALYST, SkillKeyword.EP_STEAL, SkillKeyword.ENERGY_REGEN,
            SkillKeyword.REVIVAL, SkillKeyword.DAMAGE_ABSORPTION
        };

        SkillKeyword[] allKeywords = Arrays.stream(SkillKeyword.values())
            .filter(k -> k != SkillKeyword.CREATOR_ULTIMATE && k != SkillKeyword.DEGENERATE_SYNTHESIS && k != SkillKeyword.DEGENERATE_FUSED_GENESIS)
            .toArray(SkillKeyword[]::new);

        Map<SkillKeyword, Integer> selectedBoosts = new LinkedHashMap<>();

        int roll = random.nextInt(3);
        switch (roll) {
            case 0 -> {
                SkillKeyword kw = allKeywords[random.nextInt(allKeywords.length)];
                selectedBoosts.put(kw, 3);
            }
            case 1 -> {
                SkillKeyword primary = allKeywords[random.nextInt(allKeywords.length)];
                SkillKeyword secondary;
                do {
                    secondary = allKeywords[random.nextInt(allKeywords.length)];
                } while (secondary == primary);
                selectedBoosts.put(primary, 2);
                selectedBoosts.put(secondary, 1);
            }
            case 2 -> {
                List<SkillKeyword> shuffled = new ArrayList<>(Arrays.asList(allKeywords));
                Collections.shuffle(shuffled, random);
                for (int i = 0; i < 3; i++) {
                    selectedBoosts.put(shuffled.get(i), 1);
                }
            }
        }

        for (Map.Entry<SkillKeyword, Integer> entry : selectedBoosts.entrySet()) {
            SkillKeyword keyword = entry.getKey();
            int gainAmount = entry.getValue();

            boolean isImplemented = false;
            for (SkillKeyword impl : implementedKeywords) {
                if (impl == keyword) {
                    isImplemented = true;
                    break;
                }
            }

            // Redirect targets exclude the special keywords, so a redirected boost always lands on
            // a tiered keyword.
            if (!isImplemented) {
                SkillKeyword redirected = implementedKeywords[random.nextInt(implementedKeywords.length)];
                LOGGER.info("Promotion: keyword {} is not implemented, redirecting +{} to {}", keyword, gainAmount, redirected);
                keyword = redirected;
            }

            // Rounding works as in runFor: for example, HEALING at 5 plus 1 is 6, which rounds up
            // to 8.
            int currentValue = currentProfile.getOrDefault(keyword, 0);
            int newValue = currentValue + gainAmount;
            int nextTier = findNextTier(keyword, newValue);

            // Past 20, 5 goes to a random implemented keyword still at 0. unusedKeywords is
            // computed from the live profile, so a keyword that already got 5 earlier in this loop
            // no longer counts as unused.
            if (nextTier > 20) {
                List<SkillKeyword> unusedKeywords = Arrays.stream(implementedKeywords)
                    .filter(kw -> currentProfile.getOrDefault(kw, 0) == 0)
                    .collect(Collectors.toList());

                if (!unusedKeywords.isEmpty()) {
                    SkillKeyword randomUnused = unusedKeywords.get(random.nextInt(unusedKeywords.size()));
                    currentProfile.merge(randomUnused, 5, Integer::sum);
                    LOGGER.info("Promotion: keyword {} would exceed tier 20, added 5 to unused keyword {} instead", keyword, randomUnused);
                } else {
                    currentProfile.put(keyword, Math.min(newValue, 20));
                    LOGGER.info("Promotion: keyword {} would exceed tier 20 with no unused keywords, capping at 20", keyword);
                }
            } else {
                currentProfile.put(keyword, nextTier);
                LOGGER.info("Promotion: promoted keyword {} from {} to next tier {}", keyword, currentValue, nextTier);
            }
        }

        UltimateSkillRecord updated = new UltimateSkillRecord(
                vessel.id(), vessel.originName(),
                vessel.originDisplayName(), vessel.originDescription(),
                currentProfile, vessel.abilities());

        if (abilityRegistry != null) {
            EvaluationResult result = AbilityEvaluator.evaluate(updated, abilityRegistry);
            ULTIMATE_VESSELS.put(playerId, result.record());
            LOGGER.info("Promotion: applied random keyword promotion to player {}, new profile: {}",
                    playerId, result.record().keywordProfile());
        } else {
            ULTIMATE_VESSELS.put(playerId, updated);
            LOGGER.info("Promotion: applied random keyword promotion to player {} (no registry for re-evaluation), new profile: {}",
                    playerId, updated.keywordProfile());
        }
    }

    /**
     * Moves every keyword in the stored vessel to the tier strictly above its value, for example
     * SEVERANCE 6 to 9 and 9 to 14. Values at or above the top tier stay, and keywords not in the
     * profile are not added.
     */
    public static void promoteAllKeywordsOnMastery(UUID playerId) {
        UltimateSkillRecord vessel = ULTIMATE_VESSELS.get(playerId);
        if (vessel == null) {
            LOGGER.warn("Cannot promote keywords on mastery: no vessel found for player {}", playerId);
            return;
        }

        Map<SkillKeyword, Integer> currentProfile = new HashMap<>(vessel.keywordProfile());
        Map<SkillKeyword, Integer> promotedProfile = new HashMap<>();

        for (Map.Entry<SkillKeyword, Integer> entry : currentProfile.entrySet()) {
            SkillKeyword keyword = entry.getKey();
            int currentValue = entry.getValue();
            int promoted = findNextTierAbove(keyword, currentValue);
            promotedProfile.put(keyword, promoted);
            if (promoted != currentValue) {
                LOGGER.info("Mastery promotion: keyword {} promoted from {} to {}", keyword, currentValue, promoted);
            }
        }

        UltimateSkillRecord updated = new UltimateSkillRecord(
                vessel.id(), vessel.originName(),
                vessel.originDisplayName(), vessel.originDescription(),
                promotedProfile, vessel.abilities());

        if (abilityRegistry != null) {
            // Only this branch logs the new profile.
            EvaluationResult result = AbilityEvaluator.evaluate(updated, abilityRegistry);
            ULTIMATE_VESSELS.put(playerId, result.record());
            LOGGER.info("Mastery promotion: promoted all keywords for player {}, new profile: {}",
                    playerId, result.record().keywordProfile());
        } else {
            ULTIMATE_VESSELS.put(playerId, updated);
        }
    }

    /**
     * Strictly greater: 9 on SEVERANCE gives 14, whereas findNextTier would keep 9. Special
     * keywords at 1 stay at 1, and special keywords at 0 move to 1.
     */
    private static int findNextTierAbove(SkillKeyword keyword, int currentValue) {
        int[] tiers = getTiersForKeyword(keyword);
        for (int tier : tiers) {
            if (tier > currentValue) {
                return tier;
            }
        }
        // With no higher tier, the value is returned unchanged, so repeated mastery promotions
        // stop at the top tier.
        return currentValue;
    }

    // Returns the value itself if it is a tier, otherwise the next tier above it (or the value if none).
    private static int findNextTier(SkillKeyword keyword, int currentValue) {
        // Example on SEVERANCE: 9 stays 9, 10 becomes 14, and 21 stays 21; runFor treats any
        // result above 20 as overflow.
        int[] tiers = getTiersForKeyword(keyword);

        for (int tier : tiers) {
            if (tier == currentValue) {
                return currentValue;
            }
        }

        for (int tier : tiers) {
            if (tier > currentValue) {
                return tier;
            }
        }

        // Past every tier the value is returned as it is, and callers either detect it as above 20
        // or store it unrounded.
        return currentValue;
    }

    /**
     * These tier lists duplicate the threshold arrays in registerDefaultAbilities and must stay
     * equal to them. Any keyword not listed uses the ladder in the last branch.
     */
    private static int[] getTiersForKeyword(SkillKeyword keyword) {
        return switch (keyword) {
            case SEVERANCE -> new int[]{1, 3, 5, 9, 14, 18, 20};
            case ENHANCEMENT -> new int[]{1, 3, 5, 9, 14, 18};
            case LUCK_DODGE_CRIT -> new int[]{1, 3, 5, 8, 10, 15, 20};
            case PERCEPTION -> new int[]{1, 3, 5, 8, 10, 15, 20};
            case DEBUFF -> new int[]{1, 3, 5, 9, 14, 18, 20};
            case HEALING -> new int[]{1, 3, 5, 8, 14, 18, 20};
            case SKILL_THIEF -> new int[]{1, 3, 5, 7, 9, 11};
            case SKILL_COPY -> new int[]{1, 3, 5, 8, 10, 12, 15};
            case INSTA_KILL -> new int[]{1, 3, 5, 10, 15, 20};
            case ENERGY_THEFT -> new int[]{1, 3, 5, 8, 10, 15, 20};
            case EP_GAIN -> new int[]{1, 3, 5, 8, 11, 15, 20};
            case SOUL_DAMAGE -> new int[]{1, 3, 5, 8, 11, 15, 18, 20};
            case INVISIBILITY -> new int[]{1, 3, 5, 8, 11, 15, 18};
            case GRAVITY -> new int[]{1, 3, 5, 8, 11, 15, 20};
            case ANALYST -> new int[]{1, 3, 5, 8, 11, 15, 20};
            case EP_STEAL -> new int[]{1, 3, 5, 8, 10, 15};
            case ENERGY_REGEN -> new int[]{1, 3, 5, 8, 11, 15};
            case SPATIAL_STORAGE_AREA -> new int[]{1, 3, 5, 8, 10, 15, 20};
            case REVIVAL -> new int[]{1, 3, 5, 8, 10, 15, 18};
            case DAMAGE_ABSORPTION -> new int[]{1, 3, 5, 8, 10, 15};
            case CREATOR_ULTIMATE -> new int[]{1};
            case DEGENERATE_SYNTHESIS -> new int[]{1};
            case DEGENERATE_FUSED_GENESIS -> new int[]{1};
            default -> new int[]{1, 3, 5, 8, 10, 12, 15, 18, 20};
        };
    }

    /**
     * Clears completion, vessels and toggles only. Target tracking, severance schedules and the
     * default-registration flag are kept.
     */
    static void resetIdempotency() {
        COMPLETED_EVENTS.clear();
        ULTIMATE_VESSELS.clear();
        TOGGLED_VESSELS.clear();
    }

}
