// Stand-in for Minecraft's built-in registries, with the vanilla items, attributes and particles this project meets registered as the game does before any mod starts.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class class_7923 {
    public static final class_7922<class_1792> field_41178 = new class_7922<>(class_2960.method_60655("minecraft", "air"));
    public static final class_2378<class_1320> field_41190 = new class_2378<>();
    public static final class_2378<class_2400> field_41180 = new class_2378<>();

    private static final class_6862<class_1792> MINING_TOOL = new class_6862<>(class_2960.method_60655("c", "tools/mining_tool"));
    private static final class_6862<class_1792> MELEE_WEAPON = new class_6862<>(class_2960.method_60655("c", "tools/melee_weapon"));

    static {
        // Only these items are registered, so any other item id looks up as air.
        item("air", Set.of(), false);
        item("stick", Set.of(), false);
        for (String tier : new String[]{"wooden", "stone", "iron", "golden", "diamond", "netherite"}) {
            item(tier + "_axe", Set.of(class_3489.field_42612, MELEE_WEAPON), true);
            item(tier + "_shovel", Set.of(MINING_TOOL), true);
            item(tier + "_hoe", Set.of(MINING_TOOL), true);
        }
        item("iron_sword", Set.of(MELEE_WEAPON), true);
        item("iron_pickaxe", Set.of(MINING_TOOL), true);
    }

    /**
     * Registers an item; a tool or weapon gets the main-hand attack damage and speed modifiers.
     */
    private static void item(String name, Set<class_6862<class_1792>> tags, boolean attackModifiers) {
        Map<class_6880<class_1320>, class_1322> modifiers = new LinkedHashMap<>();
        if (attackModifiers) {
            modifiers.put(class_5134.field_23721, new class_1322(class_2960.method_60655("minecraft", "base_attack_damage")));
            modifiers.put(class_5134.field_23723, new class_1322(class_2960.method_60655("minecraft", "base_attack_speed")));
        }
        class_2378.method_10230(field_41178, class_2960.method_60655("minecraft", name), new class_1792(tags, modifiers));
    }
}
