// Stand-in for Minecraft's attribute supplier (only mixins call its builder).
package net.minecraft;

public class class_5132 {
    public static class class_5133 {
        public class_5133 method_26868(class_6880<class_1320> attribute, double base) {
            return this;
        }

        public class_5133 method_26867(class_6880<class_1320> attribute) {
            return this;
        }
    }
}
