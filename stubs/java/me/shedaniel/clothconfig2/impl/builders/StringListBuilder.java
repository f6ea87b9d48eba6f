// Stand-in for Cloth Config's string list builder: its cells start as a copy of the list.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.class_2561;

public class StringListBuilder extends FieldBuilder<List<String>, StringListBuilder> {
    public StringListBuilder(class_2561 fieldName, List<String> value) {
        super(fieldName, new ArrayList<>(value));
    }

    /**
     * Both button flags are ignored here, whereas Cloth Config hides the matching list button when
     * a flag is false.
     */
    public StringListBuilder setInsertButtonEnabled(boolean enabled) {
        return this;
    }

    public StringListBuilder setDeleteButtonEnabled(boolean enabled) {
        return this;
    }

    public StringListBuilder setCellErrorSupplier(Function<String, Optional<class_2561>> cellErrorSupplier) {
        this.cellErrorSupplier = cellErrorSupplier;
        return this;
    }
}
