/*
 * Runs the mod with no launcher. start sets fabric.gameDir, reads fabric.mod.json from the
 * classpath, builds each class listed under the main and then the client entrypoints with its
 * no-argument constructor, and calls its initializer. connect and disconnect only fire Fabric
 * connection events, so they reach whatever listeners those initializers registered and must come
 * after start. openConfigScreen builds the screen from the modmenu entrypoint, and entry finds one
 * of its fields by translation keys; the tests reuse these steps, and main chains them all on a
 * wiped directory, printing each outcome.
 */
package eva.sdw.example;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;

import eva.sdw.config.JsonConfigHelper;
import eva.sdw.config.SimplyDualWieldingConfig;
import eva.sdw.config.enums.ItemCat;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientConfigurationConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerConfigurationConnectionEvents;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_634;
import net.minecraft.class_7923;
import net.minecraft.class_8610;
import net.minecraft.class_8674;
import net.minecraft.server.MinecraftServer;

/**
 * Does Fabric Loader's part for the mod on a fresh game directory: reads fabric.mod.json, creates
 * the "main" and then the "client" entrypoints named there, and calls them; then connects a client
 * to the server and opens the config screen as Mod Menu does.
 */
public class LoaderExample {
    /**
     * The directory is wiped first so no sdw.json exists, and start writes the defaults that are
     * printed next; StartTest checks the same defaults in a temporary directory.
     */
    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of("target", "example-game");
        deleteTree(gameDir);
        start(gameDir);
        System.out.println("config file: " + JsonConfigHelper.getConfigPath());
        System.out.println(Files.readString(JsonConfigHelper.getConfigPath()));
        // These are the ids in the registry that ParticleInit.initServer adds sdw:offhand_sweeping
        // to.
        System.out.println("particle types: " + class_7923.field_41180.method_10235());
        // Keeps ids whose namespace is sdw and prints each with the value method_63535 looks up
        // for it; StartTest expects eight of them.
        class_7923.field_41190.method_10235().stream().filter(id -> id.method_12836().equals("sdw"))
                .forEach(id -> System.out.println("attribute " + id + ": " + class_7923.field_41190.method_63535(id)));
        System.out.println("configuration payload types: " + PayloadTypeRegistry.configurationS2C().getIds());

        connect();
        SimplyDualWieldingConfig server = SimplyDualWieldingConfig.getServerInstance();
        System.out.println("server config held by the client: empty " + server.getEmpty() + ", attacks " + server.getAttacks()
                + ", mines " + server.getMines() + ", use " + server.getRestrictUse() + ", mode " + server.getMode()
                + ", allow weak " + Arrays.toString(server.getAllowWeakConfig()) + ", factors " + Arrays.toString(server.getValues()));
        System.out.println("  attack list " + server.getAttackItems() + ", mine list " + server.getMineItems());
        System.out.println("  use list " + server.getDisableUseItems());
        disconnect();
        System.out.println("after disconnect, server config held: " + SimplyDualWieldingConfig.getServerInstance());

        ClothConfigScreen screen = openConfigScreen();
        printScreen(screen);
        // Iron Sword is a display name rather than an id; ConfigScreenTest shows both forms are
        // accepted and written to the file as typed.
        entry(screen, "config.sdw.lists", "config.sdw.lists.attack").setValue(new ArrayList<>(List.of("Iron Sword", "minecraft:stick")));
        entry(screen, "config.sdw.options", "config.sdw.options.weapons").setValue(ItemCat.WHITELIST);
        // ConfigScreenTest shows saveAll writes sdw.json and refreshes the rule sets, which is why
        // the file printed next holds the edits.
        screen.saveAll(false);
        System.out.println("after Save, " + JsonConfigHelper.getConfigPath() + ":");
        System.out.println(Files.readString(JsonConfigHelper.getConfigPath()));
    }

    /**
     * Connects the client to the server through the stand-in connection: the client's
     * configuration phase starts, then the server configures it.
     */
    public static void connect() {
        // INIT comes before CONFIGURE because StartTest shows the client receivers for config,
        // list and balance are registered only on INIT, so they exist when the server side sends
        // during CONFIGURE.
        class_310 client = class_310.method_1551();
        class_8674 clientHandler = new class_8674(client);
        ClientConfigurationConnectionEvents.INIT.invoker().onConfigurationInit(clientHandler, client);
        // The server handler wraps the client handler; what the server side sends is the local
        // config current at this call, which ConfigInterpreterTest.server relies on.
        ServerConfigurationConnectionEvents.CONFIGURE.invoker().onSendConfiguration(new class_8610(clientHandler), new MinecraftServer());
    }

    public static void disconnect() {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_634(), class_310.method_1551());
    }

    /**
     * Opens the config screen as Mod Menu does, through the "modmenu" entrypoint.
     */
    public static ClothConfigScreen openConfigScreen() throws Exception {
        // Only the first class listed under modmenu is used; a missing key or an empty array
        // throws before any screen is built.
        ModMenuApi modMenu = (ModMenuApi) create(modJson().getAsJsonObject("entrypoints").getAsJsonArray("modmenu").get(0).getAsString());
        return (ClothConfigScreen) modMenu.getModConfigScreenFactory().create(new class_437());
    }

    @SuppressWarnings("unchecked")
    public static <T> AbstractConfigListEntry<T> entry(ClothConfigScreen screen, String category, String name) {
        return (AbstractConfigListEntry<T>) screen.getCategorizedEntries().get(class_2561.method_43471(category)).stream()
                .filter(entry -> entry.getFieldName().equals(class_2561.method_43471(name))).findFirst().orElseThrow();
    }

    private static void printScreen(ClothConfigScreen screen) {
        System.out.println("config screen: " + screen.getTitle().getString());
        screen.getCategorizedEntries().forEach((category, entries) -> {
            System.out.println("  " + category.getString());
            entries.forEach(entry -> System.out.println("    " + entry.getFieldName().getString() + ": " + entry.getValue()));
        });
    }

    /**
     * Points the loader at the game directory, then runs the main and the client entrypoints.
     */
    public static void start(Path gameDir) throws Exception {
        // Set before anything asks FabricLoader for its config dir, since getConfigPath resolves
        // sdw.json from it, giving gameDir/config/sdw.json as StartTest reads.
        System.setProperty("fabric.gameDir", gameDir.toString());
        JsonObject entrypoints = modJson().getAsJsonObject("entrypoints");
        // Every main initializer finishes before any client one starts, so client setup can use
        // what the main side registered.
        for (var name : entrypoints.getAsJsonArray("main"))
            ((ModInitializer) create(name.getAsString())).onInitialize();
        for (var name : entrypoints.getAsJsonArray("client"))
            ((ClientModInitializer) create(name.getAsString())).onInitializeClient();
    }

    public static JsonObject modJson() throws IOException {
        // The file is read afresh on each call; without /fabric.mod.json on the classpath,
        // getResourceAsStream returns null and the reader constructor throws NullPointerException.
        try (Reader reader = new InputStreamReader(LoaderExample.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    public static Object create(String className) throws ReflectiveOperationException {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }

    public static void deleteTree(Path dir) throws IOException {
        // Returns early because Files.walk throws on a missing start path.
        if (!Files.exists(dir)) return;
        try (Stream<Path> paths = Files.walk(dir)) {
            // Reverse order puts each child before its parent, for example a/b/c before a/b before
            // a, so every directory is already empty when Files.delete reaches it; toList collects
            // all paths before the first delete.
            for (Path path : paths.sorted(Comparator.reverseOrder()).toList()) Files.delete(path);
        }
    }
}
