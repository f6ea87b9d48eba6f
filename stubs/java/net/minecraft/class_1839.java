// Stand-in for Minecraft's use animation.
package net.minecraft;

public enum class_1839 {
    field_8952
}
