// Stand-in for Minecraft 1.21.1 (AttributeSupplier): the base attribute values of an entity type.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Holder;

public class AttributeSupplier {
    private final Map<Attribute, Double> values;

    private AttributeSupplier(Map<Attribute, Double> values) { this.values = Map.copyOf(values); }

    /** The base value for the attribute, or its default if the type does not list it. */
    public double getBaseValue(Holder<Attribute> attribute) { return values.getOrDefault(attribute.value(), attribute.value().getDefaultValue()); }

    public static class Builder {
        private final Map<Attribute, Double> values = new HashMap<>();

        public Builder add(Holder<Attribute> attribute) { return add(attribute, attribute.value().getDefaultValue()); }

        public Builder add(Holder<Attribute> attribute, double value) { values.put(attribute.value(), value); return this; }

        public AttributeSupplier build() { return new AttributeSupplier(values); }
    }
}
