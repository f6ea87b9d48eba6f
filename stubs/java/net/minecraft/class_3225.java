// Stand-in for Minecraft's server player game mode (only mixins call it).
package net.minecraft;

public class class_3225 {
    public float method_21716(class_2680 state, class_2338 pos, int startTick) {
        return 0.0F;
    }

    public boolean method_14266(class_2338 pos) {
        return false;
    }
}
