/*
 * Registers the vessel skills, the mob skill, entity types and menus, then wires game events into
 * the genesis system. The constructor queues the registrations and hooks setup; common setup
 * registers default abilities and a completion listener that grants a vessel and saves it. Static
 * handlers on the NeoForge bus drive per-tick effects, damage reduction or cancellation, death
 * prevention and revival, heal blocking, data loading at login, and Genesis runs on awakening or
 * on killing the Rimuru entity. Several handlers re-evaluate vessel abilities through
 * AbilityEvaluator on every call instead of caching the result.
 */
package jj.ultiamte.com;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.damage.TensuraDamageHelper;
import io.github.manasmods.tensura.event.AwakeningEvent;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import jj.ultiamte.com.entity.MobUltimateSkill;
import jj.ultiamte.com.entity.RimuruTempestEntity;
import jj.ultiamte.com.registry.ModEntityTypes;
import jj.ultiamte.com.registry.ModMenuTypes;
import jj.ultiamte.com.skill.UltimateVesselSkill;
import jj.ultiamte.com.skill.genesis.AbilityEvaluator;
import jj.ultiamte.com.skill.genesis.EvaluationResult;
import jj.ultiamte.com.skill.genesis.EventType;
import jj.ultiamte.com.skill.genesis.GenesisNbtHandler;
import jj.ultiamte.com.skill.genesis.ThresholdEffect;
import jj.ultiamte.com.skill.genesis.UltimateGenesisSystem;
import jj.ultiamte.com.skill.genesis.UltimateSkillRecord;
import jj.ultiamte.com.skill.genesis.VesselSlotHelper;
import jj.ultiamte.com.skill.genesis.effects.DamageAbsorptionEffect;
import jj.ultiamte.com.skill.genesis.effects.EnergyRegenEffect;
import jj.ultiamte.com.skill.genesis.effects.GluttonyBoon;
import jj.ultiamte.com.skill.genesis.effects.GravityEffect;
import jj.ultiamte.com.skill.genesis.effects.GuardianBoon;
import jj.ultiamte.com.skill.genesis.effects.RevivalEffect;
import jj.ultiamte.com.skill.genesis.effects.UnyieldingBoon;
import jj.ultiamte.com.skill.registry.SkillKeyword;
import jj.ultiamte.com.skill.registry.SkillKeywordRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The mod: registrations, setup, and the game-bus hooks that drive vessels, boons and Ultimate Genesis. */
@Mod("ultimateultimateaddon")
public class ultimateultimateaddon {
    public static final String MODID = "ultimateultimateaddon";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);
    /**
     * A single shared instance; the creation menu and the Genesis runs below read keyword profiles
     * through it.
     */
    public static final SkillKeywordRegistry SKILL_KEYWORD_REGISTRY = new SkillKeywordRegistry();

    private static final DeferredRegister<ManasSkill> SKILLS = DeferredRegister.create(MODID, SkillAPI.getSkillRegistryKey());
    /**
     * One vessel skill is queued per entry of SLOT_PATHS, in that order, each with its own id in
     * this mod's namespace; the list holds suppliers, so values are only usable after registration
     * has run.
     */
    public static final List<RegistrySupplier<UltimateVesselSkill>> VESSEL_SLOTS = UltimateVesselSkill.SLOT_PATHS.stream()
            .map(path -> SKILLS.<UltimateVesselSkill>register(path,
                    () -> new UltimateVesselSkill(ResourceLocation.fromNamespaceAndPath(MODID, path))))
            .toList();
    public static final RegistrySupplier<MobUltimateSkill> MOB_ULTIMATE = SKILLS.register("mob_ultimate", MobUltimateSkill::new);

    public ultimateultimateaddon(IEventBus modBus, ModContainer container) {
        // Submits the skill entries queued by the static fields above, which are initialised
        // before this constructor runs.
        SKILLS.register();
        ModEntityTypes.ENTITY_TYPES.register(modBus);
        ModMenuTypes.MENUS.register(modBus);
        modBus.addListener(EntityAttributeCreationEvent.class,
                event -> event.put(ModEntityTypes.RIMURU_TEMPEST.get(), RimuruTempestEntity.createAttributes().build()));
        modBus.addListener(FMLCommonSetupEvent.class, event -> commonSetup());
        // Registering the class rather than an instance subscribes only its static @SubscribeEvent
        // methods.
        NeoForge.EVENT_BUS.register(ultimateultimateaddon.class);
    }

    private static void commonSetup() {
        UltimateGenesisSystem.registerDefaultAbilities();
        // Returns false, and saves nothing, when there is no server, the player is offline or the
        // grant fails; data is saved only after a vessel slot was actually granted.
        UltimateGenesisSystem.setCompletionListener((playerId, eventType, record) -> {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            ServerPlayer player = server == null ? null : server.getPlayerList().getPlayer(playerId);
            if (player == null || !VesselSlotHelper.grantVessel(player, record)) return false;
            GenesisNbtHandler.savePlayerData(player, eventType, record);
            return true;
        });
    }

    @SubscribeEvent
    static void onServerTick(ServerTickEvent.Post event) {
        // Mist ticking runs once per server tick, before the severance pass over every loaded
        // level.
        GluttonyBoon.tickMists();
        for (ServerLevel level : event.getServer().getAllLevels()) {
            UltimateGenesisSystem.processScheduledSeverance(level);
        }
    }

    @SubscribeEvent
    static void onPlayerTick(PlayerTickEvent.Post event) {
        // Player ticks also fire on the client; only the server-side player is handled.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        UUID id = player.getUUID();
        // The set merges toggled vessels with the main one, so a main vessel that is also toggled
        // gets one perception tick, as far as the records' equals treats them as the same.
        Set<UltimateSkillRecord> vessels = new LinkedHashSet<>(UltimateGenesisSystem.getToggledVessels(id));
        UltimateSkillRecord main = UltimateGenesisSystem.getVessel(id);
        if (main != null) vessels.add(main);
        for (UltimateSkillRecord vessel : vessels) {
            EvaluationResult eval = AbilityEvaluator.evaluate(vessel, UltimateGenesisSystem.getAbilityRegistry());
            if (eval.boon() != null) eval.boon().onPerceptionTick(player, eval);
        }
        // Gravity and regen ticks depend on per-player flags, not on which vessels were evaluated
        // above.
        if (GravityEffect.isAoeActive(id)) GravityEffect.tickGravityAoe(player);
        if (EnergyRegenEffect.isRegenActive(id)) EnergyRegenEffect.tickEnergyRegen(player);
    }

    @SubscribeEvent
    static void onIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity entity = event.getEntity();
        // Order matters: a guardian cancel for a player-owned subordinate wins, then an unyielding
        // cancel by the attacking player, and only damage that survives both reaches the
        // absorption reduction.
        if (entity instanceof OwnableEntity owned && owned.getOwner() instanceof ServerPlayer owner
                && GuardianBoon.onSubordinateHurt(entity, event.getSource(), event.getAmount(), owner)) {
            event.setCanceled(true);
            return;
        }
        if (event.getSource().getEntity() instanceof ServerPlayer attacker
                && UnyieldingBoon.tryConsumeFortitude(attacker, entity)) {
            event.setCanceled(true);
            return;
        }
        // Spiritual damage skips absorption entirely.
        if (entity instanceof ServerPlayer player && !TensuraDamageHelper.isSpiritual(event.getSource())
                && toggledEffect(player, SkillKeyword.DAMAGE_ABSORPTION) instanceof DamageAbsorptionEffect da) {
            float amount = event.getAmount();
            float maxHealth = player.getMaxHealth();
            // The last argument flags a hit at least as large as max health: with 20 max health, a
            // 25 hit passes true and a 12 hit passes false.
            event.setAmount(da.reduceDamage(amount, maxHealth, amount >= maxHealth));
        }
    }

    @SubscribeEvent
    static void onDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        DamageSource source = event.getSource();
        if (entity instanceof ServerPlayer player) {
            // Counts as killed by an Ultimate only when the killer is a player with a main vessel;
            // toggled vessels alone don't count.
            boolean killedByUltimate = source.getEntity() instanceof Player attacker
                    && UltimateGenesisSystem.getVessel(attacker.getUUID()) != null;
            // The death swap is tried first and revival only when it fails, since ||
            // short-circuits; either success cancels the death.
            if (UnyieldingBoon.tryDeathSwap(player, source)
                    || toggledEffect(player, SkillKeyword.REVIVAL) instanceof RevivalEffect revival
                    && revival.tryRevive(player, killedByUltimate)) {
                event.setCanceled(true);
            }
        } else if (entity instanceof OwnableEntity owned && owned.getOwner() instanceof ServerPlayer owner) {
            // Subordinate deaths are only reported to the owner and are never cancelled here.
            UnyieldingBoon.onSubordinateDeath(owner, entity);
        } else if (entity instanceof RimuruTempestEntity && source.getEntity() instanceof ServerPlayer killer) {
            // Reached only when the dying entity is neither a player nor player-owned, since the
            // branches exclude each other.
            UltimateGenesisSystem.runForAndComplete(killer, EventType.RIMURU_SLAYER, SKILL_KEYWORD_REGISTRY);
        }
    }

    @SubscribeEvent
    static void onHeal(LivingHealEvent event) {
        LivingEntity entity = event.getEntity();
        // The stored value is a game-time deadline and a missing key reads as 0, so entities
        // without it heal normally; a deadline of 1200 blocks heals at time 1000 and allows them
        // again from 1200.
        if (entity.level().getGameTime() < entity.getPersistentData().getLong("ultimate_no_regen_until")) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Saved genesis data is loaded back on every login.
        GenesisNbtHandler.loadPlayerData(event.getEntity());
    }

    @SubscribeEvent
    static void onAwakening(AwakeningEvent event) {
        // True heroes run the TRUE_HERO event, every other awakening runs DEMON_LORD.
        UltimateGenesisSystem.runForAndComplete(event.getEntity(),
                event.isTrueHero() ? EventType.TRUE_HERO : EventType.DEMON_LORD, SKILL_KEYWORD_REGISTRY);
    }

    /** The first toggled vessel's resolved effect for the keyword, or null. */
    private static ThresholdEffect toggledEffect(Player player, SkillKeyword keyword) {
        // Vessels are checked in the order getToggledVessels gives; the first one with any effect
        // for the keyword wins, even if a later vessel has a stronger one.
        for (UltimateSkillRecord vessel : UltimateGenesisSystem.getToggledVessels(player.getUUID())) {
            ThresholdEffect effect = AbilityEvaluator.evaluate(vessel, UltimateGenesisSystem.getAbilityRegistry())
                    .resolvedEffects().get(keyword);
            if (effect != null) return effect;
        }
        // Also null when nothing is toggled, which makes the instanceof checks in the callers
        // fail.
        return null;
    }
}
