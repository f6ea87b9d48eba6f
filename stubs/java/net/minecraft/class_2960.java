// Stand-in for Minecraft's resource location (namespace and path).
package net.minecraft;

public final class class_2960 {
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static class_2960 method_60655(String namespace, String path) {
        // Minecraft throws its own resource location exception here, not IllegalArgumentException.
        if (!valid(namespace, "[a-z0-9_.-]*") || !valid(path, "[a-z0-9_./-]*"))
            throw new IllegalArgumentException("Invalid resource location: " + namespace + ":" + path);
        return new class_2960(namespace, path);
    }

    public static class_2960 method_43902(String namespace, String path) {
        return method_60655(namespace, path);
    }

    /**
     * Parses "namespace:path" or a bare path in the minecraft namespace; null where it is invalid.
     */
    public static class_2960 method_12829(String id) {
        int colon = id.indexOf(':');
        // A leading colon gives an empty namespace here, while Minecraft keeps minecraft, so
        // ":stone" parses as minecraft:stone there.
        String namespace = colon < 0 ? "minecraft" : id.substring(0, colon);
        String path = id.substring(colon + 1);
        return valid(namespace, "[a-z0-9_.-]*") && valid(path, "[a-z0-9_./-]*") ? new class_2960(namespace, path) : null;
    }

    private static boolean valid(String part, String pattern) {
        return part.matches(pattern);
    }

    public String method_12836() {
        return namespace;
    }

    public String method_42094() {
        return namespace + "." + path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2960 id && id.namespace.equals(namespace) && id.path.equals(path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
