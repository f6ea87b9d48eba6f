// Stand-in for Minecraft's entity attribute.
package net.minecraft;

public class class_1320 {
    private final String descriptionId;
    private final double defaultValue;
    private boolean syncable;

    protected class_1320(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    public class_1320 method_26829(boolean syncable) {
        this.syncable = syncable;
        return this;
    }

    @Override
    public String toString() {
        return descriptionId + " (default " + defaultValue + (syncable ? ", synced" : "") + ")";
    }
}
