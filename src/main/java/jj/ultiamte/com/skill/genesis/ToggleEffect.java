package jj.ultiamte.com.skill.genesis;

import net.minecraft.world.entity.LivingEntity;

/**
 * A threshold effect that the vessel's toggle switches on and off.
 */
public interface ToggleEffect extends ThresholdEffect {

    void onToggleOn(LivingEntity wielder);

    void onToggleOff(LivingEntity wielder);
}
