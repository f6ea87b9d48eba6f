// Stand-in for Minecraft's sprite set.
package net.minecraft;

public interface class_4002 {
}
