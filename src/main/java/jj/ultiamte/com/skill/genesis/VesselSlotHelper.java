package jj.ultiamte.com.skill.genesis;

import dev.architectury.registry.registries.RegistrySupplier;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;

import jj.ultiamte.com.skill.UltimateVesselSkill;
import jj.ultiamte.com.ultimateultimateaddon;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

/**
 * Places vessel records into a player's Ultimate vessel slots.
 */
public final class VesselSlotHelper {

    private VesselSlotHelper() {
    }

    /** True when the player has learned every vessel slot. */
    public static boolean isAtCapacity(Player player) {
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        return ultimateultimateaddon.VESSEL_SLOTS.stream().allMatch(slot -> storage.getSkill(slot.getId()).isPresent());
    }

    /** The player's vessel instance of the given origin, or null. */
    public static ManasSkillInstance findVessel(Player player, String originName) {
        for (ManasSkillInstance instance : SkillAPI.getSkillsFrom(player).getLearnedSkills()) {
            if (instance.getSkill() instanceof UltimateVesselSkill && originName.equals(instance.getOrCreateTag().getString("origin_name"))) {
                return instance;
            }
        }
        return null;
    }

    /**
     * Learns the first free vessel slot and writes the record into its instance tags.
     * @return false when every slot is taken
     */
    public static boolean grantVessel(Player player, UltimateSkillRecord record) {
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        for (RegistrySupplier<UltimateVesselSkill> slot : ultimateultimateaddon.VESSEL_SLOTS) {
            if (storage.getSkill(slot.getId()).isPresent() || !storage.learnSkill(slot.getId())) continue;
            ManasSkillInstance instance = storage.getSkill(slot.getId()).orElseThrow();
            CompoundTag tag = instance.getOrCreateTag();
            tag.put("vessel_record", GenesisNbtHandler.vesselToNbt(record));
            tag.putString("origin_name", record.originName());
            tag.putString("origin_display_name", record.originDisplayName());
            tag.putString("origin_description", record.originDescription());
            tag.putUUID("player_uuid", player.getUUID());
            instance.markDirty();
            storage.markDirty();
            return true;
        }
        return false;
    }
}
