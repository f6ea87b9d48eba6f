// Stand-in for Minecraft's HUD.
package net.minecraft;

public class class_329 {
}
