// Stand-in for ManasCore (config): one config object per config class, built with its defaults.
package io.github.manasmods.manascore.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConfigRegistry {
    private static final Map<Class<?>, Object> CONFIGS = new ConcurrentHashMap<>();

    public static <T> T getConfig(Class<T> type) {
        return type.cast(CONFIGS.computeIfAbsent(type, c -> {
            try { return c.getDeclaredConstructor().newInstance(); } catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
        }));
    }
}
