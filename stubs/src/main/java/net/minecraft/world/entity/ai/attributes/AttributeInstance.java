// Stand-in for Minecraft 1.21.1 (AttributeInstance): an entity's attribute: base value plus modifiers.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class AttributeInstance {
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double baseValue;

    public AttributeInstance(double baseValue) { this.baseValue = baseValue; }

    public void setBaseValue(double value) { baseValue = value; }
    public AttributeModifier getModifier(ResourceLocation id) { return modifiers.get(id); }
    public boolean hasModifier(ResourceLocation id) { return modifiers.containsKey(id); }
    /**
     * Replaces a modifier with the same id; Minecraft throws instead.
     */
    public void addPermanentModifier(AttributeModifier m) { modifiers.put(m.id(), m); }
    public void removeModifier(AttributeModifier m) { modifiers.remove(m.id()); }

    /** base + the ADD_VALUE amounts; the multiplying operations are then applied plainly. */
    public double getValue() {
        double v = baseValue, mul = 1, total = 1;
        for (AttributeModifier m : modifiers.values()) {
            switch (m.operation()) {
                case ADD_VALUE -> v += m.amount();
                case ADD_MULTIPLIED_BASE -> mul += m.amount();
                case ADD_MULTIPLIED_TOTAL -> total *= 1 + m.amount();
            }
        }
        // Unclamped; Minecraft sanitizes the result to the attribute's range.
        return v * mul * total;
    }
}
