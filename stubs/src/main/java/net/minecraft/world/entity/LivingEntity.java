// Stand-in for Minecraft 1.21.1 (LivingEntity): health, attributes, effects, hands; hurt/die/heal with events and skill hooks.
package net.minecraft.world.entity;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import java.util.*;
import net.minecraft.core.Holder;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.*;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.*;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final ItemStack[] hands = {ItemStack.EMPTY, ItemStack.EMPTY};
    private float health;
    private boolean dead;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    public float yBodyRot, yHeadRot;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) { super(type, level); health = getMaxHealth(); }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return new AttributeSupplier.Builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE).add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS);
    }

    /** The entity's instance of the attribute, made on first use with its type's base value (else the default). */
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        AttributeSupplier s = DefaultAttributes.getSupplier(getType());
        return attributes.computeIfAbsent(attribute.value(), a -> new AttributeInstance(s != null ? s.getBaseValue(attribute) : a.getDefaultValue()));
    }

    public double getAttributeValue(Holder<Attribute> attribute) { return getAttribute(attribute).getValue(); }
    public float getHealth() { return health; }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public void setHealth(float value) { health = Math.max(0, Math.min(value, getMaxHealth())); }
    public boolean isDeadOrDying() { return dead || health <= 0; }
    @Override public boolean isAlive() { return !isRemoved() && !isDeadOrDying(); }
    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }

    /** Refused when dead, invulnerable or in invulnerability ticks (unless bypassed); then the event, skill hooks, health loss, death at 0. */
    @Override public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide() || isDeadOrDying() || isInvulnerableTo(source)) return false;
        // Any invulnerability tick refuses the hit here; Minecraft blocks only while more than 10
        // remain, and then a bigger hit still deals the difference.
        if (invulnerableTime > 0 && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return false;
        LivingIncomingDamageEvent event = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (event.isCanceled()) return false;
        amount = event.getAmount();
        for (ManasSkillInstance i : learned(this)) if (!i.onBeingDamaged(this, source, amount)) return false;
        Changeable<Float> changeable = Changeable.of(amount);
        if (source.getEntity() instanceof LivingEntity attacker)
            for (ManasSkillInstance i : learned(attacker)) i.onDamageEntity(attacker, this, source, changeable);
        for (ManasSkillInstance i : learned(this)) i.onTakenDamage(this, source, changeable);
        amount = changeable.get();
        if (amount <= 0) return false;
        // Armor and damage-reducing effects are not applied first, unlike Minecraft.
        setHealth(health - amount);
        // Minecraft sets 20 here.
        invulnerableTime = 10;
        if (source.getEntity() instanceof LivingEntity attacker) { lastHurtByMob = attacker; lastHurtByMobTimestamp = tickCount; }
        if (isDeadOrDying()) die(source);
        return true;
    }

    private static List<ManasSkillInstance> learned(LivingEntity entity) { return new ArrayList<>(SkillAPI.getSkillsFrom(entity).getLearnedSkills()); }

    /** Posts LivingDeathEvent; unless it is cancelled the entity is dead (and removed unless it is a player). */
    public void die(DamageSource source) {
        if (isRemoved() || dead || NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        // Removed at once; Minecraft keeps a dead mob for its 20-tick death animation first.
        if (!(this instanceof Player)) remove(RemovalReason.KILLED);
    }

    public void heal(float amount) {
        LivingHealEvent event = NeoForge.EVENT_BUS.post(new LivingHealEvent(this, amount));
        if (!event.isCanceled() && health > 0) setHealth(health + event.getAmount());
    }

    /** Adds the effect unless one of its kind is stronger, or as strong and lasting as long (-1 = forever). */
    public boolean addEffect(MobEffectInstance e) {
        MobEffectInstance old = effects.get(e.getEffect().value());
        // A weaker or shorter effect is refused here; Minecraft merges it through the old
        // instance's update and can keep it hidden beneath.
        if (old != null && (e.getAmplifier() < old.getAmplifier()
                || e.getAmplifier() == old.getAmplifier() && Integer.compareUnsigned(e.getDuration(), old.getDuration()) <= 0)) return false;
        effects.put(e.getEffect().value(), e);
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return effects.containsKey(effect.value()); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return effects.get(effect.value()); }
    public boolean removeEffect(Holder<MobEffect> effect) { return effects.remove(effect.value()) != null; }
    public Collection<MobEffectInstance> getActiveEffects() { return List.copyOf(effects.values()); }
    public ItemStack getItemInHand(InteractionHand hand) { return hands[hand.ordinal()]; }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { hands[hand.ordinal()] = stack; }
    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }
    public ItemStack getOffhandItem() { return getItemInHand(InteractionHand.OFF_HAND); }
    /**
     * Empty here; Minecraft starts the hand's swing animation.
     */
    public void swing(InteractionHand hand, boolean updateSelf) {}

    /** Entity tick, then effects run down, health follows a lowered max health and the skills tick (as ManasCore hooks it). */
    @Override public void tick() { super.tick(); effects.values().removeIf(e -> !e.tick()); setHealth(health); SkillAPI.getSkillsFrom(this).tick(); }
}
