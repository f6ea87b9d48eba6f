// Stand-in for Minecraft's item in hand renderer.
package net.minecraft;

public class class_759 {
}
