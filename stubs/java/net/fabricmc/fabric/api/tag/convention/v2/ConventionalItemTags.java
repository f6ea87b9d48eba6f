// Stand-in for Fabric API's conventional item tags.
package net.fabricmc.fabric.api.tag.convention.v2;

import net.minecraft.class_1792;
import net.minecraft.class_2960;
import net.minecraft.class_6862;

public final class ConventionalItemTags {
    public static final class_6862<class_1792> MINING_TOOL_TOOLS = new class_6862<>(class_2960.method_60655("c", "tools/mining_tool"));
    public static final class_6862<class_1792> MELEE_WEAPON_TOOLS = new class_6862<>(class_2960.method_60655("c", "tools/melee_weapon"));
}
