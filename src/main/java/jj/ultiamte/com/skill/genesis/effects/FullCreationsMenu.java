package jj.ultiamte.com.skill.genesis.effects;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.config.ability.skill.UniqueSkillConfig;

import java.util.ArrayList;
import java.util.List;

import jj.ultiamte.com.registry.ModMenuTypes;
import jj.ultiamte.com.skill.UltimateVesselSkill;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

/**
 * "Absolute Creation" of a mastered Creator vessel: one button per listed skill; a click
 * creates that skill (here: learns it) through the vessel's IAbilityCreator hooks.
 * The mode is the vessel mode that opened the menu; it travels with the menu data only.
 */
public class FullCreationsMenu extends AbstractContainerMenu {

    private final UltimateVesselSkill skill;
    private final List<ResourceLocation> skills;

    /**
     * The mode argument is not stored. Only the type, window id, vessel and list reach the menu.
     */
    public FullCreationsMenu(int windowId, UltimateVesselSkill skill, int mode, List<ResourceLocation> skills) {
        this(ModMenuTypes.FULL_CREATIONS.get(), windowId, skill, skills);
    }

    protected FullCreationsMenu(MenuType<?> type, int windowId, UltimateVesselSkill skill, List<ResourceLocation> skills) {
        super(type, windowId);
        this.skill = skill;
        // Button ids index this list as given, so both sides must hold it in the same order.
        this.skills = skills;
    }

    public List<ResourceLocation> getSkills() {
        return skills;
    }

    /** The Creator-config skills the player does not hold. */
    public static List<ResourceLocation> getCreatableSkills(ServerPlayer player) {
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        List<ResourceLocation> result = new ArrayList<>();
        for (String id : ConfigRegistry.getConfig(UniqueSkillConfig.class).Creator.uniqueSkills) {
            ResourceLocation rl = ResourceLocation.parse(id);
            // ResourceLocation.parse throws on a malformed config id. Ids missing from the skill
            // registry are skipped, as are skills the player already holds.
            if (SkillAPI.getSkillRegistry().get(rl) != null && storage.getSkill(rl).isEmpty()) {
                result.add(rl);
            }
        }
        return result;
    }

    /** The Creator-config skills the player has mastered and no longer holds. */
    public static List<ResourceLocation> getMasteredCreatableSkills(ServerPlayer player) {
        return getCreatableSkills(player).stream()
                .filter(rl -> SkillUtils.isSkillMastered(player, SkillAPI.getSkillRegistry().get(rl))).toList();
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Client calls and out-of-range ids fail before anything changes.
        if (!(player instanceof ServerPlayer serverPlayer) || id < 0 || id >= skills.size()) return false;
        ManasSkillInstance vessel = SkillAPI.getSkillsFrom(serverPlayer).getSkill(skill).orElse(null);
        // The vessel must be held and off cooldown.
        if (vessel == null || vessel.getCoolDown() > 0) return false;
        ManasSkillInstance created = create(serverPlayer, skills.get(id));
        // When learning fails, no cooldown, mastery or hook is charged.
        if (created == null) return false;
        vessel.setCoolDown(skill.getCreationCooldown(vessel, serverPlayer));
        skill.onGainingCreatingMastery(vessel, serverPlayer);
        skill.onCreateAbility(vessel, serverPlayer, created);
        // Runs last, so the cooldown and any hook changes are all marked.
        vessel.markDirty();
        return true;
    }

    /** Creates the skill for the player; the new instance, or null if nothing was created. */
    protected ManasSkillInstance create(ServerPlayer player, ResourceLocation id) {
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        // A false from learnSkill gives null, which clickMenuButton treats as no creation.
        return storage.learnSkill(id) ? storage.getSkill(id).orElse(null) : null;
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu never closes on its own, whatever the player's distance.
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }
}
