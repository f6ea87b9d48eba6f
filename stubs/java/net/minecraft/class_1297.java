// Stand-in for Minecraft's entity.
package net.minecraft;

public abstract class class_1297 {
    public int field_6008;

    public class_1297(class_1299<?> type, class_1937 level) {
    }

    /**
     * Every entity gets id 0 here; Minecraft gives each entity a distinct id.
     */
    public int method_5628() {
        return 0;
    }

    public boolean method_5805() {
        return true;
    }

    public class_1937 method_51469() {
        return null;
    }

    public boolean method_18276() {
        return false;
    }
}
