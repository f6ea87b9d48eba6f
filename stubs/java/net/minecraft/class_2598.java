// Stand-in for Minecraft's packet flow.
package net.minecraft;

public enum class_2598 {
    field_11942
}
