// Stand-in for Minecraft's sweep attack particle.
package net.minecraft;

public class class_645 {
    public static class class_646 implements class_707<class_2400> {
        public class_646(class_4002 sprites) {
        }
    }
}
