// Stand-in for Minecraft 1.21.1 (client models): a baked model part (no geometry here).
package net.minecraft.client.model.geom;

public class ModelPart {}
