// Stand-in for Minecraft 1.21.1 (client): the signed-in user.
package net.minecraft.client;

public record User(String getName) {}
