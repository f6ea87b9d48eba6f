package eva.sdw.example;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import eva.sdw.config.JsonConfigHelper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_7923;

/**
 * Does Fabric Loader's part for the mod on a fresh game directory: reads fabric.mod.json, creates
 * the "main" and then the "client" entrypoints named there, and calls them.
 */
public class LoaderExample {
    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of("target", "example-game");
        deleteTree(gameDir);
        start(gameDir);
        System.out.println("config file: " + JsonConfigHelper.getConfigPath());
        System.out.println(Files.readString(JsonConfigHelper.getConfigPath()));
        System.out.println("particle types: " + class_7923.field_41180.method_10235());
        class_7923.field_41190.method_10235().stream().filter(id -> id.method_12836().equals("sdw"))
                .forEach(id -> System.out.println("attribute " + id + ": " + class_7923.field_41190.method_63535(id)));
        System.out.println("configuration payload types: " + PayloadTypeRegistry.configurationS2C().getIds());
    }

    /**
     * Points the loader at the game directory, then runs the main and the client entrypoints.
     */
    public static void start(Path gameDir) throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        JsonObject entrypoints = modJson().getAsJsonObject("entrypoints");
        for (var name : entrypoints.getAsJsonArray("main"))
            ((ModInitializer) create(name.getAsString())).onInitialize();
        for (var name : entrypoints.getAsJsonArray("client"))
            ((ClientModInitializer) create(name.getAsString())).onInitializeClient();
    }

    public static JsonObject modJson() throws IOException {
        try (Reader reader = new InputStreamReader(LoaderExample.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    public static Object create(String className) throws ReflectiveOperationException {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }

    public static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> paths = Files.walk(dir)) {
            for (Path path : paths.sorted(Comparator.reverseOrder()).toList()) Files.delete(path);
        }
    }
}
