// Stand-in for Minecraft's living entity: it holds an item in each hand.
package net.minecraft;

import eva.sdw.access.LivingEntityAccess;

import java.util.EnumMap;
import java.util.Map;

public abstract class class_1309 extends class_1297 implements LivingEntityAccess {
    private final Map<class_1268, class_1799> hands = new EnumMap<>(class_1268.class);

    protected class_1309(class_1299<? extends class_1309> type, class_1937 level) {
        super(type, level);
    }

    public class_1799 method_5998(class_1268 hand) {
        return hands.getOrDefault(hand, class_1799.field_8037);
    }

    public void method_6122(class_1268 hand, class_1799 stack) {
        hands.put(hand, stack);
    }

    public class_1799 method_6079() {
        return method_5998(class_1268.field_5810);
    }

    public class_1306 method_6068() {
        return class_1306.field_6183;
    }

    /**
     * This returns null here; Minecraft returns the entity's attribute container.
     */
    public class_5131 method_6127() {
        return null;
    }

    public boolean method_6115() {
        return false;
    }
}
