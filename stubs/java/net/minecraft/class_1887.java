// Stand-in for Minecraft's enchantment.
package net.minecraft;

public class class_1887 {
    public static class class_9427 {
    }
}
