// Stand-in for Minecraft's player.
package net.minecraft;

public abstract class class_1657 extends class_1309 {
    protected class_1657(class_1299<? extends class_1309> type, class_1937 level) {
        super(type, level);
    }

    public float method_7261(float partialTick) {
        // A fixed full strength; Minecraft works this out from the ticks since the last swing.
        return 1.0F;
    }

    public void method_7350() {
    }

    public float method_7279() {
        return 0.0F;
    }

    public boolean method_7325() {
        return false;
    }

    public boolean method_68878() {
        return false;
    }

    public class_1934 method_68876() {
        return null;
    }
}
