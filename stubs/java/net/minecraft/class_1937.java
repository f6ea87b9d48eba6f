// Stand-in for Minecraft's level (only mixins call it).
package net.minecraft;

public class class_1937 {
    /**
     * Null here; the game's level always gives a state.
     */
    public class_2680 method_8320(class_2338 pos) {
        return null;
    }

    public void method_8517(int breakerId, class_2338 pos, int progress) {
    }
}
