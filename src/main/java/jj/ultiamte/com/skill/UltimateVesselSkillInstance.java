/*
 * Skill instance for an ultimate vessel whose name, description, toggle availability and toggle
 * effects come from data kept in its NBT tag. The vessel is read from a stored record, or else
 * looked up in the genesis system by the stored player UUID. Both the toggle check and the toggle
 * handlers rely on that resolution. Toggling on or off updates the instance state, registers or
 * clears the vessel in the genesis system's toggled set for the entity, and then runs the matching
 * hook of each resolved toggle effect. The display name and description prefer stored origin
 * strings and fall back to the skill's own text.
 */
package jj.ultiamte.com.skill;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.ability.TensuraSkillInstance;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import jj.ultiamte.com.skill.genesis.AbilityEvaluator;
import jj.ultiamte.com.skill.genesis.EvaluationResult;
import jj.ultiamte.com.skill.genesis.GenesisNbtHandler;
import jj.ultiamte.com.skill.genesis.ToggleEffect;
import jj.ultiamte.com.skill.genesis.UltimateGenesisSystem;
import jj.ultiamte.com.skill.genesis.UltimateSkillRecord;
import jj.ultiamte.com.skill.registry.SkillKeyword;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UltimateVesselSkillInstance extends TensuraSkillInstance {

    private static final Logger LOGGER = LoggerFactory.getLogger(UltimateVesselSkillInstance.class);

    private static final String TAG_ORIGIN_DISPLAY_NAME = "origin_display_name";

    private static final String TAG_ORIGIN_DESCRIPTION = "origin_description";

    private static final String TAG_PLAYER_UUID = "player_uuid";

    private static final String TAG_HAS_TOGGLE = "has_toggle";

    /**
     * Flag stored in the instance tag itself, so it persists with the tag. As a result, at most
     * one of the two display-name diagnostics is logged per tag.
     */
    private static final String DIAG_LOGGED = "diag_display_logged";

    /** Keywords that trigger the toggle button in Tensura's skill UI. */
    public static final Set<SkillKeyword> TOGGLE_CAPABLE_KEYWORDS = Set.of(
            SkillKeyword.PERCEPTION,
            SkillKeyword.LUCK_DODGE_CRIT,
            SkillKeyword.HEALING,
            SkillKeyword.SOUL_DAMAGE,
            SkillKeyword.INVISIBILITY,
            SkillKeyword.ANALYST,
            SkillKeyword.ENERGY_REGEN,
            SkillKeyword.REVIVAL,
            SkillKeyword.DAMAGE_ABSORPTION
    );

    public UltimateVesselSkillInstance(ManasSkill skill) {
        super(skill);
    }

    @Override
    public int getMaxMastery() {
        // The cap is fixed at 2000 whatever the vessel contains.
        return 2000;
    }

    /**
     * Resolve the vessel record stored in the instance's NBT tag, or null if none is stored.
     */
    private static UltimateSkillRecord resolveVesselFromTag(CompoundTag tag) {
        // The type check treats a key that holds a non-compound value as absent instead of reading
        // it.
        if (tag.contains("vessel_record", Tag.TAG_COMPOUND)) {
            return GenesisNbtHandler.vesselFromNbt(tag.getCompound("vessel_record"));
        }
        return null;
    }

    /**
     * The vessel stored in this instance's tag, else the one registered under the tag's player UUID, else null.
     */
    private UltimateSkillRecord resolveVessel() {
        CompoundTag tag = this.getOrCreateTag();
        UltimateSkillRecord vessel = resolveVesselFromTag(tag);
        // This UUID fallback does not check the side, unlike the one in canBeToggled.
        if (vessel == null && tag.hasUUID(TAG_PLAYER_UUID)) {
            vessel = UltimateGenesisSystem.getVessel(tag.getUUID(TAG_PLAYER_UUID));
        }
        return vessel;
    }

    /**
     * Whether this instance shows a toggle.
     *
     * Priority chain:
     * 1. Cached tag "has_toggle"
     * 2. Vessel stored in tag "vessel_record"
     * 3. UUID-based lookup in UltimateGenesisSystem (server side only)
     *
     * A resolved vessel toggles if its keyword profile holds any toggle-capable keyword;
     * the result is cached in the tag.
     */
    public boolean canBeToggled(LivingEntity entity) {
        CompoundTag tag = this.getOrCreateTag();
        // Once cached, the answer is not recomputed here, so the first result stays until the key
        // is removed, even if the vessel's keywords change later.
        if (tag.contains(TAG_HAS_TOGGLE)) {
            return tag.getBoolean(TAG_HAS_TOGGLE);
        }
        UltimateSkillRecord vessel = resolveVesselFromTag(tag);
        // The UUID lookup is skipped on the client or when there is no entity. A miss returns
        // false without caching, so a later server-side call can still resolve the vessel.
        if (vessel == null && entity != null && !entity.level().isClientSide()) {
            if (tag.hasUUID(TAG_PLAYER_UUID)) {
                vessel = UltimateGenesisSystem.getVessel(tag.getUUID(TAG_PLAYER_UUID));
            }
        }
        if (vessel != null) {
            // Example: a profile with the key HEALING plus any unlisted keyword yields true,
            // because HEALING is in the set.
            boolean hasToggle = vessel.keywordProfile().keySet().stream()
                    .anyMatch(TOGGLE_CAPABLE_KEYWORDS::contains);
            tag.putBoolean(TAG_HAS_TOGGLE, hasToggle);
            return hasToggle;
        }
        return false;
    }

    /**
     * Toggle ON — register this instance's vessel as toggled for the entity and apply its toggle effects.
     */
    public void onToggleOn(LivingEntity entity) {
        // The instance state flips before the lookup, so it changes even when no vessel resolves.
        // Effects still run with a null entity, and each effect's hook receives that null.
        this.setToggled(true);
        if (entity != null) {
            UltimateSkillRecord vessel = resolveVessel();
            if (vessel != null) {
                UltimateGenesisSystem.setToggled(entity.getUUID(), vessel);
            }
        }
        applyToggleEffects(entity, true);
    }

    /**
     * Toggle OFF — remove this instance's vessel from the entity's toggled vessels and undo its toggle effects.
     */
    public void onToggleOff(LivingEntity entity) {
        // The steps mirror onToggleOn: state first, then the toggled registry, then the effect
        // hooks.
        this.setToggled(false);
        if (entity != null) {
            UltimateSkillRecord vessel = resolveVessel();
            if (vessel != null) {
                UltimateGenesisSystem.clearToggled(entity.getUUID(), vessel);
            }
        }
        applyToggleEffects(entity, false);
    }

    private boolean hasToggleEffect() {
        Map<SkillKeyword, ToggleEffect> resolved = resolveToggleEffects();
        return !resolved.isEmpty();
    }

    private void applyToggleEffects(LivingEntity entity, boolean toggledOn) {
        // Effects are resolved again on every call rather than stored, so both on and off act on
        // the vessel's current evaluation, in the evaluator's map order.
        Map<SkillKeyword, ToggleEffect> resolved = resolveToggleEffects();
        for (var entry : resolved.entrySet()) {
            if (toggledOn) {
                entry.getValue().onToggleOn(entity);
            } else {
                entry.getValue().onToggleOff(entity);
            }
        }
    }

    private Map<SkillKeyword, ToggleEffect> resolveToggleEffects() {
        UltimateSkillRecord vessel = resolveVessel();
        // With no vessel there are no effects, so toggling then only changes the instance state.
        if (vessel == null) return Map.of();
        var abilityRegistry = UltimateGenesisSystem.getAbilityRegistry();
        EvaluationResult evaluation = AbilityEvaluator.reResolve(vessel, abilityRegistry);
        Map<SkillKeyword, ToggleEffect> results = new LinkedHashMap<>();
        for (var entry : evaluation.resolvedEffects().entrySet()) {
            // Only resolved effects that also implement ToggleEffect are kept; the vessel's other
            // effects play no part in toggling.
            if (entry.getValue() instanceof ToggleEffect toggle) {
                results.put(entry.getKey(), toggle);
            }
        }
        return results;
    }

    public @NotNull MutableComponent getDisplayName() {
        CompoundTag tag = this.getOrCreateTag();
        // The stored origin name is used only when the key holds a non-empty string; otherwise the
        // skill's registered name is returned.
        if (tag.contains(TAG_ORIGIN_DISPLAY_NAME, Tag.TAG_STRING)) {
            String displayName = tag.getString(TAG_ORIGIN_DISPLAY_NAME);
            if (!displayName.isEmpty()) {
                if (!tag.getBoolean(DIAG_LOGGED)) {
                    LOGGER.info("getDisplayName: instance class={}, origin_display_name='{}', tag keys={}",
                            this.getClass().getName(), displayName, tag.getAllKeys());
                    tag.putBoolean(DIAG_LOGGED, true);
                }
                return Component.literal(displayName);
            }
        }
        if (!tag.getBoolean(DIAG_LOGGED)) {
            // Reaching this point means the key is missing, not a string, or empty. The logged
            // value tells an empty stored string apart from "<absent>".
            LOGGER.warn("getDisplayName: fell back to generic name. tag keys={}, contains_key={}, value='{}'",
                    tag.getAllKeys(),
                    tag.contains(TAG_ORIGIN_DISPLAY_NAME, Tag.TAG_STRING),
                    tag.contains(TAG_ORIGIN_DISPLAY_NAME, Tag.TAG_STRING) ? tag.getString(TAG_ORIGIN_DISPLAY_NAME) : "<absent>");
            tag.putBoolean(DIAG_LOGGED, true);
        }
        return this.getSkill().getName();
    }

    public @NotNull MutableComponent getDescriptionDisplay() {
        // The lookup follows the same order as the name: a non-empty stored origin description,
        // then the vessel skill's own description, then empty text for any other skill type.
        CompoundTag tag = this.getOrCreateTag();
        if (tag.contains(TAG_ORIGIN_DESCRIPTION, Tag.TAG_STRING)) {
            String description = tag.getString(TAG_ORIGIN_DESCRIPTION);
            if (!description.isEmpty()) {
                return Component.literal(description);
            }
        }
        if (this.getSkill() instanceof UltimateVesselSkill vesselSkill) {
            return vesselSkill.getSkillDescription();
        }
        return Component.literal("");
    }
}
