package jj.ultiamte.com.skill;

import dev.architectury.registry.menu.MenuRegistry;
import dev.architectury.registry.registries.RegistrySupplier;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.TensuraSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.ability.subclass.IAbilityCreator;
import io.github.manasmods.tensura.ability.subclass.IRefining;
import io.github.manasmods.tensura.ability.subclass.ISynthesisSeparation;
import io.github.manasmods.tensura.config.ability.skill.UniqueSkillConfig;
import io.github.manasmods.tensura.menu.container.SpatialStorageContainer;
import io.github.manasmods.tensura.particle.TensuraParticleHelper;
import io.github.manasmods.tensura.registry.item.misc.TensuraDataComponents;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.effect.EffectStorage;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.IntStream;

import jj.ultiamte.com.registry.ModEnchantments;
import jj.ultiamte.com.skill.genesis.AbilityEvaluator;
import jj.ultiamte.com.skill.genesis.AbilityRegistry;
import jj.ultiamte.com.skill.genesis.Boon;
import jj.ultiamte.com.skill.genesis.EmissionType;
import jj.ultiamte.com.skill.genesis.EvaluationResult;
import jj.ultiamte.com.skill.genesis.GenesisNbtHandler;
import jj.ultiamte.com.skill.genesis.ThresholdEffect;
import jj.ultiamte.com.skill.genesis.UltimateGenesisSystem;
import jj.ultiamte.com.skill.genesis.UltimateSkillRecord;
import jj.ultiamte.com.skill.genesis.effects.AbsoluteEndBoon;
import jj.ultiamte.com.skill.genesis.effects.AnalystEffect;
import jj.ultiamte.com.skill.genesis.effects.CreatorUltimateEffect;
import jj.ultiamte.com.skill.genesis.effects.DegenerateFusedGenesisEffect;
import jj.ultiamte.com.skill.genesis.effects.DegenerateSynthesisEffect;
import jj.ultiamte.com.skill.genesis.effects.FullCreationsMenu;
import jj.ultiamte.com.skill.genesis.effects.GenesisSeveranceProjectile;
import jj.ultiamte.com.skill.genesis.effects.GluttonyBoon;
import jj.ultiamte.com.skill.genesis.effects.HealerBoon;
import jj.ultiamte.com.skill.genesis.effects.InfinityPrisonBoon;
import jj.ultiamte.com.skill.genesis.effects.InvisibilityEffect;
import jj.ultiamte.com.skill.genesis.effects.SpatialStorageEffect;
import jj.ultiamte.com.skill.genesis.effects.UltimateCreationMenu;
import jj.ultiamte.com.skill.genesis.effects.UnyieldingBoon;
import jj.ultiamte.com.skill.registry.SkillKeyword;
import jj.ultiamte.com.ultimateultimateaddon;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.FMLLoader;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Ultimate vessel skill. Every vessel slot shares this definition;
 * per-instance NBT data distinguishes the actual Unique behind each slot.
 *
 * <p>The skill's display name, description, and icon are per-instance overrides
 * read from the skill instance's custom tags.</p>
 *
 * <p><b>NBT contract (per instance):</b></p>
 * <ul>
 *   <li>"player_uuid" — String, the player who owns this slot instance</li>
 *   <li>"mode_count" — Int, number of active modes (synced on activation)</li>
 *   <li>"origin_name" — String, the Boon type id (e.g., "absolute_end")</li>
 *   <li>"origin_display_name" — String, per-instance display name</li>
 *   <li>"origin_description" — String, per-instance skill description</li>
 * </ul>
 */
public class UltimateVesselSkill extends Skill implements IAbilityCreator, IRefining<UltimateVesselSkill> {

	private static final Logger LOGGER =
			LoggerFactory.getLogger(UltimateVesselSkill.class);

	/** NBT keys stored per skill instance */
	private static final String TAG_PLAYER_UUID = "player_uuid";
	private static final String TAG_ORIGIN_NAME = "origin_name";
	private static final String TAG_ORIGIN_DISPLAY_NAME = "origin_display_name";
	private static final String TAG_ORIGIN_DESCRIPTION = "origin_description";

	/** Texture resources per Boon type. */
	private static final ResourceLocation OBSERVER_ICON = ResourceLocation.fromNamespaceAndPath(
			"ultimateultimateaddon", "textures/skill/gem_alert.png");
	private static final ResourceLocation ABSOLUTE_END_ICON = ResourceLocation.fromNamespaceAndPath(
			"ultimateultimateaddon", "textures/skill/absolute_end.png");
	private static final ResourceLocation CREATOR_ICON = ResourceLocation.fromNamespaceAndPath(
			"ultimateultimateaddon", "textures/skill/creator_of_the_world.png");
	private static final ResourceLocation INFINITY_PRISON_ICON = ResourceLocation.fromNamespaceAndPath(
			"ultimateultimateaddon", "textures/skill/uriel_lord_of_truth.png");
	/** Texture for created vessels (same as OBSERVER_ICON) */
	private static final ResourceLocation CREATED_VESSEL_ICON = ResourceLocation.fromNamespaceAndPath(
			"ultimateultimateaddon", "textures/skill/gem_alert.png");
	private static final ResourceLocation GLUTTONY_ICON = ResourceLocation.fromNamespaceAndPath(
			"ultimateultimateaddon", "textures/skill/beelzebuth_eater_of_worlds_2.png");
	private static final ResourceLocation REAPER_ICON = ResourceLocation.fromNamespaceAndPath(
			"ultimateultimateaddon", "textures/skill/reaper.png");
	private static final ResourceLocation HEALER_ICON = ResourceLocation.fromNamespaceAndPath(
			"ultimateultimateaddon", "textures/skill/healer.png");

	private static final ResourceLocation FALLBACK_ICON = ResourceLocation.fromNamespaceAndPath(
			"ultimateultimateaddon", "textures/skill/gem_alert.png");

	/** The namespace used by the vessel skill definitions */
	public static final String SKILL_ID_NAMESPACE = "ultimateultimateaddon";

	/** The number of vessel slots */
	public static final int SLOT_COUNT = 15;

	/** The slot string identifiers in order */
	public static final List<String> SLOT_PATHS = IntStream.rangeClosed(1, SLOT_COUNT)
			.mapToObj(i -> "ultimate_vessel_slot_" + i)
			.toList();

	/** The registry ID of this skill, set by the caller. */
	private final ResourceLocation skillId;

	/** Sentinel tags in the active list marking Storage/Refining/Fortitude modes.
	 *  These use separate identity objects so the active list can
	 *  distinguish them from actual ThresholdEffect entries. */
	private static final Object STORAGE_MODE = new Object();

	private static final Object REFINING_MODE = new Object();

	private static final Object FORTITUDE_MODE = new Object();
	// ==================== CONSTRUCTOR ====================

	public UltimateVesselSkill(ResourceLocation skillId) {
		super(SkillType.ULTIMATE);
		this.skillId = skillId;
	}

