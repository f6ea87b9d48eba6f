// Stand-in for Minecraft's key mapping (only mixins call it).
package net.minecraft;

public class class_304 {
    public boolean method_1434() {
        return false;
    }
}
