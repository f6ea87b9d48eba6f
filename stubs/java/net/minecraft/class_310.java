// Stand-in for Minecraft's game client: one instance, and its tasks run at once.
package net.minecraft;

public class class_310 {
    private static class_310 instance;
    public class_746 field_1724;
    public class_1297 field_1692;
    public int field_1771;
    public class_315 field_1690;
    public class_437 field_1755;
    public class_312 field_1729;
    public class_636 field_1761;

    public static class_310 method_1551() {
        if (instance == null) instance = new class_310();
        return instance;
    }

    public boolean method_1536() {
        return false;
    }

    public void method_1590(boolean leftClick) {
    }

    /**
     * Always runs at once; the game may queue it.
     */
    public void execute(Runnable task) {
        task.run();
    }
}
