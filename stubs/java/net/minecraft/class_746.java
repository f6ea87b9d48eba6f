// Stand-in for Minecraft's client player.
package net.minecraft;

public class class_746 extends class_1657 {
    protected class_746(class_1299<? extends class_1309> type, class_1937 level) {
        super(type, level);
    }
}
