/*
 * Checks what LoaderExample.start leaves in a JUnit temporary directory: the default sdw.json, the
 * registered particle, eight sdw entries in field_41190 and the three configuration payload ids.
 * It also checks that a second start reads an edited file back. The other test shows the client
 * receivers appear only when the configuration INIT event fires, not during start.
 */
package eva.sdw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import eva.sdw.config.SimplyDualWieldingConfig;
import eva.sdw.config.enums.ItemCat;
import eva.sdw.example.LoaderExample;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientConfigurationConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientConfigurationNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7923;
import net.minecraft.class_8674;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @TempDir
    Path gameDir;

    private static class_2960 sdw(String path) {
        return class_2960.method_60655("sdw", path);
    }

    @Test
    void mainStartWritesDefaultsRegistersAndReadsTheFileBack() throws Exception {
        LoaderExample.start(gameDir);
        Path file = gameDir.resolve("config/sdw.json");
        JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        assertEquals("[\"minecraft:air\"]", json.get("attackList").toString());
        assertEquals("[\"minecraft:air\"]", json.get("mineList").toString());
        assertEquals(18, json.getAsJsonArray("disableUseList").size());
        assertEquals("minecraft:netherite_hoe", json.getAsJsonArray("disableUseList").get(17).getAsString());
        assertEquals("PRETTY_MUCH_BALANCED", json.get("mode").getAsString());

        assertTrue(class_7923.field_41180.method_10235().contains(sdw("offhand_sweeping")));
        assertEquals(8, class_7923.field_41190.method_10235().stream().filter(id -> id.method_12836().equals("sdw")).count());
        // List.copyOf keeps the registry's iteration order, so this also asserts the order config,
        // list, balance.
        assertEquals(List.of(sdw("config"), sdw("list"), sdw("balance")), List.copyOf(PayloadTypeRegistry.configurationS2C().getIds()));

        // Edits the raw text, so the match depends on the pretty-printed form with one space after
        // the colon and on the default attacks being ALL; otherwise replace changes nothing and
        // the next assert fails.
        Files.writeString(file, Files.readString(file).replace("\"attacks\": \"ALL\"", "\"attacks\": \"WEAPONS\""));
        // The file now exists, so this start loads it instead of writing defaults.
        LoaderExample.start(gameDir);
        assertEquals(ItemCat.WEAPONS, SimplyDualWieldingConfig.getInstance().getAttacks());
    }

    @Test
    void clientStartRegistersReceiversOnEachConfigurationPhase() throws Exception {
        LoaderExample.start(gameDir);
        assertTrue(ClientConfigurationNetworking.getGlobalReceivers().isEmpty());
        class_310 client = class_310.method_1551();
        // Firing INIT alone, without connect's CONFIGURE step, is enough to register the three
        // receivers.
        ClientConfigurationConnectionEvents.INIT.invoker().onConfigurationInit(new class_8674(client), client);
        assertEquals(Set.of(sdw("config"), sdw("list"), sdw("balance")), ClientConfigurationNetworking.getGlobalReceivers());
    }
}
