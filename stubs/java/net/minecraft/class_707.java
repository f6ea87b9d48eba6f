// Stand-in for Minecraft's particle provider.
package net.minecraft;

public interface class_707<T> {
}
