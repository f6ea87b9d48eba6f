// Stand-in for Cloth Config's screen: its categories and entries, and its Save button.
package me.shedaniel.clothconfig2.gui;

import java.util.List;
import java.util.Map;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.class_2561;
import net.minecraft.class_437;

public class ClothConfigScreen extends class_437 {
    private final class_2561 title;
    private final Map<class_2561, List<AbstractConfigListEntry<?>>> categorizedEntries;
    private final Runnable savingRunnable;

    public ClothConfigScreen(class_2561 title, Map<class_2561, List<AbstractConfigListEntry<?>>> categorizedEntries, Runnable savingRunnable) {
        this.title = title;
        this.categorizedEntries = categorizedEntries;
        this.savingRunnable = savingRunnable;
    }

    public class_2561 getTitle() {
        return title;
    }

    public Map<class_2561, List<AbstractConfigListEntry<?>>> getCategorizedEntries() {
        return categorizedEntries;
    }

    /**
     * Refused while an entry has an error; else every entry saves, then the saving runnable runs.
     */
    public void saveAll(boolean openOtherScreens) {
        List<AbstractConfigListEntry<?>> entries = categorizedEntries.values().stream().flatMap(List::stream).toList();
        if (entries.stream().anyMatch(entry -> entry.getConfigError().isPresent())) return;
        entries.forEach(AbstractConfigListEntry::save);
        savingRunnable.run();
    }
}