	// ==================== PROFICIENCY & MODES ====================

	public int getMaxMastery() { return 2000; }

	// ==================== INSTANCE CREATION ====================

	@Override
	public TensuraSkillInstance createDefaultInstance() {
		return new UltimateVesselSkillInstance(this);
	}

	// ==================== NAME & DESCRIPTION ====================

	@Override
	@NotNull
	public MutableComponent getName() {
		// Try the per-instance name first
		String displayName = resolveInstanceTag(TAG_ORIGIN_DISPLAY_NAME);
		// A present but empty name is treated like a missing one; the same holds for the
		// description.
		if (displayName != null && !displayName.isEmpty()) {
			LOGGER.debug("UltimateVesselSkill.getName() returning per-instance '{}' for id={}", displayName, this.skillId);
			return Component.literal(displayName);
		}
		return Component.translatable("ultimateultimateaddon.skill.ultimate_vessel");
	}

	@NotNull
	public MutableComponent getColoredName() {
		return this.getName().withStyle(ChatFormatting.WHITE);
	}

	@Override
	@NotNull
	public MutableComponent getSkillDescription() {
		// Try the per-instance description first
		String description = resolveInstanceTag(TAG_ORIGIN_DESCRIPTION);
		if (description != null && !description.isEmpty()) {
			LOGGER.debug("UltimateVesselSkill.getSkillDescription() returning per-instance description for id={}", this.skillId);
			return Component.literal(description);
		}
		return Component.translatable("ultimateultimateaddon.skill.ultimate_vessel.description");
	}

	// ==================== HUD METHODS ====================

	/**
	 * Per-instance icon, chosen from the vessel's origin name.
	 */
	@NotNull
	public ResourceLocation getSkillIcon() {
		// Created vessels use the same icon as Observer
		ResourceLocation myId = this.getRegistryName();
		// Checked before any origin tag, so a created vessel always shows this icon whatever its
		// origin.
		if (myId != null && myId.getPath().contains("created_vessel")) {
			return CREATED_VESSEL_ICON;
		}

		// Try instance-level NBT first
		String originName = resolveInstanceTag(TAG_ORIGIN_NAME);

		// Fallback: origin name stored inside the instance's vessel record
		if (originName == null) {
			// Only consulted when the instance has no origin_name string tag.
			originName = resolveOriginFromVesselRecord();
		}

		// Tests run in this order on substrings, so an origin matching two keywords gets the
		// earlier icon; e.g. one containing both "observer" and "creator" shows the Observer icon.
		// Past the explicit cases the origin name itself becomes the texture path, so it must be a
		// valid resource path or ResourceLocation throws.
		if (originName != null) {
			// Observer origins
			if (originName.contains("observer")) return OBSERVER_ICON;

			// Absolute End and Severance share the absolute icon
			if (originName.contains("severance") || originName.contains("absolute")) return ABSOLUTE_END_ICON;

			// Specific fallbacks for icons whose filename doesn't align with their origin_name
			if (originName.contains("creator"))        return CREATOR_ICON;
			if (originName.contains("infinity_prison")) return INFINITY_PRISON_ICON;
			if (originName.contains("gluttony"))        return GLUTTONY_ICON;
			if (originName.contains("reaper"))         return REAPER_ICON;
			if (originName.contains("healer"))         return HEALER_ICON;
			if (originName.contains("unyielding"))     return ResourceLocation.fromNamespaceAndPath(
					"ultimateultimateaddon", "textures/skill/unyeilding.png");
			if (originName.contains("guardian"))       return ResourceLocation.fromNamespaceAndPath(
					"ultimateultimateaddon", "textures/skill/gaurdian.png");

			// Generic path: texture named after the origin
			return ResourceLocation.fromNamespaceAndPath(
					"ultimateultimateaddon", "textures/skill/" + originName + ".png");
		}

		return FALLBACK_ICON;
	}

	/**
	 * Fallback: reads the origin name from the "vessel_record" compound of this
	 * skill's instance, or null if it is not present.
	 */
	private String resolveOriginFromVesselRecord() {
		ResourceLocation myId = this.getRegistryName();
		if (myId == null) return null;

		ManasSkillInstance instance = findInstance(myId);
		if (instance == null) return null;
		CompoundTag tag = instance.getOrCreateTag();
		if (!tag.contains("vessel_record", Tag.TAG_COMPOUND)) return null;
		CompoundTag recordTag = tag.getCompound("vessel_record");
		if (!recordTag.contains("origin_name", Tag.TAG_STRING)) return null;
		return recordTag.getString("origin_name");
	}

