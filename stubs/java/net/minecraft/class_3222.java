// Stand-in for Minecraft's server player.
package net.minecraft;

public class class_3222 extends class_1657 {
    protected class_3222(class_1299<? extends class_1309> type, class_1937 level) {
        super(type, level);
    }
}
