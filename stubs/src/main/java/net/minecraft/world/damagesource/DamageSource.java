// Stand-in for Minecraft 1.21.1 (DamageSource): a damage type with its direct and causing entities, carrying TenSura's extra fields.
package net.minecraft.world.damagesource;

import io.github.manasmods.tensura.ability.magic.Element;
import io.github.manasmods.tensura.damage.TensuraDamageSource;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource implements TensuraDamageSource {
    private final Holder<DamageType> type;
    private final Entity directEntity, causingEntity;
    private Element element;
    private float resistanceBypass, barrierBypass;
    private boolean dodgeBypass, spiritual;

    public DamageSource(Holder<DamageType> type, Entity entity) { this(type, entity, entity); }

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public Entity getEntity() { return causingEntity; }
    public Entity getDirectEntity() { return directEntity; }
    public Holder<DamageType> typeHolder() { return type; }
    public String getMsgId() { return type.value().msgId(); }
    public boolean is(ResourceKey<DamageType> key) { return type.is(key); }
    public boolean is(TagKey<DamageType> tag) { return DamageTypeTags.contains(tag, type); }

    @Override public void tensura$setElement(Element element) { this.element = element; }
    @Override public Element tensura$getElement() { return element; }
    @Override public void tensura$setResistanceBypassLevel(float level) { resistanceBypass = level; }
    @Override public void tensura$setBarrierBypassLevel(float level) { barrierBypass = level; }
    @Override public void tensura$setDodgeBypass() { dodgeBypass = true; }
    @Override public void tensura$setSpiritual(boolean spiritual) { this.spiritual = spiritual; }
    @Override public boolean tensura$isSpiritual() { return spiritual; }
    @Override public String toString() { return "DamageSource (" + getMsgId() + ")"; }
}
