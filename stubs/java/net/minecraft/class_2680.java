// Stand-in for Minecraft's block state (only mixins call it).
package net.minecraft;

public class class_2680 {
    public boolean method_26215() {
        return false;
    }
}
