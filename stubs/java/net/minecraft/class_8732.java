// Stand-in for Minecraft's client configuration packet listener.
package net.minecraft;

public interface class_8732 {
}
