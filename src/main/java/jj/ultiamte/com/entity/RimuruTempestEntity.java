package jj.ultiamte.com.entity;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.damage.TensuraDamageHelper;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;
import io.github.manasmods.tensura.entity.magic.beam.GluttonyMistProjectile;
import io.github.manasmods.tensura.entity.magic.beam.PredatorMistProjectile;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.registry.entity.MiscEntityTypes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Rimuru Tempest boss.
 *
 * Combat: Flies toward its target to attack, teleports behind it when far away.
 *
 * Defenses:
 *   - Magicule-based absolute guard (damage is paid for with Magicule)
 *   - Constant regeneration (Instant Regeneration effect + 1% max HP per tick)
 *
 * Signature Ability:
 *   - Gluttony Mist: Corrosion + Soul Damage AOE that also drains Magicule and Aura
 */
public class RimuruTempestEntity extends Monster {

    private static final Logger LOGGER = LoggerFactory.getLogger(RimuruTempestEntity.class);

    // ==================== Signature Ability State ====================

    /** Gluttony Mist cooldown timer (ticks until next usage) */
    private int gluttonyMistCooldown = 0;

    /** Gluttony Mist active duration remaining */
    private int gluttonyMistDuration = 0;

    /** Whether Gluttony Mist is currently active */
    private boolean mistActive = false;

    /** Mist entity ID (used to track/despawn); -1 = none, -2 = fallback mode without entity */
    private int activeMistEntityId = -1;

    /** Gluttony Mist minimum cooldown (ticks) */
    private static final int MIN_MIST_COOLDOWN = 60;

    /** Gluttony Mist maximum cooldown bound (ticks, exclusive) */
    private static final int MAX_MIST_COOLDOWN = 160;

    /** Gluttony Mist minimum duration (ticks) */
    private static final int MIN_MIST_DURATION = 60;

    /** Gluttony Mist maximum duration bound (ticks, exclusive) */
    private static final int MAX_MIST_DURATION = 160;

    /** Gluttony Mist AOE range (blocks) */
    private static final float MIST_RANGE = 15.0f;

    /** Mist damage tick interval — applies AOE damage every N ticks */
    private static final int MIST_DAMAGE_INTERVAL = 5;

    /** Mist damage tick counter */
    private int mistDamageTickCounter = 0;

    // ==================== Damage Constants ====================

    /** Per-damage-tick Corrosion damage under gluttony mist */
    private static final float CORROSION_DAMAGE_PER_TICK = 1000.0f;

    /** Per-damage-tick Soul Damage under gluttony mist */
    private static final float SOUL_DAMAGE_PER_TICK = 1000.0f;

    /** Energy drain per damage tick (fraction of target max MP/Aura per application) */
    private static final double ENERGY_DRAIN_PERCENT_PER_TICK = 0.01;

    /** Absolute Guard: MP cost per 1 point of damage blocked */
    private static final double ABSOLUTE_GUARD_MP_COST_PER_DAMAGE = 20.0;

    // ==================== Flight & Teleport Constants ====================

    /** Teleport cooldown timer (ticks until next teleport allowed) */
    private static final int TELEPORT_COOLDOWN = 200;

    /** Minimum distance to target before teleporting (blocks) */
    private static final double TELEPORT_MIN_DISTANCE = 20.0;

    /** Current teleport cooldown counter */
    private int teleportCooldownTimer = 0;

    private final Random random = new Random();

    // ==================== Boss Bar ====================

    private final ServerBossEvent bossEvent = new ServerBossEvent(
            Component.literal("Rimuru Tempest"),
            BossEvent.BossBarColor.BLUE,
            BossEvent.BossBarOverlay.NOTCHED_10
    );

    // ==================== Constructor ====================

    public RimuruTempestEntity(EntityType<? extends RimuruTempestEntity> type, Level level) {
        super(type, level);
        // Together with removeWhenFarAway and shouldDespawnInPeaceful returning false, this keeps
        // the boss from despawning.
        this.setPersistenceRequired();
        // Random initial cooldown so mist doesn't fire immediately
        this.gluttonyMistCooldown = MIN_MIST_COOLDOWN + random.nextInt(MAX_MIST_COOLDOWN - MIN_MIST_COOLDOWN);
        // Initialize flying move control for free 3D movement
        this.moveControl = new FlyingMoveControl(this, 20, true);
    }

