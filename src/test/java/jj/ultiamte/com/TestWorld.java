/*
 * Builds the fixture these tests share: a fresh MinecraftServer and its overworld, the mod booted
 * through StandInHost, and one ServerPlayer on the server's player list. The client's player is
 * set to a LocalPlayer with the same UUID. Tests advance time with tick, place entities relative
 * to the player with spawn, and give skills with learn. vessel gives the player a genesis vessel
 * evaluated the way creation does. The fields are public and final so tests can reach the server,
 * level and player directly.
 */
package jj.ultiamte.com;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.Map;
import java.util.UUID;

import jj.ultiamte.com.example.StandInHost;
import jj.ultiamte.com.skill.UltimateVesselSkill;
import jj.ultiamte.com.skill.genesis.AbilityEvaluator;
import jj.ultiamte.com.skill.genesis.AbilityRegistry;
import jj.ultiamte.com.skill.genesis.Boon;
import jj.ultiamte.com.skill.genesis.UltimateGenesisSystem;
import jj.ultiamte.com.skill.genesis.UltimateSkillRecord;
import jj.ultiamte.com.skill.genesis.VesselSlotHelper;
import jj.ultiamte.com.skill.registry.SkillKeyword;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

/** The mod booted as the example boots it, with a fresh stand-in server and one logged-in player. */
public class TestWorld {
    /**
     * Field initializers run before the constructor body, so the server and its level exist before
     * the boot call.
     */
    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level = server.overworld();
    public final ServerPlayer player;

    public TestWorld() {
        StandInHost.boot();
        // A random UUID gives each world a distinct player.
        player = new ServerPlayer(level, UUID.randomUUID(), "Tester");
        server.getPlayerList().placeNewPlayer(player);
        // The client's player shares the server player's UUID, so both sides refer to the same
        // identity.
        Minecraft.getInstance().player = new LocalPlayer(level, player.getUUID(), "Tester");
    }

    public void tick(int ticks) {
        // Each tick is one tickServer call; a count of zero or less does nothing.
        for (int i = 0; i < ticks; i++) server.tickServer();
    }

    public <T extends Entity> T spawn(EntityType<T> type, double dx, double dy, double dz) {
        T entity = type.create(level);
        // Offsets are taken from the player's current position with yaw and pitch zero, and the
        // entity is added to the level only after it is placed.
        entity.moveTo(player.getX() + dx, player.getY() + dy, player.getZ() + dz, 0, 0);
        level.addFreshEntity(entity);
        return entity;
    }

    public static ManasSkillInstance learn(LivingEntity entity, String skillId) {
        ResourceLocation id = ResourceLocation.parse(skillId);
        SkillAPI.getSkillsFrom(entity).learnSkill(id);
        // The skill is looked up again after learning; orElseThrow fails the caller if learning
        // did not take.
        return SkillAPI.getSkillsFrom(entity).getSkill(id).orElseThrow();
    }

    /** Grants the player a vessel of the origin with the given (already scaled) profile, as creation does. */
    public ManasSkillInstance vessel(String origin, Map<SkillKeyword, Integer> profile) {
        AbilityRegistry registry = UltimateGenesisSystem.getAbilityRegistry();
        Boon boon = registry.getBoon(origin);
        // The record takes its name and description from the origin's boon and passes through
        // AbilityEvaluator; only the evaluated record is granted and seeded.
        UltimateSkillRecord record = AbilityEvaluator.evaluate(UltimateSkillRecord.create(origin,
                boon.getDisplayName(), boon.getDescription(), profile), registry).record();
        VesselSlotHelper.grantVessel(player, record);
        // The same record is seeded under the player's UUID in the genesis system, matching the
        // skill instance just granted.
        UltimateGenesisSystem.seedVessel(player.getUUID(), record);
        // The instance is matched by the id in its vessel_record tag, so a player holding several
        // vessels gets the one just made; no match throws.
        return SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                .filter(i -> i.getSkill() instanceof UltimateVesselSkill
                        && i.getOrCreateTag().getCompound("vessel_record").getUUID("id").equals(record.id()))
                .findFirst().orElseThrow();
    }
}
