// Stand-in for Minecraft's language: the English texts of minecraft and of every mod on the classpath.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public class class_2477 {
    private static class_2477 instance;
    private final Map<String, String> texts = new HashMap<>();

    public static class_2477 method_10517() {
        if (instance == null) {
            instance = new class_2477();
            List<String> namespaces = new ArrayList<>(List.of("minecraft"));
            for (JsonObject mod : FabricLoader.modJsons())
                namespaces.add(mod.get("id").getAsString());
            namespaces.forEach(instance::load);
        }
        return instance;
    }

    private void load(String namespace) {
        try (InputStream in = class_2477.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
            if (in == null) return;
            // Texts are stored as written; Minecraft rewrites numeric format specifiers such as %d
            // into %s on load.
            JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                    .entrySet().forEach(e -> texts.put(e.getKey(), e.getValue().getAsString()));
        } catch (IOException e) {
            // Minecraft logs a failed read and carries on; this stub throws.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The text for a key, or the key itself where no language file has it.
     */
    public String method_48307(String key) {
        return texts.getOrDefault(key, key);
    }
}
