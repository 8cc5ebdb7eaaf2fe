package jj.ultiamte.com.skill.genesis.effects;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import java.util.List;

import jj.ultiamte.com.registry.ModMenuTypes;
import jj.ultiamte.com.skill.UltimateVesselSkill;
import jj.ultiamte.com.skill.genesis.AbilityEvaluator;
import jj.ultiamte.com.skill.genesis.AbilityRegistry;
import jj.ultiamte.com.skill.genesis.Boon;
import jj.ultiamte.com.skill.genesis.UltimateGenesisSystem;
import jj.ultiamte.com.skill.genesis.UltimateSkillRecord;
import jj.ultiamte.com.skill.genesis.VesselSlotHelper;
import jj.ultiamte.com.ultimateultimateaddon;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * "Creation from Unique": a click makes a new Ultimate vessel from the chosen unique skill's
 * keyword profile and places it in a free vessel slot.
 */
public class UltimateCreationMenu extends FullCreationsMenu {

    public UltimateCreationMenu(int windowId, UltimateVesselSkill skill, int mode, List<ResourceLocation> skills) {
        super(ModMenuTypes.ULTIMATE_CREATION.get(), windowId, skill, skills);
    }

    @Override
    protected ManasSkillInstance create(ServerPlayer player, ResourceLocation id) {
        AbilityRegistry registry = UltimateGenesisSystem.getAbilityRegistry();
        String origin = id.getPath();
        Boon boon = registry.getBoon(origin);
        UltimateSkillRecord record = AbilityEvaluator.evaluate(UltimateSkillRecord.create(origin,
                boon.getDisplayName(), boon.getDescription(),
                UltimateGenesisSystem.scaleProfile(ultimateultimateaddon.SKILL_KEYWORD_REGISTRY.getKeywordProfile(id.toString()))),
                registry).record();
        // The menu lists only origins the player has no vessel of, so the new slot is the one with this origin.
        return VesselSlotHelper.grantVessel(player, record) ? VesselSlotHelper.findVessel(player, origin) : null;
    }
}
