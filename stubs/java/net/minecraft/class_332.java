// Stand-in for Minecraft's GUI graphics (only mixins draw with it).
package net.minecraft;

/**
 * Sizes are zero and drawing does nothing here, unlike the game.
 */
public class class_332 {
    public int method_51443() {
        return 0;
    }

    public int method_51421() {
        return 0;
    }

    public void method_52706(Object pipeline, class_2960 sprite, int x, int y, int width, int height) {
    }

    public void method_70846(Object pipeline, class_2960 sprite, int spriteWidth, int spriteHeight, int u, int v, int x, int y, int width, int height) {
    }
}
