// Stand-in for Minecraft's server game packet listener interface.
package net.minecraft;

public interface class_2792 {
}
