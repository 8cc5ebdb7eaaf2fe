// Stand-in for TenSura: Reincarnated (damage helper): spiritual (soul) damage, with the Mixin host's part for it.
package io.github.manasmods.tensura.damage;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Mixin can't boot here: directSpiritualHurt first calls each static @Inject(at = @At("HEAD")) handler aimed at it in the mixin configs the META-INF/neoforge.mods.toml files name. */
public final class TensuraDamageHelper {
    private static final String NAME = "directSpiritualHurt", DESC = "(Lnet/minecraft/world/entity/LivingEntity;"
            + "Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/damagesource/DamageSource;FF)Z";
    private static List<Method> handlers;

    public static boolean directSpiritualHurt(LivingEntity target, Entity attacker, float spiritual) {
        DamageSource source = TensuraDamageTypes.getEntityDamageSource(target.level(), TensuraDamageTypes.SPIRITUAL, attacker);
        return directSpiritualHurt(target, attacker, source, spiritual, 0.0F);
    }

    /** Hurts the target by spiritual + physical with the source marked spiritual, past the hit cooldown, unless a handler cancels. */
    public static boolean directSpiritualHurt(LivingEntity target, Entity attacker, DamageSource source, float spiritual, float physical) {
        CallbackInfoReturnable<Boolean> cir = new CallbackInfoReturnable<>(NAME, true);
        for (Method handler : handlers()) {
            try { handler.invoke(null, target, attacker, source, spiritual, physical, cir); } catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
            if (cir.isCancelled()) return Boolean.TRUE.equals(cir.getReturnValue());
        }
        ((TensuraDamageSource) source).tensura$setSpiritual(true);
        target.invulnerableTime = 0;
        return target.hurt(source, spiritual + physical);
    }

    public static DamageSource getAbilityDamageSource(ResourceKey<DamageType> type, LivingEntity entity, ManasSkillInstance instance) {
        return TensuraDamageTypes.getEntityDamageSource(entity.level(), type, entity);
    }

    public static boolean isSpiritual(DamageSource source) { return ((TensuraDamageSource) source).tensura$isSpiritual(); }

    private static synchronized List<Method> handlers() {
        if (handlers != null) return handlers;
        List<Method> found = new ArrayList<>();
        ClassLoader loader = TensuraDamageHelper.class.getClassLoader();
        try {
            for (URL toml : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
                Matcher config = Pattern.compile("(?m)^\\s*config\\s*=\\s*\"([^\"]+)\"").matcher(read(toml));
                while (config.find()) {
                    URL url = loader.getResource(config.group(1));
                    if (url == null) throw new IllegalStateException("Mixin config not found: " + config.group(1));
                    String json = read(url);
                    Matcher pkg = Pattern.compile("\"package\"\\s*:\\s*\"([^\"]+)\"").matcher(json);
                    String prefix = pkg.find() ? pkg.group(1) + "." : "";
                    // Client-list mixins are loaded here on every side, whereas real Mixin applies
                    // the client list only in a client environment.
                    Matcher array = Pattern.compile("\"(mixins|server|client)\"\\s*:\\s*\\[([^\\]]*)\\]").matcher(json);
                    while (array.find()) {
                        for (Matcher name = Pattern.compile("\"([^\"]+)\"").matcher(array.group(2)); name.find(); ) {
                            for (Method m : Class.forName(prefix + name.group(1), true, loader).getDeclaredMethods()) {
                                Inject inject = m.getAnnotation(Inject.class);
                                // Only static HEAD injections naming this method are collected;
                                // real Mixin also weaves other injection points such as RETURN or
                                // INVOKE, which this stub ignores.
                                if (inject == null || !Modifier.isStatic(m.getModifiers())
                                        || Arrays.stream(inject.at()).map(At::value).noneMatch("HEAD"::equals)
                                        || Arrays.stream(inject.method()).noneMatch(s -> s.equals(NAME) || s.equals(NAME + DESC))) continue;
                                m.setAccessible(true);
                                found.add(m);
                            }
                        }
                    }
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return handlers = found;
    }

    private static String read(URL url) throws IOException {
        try (InputStream in = url.openStream()) { return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8); }
    }
}
