package eva.sdw;

import eva.sdw.config.JsonConfigHelper;
import eva.sdw.example.LoaderExample;

import java.io.IOException;
import java.nio.file.Files;

import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;

/**
 * Starts the mod as the example does on a fresh game directory, disconnects after each test, and
 * holds a local config written to sdw.json and read back by the program.
 */
public abstract class TestGame {
    @BeforeAll
    static void start() throws Exception {
        // Runs once per test class, on its own temp directory, so each class begins with the
        // default file.
        LoaderExample.start(Files.createTempDirectory("sdw-game"));
    }

    @AfterEach
    void disconnect() {
        // Drops any server config a test connected with, so it cannot carry into the next test.
        LoaderExample.disconnect();
    }

    /**
     * Writes the local config file (fields left out keep their defaults) and loads it.
     */
    public static void local(String json) throws IOException {
        Files.writeString(JsonConfigHelper.getConfigPath(), json);
        JsonConfigHelper.init();
    }

    public static class_1799 stack(String item) {
        // An empty name gives the empty stack; any other name is looked up in the minecraft
        // namespace.
        return item.isEmpty() ? class_1799.field_8037 : new class_1799(class_7923.field_41178.method_63535(class_2960.method_60655("minecraft", item)));
    }

    public static class_1657 player(String mainHand, String offHand) {
        class_1657 player = new class_1657(null, null) {
        };
        player.method_6122(class_1268.field_5808, stack(mainHand));
        player.method_6122(class_1268.field_5810, stack(offHand));
        return player;
    }
}
