// Stand-in for Minecraft's interface that living entities implement.
package net.minecraft;

public interface class_8149 {
}
