// Stand-in for Minecraft's mouse handler (only mixins call it).
package net.minecraft;

public class class_312 {
    public boolean method_1613() {
        return false;
    }
}
