/*
 * Boon of the Creator of the World vessel, which opens a skill-creation menu directly, without a
 * projectile. onActivate runs on a server player, finds the player's vessel for this origin and
 * gathers the skills that can be created. If there are none it sends a message and stops;
 * otherwise it opens an extended menu. The buffer it writes gives the client the vessel id, mode 0
 * and the same list of skills, so the button indices match on both sides. The server-side menu is
 * an anonymous FullCreationsMenu whose create learns the chosen skill for a limited time.
 * modifyKeywordProfile makes sure CREATOR_ULTIMATE is at least 1 on the profile.
 */
package jj.ultiamte.com.skill.genesis.effects;

import dev.architectury.registry.menu.MenuRegistry;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.SkillHelper;

import java.util.List;
import java.util.Map;

import jj.ultiamte.com.skill.UltimateVesselSkill;
import jj.ultiamte.com.skill.genesis.Boon;
import jj.ultiamte.com.skill.genesis.EmissionType;
import jj.ultiamte.com.skill.genesis.EvaluationResult;
import jj.ultiamte.com.skill.genesis.VesselSlotHelper;
import jj.ultiamte.com.skill.registry.SkillKeyword;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;

/**
 * Boon for Creator of the World. "Skill Creation" opens the creation menu over the Creator-config
 * skills the player does not hold; a click creates one as a temporary skill that lasts the vessel's
 * created-skill time. It adds CREATOR_ULTIMATE to the profile, which gives the vessel its
 * "Creation from Unique" mode.
 */
public class CreatorBoon implements Boon {

    private final String originName;

    public CreatorBoon(String originName) {
        this.originName = originName;
    }

    @Override public boolean isActive() { return true; }
    @Override public EmissionType getEmissionType() { return EmissionType.NONE; }

    @Override
    public void onActivate(LivingEntity wielder, LivingEntity target) {
        // Only server players can open a menu, so other wielders, and any client-side call, return
        // here.
        if (!(wielder instanceof ServerPlayer player)) return;
        ManasSkillInstance vessel = VesselSlotHelper.findVessel(player, originName);
        // Returns without doing anything when the player holds no vessel whose tag has this origin
        // name.
        if (vessel == null) return;
        UltimateVesselSkill skill = (UltimateVesselSkill) vessel.getSkill();
        List<ResourceLocation> skills = FullCreationsMenu.getCreatableSkills(player);
        if (skills.isEmpty()) {
            player.sendSystemMessage(Component.translatable("ultimateultimateaddon.creator.skill_creation.none"));
            return;
        }
        // The timer is read once, when the menu opens, and the anonymous menu captures it. Every
        // skill created from this menu uses that value.
        int removeTime = skill.getCreatedSkillTimer(vessel, player);
        MenuRegistry.openExtendedMenu(player,
                new SimpleMenuProvider((windowId, inv, p) -> new FullCreationsMenu(windowId, skill, 0, skills) {
                    @Override
                    protected ManasSkillInstance create(ServerPlayer creator, ResourceLocation id) {
                        ManasSkillInstance created = SkillAPI.getSkillRegistry().get(id).createDefaultInstance();
                        return SkillHelper.learnSkill(creator, created, removeTime) ? created : null;
                    }
                }, Component.translatable("ultimateultimateaddon.creator.skill_creation")),
                buf -> {
                    // These three writes must stay in the same order as the reads in
                    // ModMenuTypes.creationMenu: resource location, int, list.
                    buf.writeResourceLocation(skill.getRegistryName());
                    buf.writeInt(0);
                    buf.writeCollection(skills, (b, rl) -> b.writeResourceLocation(rl));
                });
        // Mastery is granted as soon as the menu opens, whether or not a skill is then picked.
        UltimateVesselSkill.grantMasteryForUltimateActivation(player);
    }

    @Override public void onPerceptionTick(LivingEntity wielder, EvaluationResult evaluation) {}

    @Override
    public void modifyKeywordProfile(Map<SkillKeyword, Integer> workingCopy) {
        // merge with Math::max inserts 1 when the keyword is missing and keeps any higher value.
        // For example, a 3 stays 3 and a 0 becomes 1.
        workingCopy.merge(SkillKeyword.CREATOR_ULTIMATE, 1, Math::max);
    }

    @Override public String getOriginName() { return originName; }
    @Override public String getDisplayName() { return "Creator of the World"; }
    @Override public String getDescription() { return "Bring forth from nothing whatever the world lacks, even the powers of others."; }
}
