// Stand-in for Minecraft 1.21.1 (HolderLookup): the registry lookup context passed to (de)serializers.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {}
}
