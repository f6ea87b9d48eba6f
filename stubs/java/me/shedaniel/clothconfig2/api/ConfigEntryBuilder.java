// Stand-in for Cloth Config's entry builder.
package me.shedaniel.clothconfig2.api;

import java.util.List;

import me.shedaniel.clothconfig2.impl.builders.BooleanToggleBuilder;
import me.shedaniel.clothconfig2.impl.builders.DoubleFieldBuilder;
import me.shedaniel.clothconfig2.impl.builders.EnumSelectorBuilder;
import me.shedaniel.clothconfig2.impl.builders.StringListBuilder;
import net.minecraft.class_2561;

public class ConfigEntryBuilder {
    public BooleanToggleBuilder startBooleanToggle(class_2561 name, boolean value) {
        return new BooleanToggleBuilder(name, value);
    }

    /**
     * The enum class is ignored here; Cloth Config uses it to list the values the selector cycles
     * through.
     */
    public <T extends Enum<?>> EnumSelectorBuilder<T> startEnumSelector(class_2561 name, Class<T> type, T value) {
        return new EnumSelectorBuilder<>(name, value);
    }

    public StringListBuilder startStrList(class_2561 name, List<String> value) {
        return new StringListBuilder(name, value);
    }

    public DoubleFieldBuilder startDoubleField(class_2561 name, double value) {
        return new DoubleFieldBuilder(name, value);
    }
}
