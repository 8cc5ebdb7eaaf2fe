/*
 * Picks a page count from the tier and exposes it through getPages; the effect is passive and does
 * nothing when applied. Only the listed tiers raise the count, so tier 8 gives 4 pages, while tier
 * 9 or any other unlisted tier falls to the default of 1.
 */
package jj.ultiamte.com.skill.genesis.effects;

import jj.ultiamte.com.skill.registry.SkillKeyword;

import net.minecraft.world.entity.LivingEntity;

/**
 * Spatial Storage Area: the number of storage pages (30 slots each); the vessel appends its own storage mode.
 */
public class SpatialStorageEffect extends TieredEffect {

    private final int pages;

    public SpatialStorageEffect(int tier, SkillKeyword keyword, String abilityId) {
        super(tier, keyword, abilityId);

        switch (tier) {
            case 3  -> pages = 2;
            case 5  -> pages = 3;
            case 8  -> pages = 4;
            case 10 -> pages = 5;
            case 15 -> pages = 6;
            case 20 -> pages = 8;
            default -> pages = 1;
        }
    }

    @Override
    public boolean isActive() { return false; }

    @Override
    public void applyTo(LivingEntity wielder, LivingEntity target) {}

    public int getPages() { return pages; }
}
