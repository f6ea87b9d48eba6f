// Stand-in for Cloth Config's entry: a value that a caller can read and set, an optional cell check, and a save consumer.
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_2561;

public abstract class AbstractConfigListEntry<T> {
    private final class_2561 fieldName;
    private final Consumer<T> saveConsumer;
    private final Function<String, Optional<class_2561>> cellErrorSupplier;
    private T value;

    protected AbstractConfigListEntry(class_2561 fieldName, T value, Consumer<T> saveConsumer, Function<String, Optional<class_2561>> cellErrorSupplier) {
        this.fieldName = fieldName;
        this.value = value;
        this.saveConsumer = saveConsumer;
        this.cellErrorSupplier = cellErrorSupplier;
    }

    public class_2561 getFieldName() {
        return fieldName;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    /**
     * The first cell error of a list entry; other entries have none.
     */
    public Optional<class_2561> getConfigError() {
        if (cellErrorSupplier == null || !(value instanceof List<?> cells)) return Optional.empty();
        return cells.stream().map(cell -> cellErrorSupplier.apply((String) cell)).flatMap(Optional::stream).findFirst();
    }

    /**
     * Hands the value to the save consumer; a list goes as a new list.
     */
    @SuppressWarnings("unchecked")
    public void save() {
        if (saveConsumer != null) saveConsumer.accept(value instanceof List<?> list ? (T) new ArrayList<>(list) : value);
    }
}
