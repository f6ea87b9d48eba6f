// Stand-in for Cloth Config's enum selector builder.
package me.shedaniel.clothconfig2.impl.builders;

import net.minecraft.class_2561;

public class EnumSelectorBuilder<T extends Enum<?>> extends FieldBuilder<T, EnumSelectorBuilder<T>> {
    public EnumSelectorBuilder(class_2561 fieldName, T value) {
        super(fieldName, value);
    }
}