	/**
	 * Return display names for each mode.
	 *
	 * <p>Unique-specific abilities (e.g., "absolute_end") are shown by their
	 * resolved name (e.g., "Absolute End"). Modes without a known name
	 * fall back to the mode number.</p>
	 */
	public Component getModeName(ManasSkillInstance instance, int mode) {
		CompoundTag tag = instance.getOrCreateTag();
		// Check if this slot has a Unique origin (Gluttony, Absolute End, etc.)
		if (tag.contains("vessel_record", Tag.TAG_COMPOUND)) {
			String originKey = tag.getCompound("vessel_record").getString("origin_name");
			// Names are matched by substring of the stored origin; Absolute End is named only at
			// mode 0, and any other mode falls through to the generic lookup below.
			if ((originKey.contains("absolute") || originKey.contains("severance")) && mode == 0) {
				return Component.literal("Absolute End").withStyle(ChatFormatting.GRAY);
			}
			// Degenerate names modes 0-2 directly; higher modes use the generic lookup.
			if (originKey.contains("degenerate")) {
				if (mode == 0) return Component.literal("Separation").withStyle(ChatFormatting.GRAY);
				if (mode == 1) return Component.literal("Synthesis").withStyle(ChatFormatting.GRAY);
				if (mode == 2) return Component.literal("Fused Genesis").withStyle(ChatFormatting.GRAY);
			}
			if (originKey.contains("gluttony")) {
				if (mode == 0) return Component.literal("Predation").withStyle(ChatFormatting.GRAY);
				if (mode == 1) return Component.literal("Analyst").withStyle(ChatFormatting.GRAY);
			}
			if (originKey.contains("healer") && mode == 0) {
				return Component.literal("Divine Restoration").withStyle(ChatFormatting.GRAY);
			}
			if (originKey.contains("reaper") && mode == 0) {
				return Component.literal("Infinite Eater").withStyle(ChatFormatting.GRAY);
			}
			if (originKey.contains("infinity_prison") && mode == 0) {
				return Component.literal("Imprisonment").withStyle(ChatFormatting.GRAY);
			}
			if (originKey.contains("observer") && mode == 0) {
				return Component.literal("Observer").withStyle(ChatFormatting.GRAY);
			}
			if (originKey.contains("unyielding") && mode == 0) {
				return Component.literal("Backup Body").withStyle(ChatFormatting.GRAY);
			}
			// Creator vessels: mastery adds a final creation mode
			if (originKey.contains("creator")) {
				if (mode == 0) return Component.literal("Skill Creation").withStyle(ChatFormatting.GRAY);
				if (mode == 1) return Component.literal("Creation from Unique").withStyle(ChatFormatting.GRAY);
				// Last mode when mastered
				int creatorModeCount = this.getModes(instance);
				// Only the final index of a mastered creator gets this name; e.g. with a mode
				// count of 4 that is mode 3.
				if (instance.isMastered(null) && mode == creatorModeCount - 1) {
					return Component.literal("Absolute Creation").withStyle(ChatFormatting.GRAY);
				}
			}
			// Generic path: use resolved abilities
			UltimateSkillRecord vessel = GenesisNbtHandler.vesselFromNbt(
					tag.getCompound("vessel_record"));
			if (vessel != null) {
				AbilityRegistry registry = UltimateGenesisSystem.getAbilityRegistry();
				EvaluationResult evaluation = AbilityEvaluator.evaluate(vessel, registry);
				Map<SkillKeyword, ThresholdEffect> boonAdded = AbilityEvaluator.getBoonAddedEffects(
						evaluation.boon(), vessel.keywordProfile(),
						evaluation.resolvedEffects(), registry);
				// Built exactly as in onPressed, so a mode's name lines up with the ability that
				// mode activates.
				List<Object> activeAbilities = buildActiveList(evaluation, boonAdded, originKey);
				if (mode < activeAbilities.size()) {
					Object active = activeAbilities.get(mode);
					// Only these types and the sentinels have names; a Boon or any other
					// ThresholdEffect at this index falls through to the number.
					if (active instanceof InvisibilityEffect) {
						return Component.literal("Presence Concealment").withStyle(ChatFormatting.GRAY);
					} else if (active instanceof AnalystEffect) {
						return Component.literal("Thought Acceleration").withStyle(ChatFormatting.GRAY);
					} else if (active instanceof SpatialStorageEffect) {
						return Component.literal("Spatial Storage Area").withStyle(ChatFormatting.GRAY);
					} else if (active == STORAGE_MODE) {
						return Component.literal("Spatial Storage Area").withStyle(ChatFormatting.GRAY);
					} else if (active == REFINING_MODE) {
						return Component.literal("Refining").withStyle(ChatFormatting.GRAY);
					} else if (active == FORTITUDE_MODE) {
						return Component.literal("Fortitude").withStyle(ChatFormatting.GRAY);
					}
				}
			}
		}
		// Default: return mode number (e.g., "1", "2", "3")
		return Component.literal(String.valueOf(mode + 1)).withStyle(ChatFormatting.GRAY);
	}


	/** Returns the list of mode indices that are valid for the given instance, or empty
	 *  if there is at most one mode. */
	public List<Integer> getModeLearningList(ManasSkillInstance instance) {
		int modeCount = this.getModes(instance);
		// Zero or one mode leaves nothing to list; e.g. a count of 3 yields [0, 1, 2].
		if (modeCount <= 1) {
			return List.of();
		}
		List<Integer> modes = new ArrayList<>(modeCount);
		for (int i = 0; i < modeCount; i++) {
			modes.add(i);
		}
		return modes;
	}

	// ==================== MODE COUNT ====================

	/**
	 * Returns the mode count stored in the instance's NBT.
	 * Falls back to 1 if no count is set.
	 * Unyielding and Gluttony vessels get at least 2 modes.
	 * For mastered creator vessels, one extra mode is added.
	 */
	public int getModes(ManasSkillInstance instance) {
		CompoundTag tag = instance.getOrCreateTag();
		// Until the first press syncs mode_count, every vessel reports a single mode.
		if (!tag.contains("mode_count")) {
			return 1; // Fallback
		}

		int base = tag.getInt("mode_count");

		// Mastered creator: one extra mode for the full creations menu
		if ("creator".equals(tag.getString(TAG_ORIGIN_NAME)) && instance.getMastery() >= instance.getMaxMastery()) {
			// Returned before the Unyielding/Gluttony minimum; this test reads the instance-level
			// origin_name tag, while the minimum reads the vessel record's origin.
			return base + 1;
		}

		if (tag.contains("vessel_record", Tag.TAG_COMPOUND)) {
			UltimateSkillRecord vessel = GenesisNbtHandler.vesselFromNbt(tag.getCompound("vessel_record"));
			if (vessel != null) {
				String origin = vessel.originName();

				// At least 2 modes for Unyielding and Gluttony
				if (("unyielding".equals(origin) || "gluttony".equals(origin)) && base < 2) {
					// e.g. a stored count of 1 reports 2, giving onPressed an index past the
					// active list that it routes to the Boon.
					return 2;
				}
			}
		}

		return base;
	}

// ==================== MODE CYCLING ====================

	public int nextMode(LivingEntity entity, ManasSkillInstance instance, int currentMode, boolean alternative) {
		int modes = this.getModes(instance);
		if (modes <= 1) return 0;

		// Adding modes before the remainder keeps the result non-negative, since Java's % keeps
		// the dividend's sign: with 3 modes, back from 0 gives 2 and forward from 2 gives 0.
		if (alternative) {
			// Alternative direction — decrement and wrap around
			return (currentMode - 1 + modes) % modes;
		} else {
			// Default direction — increment and wrap around
			return (currentMode + 1) % modes;
		}
	}
	// ==================== MODE ACTIVATION ====================

