// Stand-in for Minecraft's vanilla attributes, registered as the game does.
package net.minecraft;

public class class_5134 {
    public static final class_6880<class_1320> field_23721 = register("attack_damage", 2.0, 2048.0);
    public static final class_6880<class_1320> field_23722 = register("attack_knockback", 0.0, 5.0);
    public static final class_6880<class_1320> field_23723 = register("attack_speed", 4.0, 1024.0);
    public static final class_6880<class_1320> field_51577 = register("sweeping_damage_ratio", 0.0, 1.0);
    public static final class_6880<class_1320> field_47759 = register("entity_interaction_range", 3.0, 64.0);
    public static final class_6880<class_1320> field_47758 = register("block_interaction_range", 4.5, 64.0);
    public static final class_6880<class_1320> field_49076 = register("block_break_speed", 1.0, 1024.0);
    public static final class_6880<class_1320> field_51581 = register("mining_efficiency", 0.0, 1024.0);

    private static class_6880<class_1320> register(String name, double defaultValue, double maxValue) {
        // No attribute is marked syncable here; Minecraft marks some, such as attack speed and the
        // interaction ranges.
        return class_2378.method_47985(class_7923.field_41190, class_2960.method_60655("minecraft", name),
                new class_1329("attribute.name." + name, defaultValue, 0.0, maxValue));
    }
}
