package eva.sdw.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import eva.sdw.SimplyDualWieldingMain;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Reads and writes the local config as sdw.json in the config dir.
 */
public class JsonConfigHelper {
    /**
     * Pretty printing writes one field per line as "key": value, the form StartTest edits with a
     * text replace.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public static Path getConfigPath() {
        return FabricLoader.getInstance().getConfigDir().resolve("sdw.json");
    }

    /**
     * Loads the file into the local config, or writes the defaults where there is none; then fills
     * the local rule sets.
     */
    public static void init() {
        if (Files.exists(getConfigPath())) {
            try (Reader reader = Files.newBufferedReader(getConfigPath())) {
                SimplyDualWieldingConfig.getInstance().updateConfigs(GSON.fromJson(reader, SimplyDualWieldingConfig.class));
            } catch (IOException e) {
                SimplyDualWieldingMain.LOGGER.error("Could not read {}", getConfigPath(), e);
            }
        } else {
            // No file yet: the current local config, the defaults on a first start, is written
            // out.
            writeToConfig();
        }
        ConfigInterpreter.initSetCheckables(false);
    }

    public static void writeToConfig() {
        try {
            // A fresh game directory has no config directory yet.
            Files.createDirectories(getConfigPath().getParent());
            try (Writer writer = Files.newBufferedWriter(getConfigPath())) {
                GSON.toJson(SimplyDualWieldingConfig.getInstance(), writer);
            }
        } catch (IOException e) {
            SimplyDualWieldingMain.LOGGER.error("Could not write {}", getConfigPath(), e);
        }
    }
}
