// Stand-in for Minecraft's attribute map (only mixins call it).
package net.minecraft;

public class class_5131 {
    public class_1324 method_45329(class_6880<class_1320> attribute) {
        return null;
    }
}
