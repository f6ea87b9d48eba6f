// Stand-in for Minecraft's mutable text: here a translatable text.
package net.minecraft;

public record class_5250(String key) implements class_2561 {
    @Override
    public String getString() {
        return class_2477.method_10517().method_48307(key);
    }
}
