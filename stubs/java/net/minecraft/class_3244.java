// Stand-in for Minecraft's server game packet listener.
package net.minecraft;

public class class_3244 {
}
