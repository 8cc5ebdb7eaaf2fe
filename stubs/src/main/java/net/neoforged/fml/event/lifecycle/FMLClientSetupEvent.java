// Stand-in for NeoForge FML (lifecycle): client setup, posted on the mod bus after common setup.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

public class FMLClientSetupEvent extends Event {}
