// Stand-in for Minecraft's enchantment helper.
package net.minecraft;

public class class_1890 {
}
