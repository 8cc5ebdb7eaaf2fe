/*
 * Converts UltimateSkillRecord values to and from CompoundTag, with the keyword profile as an int
 * compound keyed by enum name and the abilities as a string list. savePlayerData writes a player's
 * vessel and the list of completed events under one compound in their persistent data.
 * loadPlayerData reads that compound back and passes the vessel and each event to
 * UltimateGenesisSystem's seed methods. Its counterpart, savePlayerData, must have run first, or
 * loading returns without doing anything.
 */
package jj.ultiamte.com.skill.genesis;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jj.ultiamte.com.skill.registry.SkillKeyword;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.player.Player;

/**
 * Writes vessel records to NBT and keeps a player's genesis data (vessel, completed events)
 * in their persistent data.
 */
public final class GenesisNbtHandler {

    /**
     * Namespaced key of the player's genesis compound inside their persistent data.
     */
    public static final String PLAYER_DATA_KEY = "ultimateultimateaddon:player_data";

    private GenesisNbtHandler() {
    }

    public static CompoundTag vesselToNbt(UltimateSkillRecord record) {
        CompoundTag tag = new CompoundTag();
        tag.putUUID("id", record.id());
        tag.putString("origin_name", record.originName());
        tag.putString("origin_display_name", record.originDisplayName());
        tag.putString("origin_description", record.originDescription());
        CompoundTag profile = new CompoundTag();
        // Each keyword is stored under its enum name(), which vesselFromNbt turns back into a
        // keyword with SkillKeyword.valueOf.
        record.keywordProfile().forEach((keyword, value) -> profile.putInt(keyword.name(), value));
        tag.put("keyword_profile", profile);
        tag.put("abilities", stringList(record.abilities()));
        return tag;
    }

    /** The record stored in the tag, or null when the tag holds none. */
    public static UltimateSkillRecord vesselFromNbt(CompoundTag tag) {
        // A tag with no UUID "id" or no string "origin_name" counts as empty, and the method
        // returns null for it.
        if (!tag.hasUUID("id") || !tag.contains("origin_name", Tag.TAG_STRING)) return null;
        Map<SkillKeyword, Integer> profile = new LinkedHashMap<>();
        CompoundTag profileTag = tag.getCompound("keyword_profile");
        for (String key : profileTag.getAllKeys()) {
            // valueOf throws IllegalArgumentException for a stored key that is not a current
            // SkillKeyword constant.
            profile.put(SkillKeyword.valueOf(key), profileTag.getInt(key));
        }
        return new UltimateSkillRecord(tag.getUUID("id"), tag.getString("origin_name"),
                tag.getString("origin_display_name"), tag.getString("origin_description"),
                profile, strings(tag.getList("abilities", Tag.TAG_STRING)));
    }

    /** Saves the granted vessel and marks the event as completed in the player's persistent data. */
    public static void savePlayerData(Player player, EventType eventType, UltimateSkillRecord record) {
        CompoundTag persistentData = player.getPersistentData();
        // getCompound returns a new empty tag when the key is missing, so the put at the end is
        // needed to store it on a first save.
        CompoundTag data = persistentData.getCompound(PLAYER_DATA_KEY);
        data.put("vessel", vesselToNbt(record));
        // The completed events are copied into a mutable list, so a repeat of the same event type
        // adds nothing and the list never holds a name twice.
        List<String> completed = strings(data.getList("completed_events", Tag.TAG_STRING));
        if (!completed.contains(eventType.name())) completed.add(eventType.name());
        data.put("completed_events", stringList(completed));
        persistentData.put(PLAYER_DATA_KEY, data);
    }

    /** Seeds the genesis system with the player's saved vessel and completed events. */
    public static void loadPlayerData(Player player) {
        CompoundTag persistentData = player.getPersistentData();
        // A player with no saved genesis compound leaves the system's state untouched.
        if (!persistentData.contains(PLAYER_DATA_KEY, Tag.TAG_COMPOUND)) return;
        CompoundTag data = persistentData.getCompound(PLAYER_DATA_KEY);
        // vesselFromNbt returns null when no vessel was saved, and that null is passed on to
        // seedVessel as it is.
        UltimateGenesisSystem.seedVessel(player.getUUID(), vesselFromNbt(data.getCompound("vessel")));
        for (String event : strings(data.getList("completed_events", Tag.TAG_STRING))) {
            // EventType.valueOf throws for a saved event name that no longer matches a constant.
            UltimateGenesisSystem.seedCompletedEvent(player.getUUID(), EventType.valueOf(event));
        }
    }

    private static ListTag stringList(List<String> values) {
        ListTag list = new ListTag();
        for (String value : values) list.add(StringTag.valueOf(value));
        return list;
    }

    /**
     * Reads by index with getString, so each element comes back as a plain Java string in list
     * order.
     */
    private static List<String> strings(ListTag list) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) values.add(list.getString(i));
        return values;
    }
}
