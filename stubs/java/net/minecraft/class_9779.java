// Stand-in for Minecraft's delta tracker.
package net.minecraft;

public interface class_9779 {
}
