// Stand-in for Minecraft's options (only mixins read them).
package net.minecraft;

public class class_315 {
    public class_304 field_1904;
}
