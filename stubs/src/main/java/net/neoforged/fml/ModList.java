// Stand-in for NeoForge FML (mod list): the loaded mod containers by id.
package net.neoforged.fml;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModContainer> containers = new HashMap<>();

    public static ModList get() { return INSTANCE; }
    /** Stand-in helper: the host adds each container it builds (a later one replaces the same id). */
    public void addContainer(ModContainer container) { containers.put(container.getModId(), container); }
    public Optional<ModContainer> getModContainerById(String modId) { return Optional.ofNullable(containers.get(modId)); }
}
