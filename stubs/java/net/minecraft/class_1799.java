// Stand-in for Minecraft's item stack.
package net.minecraft;

import java.util.function.BiConsumer;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_7923.field_41178.method_63535(null));
    private final class_1792 item;

    public class_1799(class_1792 item) {
        this.item = item;
    }

    public boolean method_7960() {
        return item == field_8037.item;
    }

    public class_1792 method_7909() {
        return item;
    }

    public boolean method_31573(class_6862<class_1792> tag) {
        return item.tags.contains(tag);
    }

    /**
     * Hands each attribute modifier that the item gives in the slot to the consumer.
     */
    public void method_57354(class_1304 slot, BiConsumer<class_6880<class_1320>, class_1322> consumer) {
        // Only the main hand gets modifiers here; Minecraft uses each slot the item's modifiers
        // name.
        if (slot == class_1304.field_6173) item.modifiers.forEach(consumer);
    }

    public class_1839 method_7976() {
        return class_1839.field_8952;
    }

    public static boolean method_7973(class_1799 a, class_1799 b) {
        return a.item == b.item;
    }

    public static boolean method_7984(class_1799 a, class_1799 b) {
        // This ignores the stacks' components, unlike Minecraft.
        return a.item == b.item;
    }

    public class_1799 method_7972() {
        return new class_1799(item);
    }
}