	public void onPressed(ManasSkillInstance instance, LivingEntity entity,
			int keyNumber, int mode) {
		if (!(entity instanceof ServerPlayer player)) return;
		CompoundTag tag = instance.getOrCreateTag();

		// --- Resolve configured ability via VesselRecord ---
		if (!tag.contains("vessel_record", Tag.TAG_COMPOUND)) {
			LOGGER.warn("UltimateVesselSkill.onPressed: instance missing vessel_record, cannot activate");
			return;
		}
		UltimateSkillRecord vessel = GenesisNbtHandler.vesselFromNbt(tag.getCompound("vessel_record"));
		if (vessel == null) {
			LOGGER.warn("UltimateVesselSkill.onPressed: failed to deserialize vessel_record");
			return;
		}

		AbilityRegistry registry = UltimateGenesisSystem.getAbilityRegistry();
		EvaluationResult evaluation = AbilityEvaluator.evaluate(vessel, registry);

		// Get Boon-added effects
		Map<SkillKeyword, ThresholdEffect> boonAdded =
				AbilityEvaluator.getBoonAddedEffects(
						evaluation.boon(), vessel.keywordProfile(),
						evaluation.resolvedEffects(), registry);

		// Merge all effects for passives and activation
		Map<SkillKeyword, ThresholdEffect> allEffects =
				new LinkedHashMap<>(evaluation.resolvedEffects());
		// Boon-added effects overwrite resolved ones for the same keyword; the LinkedHashMap keeps
		// the resolved order, and a replaced key stays in its original position.
		allEffects.putAll(boonAdded);

		// Apply passive abilities
		AbilityEvaluator.applyPassives(player, allEffects);

		// --- AUTO-SYNC mode_count with actual generated modes ---
		String originName = vessel.originName();
		List<Object> activeAbilities = buildActiveList(evaluation, boonAdded, originName);
		// mode_count is rewritten only when it differs from the list size, so repeated presses
		// don't mark storage dirty. getModes can still report more than this count: one extra for
		// a mastered creator, or a minimum of 2 for Unyielding and Gluttony.
		if (!tag.contains("mode_count") || tag.getInt("mode_count") != activeAbilities.size()) {
			tag.putInt("mode_count", activeAbilities.size());
			instance.markDirty();
			SkillStorage storage = SkillAPI.getSkillsFrom(player);
			if (storage != null) storage.markDirty();
		}
		int modes = this.getModes(instance);
		if (mode < 0 || mode >= modes) return;

		// Creator full-creations menu at the index just past the active abilities
		if (mode == activeAbilities.size() && "creator".equals(originName) && instance.isMastered(player)) {
			openFullCreationsMenu(player);
			return;
		}

		// Modes 1 and 2 beyond the active list fall back to the Boon
		Object active;
		if (mode < activeAbilities.size()) {
			active = activeAbilities.get(mode);
		} else if ((mode == 1 || mode == 2) && evaluation.boon() != null) {
			active = evaluation.boon();
		} else {
			return;
		}

		if (active instanceof Boon boon) {

			// Special: Gluttony Shift+Click -> Block Mode Toggle
			if (boon instanceof GluttonyBoon && player.isShiftKeyDown()) {
				int currentBlockMode = tag.getInt("blockMode");
				// Cycles 0, 1, 2, 3, then 0; a missing tag reads as 0, so the first toggle selects
				// Break Blocks.
				int nextBlockMode = (currentBlockMode + 1) % 4;
				tag.putInt("blockMode", nextBlockMode);
				instance.markDirty();

				String modeName = switch (nextBlockMode) {
					case 0 -> "Off";
					case 1 -> "Break Blocks";
					case 2 -> "Consume Fluids";
					case 3 -> "Break All";
					default -> "Off";
				};
				player.displayClientMessage(Component.literal("Block Mode: " + modeName)
						.withStyle(ChatFormatting.AQUA), true);
				return; // Exit early, do not fire the projectile!
			}

			// UnyieldingBoon: backup system (replaces projectile)
			if (boon instanceof UnyieldingBoon unyielding) {
				if (player.isShiftKeyDown()) {
					UnyieldingBoon.clearAllBackups(player);
				} else {
					unyielding.onBackupPressed(player, instance);
				}
				return;
			}

			if (boon.getEmissionType() == EmissionType.PROJECTILE) {
				if (boon instanceof AbsoluteEndBoon) {
					// Reset the charge; the projectile fires on release
					tag.putInt("AbsoluteEndCharge", 0);
					instance.markDirty();
					return; // Projectile fires on release, not here
				}
				fireBoonProjectile(player, boon, allEffects);
			} else {
				boon.onActivate(player, player, allEffects);
			}
			return;
		}

		if (active instanceof CreatorUltimateEffect) {
			openUltimateCreationFromUnique(player);
			return;
		}

		if (active instanceof DegenerateSynthesisEffect) {
			// Synthesis/separation menu with no bonus levels and no blacklists
			new ISynthesisSeparation() {
				@Override public int getMaximumBonusLevel() { return 0; }
				@Override public List<String> getSeparateBlacklistEnchantments() { return List.of(); }
				@Override public List<String> getSynthesisBlacklistEnchantments() { return List.of(); }
				@Override public List<String> getBonusLevelBlackListEnchantments() { return List.of(); }
			}.openSynthesisSeparationMenu(player, instance);
			return;
		}

		if (active instanceof DegenerateFusedGenesisEffect) {
			ItemStack held = player.getMainHandItem();
			ItemStack offHand = player.getOffhandItem();
			
			Item ingot = BuiltInRegistries.ITEM.get(ResourceLocation.parse("tensura:hihiirokane_ingot"));
			// The item registry answers an unknown id with its default, air, so comparing against
			// air is what detects a missing ingot item.
			if (ingot == null || ingot == BuiltInRegistries.ITEM.get(ResourceLocation.parse("minecraft:air"))) {
				player.sendSystemMessage(Component.translatable("ultimateultimateaddon.boon.degenerate.missing_ingot").withStyle(ChatFormatting.RED));
				return;
			}
			// Only the off hand counts, and that single stack must hold at least 12; e.g. 7 ingots
			// report 5 still needed.
			int ingotCount = offHand.is(ingot) ? offHand.getCount() : 0;
			if (ingotCount < 12) {
				player.sendSystemMessage(Component.translatable("ultimateultimateaddon.boon.degenerate.need_ingots", 12 - ingotCount).withStyle(ChatFormatting.RED));
				return;
			}

			// With an empty main hand this returns silently, after any ingot shortfall has already
			// been reported.
			if (held.isEmpty()) return;

			Registry<Enchantment> enchRegistry =
					player.registryAccess()
							.registry(Registries.ENCHANTMENT)
							.orElse(null);
			if (enchRegistry == null) return;

			Holder.Reference<Enchantment> tsukumogamiHolder =
					enchRegistry.getHolder(ModEnchantments.TSUKUMOGAMI).orElse(null);
			if (tsukumogamiHolder == null) return;

			ItemEnchantments enchantments =
					held.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);

			if (enchantments.getLevel(tsukumogamiHolder) <= 0) return;
			
			Holder.Reference<Enchantment> fusedGenesisHolder =
					enchRegistry.getHolder(ModEnchantments.FUSED_GENESIS).orElse(null);
			if (fusedGenesisHolder == null) return;

			// An item that already has Fused Genesis is left unchanged, and no ingots are taken.
			if (enchantments.getLevel(fusedGenesisHolder) > 0) return;

			// The 12 ingots are taken only after every check above passes; any earlier return
			// consumes nothing.
			offHand.shrink(12);
			ItemEnchantments.Mutable mutable =
					new ItemEnchantments.Mutable(enchantments);
			mutable.set(tsukumogamiHolder, 0);
			// Setting level 0 on ItemEnchantments.Mutable removes Tsukumogami, so Fused Genesis
			// replaces it rather than sitting beside it.
			mutable.set(fusedGenesisHolder, 1);
			held.set(DataComponents.ENCHANTMENTS, mutable.toImmutable());
			held.set(TensuraDataComponents.MAX_EP.get(), 20_000_000.0D);
			
			player.sendSystemMessage(Component.translatable("ultimateultimateaddon.boon.degenerate.fused_genesis_applied"));
			return;
		}

