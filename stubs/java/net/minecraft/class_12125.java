// Stand-in for Minecraft's piercing weapon component.
package net.minecraft;

public class class_12125 {
}
