// Stand-in for Minecraft 1.21.1 (Attributes): vanilla attributes, registered in the attribute registry.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;

public final class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = reg("max_health", 20), FOLLOW_RANGE = reg("follow_range", 32),
            KNOCKBACK_RESISTANCE = reg("knockback_resistance", 0), MOVEMENT_SPEED = reg("movement_speed", 0.7), FLYING_SPEED = reg("flying_speed", 0.4),
            ATTACK_DAMAGE = reg("attack_damage", 2), ATTACK_SPEED = reg("attack_speed", 4), ARMOR = reg("armor", 0),
            ARMOR_TOUGHNESS = reg("armor_toughness", 0), LUCK = reg("luck", 0);

    private static Holder<Attribute> reg(String name, double defaultValue) {
        // These attributes have no minimum or maximum, so values are not clamped as they are by
        // Minecraft's ranged attributes.
        return BuiltInRegistries.registry(Registries.ATTRIBUTE).register(ResourceLocation.withDefaultNamespace("generic." + name),
                new Attribute("attribute.name.generic." + name, defaultValue));
    }
}
