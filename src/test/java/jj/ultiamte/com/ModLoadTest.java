/*
 * Boots the mod through a TestWorld and checks in one pass that its registrations reach the game's
 * registries. It covers the Rimuru Tempest entity type and its 15000 max health, fifteen vessel
 * slot skills and the mob ultimate skill, and the genesis ability registry. It then checks the
 * entity renderer and its texture file on the classpath, and the config screen extension. It ends
 * by posting a client setup event on the mod container's event bus and reading what was printed to
 * System.err during that post.
 */
package jj.ultiamte.com;

import static org.junit.jupiter.api.Assertions.*;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import jj.ultiamte.com.entity.MobUltimateSkill;
import jj.ultiamte.com.example.StandInHost;
import jj.ultiamte.com.registry.ModEntityTypes;
import jj.ultiamte.com.skill.UltimateVesselSkill;
import jj.ultiamte.com.skill.genesis.AbilityRegistry;
import jj.ultiamte.com.skill.genesis.UltimateGenesisSystem;
import jj.ultiamte.com.skill.genesis.effects.HealerBoon;
import jj.ultiamte.com.skill.registry.SkillKeyword;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.Test;

/** The mod loads on the stand-ins as NeoForge would load it. */
class ModLoadTest {
    /**
     * Every lookup below goes through this, so each id is in the mod's own namespace,
     * ultimateultimateaddon.MODID.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(ultimateultimateaddon.MODID, path);
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void modLoads() {
        // Constructing the world runs StandInHost.boot(), so the registries are filled before any
        // lookup; the world is also needed later to spawn an entity for the renderer.
        TestWorld world = new TestWorld();
        // assertSame rather than assertEquals: the holder must resolve to the very instance the
        // registry stores under rimuru_tempest.
        assertSame(ModEntityTypes.RIMURU_TEMPEST.get(),
                BuiltInRegistries.registry(Registries.ENTITY_TYPE).get(id("rimuru_tempest")));
        assertEquals(15000, DefaultAttributes.getSupplier(ModEntityTypes.RIMURU_TEMPEST.get()).getBaseValue(Attributes.MAX_HEALTH));

        // The bounds are inclusive, so ids ultimate_vessel_slot_1 through ultimate_vessel_slot_15
        // are each checked.
        for (int slot = 1; slot <= 15; slot++) {
            assertInstanceOf(UltimateVesselSkill.class, SkillAPI.getSkillRegistry().get(id("ultimate_vessel_slot_" + slot)));
        }
        assertInstanceOf(MobUltimateSkill.class, SkillAPI.getSkillRegistry().get(id("mob_ultimate")));
        AbilityRegistry abilities = UltimateGenesisSystem.getAbilityRegistry();
        assertInstanceOf(HealerBoon.class, abilities.getBoon("healer"));
        assertNotNull(abilities.resolve(SkillKeyword.SEVERANCE, 1));

        // The provider and renderer are used as raw types, which is why the unchecked and rawtypes
        // warnings are suppressed.
        EntityRendererProvider provider = StandInHost.renderers.renderers.get(ModEntityTypes.RIMURU_TEMPEST.get());
        EntityRenderer renderer = provider.create(new EntityRendererProvider.Context());
        // The texture is asked of a live Rimuru spawned 5 blocks along x from the player, and the
        // location is mapped to assets/<namespace>/<path>; a null resource means the file is not
        // on the classpath.
        ResourceLocation texture = renderer.getTextureLocation(world.spawn(ModEntityTypes.RIMURU_TEMPEST.get(), 5, 0, 0));
        assertNotNull(getClass().getClassLoader().getResource("assets/" + texture.getNamespace() + "/" + texture.getPath()));
        assertTrue(StandInHost.container.getCustomExtension(IConfigScreenFactory.class).isPresent());

        // System.err is swapped only around the post, and the finally block puts the real stream
        // back even if a listener throws.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            StandInHost.container.getEventBus().post(new FMLClientSetupEvent());
        } finally {
            System.setErr(err);
        }
        // The supplier form prints the whole captured log when the expected line is missing.
        assertTrue(log.toString().contains("HELLO FROM CLIENT SETUP"), log::toString);
    }
}