    // ==================== Attributes ====================

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 15000.0D)
                .add(Attributes.ATTACK_DAMAGE, 2000.0D)
                .add(Attributes.ATTACK_SPEED, 1.6D)
                .add(Attributes.MOVEMENT_SPEED, 0.35D)
                .add(Attributes.FOLLOW_RANGE, 64.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D)
                .add(Attributes.ARMOR, 30.0D)
                .add(Attributes.ARMOR_TOUGHNESS, 20.0D)
                .add(Attributes.FLYING_SPEED, 0.4D);
    }

    // ==================== Goal Registration ====================

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // The true flag keeps chasing the target even when it is out of sight.
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2D, true));
        this.goalSelector.addGoal(4, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.goalSelector.addGoal(5, new LookAtPlayerGoal(this, Player.class, 16.0F));
        this.goalSelector.addGoal(6, new RandomLookAroundGoal(this));

        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        // HurtByTargetGoal has priority 1, so retaliation against an attacker takes precedence
        // over picking the nearest player.
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    // ==================== Flight & Navigation ====================

    /** Rimuru does not take fall damage — he flies! */
    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    /** Disable fall damage check entirely */
    @Override
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
        // No fall damage — Rimuru flies freely
    }

    /** No gravity while having a target — free flight 3D pursuit */
    @Override
    public boolean isNoGravity() {
        // Gravity switches back on whenever the target is cleared, so the entity then falls, with
        // fall damage disabled.
        return getTarget() != null;
    }

    /** Use flying path navigation for 3D movement */
    @Override
    protected PathNavigation createNavigation(Level level) {
        FlyingPathNavigation nav = new FlyingPathNavigation(this, level);
        nav.setCanOpenDoors(false);
        nav.setCanFloat(true);
        nav.setCanPassDoors(true);
        return nav;
    }

    /**
     * Tick-based flight toward target.
     * When a target is set, Rimuru moves in a straight line toward it in 3D space.
     */
    private void tickFlight() {
        LivingEntity target = getTarget();
        if (target == null || !target.isAlive()) return;

        double dx = target.getX() - getX();
        // The aim is at half eye height on both entities, not at their feet.
        double dy = target.getY() + target.getEyeHeight() * 0.5 - (getY() + getEyeHeight() * 0.5);
        double dz = target.getZ() - getZ();
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);

        // Stop when close enough for melee
        if (dist < 1.5) return;

        // Normalize direction and apply flight speed
        double speed = 0.4; // Flight speed (blocks per tick)
        Vec3 motion = new Vec3(dx / dist * speed, dy / dist * speed, dz / dist * speed);
        // This replaces the velocity every tick, so movement is a straight line at 0.4 blocks per
        // tick regardless of the navigation path.
        this.setDeltaMovement(motion);
        this.hasImpulse = true;
    }

    /**
     * Teleport behind the target when far away.
     */
    private void tickTeleport() {
        // The timer is not saved, so a reloaded entity can teleport at once. After reaching 0, the
        // distance check runs every tick.
        if (teleportCooldownTimer > 0) {
            teleportCooldownTimer--;
            return;
        }

        LivingEntity target = getTarget();
        if (target == null || !target.isAlive()) return;

        double dist = this.distanceTo(target);
        if (dist < TELEPORT_MIN_DISTANCE) return;

        // Teleport to position behind the target (opposite of where they're facing)
        Vec3 targetPos = target.position();
        Vec3 lookVec = target.getLookAngle().normalize();
        // Position 2 blocks behind the target
        double tpX = targetPos.x - lookVec.x * 2.0;
        double tpY = targetPos.y;
        double tpZ = targetPos.z - lookVec.z * 2.0;

        this.teleportTo(tpX, tpY, tpZ);
        this.level().playSound(null, tpX, tpY, tpZ, SoundEvents.ENDERMAN_TELEPORT,
                this.getSoundSource(), 1.0f, 1.0f);

        teleportCooldownTimer = TELEPORT_COOLDOWN;
    }

    // ==================== Tick (Signature Ability Core) ====================

    /** One-time skill grant flag */
    private boolean skillGranted = false;

    @Override
    public void tick() {
        super.tick();
        // All ability, movement and healing logic below runs on the server only.
        if (this.level().isClientSide()) return;

        // Grant mob ultimate skill once
        if (!skillGranted) {
            grantMobUltimateSkill();
            // This is set even if the grant threw, so the attempt does not repeat every tick.
            skillGranted = true;
        }

        // Update boss bar progress
        bossEvent.setProgress(this.getHealth() / this.getMaxHealth());

        // Tick flight movement
        tickFlight();

        // Tick teleport logic
        tickTeleport();

        // Apply infinite regen
        applyInfiniteRegen();

        // Tick gluttony mist signature ability
        tickGluttonyMist();

        // Tick mist damage if active
        if (mistActive) {
            tickMistDamage();
        }
    }

    // ==================== Skill Granting ====================

    /**
     * Grant the ultimateultimateaddon:mob_ultimate skill to Rimuru Tempest.
     */
    private void grantMobUltimateSkill() {
        try {
            SkillStorage storage = SkillAPI.getSkillsFrom(this);
            if (storage != null) {
                ResourceLocation mobUltId = ResourceLocation.fromNamespaceAndPath(
                        "ultimateultimateaddon", "mob_ultimate");
                // Only learn if not already learned
                if (storage.getSkill(mobUltId).isEmpty()) {
                    storage.learnSkill(mobUltId);
                }
            }
        } catch (Exception e) {
            // The skill grant is attempted once per load. A failure is only logged and is not
            // retried.
            LOGGER.debug("Could not grant mob ultimate skill to Rimuru: {}", e.getMessage());
        }
    }

    /** Keep Tensura Instant Regeneration applied and heal directly every tick */
    private void applyInfiniteRegen() {
        // Re-apply instant regen at amplifier 255 when missing or about to expire
        Holder<MobEffect> instantRegen = TensuraMobEffects.getReference(TensuraMobEffects.INSTANT_REGENERATION);
        // The && short-circuits, so getEffect is only read when the effect is present. Reapplying
        // below 40 remaining ticks keeps the 100-tick effect from ever lapsing.
        if (!this.hasEffect(instantRegen) || this.getEffect(instantRegen).getDuration() < 40) {
            this.addEffect(new MobEffectInstance(instantRegen, 100, 255, false, false, false));
        }

        // Mega-boost natural regen to be truly "instant"
        float maxHp = this.getMaxHealth();
        float currentHp = this.getHealth();
        if (currentHp < maxHp) {
            // With 15000 max HP, this heals 150 HP per tick, or 3000 per second at 20 ticks per
            // second. It is capped at max HP.
            this.setHealth(Math.min(maxHp, currentHp + maxHp * 0.01f)); // Heal 1% max HP per tick
        }
    }

    // ==================== Signature Ability: Gluttony Mist ====================
    // A Corrosion + Soul Damage mist that also drains Magicule & Aura.

    private void tickGluttonyMist() {
        LivingEntity target = getTarget();

        if (mistActive) {
            // Mist is currently active — count down duration
            gluttonyMistDuration--;
            if (gluttonyMistDuration <= 0) {
                // Mist ends
                despawnMist();
                // The cooldown is rerolled to 60 to 159 ticks when the mist ends on its duration.
                mistActive = false;
                gluttonyMistCooldown = MIN_MIST_COOLDOWN
                        + random.nextInt(MAX_MIST_COOLDOWN - MIN_MIST_COOLDOWN);
            } else {
                // Keep looking at target
                if (target != null && target.isAlive()) {
                    this.getLookControl().setLookAt(target, 30.0f, 30.0f);
                }
            }
            // While the mist is active, the cooldown stays frozen.
            return;
        }

        // Waiting for next mist activation
        if (target == null || !target.isAlive()) return;

        gluttonyMistCooldown--;
        // The cooldown only counts down on ticks with a live target. Without a target, the mist
        // never becomes ready.
        if (gluttonyMistCooldown <= 0) {
            // Activate mist toward target
            this.getLookControl().setLookAt(target, 360.0f, 360.0f);
            // Compute direction to target, set rotation, then fire
            Vec3 toTarget = target.position().subtract(this.position()).normalize();
            // Minecraft yaw is 0 when facing +Z, so atan2(-x, z) turns the direction into yaw in
            // degrees. A negative pitch means looking up, which is why the y part is negated.
            float yRot = (float)(Math.atan2(-toTarget.x, toTarget.z) * (180.0 / Math.PI));
            float xRot = (float)(Math.atan2(-toTarget.y, toTarget.horizontalDistance()) * (180.0 / Math.PI));
            this.setYRot(yRot);
            this.setXRot(xRot);
            this.yHeadRot = yRot;
            this.yBodyRot = yRot;
            fireGluttonyMist();
            mistActive = true;
            // The duration is 60 + [0, 100), which gives 60 to 159 ticks.
            gluttonyMistDuration = MIN_MIST_DURATION
                    + random.nextInt(MAX_MIST_DURATION - MIN_MIST_DURATION);
        }
    }

    /**
     * Spawn Tensura's gluttony mist entity in front of Rimuru.
     * Falls back to an entity-less AOE if spawning fails.
     */
    private void fireGluttonyMist() {
        if (!(this.level() instanceof ServerLevel serverLevel)) return;

        LivingEntity target = getTarget();
        if (target == null || !target.isAlive()) {
            mistActive = false;
            return;
        }

        try {
            // Spawn Tensura's GluttonyMistProjectile entity
            EntityType<GluttonyMistProjectile> entityType = MiscEntityTypes.GLUTTONY_MIST.get();
            Entity mistEntity = entityType.create(serverLevel);

            if (mistEntity != null) {
                // Set position in front of Rimuru
                Vec3 pos = this.position().add(0, this.getEyeHeight() * 0.5, 0);
                Vec3 toTarget = target.position().subtract(this.position()).normalize();
                Vec3 mistPos = pos.add(toTarget.scale(2.0));

                mistEntity.moveTo(mistPos.x, mistPos.y, mistPos.z, this.getYRot(), this.getXRot());

                // Configure the mist projectile
                if (mistEntity instanceof PredatorMistProjectile pmp) {
                    pmp.setOwner(this);
                    pmp.setAttackingRange(MIST_RANGE);
                    // This initial life of 180 ticks covers the first 5 ticks before
                    // tickMistDamage starts refreshing it.
                    pmp.setLife(180); // ~9 seconds
                }

                // The id is recorded after the entity is added, so tickMistDamage and despawnMist
                // can look it up later.
                serverLevel.addFreshEntity(mistEntity);
                // Entity ids are only valid for this session, so the id is not saved.
                // readAdditionalSaveData drops an active mist for this reason.
                activeMistEntityId = mistEntity.getId();
                LOGGER.debug("Rimuru spawned gluttony mist entity id={}", activeMistEntityId);
                return;
            }
        } catch (Exception e) {
            LOGGER.debug("Could not spawn Tensura gluttony mist entity, using fallback AOE: {}", e.getMessage());
        }

        // Fallback: AOE damage will be handled by tickMistDamage()
        activeMistEntityId = -2; // Special value for "fallback mode"
        LOGGER.debug("Rimuru using fallback gluttony mist mode (no visual entity)");
    }

    /**
     * Apply AOE corrosion + soul damage while mist is active.
     * Only runs every MIST_DAMAGE_INTERVAL ticks.
     * - 1000 corrosion damage per application
     * - 1000 soul damage per application
     * - Drains a fraction of target Magicule and Aura
     */
    private void tickMistDamage() {
        mistDamageTickCounter++;
        // The first application comes 5 ticks after activation. The counter only advances while
        // the mist is active.
        if (mistDamageTickCounter < MIST_DAMAGE_INTERVAL) return;
        mistDamageTickCounter = 0;

        // Find the mist area center — either from the mist entity or from the target's position
        Vec3 aoeCenter;
        float range = MIST_RANGE;

        // The value -2 means fallback mode, with no mist entity spawned. The AOE then follows the
        // live target, and the mist ends early as soon as the target is gone.
        if (activeMistEntityId == -2) {
            // Fallback mode: AOE around target's position (if target exists)
            LivingEntity target = getTarget();
            if (target == null || !target.isAlive()) {
                mistActive = false;
                activeMistEntityId = -1;
                gluttonyMistCooldown = MIN_MIST_COOLDOWN + random.nextInt(MAX_MIST_COOLDOWN - MIN_MIST_COOLDOWN);
                return;
            }
            aoeCenter = target.position();

            // Spawn particle effect via server level
            if (this.level() instanceof ServerLevel serverLevel) {
                // Particles are sent from the server because there is no mist entity to show the
                // area in fallback mode.
                serverLevel.sendParticles(ParticleTypes.LARGE_SMOKE,
                        aoeCenter.x, aoeCenter.y + 1.0, aoeCenter.z,
                        15, range * 0.5, 1.5, range * 0.5, 0.02);
                serverLevel.sendParticles(ParticleTypes.DRAGON_BREATH,
                        aoeCenter.x, aoeCenter.y + 0.5, aoeCenter.z,
                        10, range * 0.3, 1.0, range * 0.3, 0.01);
            }
        } else if (activeMistEntityId > 0) {
            // Entity mode: find the spawned mist entity
            Entity mistEntity = this.level().getEntity(activeMistEntityId);
            if (mistEntity == null || !mistEntity.isAlive()) {
                mistActive = false;
                activeMistEntityId = -1;
                gluttonyMistCooldown = MIN_MIST_COOLDOWN + random.nextInt(MAX_MIST_COOLDOWN - MIN_MIST_COOLDOWN);
                return;
            }
            aoeCenter = mistEntity.position();

            // Keep the mist alive by resetting PredatorMistProjectile's internal life counter
            if (mistEntity instanceof PredatorMistProjectile pmp) {
                // This runs every 5 ticks while the mist is active, so resetting life to 60 keeps
                // the entity alive until despawnMist removes it when the duration ends.
                pmp.setLife(60); // keep refreshing so it doesn't expire early
            }
        } else {
            // Any other id, such as -1, means there is no mist to apply.
            mistActive = false;
            return;
        }

        // Apply corrosion + soul damage to all living entities in mist range
        AABB area = new AABB(
                aoeCenter.x - range, aoeCenter.y - range, aoeCenter.z - range,
                aoeCenter.x + range, aoeCenter.y + range, aoeCenter.z + range);

        List<LivingEntity> targets = this.level().getEntitiesOfClass(
                LivingEntity.class,
                area,
                candidate -> candidate != this
                        && candidate.isAlive()
                        && !candidate.isAlliedTo(this)
        );

        for (LivingEntity target : targets) {
            // Reset invulnerable time to allow repeated damage
            target.invulnerableTime = 0;

            // Apply Corrosion damage
            try {
                DamageSource corrosionSource = TensuraDamageTypes.getEntityDamageSource(
                        target.level(), TensuraDamageTypes.CORROSION, this);
                target.hurt(corrosionSource, CORROSION_DAMAGE_PER_TICK);
            } catch (Exception e) {
                // Fallback: use magic damage source
                target.hurt(this.damageSources().magic(), CORROSION_DAMAGE_PER_TICK);
            }

            // Apply Soul Damage
            try {
                // If the Tensura helper throws, the same amount is applied as magic damage
                // instead.
                TensuraDamageHelper.directSpiritualHurt(target, this, SOUL_DAMAGE_PER_TICK);
            } catch (Exception e) {
                // Fallback: soul damage as direct magic damage
                target.hurt(this.damageSources().magic(), SOUL_DAMAGE_PER_TICK);
            }

            // Drain target's Magicule (percentage-based energy drain)
            try {
                IExistence targetExistence = TensuraStorages.getExistenceFrom(target);
                if (targetExistence != null) {
                    double maxMagicule = EnergyHelper.getMaxMagicule(target);
                    // Each application takes 1% of the max pool. At 4 applications per second, a
                    // full pool runs dry after 100 applications, which is 500 ticks. The result is
                    // clamped so it never goes below zero.
                    double magiculeDrain = maxMagicule * ENERGY_DRAIN_PERCENT_PER_TICK;
                    double currentMagicule = targetExistence.getMagicule();
                    targetExistence.setMagicule(Math.max(0, currentMagicule - magiculeDrain));

                    // Also drain Aura
                    double maxAura = EnergyHelper.getMaxAura(target);
                    double auraDrain = maxAura * ENERGY_DRAIN_PERCENT_PER_TICK;
                    double currentAura = targetExistence.getAura();
                    targetExistence.setAura(Math.max(0, currentAura - auraDrain));
                }
            } catch (Exception e) {
                // Energy drain is secondary — ignore if it fails
            }
        }
    }

    /** Remove the active mist entity from the world */
    private void despawnMist() {
        if (activeMistEntityId > 0) {
            Entity mistEntity = this.level().getEntity(activeMistEntityId);
            if (mistEntity != null && mistEntity.isAlive()) {
                mistEntity.remove(Entity.RemovalReason.DISCARDED);
            }
        }
        activeMistEntityId = -1;
    }

    // ==================== Absolute Guard (MP = Defense) ====================
    // When Rimuru takes damage:
    //   1. Check Magicule (MP) availability
    //   2. If MP covers the damage (20 MP per 1 point): consume MP, cancel ALL damage
    //   3. If MP covers only part: spend all MP and take the remainder
    //   4. If MP is empty: take damage normally
    // On death, if at least 20 MP remain, pay it and survive with 1 HP.

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // The client side skips the guard, so MP is only ever spent on the server.
        if (this.level().isClientSide()) return super.hurt(source, amount);

        // Absolute Guard: consume MP to cancel ALL damage
        double mpCost = amount * ABSOLUTE_GUARD_MP_COST_PER_DAMAGE;

        IExistence existence = TensuraStorages.getExistenceFrom(this);
        if (existence != null) {
            double currentMagicule = existence.getMagicule();
            if (currentMagicule >= mpCost) {
                // MP can cover the full damage — absolute guard!
                existence.setMagicule(currentMagicule - mpCost);
                // No damage taken, no death
                return false;
            } else if (currentMagicule > 0) {
                // MP can only partially cover — absorb what we can
                double blockableDamage = currentMagicule / ABSOLUTE_GUARD_MP_COST_PER_DAMAGE;
                existence.setMagicule(0);
                // Take only the remainder
                float remainingDamage = amount - (float) blockableDamage;
                // This only returns false if blockableDamage reaches amount.
                if (remainingDamage <= 0) return false;
                return super.hurt(source, remainingDamage);
            }
        }

        // MP completely depleted — take damage
        return super.hurt(source, amount);
    }

    @Override
    public void die(DamageSource source) {
        // Absolute Guard: if enough MP remains, pay it and refuse to die
        IExistence existence = TensuraStorages.getExistenceFrom(this);
        // Nothing is spent unless at least 20 MP is available.
        if (existence != null && existence.getMagicule() > 0) {
            double cost = ABSOLUTE_GUARD_MP_COST_PER_DAMAGE; // MP cost to survive
            // Surviving a lethal blow costs the same 20 MP as blocking one point of damage. The
            // method returns without calling super.die, so the normal death handling does not run
            // and health is forced back to 1.
            if (existence.getMagicule() >= cost) {
                existence.setMagicule(existence.getMagicule() - cost);
                this.setHealth(1.0f);
                return;
            }
        }
        super.die(source);
    }

    // ==================== Invulnerability ====================

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Rimuru has NO source-based invulnerability — Absolute Guard is MP-based
        return false;
    }

    // ==================== Combat ====================

    @Override
    public boolean doHurtTarget(Entity target) {
        return super.doHurtTarget(target);
    }

    // ==================== Equipment ====================

    @Override
    public ItemStack getMainHandItem() {
        var katana = BuiltInRegistries.ITEM.get(ResourceLocation.parse("tensura:hihiirokane_katana"));
        // ITEM is a defaulted registry, so an unknown id returns air rather than null. This
        // compares against air to detect a missing katana.
        if (katana != null && katana != BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace("air"))) {
            return new ItemStack(katana);
        }
        // A new stack is built on every call, so nothing set on the returned stack persists.
        return new ItemStack(Items.NETHERITE_SWORD);
    }

    // ==================== Ultimate Skill ====================

    public boolean hasUltimateSkill() {
        return true;
    }

    // ==================== Boss Bar ====================

    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        // The boss bar is only shown to players currently tracking this entity.
        bossEvent.addPlayer(player);
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        bossEvent.removePlayer(player);
    }

    @Override
    public void setCustomName(Component name) {
        super.setCustomName(name);
        // The boss bar name follows the custom name.
        bossEvent.setName(this.getDisplayName());
    }

    // ==================== NBT ====================

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("GluttonyMistCooldown", gluttonyMistCooldown);
        tag.putInt("GluttonyMistDuration", gluttonyMistDuration);
        tag.putBoolean("MistActive", mistActive);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        gluttonyMistCooldown = tag.getInt("GluttonyMistCooldown");
        gluttonyMistDuration = tag.getInt("GluttonyMistDuration");
        mistActive = tag.getBoolean("MistActive");
        // Reset mist state on load — the mist entity is not tracked anymore, so re-fire later
        if (mistActive) {
            mistActive = false;
            activeMistEntityId = -1;
            gluttonyMistCooldown = MIN_MIST_COOLDOWN;
        }
    }

    // ==================== Spawning ====================

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    protected boolean shouldDespawnInPeaceful() {
        return false;
    }
}
