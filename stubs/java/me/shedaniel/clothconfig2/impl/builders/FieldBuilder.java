// Stand-in for Cloth Config's entry builder base.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.class_2561;

public abstract class FieldBuilder<T, SELF extends FieldBuilder<T, SELF>> {
    private final class_2561 fieldName;
    private final T value;
    private Consumer<T> saveConsumer;
    protected Function<String, Optional<class_2561>> cellErrorSupplier;

    protected FieldBuilder(class_2561 fieldName, T value) {
        this.fieldName = fieldName;
        this.value = value;
    }

    /**
     * The tooltip is dropped here; Cloth Config shows it on hover.
     */
    @SuppressWarnings("unchecked")
    public SELF setTooltip(class_2561... tooltip) {
        return (SELF) this;
    }

    /**
     * The default is dropped here; Cloth Config keeps it for the entry's reset button.
     */
    @SuppressWarnings("unchecked")
    public SELF setDefaultValue(T defaultValue) {
        return (SELF) this;
    }

    @SuppressWarnings("unchecked")
    public SELF setSaveConsumer(Consumer<T> saveConsumer) {
        this.saveConsumer = saveConsumer;
        return (SELF) this;
    }

    public AbstractConfigListEntry<T> build() {
        return new AbstractConfigListEntry<>(fieldName, value, saveConsumer, cellErrorSupplier) {
        };
    }
}
