// Stand-in for TenSura: Reincarnated (damage): TenSura's extra damage-source data, mixed into DamageSource.
package io.github.manasmods.tensura.damage;

import io.github.manasmods.tensura.ability.magic.Element;

public interface TensuraDamageSource {
    void tensura$setElement(Element element);
    void tensura$setResistanceBypassLevel(float level);
    void tensura$setBarrierBypassLevel(float level);
    void tensura$setDodgeBypass();
    void tensura$setSpiritual(boolean spiritual);
    boolean tensura$isSpiritual();
}
