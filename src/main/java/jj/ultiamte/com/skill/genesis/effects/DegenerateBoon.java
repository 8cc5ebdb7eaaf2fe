/*
 * Splits the enchantments of a player's main-hand item into separate enchanted books, and raises
 * the two Degenerate mode keywords in the vessel's keyword profile. Activation builds one book per
 * enchantment. Only the enchantments whose book could not be added to the inventory stay on the
 * item, and the reduced set is written back in one step.
 */
package jj.ultiamte.com.skill.genesis.effects;

import java.util.Map;

import jj.ultiamte.com.skill.UltimateVesselSkill;
import jj.ultiamte.com.skill.genesis.Boon;
import jj.ultiamte.com.skill.genesis.EmissionType;
import jj.ultiamte.com.skill.genesis.EvaluationResult;
import jj.ultiamte.com.skill.registry.SkillKeyword;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * Boon for Degenerate. "Separation" splits every enchantment of the main-hand item off into
 * its own enchanted book; the boon also grants the Synthesis and Fused Genesis modes.
 */
public class DegenerateBoon implements Boon {

    private final String originName;

    public DegenerateBoon(String originName) {
        this.originName = originName;
    }

    @Override public boolean isActive() { return true; }
    @Override public EmissionType getEmissionType() { return EmissionType.NONE; }

    /** Separation: an enchantment leaves the item only once its book is in the inventory. */
    @Override
    public void onActivate(LivingEntity wielder, LivingEntity target) {
        // Only players have an inventory to receive the books, and the item is changed only on the
        // server.
        if (!(wielder instanceof Player player) || player.level().isClientSide()) return;
        ItemStack held = player.getMainHandItem();
        if (held.isEmpty()) return;
        ItemEnchantments enchantments = held.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        // A separate mutable copy is edited so the loop can walk the original, unchanged set of
        // enchantments.
        ItemEnchantments.Mutable remaining = new ItemEnchantments.Mutable(enchantments);
        for (Holder<Enchantment> enchantment : enchantments.keySet()) {
            ItemEnchantments.Mutable stored = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
            // Each book holds one enchantment at the level it had on the item, so Sharpness V
            // becomes a Sharpness V book.
            stored.set(enchantment, enchantments.getLevel(enchantment));
            ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
            book.set(DataComponents.STORED_ENCHANTMENTS, stored.toImmutable());
            // Setting level 0 removes the enchantment from the copy; when the inventory cannot
            // take the book, the enchantment stays on the item.
            if (player.getInventory().add(book)) remaining.set(enchantment, 0);
        }
        held.set(DataComponents.ENCHANTMENTS, remaining.toImmutable());
        // Mastery is granted even when the held item carried no enchantments.
        UltimateVesselSkill.grantMasteryForUltimateActivation(player);
    }

    @Override public void onPerceptionTick(LivingEntity wielder, EvaluationResult evaluation) {}

    @Override
    public void modifyKeywordProfile(Map<SkillKeyword, Integer> workingCopy) {
        // Merging with max raises each keyword to at least 1 without lowering a higher level: an
        // absent key becomes 1, while a level of 3 stays 3.
        workingCopy.merge(SkillKeyword.DEGENERATE_SYNTHESIS, 1, Math::max);
        workingCopy.merge(SkillKeyword.DEGENERATE_FUSED_GENESIS, 1, Math::max);
    }

    @Override public String getOriginName() { return originName; }
    @Override public String getDisplayName() { return "Degenerate"; }
    @Override public String getDescription() { return "Take apart and fuse together anything, down to its very essence."; }
}
