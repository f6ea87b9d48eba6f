// Stand-in for Minecraft's item: its tags and its main-hand attribute modifiers.
package net.minecraft;

import java.util.Map;
import java.util.Set;

public class class_1792 {
    final Set<class_6862<class_1792>> tags;
    final Map<class_6880<class_1320>, class_1322> modifiers;

    class_1792(Set<class_6862<class_1792>> tags, Map<class_6880<class_1320>, class_1322> modifiers) {
        this.tags = tags;
        this.modifiers = modifiers;
    }
}
