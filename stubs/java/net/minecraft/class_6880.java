// Stand-in for Minecraft's holder of a registered value.
package net.minecraft;

public interface class_6880<T> {
}
