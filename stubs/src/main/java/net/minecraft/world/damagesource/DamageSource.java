// Stand-in for Minecraft 1.21.1 (DamageSource): a damage type with its direct and causing entities, with TenSura's spiritual flag (its other extra fields are not read).
package net.minecraft.world.damagesource;

import io.github.manasmods.tensura.ability.magic.Element;
import io.github.manasmods.tensura.damage.TensuraDamageSource;
import net.minecraft.core.Holder;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource implements TensuraDamageSource {
    private final Holder<DamageType> type;
    private final Entity directEntity, causingEntity;
    private boolean spiritual;

    public DamageSource(Holder<DamageType> type, Entity entity) { this(type, entity, entity); }

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) { this.type = type; this.directEntity = directEntity; this.causingEntity = causingEntity; }

    public Entity getEntity() { return causingEntity; }
    public Entity getDirectEntity() { return directEntity; }
    public Holder<DamageType> typeHolder() { return type; }
    public boolean is(TagKey<DamageType> tag) { return DamageTypeTags.contains(tag, type); }

    @Override public void tensura$setElement(Element element) {}
    @Override public void tensura$setResistanceBypassLevel(float level) {}
    @Override public void tensura$setBarrierBypassLevel(float level) {}
    @Override public void tensura$setDodgeBypass() {}
    @Override public void tensura$setSpiritual(boolean spiritual) { this.spiritual = spiritual; }
    @Override public boolean tensura$isSpiritual() { return spiritual; }
}
