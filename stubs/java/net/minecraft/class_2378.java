// Stand-in for Minecraft's registry: it keeps what is registered, in order.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class class_2378<T> {
    private final Map<class_2960, T> entries = new LinkedHashMap<>();

    public static <T> T method_10230(class_2378<? super T> registry, class_2960 id, T value) {
        // A repeated id silently replaces the entry here; Minecraft throws on a duplicate key.
        registry.entries.put(id, value);
        return value;
    }

    public static <T> class_6880<T> method_47985(class_2378<T> registry, class_2960 id, T value) {
        method_10230(registry, id, value);
        return new class_6880<>() {
            @Override
            public String toString() {
                return id.toString();
            }
        };
    }

    public Set<class_2960> method_10235() {
        return Collections.unmodifiableSet(entries.keySet());
    }

    public T method_63535(class_2960 id) {
        return entries.get(id);
    }
}
