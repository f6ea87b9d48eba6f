// Stand-in for Minecraft's attribute instance (only mixins call it).
package net.minecraft;

public class class_1324 {
    public void method_6202(class_1322 modifier) {
    }

    public void method_6200(class_2960 id) {
    }

    public void method_26835(class_1322 modifier) {
    }
}