		// ===== Storage and Refining =====
		if (active == STORAGE_MODE) {
			openSpatialStorage(entity, instance);
			return;
		}
		if (active == REFINING_MODE) {
			openRefiningMenu(entity, instance);
			return;
		}

		// ===== Fortitude =====
		if (active == FORTITUDE_MODE) {
			// Fortitude acts only when the evaluated Boon is Unyielding; otherwise the press does
			// nothing.
			if (evaluation.boon() instanceof UnyieldingBoon unyielding) {
				unyielding.onFortitudePressed(player);
			}
			return;
		}

		// Threshold effects (keyword-based abilities)
		if (active instanceof ThresholdEffect effect) {

			effect.applyTo(player, null);
			return;
		}
	}

// ==================== GLUTTONY MIST / ABSOLUTE END CHARGE ====================

	public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
		if (!(entity instanceof ServerPlayer player)) return false;

		CompoundTag tag = instance.getOrCreateTag();
		if (!tag.contains("vessel_record", Tag.TAG_COMPOUND)) return false;

		UltimateSkillRecord vessel = GenesisNbtHandler.vesselFromNbt(tag.getCompound("vessel_record"));
		if (vessel == null) return false;

		AbilityRegistry registry = UltimateGenesisSystem.getAbilityRegistry();
		Boon boon = registry.getBoon(vessel.originName());
		
		if (boon instanceof GluttonyBoon) {
			EvaluationResult evaluation = AbilityEvaluator.evaluate(vessel, registry);
			Map<SkillKeyword, ThresholdEffect> boonAdded = AbilityEvaluator.getBoonAddedEffects(
					evaluation.boon(), vessel.keywordProfile(),
					evaluation.resolvedEffects(), registry);
			Map<SkillKeyword, ThresholdEffect> allEffects = new LinkedHashMap<>(evaluation.resolvedEffects());
			allEffects.putAll(boonAdded);

			List<Object> activeAbilities = buildActiveList(evaluation, boonAdded, vessel.originName());
			// The mist hold applies only while the selected mode is the Boon; other Gluttony modes
			// return false.
			if (mode < activeAbilities.size() && activeAbilities.get(mode) instanceof Boon) {
				return GluttonyBoon.onMistHeld(player, instance, keyNumber, allEffects);
			}
			return false;
		}

		// ===== AbsoluteEndBoon Hold Logic =====
		if (boon instanceof AbsoluteEndBoon && isBoonMode(vessel, registry, mode)) {
			boolean hasMastery = instance.isMastered(entity);
			int maxPowerScale = 10; // Charge cap (10 internal scale = level 5)
			int increment = hasMastery ? 2 : 1;
			// This is the value before this call's increment, so the shake and the action-bar
			// level lag one step behind the stored charge.
			int powerScale = tag.getInt("AbsoluteEndCharge");
			
			if (powerScale < maxPowerScale) {
				// Mastery doubles the step: a mastered user reaches the cap of 10 in 5 calls,
				// others in 10, and only the capped value makes the release double its multiplier.
				tag.putInt("AbsoluteEndCharge", Math.min(powerScale + increment, maxPowerScale));
				instance.markDirty();
			}
			
			// 1. Visuals: ELECTRIC_SPARK particles around the user
			TensuraParticleHelper.addServerParticlesAroundSelf(entity, ParticleTypes.ELECTRIC_SPARK, 1.0);
			
			// 2. Camera Shake: for the user and nearby players
			float intensity = 0.05f + (powerScale / (float) maxPowerScale) * 0.10f;
			int shakeDuration = 5; // Reset every tick until release
			
			EffectStorage.setCameraShake(player, intensity, shakeDuration);
			
			// Weaker shake for nearby players, fading with distance
			Vec3 pos = player.position();
			double radius = 32.0;
			for (ServerPlayer otherPlayer : player.serverLevel().players()) {
				if (otherPlayer == player) continue;
				double distSq = otherPlayer.distanceToSqr(pos);
				if (distSq <= radius * radius) {
					// Linear falloff: 1 beside the user, 0 at the 32-block edge; at 16 blocks
					// another player gets intensity × 0.5 × 0.5.
					float dist = (float) (1.0 - Math.sqrt(distSq) / radius);
					EffectStorage.setCameraShake(otherPlayer, intensity * dist * 0.5f, shakeDuration);
				}
			}
			
			// Dark green actionbar with the power level
			double currentLevel = powerScale / 2.0;
			player.displayClientMessage(
					Component.translatable("tensura.skill.power_scale", currentLevel)
							.setStyle(Style.EMPTY.withColor(ChatFormatting.DARK_GREEN)), true);
			
			return true;
		}
		
		return false;
	}

	public void onRelease(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode, int heldForTicks) {
		if (!(entity instanceof ServerPlayer player)) return;

		CompoundTag tag = instance.getOrCreateTag();
		if (!tag.contains("vessel_record", Tag.TAG_COMPOUND)) return;

		UltimateSkillRecord vessel = GenesisNbtHandler.vesselFromNbt(tag.getCompound("vessel_record"));
		if (vessel == null) return;

		AbilityRegistry registry = UltimateGenesisSystem.getAbilityRegistry();
		Boon boon = registry.getBoon(vessel.originName());

		// ===== AbsoluteEndBoon Release Logic =====
		if (boon instanceof AbsoluteEndBoon && isBoonMode(vessel, registry, mode)) {
			int powerScale = tag.getInt("AbsoluteEndCharge");
			int powerLevel = powerScale / 2;
			
			// Reset temporary storage tag immediately
			tag.putInt("AbsoluteEndCharge", 0);
			instance.markDirty();

			// Calculate dynamic MP cost: Base 500k for Level 0 + 100k per level
			double customCost = 500_000.0 + (powerLevel * 100_000.0);

			// Check for magicule and consume
			double shortfall = EnergyHelper.isOutOfMagiculeConsuming(entity, customCost, 0.0D);
			if (shortfall > 0) {
				return;
			}

			// Swing hand and prepare projectile
			player.swing(InteractionHand.MAIN_HAND, true);
			
			// Re-evaluate effects for the projectile payload
			EvaluationResult evaluation = AbilityEvaluator.evaluate(vessel, registry);
			Map<SkillKeyword, ThresholdEffect> boonAdded = AbilityEvaluator.getBoonAddedEffects(
					evaluation.boon(), vessel.keywordProfile(),
					evaluation.resolvedEffects(), registry);
			Map<SkillKeyword, ThresholdEffect> allEffects = new LinkedHashMap<>(evaluation.resolvedEffects());
			allEffects.putAll(boonAdded);

			// Full charge (level 5) doubles the charge multiplier
			int chargeMult = (powerLevel >= 5) ? 2 : 1; // Level 5 threshold reached
			AbsoluteEndBoon.setPendingCharge(player.getUUID(), chargeMult);

			fireBoonProjectile(player, boon, allEffects, chargeMult);
			return;
		}
	}

	public boolean canIgnoreCoolDown(ManasSkillInstance instance, LivingEntity entity, int mode) {
		CompoundTag tag = instance.getOrCreateTag();
		if (!tag.contains("vessel_record", Tag.TAG_COMPOUND)) return false;
		
		UltimateSkillRecord vessel = GenesisNbtHandler.vesselFromNbt(tag.getCompound("vessel_record"));
		if (vessel == null) return false;
		
		AbilityRegistry registry = UltimateGenesisSystem.getAbilityRegistry();
		Boon boon = registry.getBoon(vessel.originName());
		if (boon instanceof GluttonyBoon) {
			EvaluationResult evaluation = AbilityEvaluator.evaluate(vessel, registry);
			Map<SkillKeyword, ThresholdEffect> boonAdded = AbilityEvaluator.getBoonAddedEffects(
					evaluation.boon(), vessel.keywordProfile(),
					evaluation.resolvedEffects(), registry);
			List<Object> activeAbilities = buildActiveList(evaluation, boonAdded, vessel.originName());

			// Cooldown is ignored only for Gluttony, and only while its Boon mode is selected.
			return mode < activeAbilities.size() && activeAbilities.get(mode) instanceof Boon;
		}
		return false;
	}

	public boolean canScroll(ManasSkillInstance instance, LivingEntity entity, int mode) {
		CompoundTag tag = instance.getOrCreateTag();
		if (!tag.contains("vessel_record", Tag.TAG_COMPOUND)) return false;
		
		UltimateSkillRecord vessel = GenesisNbtHandler.vesselFromNbt(tag.getCompound("vessel_record"));
		if (vessel == null) return false;
		
		AbilityRegistry registry = UltimateGenesisSystem.getAbilityRegistry();
		Boon boon = registry.getBoon(vessel.originName());
		// Any Gluttony vessel may scroll whatever mode is selected, unlike the hold and cooldown
		// checks.
		return boon instanceof GluttonyBoon;
	}

	public void onScroll(ManasSkillInstance instance, LivingEntity entity, double scrollDelta, int mode) {
		CompoundTag tag = instance.getOrCreateTag();
		if (!tag.contains("vessel_record", Tag.TAG_COMPOUND)) return;
		
		UltimateSkillRecord vessel = GenesisNbtHandler.vesselFromNbt(tag.getCompound("vessel_record"));
		if (vessel == null) return;
		
		AbilityRegistry registry = UltimateGenesisSystem.getAbilityRegistry();
		Boon boon = registry.getBoon(vessel.originName());
		if (boon instanceof GluttonyBoon) {
			GluttonyBoon.onMistScroll(instance, entity, scrollDelta);
		}
	}

	/** Whether the mode's active ability is the vessel's Boon. */
	private static boolean isBoonMode(UltimateSkillRecord vessel, AbilityRegistry registry, int mode) {
		// Runs a full evaluation on every call, so each hold call and release re-evaluates the
		// vessel.
		EvaluationResult evaluation = AbilityEvaluator.evaluate(vessel, registry);
		List<Object> activeAbilities = buildActiveList(evaluation, AbilityEvaluator.getBoonAddedEffects(
				evaluation.boon(), vessel.keywordProfile(), evaluation.resolvedEffects(), registry), vessel.originName());
		return mode < activeAbilities.size() && activeAbilities.get(mode) instanceof Boon;
	}

	/** Builds the ordered active ability list matching mode indices.
	 *  The active Boon comes first, then active ThresholdEffects, then the
	 *  Refining/Fortitude/Storage sentinels.
	 *  Shared by onPressed(), getModeName() and the hold/scroll handlers. */
	private static List<Object> buildActiveList(EvaluationResult evaluation,
												Map<SkillKeyword, ThresholdEffect> boonAdded,
												String originName) {
		// The order built here is the mode numbering for every caller: inserting, removing or
		// reordering an entry shifts which ability each mode index triggers and which name
		// getModeName shows. Boon-added effects follow resolved ones, and the Storage sentinel
		// always comes last, after Refining (Gluttony) or Fortitude (Unyielding).
		List<Object> actives = new ArrayList<>();
		if (evaluation.boon() != null && evaluation.boon().isActive()) {
			actives.add(evaluation.boon());
		}
		for (ThresholdEffect effect : evaluation.resolvedEffects().values()) {
			if (effect.isActive()) actives.add(effect);
		}
		for (ThresholdEffect effect : boonAdded.values()) {
			if (effect.isActive()) actives.add(effect);
		}
		// Refining mode for Gluttony, Fortitude mode for Unyielding
		if ("gluttony".equals(originName)) {
			actives.add(REFINING_MODE);
		}
		if ("unyielding".equals(originName)) {
			actives.add(FORTITUDE_MODE);
		}
		// Append Storage mode if SpatialStorage keyword is T1+
		Integer storageTier = evaluation.record().keywordProfile().getOrDefault(SkillKeyword.SPATIAL_STORAGE_AREA, 0);
		if (storageTier >= 1) {
			actives.add(STORAGE_MODE);
		}
		return actives;
	}

	private void openFullCreationsMenu(ServerPlayer player) {
		List<ResourceLocation> skillList = FullCreationsMenu.getMasteredCreatableSkills(player);
		if (skillList.isEmpty()) {
			player.sendSystemMessage(Component.translatable(
					"ultimateultimateaddon.creator.full_creations.none"));
			return;
		}
		MenuRegistry.openExtendedMenu(player,
				new SimpleMenuProvider(
						(windowId, inv, p) -> new FullCreationsMenu(
								windowId, this, 0, skillList),
						Component.translatable(
								"ultimateultimateaddon.creator.full_creations")),
				buf -> {
					// The buffer carries the skill id, the mode index 0 and the list, the same
					// values the server-side menu is built with.
					buf.writeResourceLocation(this.getRegistryName());
					buf.writeInt(0);
					buf.writeCollection(skillList, (b, rl) -> b.writeResourceLocation(rl));
				});
	}

	private void openUltimateCreationFromUnique(ServerPlayer player) {
		var config = ConfigRegistry.getConfig(UniqueSkillConfig.class).Creator;
		SkillStorage storage = SkillAPI.getSkillsFrom(player);
		AbilityRegistry registry = UltimateGenesisSystem.getAbilityRegistry();
		List<ResourceLocation> skillList = new ArrayList<>();
		// Entries are parsed as resource locations and skipped if not registered; the id's path
		// must also be a Boon id, e.g. a skill whose path is "gluttony" needs a Boon named
		// gluttony.
		for (String skillStr : config.uniqueSkills) {
			ResourceLocation rl = ResourceLocation.parse(skillStr);
			ManasSkill skill = SkillAPI.getSkillRegistry().get(rl);
			if (skill == null) continue;
			// Must be a valid origin (has a Boon)
			String originPath = rl.getPath();
			if (registry.getBoon(originPath) == null) continue;
			// Skip if player already has a vessel slot for this origin
			if (playerHasVesselForOrigin(player, storage, originPath)) continue;
			skillList.add(rl);
		}

		MenuRegistry.openExtendedMenu(player,
				new SimpleMenuProvider(
						(windowId, inv, p) -> new UltimateCreationMenu(
								windowId, this, 1, skillList),
						Component.literal("Create Ultimate from Unique")),
				buf -> {
					// Same layout as the full-creations menu, with mode index 1.
					buf.writeResourceLocation(this.getRegistryName());
					buf.writeInt(1);
					buf.writeCollection(skillList, (b, rl) -> b.writeResourceLocation(rl));
				});
	}

	/** Checks if the player already has a vessel slot configured for the given origin. */
	private boolean playerHasVesselForOrigin(ServerPlayer player, SkillStorage storage, String originName) {
		// Compares each slot's instance-level origin_name tag, so a slot whose origin is stored
		// only in vessel_record does not count as owned.
		for (RegistrySupplier<UltimateVesselSkill> slot : ultimateultimateaddon.VESSEL_SLOTS) {
			Optional<ManasSkillInstance> existing = storage.getSkill(slot.getId());
			if (existing.isPresent()) {
				CompoundTag tag = existing.get().getOrCreateTag();
				if (originName.equals(tag.getString(TAG_ORIGIN_NAME))) return true;
			}
		}
		return false;
	}

	/**
	 * Spawn a Boon projectile (Severance-style) carrying the effect payload.
	 */
	private void fireBoonProjectile(ServerPlayer player, Boon boon,
			Map<SkillKeyword, ThresholdEffect> resolvedEffects) {
		fireBoonProjectile(player, boon, resolvedEffects, 1);
	}

	/** Spawn a Boon projectile with a custom charge multiplier. */
	private void fireBoonProjectile(ServerPlayer player, Boon boon,
			Map<SkillKeyword, ThresholdEffect> resolvedEffects, int chargeMultiplier) {
		Level level = player.level();
		if (level.isClientSide()) return;

		GenesisSeveranceProjectile projectile = new GenesisSeveranceProjectile(level, player);
		projectile.setActivationData(boon, resolvedEffects);
		projectile.setChargeMultiplier(chargeMultiplier);
		// Only a charged release (multiplier 2) pierces blocks; ordinary presses pass 1.
		if (chargeMultiplier > 1) {
			projectile.setPiercingBlock(true);
		}
		// The projectile carries the Boon and the effect payload; its own direct damage is zero.
		projectile.setDamage(0);
		projectile.setNoGravity(true);

		Vec3 look = player.getLookAngle();
		// Placed two blocks along the look vector, with the bounding box centred on eye height.
		projectile.setPos(player.position().add(look.scale(2.0))
				.add(0.0D, player.getEyeHeight() - projectile.getBoundingBox().getYsize() * 0.5D, 0.0D));
		projectile.setDelayVec(look.scale(2.5));
		projectile.setDelayTick(3);
		projectile.setSpeed(2.5F);
		projectile.updateShootRotation();

		level.addFreshEntity(projectile);
	}

	// ==================== CREATION (IAbilityCreator) ====================

	@Override
	public int getCreationCooldown(ManasSkillInstance instance, Player player) {
		return 100;
	}

	public int getCreatedSkillTimer(ManasSkillInstance instance, Player player) {
		return 1200;
	}

	@Override
	public void onGainingCreatingMastery(ManasSkillInstance instance, Player player) {
		// No mastery gain from creation
	}

	/**
	 * Called after an ability has been created via IAbilityCreator. Does nothing.
	 */
	public void onCreateAbility(ManasSkillInstance vesselInstance, Player player,
								ManasSkillInstance createdInstance) {
	}

	/**
	 * Per-Unique on-hit effects.
	 * Currently handles HealerBoon's on-hit effect.
	 */
	public boolean onDamageEntity(ManasSkillInstance instance, LivingEntity entity,
								  LivingEntity target, DamageSource source,
								  Changeable<Float> changeable) {
		if (!isInSlot(entity, instance)) return true;

		// Only trigger for direct hits by the wielder
		if (source.getDirectEntity() != entity) return true;

		CompoundTag tag = instance.getOrCreateTag();
		if (!tag.contains("vessel_record", Tag.TAG_COMPOUND)) return true;
		CompoundTag record = tag.getCompound("vessel_record");
		UltimateSkillRecord vessel = GenesisNbtHandler.vesselFromNbt(record);
		if (vessel == null) return true;
		AbilityRegistry registry = UltimateGenesisSystem.getAbilityRegistry();
		EvaluationResult evaluation = AbilityEvaluator.evaluate(vessel, registry);

		if (evaluation == null || evaluation.boon() == null) return true;

		if (evaluation.boon() instanceof HealerBoon healerBoon) {
			healerBoon.onHitEntity(entity, target, evaluation.resolvedEffects());
		}
		// Always true, so on-hit effects never cancel the hit.
		return true;
	}

	/**
	 * Per-Unique pre-damage effects.
	 * Currently handles InfinityPrisonBoon: damage drains magicule instead.
	 */
	public boolean onBeingDamaged(ManasSkillInstance instance, LivingEntity entity,
								  DamageSource damageSource, float damage) {
		if (!isInSlot(entity, instance)) return true;

		CompoundTag tag = instance.getOrCreateTag();
		if (!tag.contains("vessel_record", Tag.TAG_COMPOUND)) return true;
		CompoundTag record = tag.getCompound("vessel_record");
		UltimateSkillRecord vessel = GenesisNbtHandler.vesselFromNbt(record);
		if (vessel == null) return true;
		AbilityRegistry registry = UltimateGenesisSystem.getAbilityRegistry();
		EvaluationResult evaluation = AbilityEvaluator.evaluate(vessel, registry);

		if (evaluation == null || evaluation.boon() == null) return true;

		if (evaluation.boon() instanceof InfinityPrisonBoon) {
			// Deny the damage and drain MP instead:
			// 200 MP per 1 HP of damage; without enough MP the damage goes through.
			IExistence existence =
					TensuraStorages.getExistenceFrom(entity);
			if (existence != null && damage > 0) {
				double currentMagicule = existence.getMagicule();
				// 200 MP per HP; e.g. 5 HP of damage costs 1,000 MP. With less MP than that the
				// hook returns true and the damage is not denied.
				double mpCost = damage * 200;
				if (currentMagicule < mpCost) return true;
				existence.setMagicule(currentMagicule - mpCost);
			}
			return false;
		}
		return true;
	}

	/**
	 * Per-Unique post-damage effects.
	 * Currently handles InfinityPrisonBoon: damage is cancelled if enough MP can pay for it.
	 */
	public boolean onTakenDamage(ManasSkillInstance instance, LivingEntity entity,
								 DamageSource damageSource, Changeable<Float> changeable) {
		if (!isInSlot(entity, instance)) return true;

		CompoundTag tag = instance.getOrCreateTag();
		if (!tag.contains("vessel_record", Tag.TAG_COMPOUND)) return true;
		CompoundTag record = tag.getCompound("vessel_record");
		UltimateSkillRecord vessel = GenesisNbtHandler.vesselFromNbt(record);
		if (vessel == null) return true;
		AbilityRegistry registry = UltimateGenesisSystem.getAbilityRegistry();
		EvaluationResult evaluation = AbilityEvaluator.evaluate(vessel, registry);

		if (evaluation == null || evaluation.boon() == null) return true;

		if (evaluation.boon() instanceof InfinityPrisonBoon) {
			float currentDamage = changeable.get();
			if (currentDamage > 0) {
				IExistence existence =
						TensuraStorages.getExistenceFrom(entity);
				if (existence != null) {
					double currentMagicule = existence.getMagicule();
					double mpCost = currentDamage * 200;
					// Charges 200 MP per HP at this stage too; only a full payment zeroes the
					// damage, and a partial balance leaves both damage and MP untouched.
					if (currentMagicule >= mpCost) {
						existence.setMagicule(currentMagicule - mpCost);
						changeable.set(0.0f);
					}
				}
			}
		}
		return true;
	}

	// ==================== SPATIAL STORAGE ====================

	/**
	 * Returns the per-instance spatial storage container for the given instance.
	 * Deserializes stored items from the "SpatialStorage" NBT list.
	 * Slot count is pages × 30 from the SpatialStorageEffect.
	 */
	@NotNull
	public SpatialStorageContainer getSpatialStorage(ManasSkillInstance instance, HolderLookup.Provider registries) {
		int pages = 1; // default
		CompoundTag tag = instance.getOrCreateTag();

		if (tag.contains("vessel_record", Tag.TAG_COMPOUND)) {
			UltimateSkillRecord vessel = GenesisNbtHandler.vesselFromNbt(
					tag.getCompound("vessel_record"));
			if (vessel != null) {
				AbilityRegistry registry = UltimateGenesisSystem.getAbilityRegistry();
				EvaluationResult eval = AbilityEvaluator.evaluate(vessel, registry);
				ThresholdEffect storageEffect = eval.resolvedEffects().get(SkillKeyword.SPATIAL_STORAGE_AREA);
				if (storageEffect instanceof SpatialStorageEffect sse) {
					pages = sse.getPages();
				}
			}
		}

		// 30 slots per page; e.g. 3 pages give 90. Only resolved effects are read, so a storage
		// effect added by the Boon leaves the default single page.
		int slots = pages * 30;
		SpatialStorageContainer container = new SpatialStorageContainer(slots, 999);
		// A missing list reads as empty, so a new vessel opens an empty container.
		container.fromTag(tag.getList("SpatialStorage", Tag.TAG_COMPOUND), registries);
		return container;
	}

	/**
	 * Looks up a per-instance string tag from this skill's instance.
	 * Returns null if the instance or tag is not available.
	 */
	private String resolveInstanceTag(String tagKey) {
		// Each slot is its own registered skill object, so the registry name selects which slot's
		// instance is read.
		ResourceLocation myId = this.getRegistryName();
		if (myId == null) return null;
		ManasSkillInstance instance = findInstance(myId);
		if (instance == null) return null;
		CompoundTag tag = instance.getOrCreateTag();
		if (tag.contains(tagKey, Tag.TAG_STRING)) {
			return tag.getString(tagKey);
		}
		return null;
	}

	/**
	 * Provides a client-side instance finder so HUD methods
	 * can resolve per-instance text.
	 */
	private static Function<ResourceLocation, ManasSkillInstance> clientInstanceFinder = null;

	/**
	 * One static finder serves all vessel skills; a later call replaces the earlier one.
	 */
	public static void setClientInstanceFinder(Function<ResourceLocation, ManasSkillInstance> finder) {
		clientInstanceFinder = finder;
	}

	/**
	 * Finds the per-vessel instance matching the given skill ID.
	 * Only the client path (via the registered finder) can return an instance;
	 * otherwise returns null.
	 */
	private static ManasSkillInstance findInstance(ResourceLocation skillId) {
		// Client path — use cached finder
		if (FMLLoader.getDist().isClient() && clientInstanceFinder != null) {
			ManasSkillInstance clientResult = clientInstanceFinder.apply(skillId);
			if (clientResult != null) return clientResult;
		}
		return null;
	}

	// ==================== STATIC HELPERS ====================

	/**
	 * Grant 1 point of mastery to the first unmastered Ultimate vessel skill instance.
	 * On reaching full mastery, promotes all keywords and refreshes the stored vessel record.
	 */

	public static void grantMasteryForUltimateActivation(LivingEntity wielder) {
		if (wielder == null || wielder.level().isClientSide()) return;

		SkillStorage storage = SkillAPI.getSkillsFrom(wielder);
		if (storage == null) return;

		// Only the first unmastered vessel gains a point per call; e.g. a vessel at 1999 of 2000
		// reaches full mastery on the next activation.
		for (ManasSkillInstance instance : storage.getLearnedSkills()) {
			if (instance.getSkill() instanceof UltimateVesselSkill) {
				if (!instance.isMastered(wielder)) {
					double currentMastery = instance.getMastery();
					double maxMastery = instance.getMaxMastery();
					double newMastery = Math.min(currentMastery + 1.0, maxMastery);
					instance.setMastery(newMastery);
					instance.markDirty();
					storage.markDirty();

					if (newMastery >= maxMastery) {
						UltimateGenesisSystem.promoteAllKeywordsOnMastery(wielder.getUUID());
						// Update per-instance vessel_record NBT with fresh thresholds
						UltimateSkillRecord updatedVessel = UltimateGenesisSystem.getVessel(wielder.getUUID());
						if (updatedVessel != null) {
							CompoundTag instanceTag = instance.getOrCreateTag();
							instanceTag.put("vessel_record", GenesisNbtHandler.vesselToNbt(updatedVessel));
							instance.markDirty();
							// Also update addon persistent data copy to keep both in sync
							if (wielder instanceof ServerPlayer sp) {
								CompoundTag persistentData = sp.getPersistentData();
								// The persistent copy is updated only if the addon compound
								// already exists; none is created here.
								if (persistentData.contains(GenesisNbtHandler.PLAYER_DATA_KEY, Tag.TAG_COMPOUND)) {
									CompoundTag addonData = persistentData.getCompound(GenesisNbtHandler.PLAYER_DATA_KEY);
									addonData.put("vessel", GenesisNbtHandler.vesselToNbt(updatedVessel));
									persistentData.put(GenesisNbtHandler.PLAYER_DATA_KEY, addonData);
								}
							}
						}
					}
					// Stops after one vessel, so other unmastered vessels wait for later
					// activations.
					break;
				}
			}
		}
	}
}
