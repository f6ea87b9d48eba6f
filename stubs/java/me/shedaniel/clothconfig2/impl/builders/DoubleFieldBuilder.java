// Stand-in for Cloth Config's double field builder.
package me.shedaniel.clothconfig2.impl.builders;

import net.minecraft.class_2561;

public class DoubleFieldBuilder extends FieldBuilder<Double, DoubleFieldBuilder> {
    public DoubleFieldBuilder(class_2561 fieldName, double value) {
        super(fieldName, value);
    }
}
