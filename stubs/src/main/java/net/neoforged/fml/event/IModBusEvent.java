// Stand-in for NeoForge FML (mod bus marker): events posted on a mod's own bus.
package net.neoforged.fml.event;

public interface IModBusEvent {}
