// Stand-in for Minecraft's multiplayer game mode (only mixins call it).
package net.minecraft;

public class class_636 {
    public void method_2925() {
    }
}
