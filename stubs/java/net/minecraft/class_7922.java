// Stand-in for Minecraft's defaulted registry: unknown ids give the default value.
package net.minecraft;

public class class_7922<T> extends class_2378<T> {
    private final class_2960 defaultId;

    public class_7922(class_2960 defaultId) {
        this.defaultId = defaultId;
    }

    @Override
    public T method_63535(class_2960 id) {
        T value = id == null ? null : super.method_63535(id);
        return value != null ? value : super.method_63535(defaultId);
    }
}
