// Stand-in for Minecraft's game type (only mixins call it).
package net.minecraft;

public class class_1934 {
    public boolean method_8386() {
        return false;
    }
}
