// Stand-in for NeoForge (client): the generic config screen of a mod.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;

public class ConfigurationScreen extends Screen {
    /**
     * The parent is ignored here; NeoForge returns to it when the screen closes.
     */
    public ConfigurationScreen(ModContainer container, Screen parent) { super(Component.literal(container.getModId())); }
}
