// Stand-in for Minecraft's ranged entity attribute.
package net.minecraft;

public class class_1329 extends class_1320 {
    private final double minValue;
    private final double maxValue;

    /**
     * The bounds are not checked here, as they are in the game.
     */
    public class_1329(String descriptionId, double defaultValue, double minValue, double maxValue) {
        super(descriptionId, defaultValue);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public String toString() {
        return super.toString() + " in [" + minValue + ", " + maxValue + "]";
    }
}
