/*
 * Exercises the config screen built through the modmenu entrypoint. Values set on its entries and
 * saved must reach sdw.json, the live ConfigInterpreter rules and a reopened screen. Each bad list
 * cell must give its own error key, and the server categories must appear only between connect and
 * disconnect. Each test first loads an empty local config because TestGame starts the game once
 * and every test shares one config file.
 */
package eva.sdw.config;

import static eva.sdw.TestGame.local;
import static eva.sdw.TestGame.stack;
import static eva.sdw.example.LoaderExample.entry;
import static eva.sdw.example.LoaderExample.openConfigScreen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import eva.sdw.TestGame;
import eva.sdw.config.enums.ItemCat;
import eva.sdw.example.LoaderExample;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.junit.jupiter.api.Test;

class ConfigScreenTest extends TestGame {
    @Test
    void saveWritesTheFileAndTheRulesAndReopeningShowsIt() throws Exception {
        local("{}");
        ClothConfigScreen screen = openConfigScreen();
        // The entry's value type fixes T here: Boolean for this field, then ItemCat, Double and a
        // list of strings below.
        entry(screen, "config.sdw.options", "config.sdw.options.empty").setValue(true);
        entry(screen, "config.sdw.options", "config.sdw.options.weapons").setValue(ItemCat.WHITELIST);
        entry(screen, "config.sdw.factor", "config.sdw.factor.dual.dmg").setValue(0.5);
        entry(screen, "config.sdw.lists", "config.sdw.lists.attack").setValue(new ArrayList<>(List.of("Iron Sword", "minecraft:stick")));
        entry(screen, "config.sdw.lists", "config.sdw.lists.mine").setValue(new ArrayList<>(List.of("minecraft:iron_pickaxe")));
        // The assertions below show saveAll both writes the file and refreshes the rule sets, with
        // no separate init call.
        screen.saveAll(false);

        JsonObject file = JsonParser.parseString(Files.readString(JsonConfigHelper.getConfigPath())).getAsJsonObject();
        assertTrue(file.get("empty").getAsBoolean());
        assertEquals("WHITELIST", file.get("attacks").getAsString());
        assertEquals(0.5, file.get("dualDamageFactor").getAsDouble());
        assertEquals("[\"Iron Sword\",\"minecraft:stick\"]", file.get("attackList").toString());
        assertEquals("[\"minecraft:iron_pickaxe\"]", file.get("mineList").toString());
        // Iron Sword matches iron_sword through its display name and the stick matches through its
        // id; the pickaxe is not on the whitelist.
        assertTrue(ConfigInterpreter.checkAttacker(stack("iron_sword")));
        assertTrue(ConfigInterpreter.checkAttacker(stack("stick")));
        assertFalse(ConfigInterpreter.checkAttacker(stack("iron_pickaxe")));

        // A new screen reads from the saved config, so it shows the edited values.
        ClothConfigScreen reopened = openConfigScreen();
        assertEquals(true, entry(reopened, "config.sdw.options", "config.sdw.options.empty").getValue());
        assertEquals(ItemCat.WHITELIST, entry(reopened, "config.sdw.options", "config.sdw.options.weapons").getValue());
        assertEquals(0.5, entry(reopened, "config.sdw.factor", "config.sdw.factor.dual.dmg").getValue());
        assertEquals(List.of("Iron Sword", "minecraft:stick"), entry(reopened, "config.sdw.lists", "config.sdw.lists.attack").getValue());
        assertEquals(List.of("minecraft:iron_pickaxe"), entry(reopened, "config.sdw.lists", "config.sdw.lists.mine").getValue());
    }

    @Test
    void listCellsAreCheckedAndNonItemsDropped() throws Exception {
        local("{}");
        AbstractConfigListEntry<List<String>> attacks = entry(openConfigScreen(), "config.sdw.lists", "config.sdw.lists.attack");
        // Each cell's index is the number of the error key it must produce, from
        // config.sdw.error.0 for the first cell to config.sdw.error.4 for the last.
        String[] cells = {"Minecraft:Stick", "a:b:c", "bad name", "bad ns:stick", "minecraft:no_such_item"};
        for (int error = 0; error < cells.length; error++) {
            attacks.setValue(List.of(cells[error]));
            assertEquals(Optional.of(class_2561.method_43471("config.sdw.error." + error)), attacks.getConfigError(), cells[error]);
        }
        attacks.setValue(List.of("Iron Sword", "minecraft:stick"));
        assertEquals(Optional.empty(), attacks.getConfigError());

        // Saving with one bad cell keeps the valid entries and drops the bad one, as
        // getAttackItems shows, so the error does not block save.
        attacks.setValue(List.of("Iron Sword", "bad name"));
        attacks.save();
        assertEquals(List.of("Iron Sword"), SimplyDualWieldingConfig.getInstance().getAttackItems());
    }

    @Test
    void serverCategoriesOnlyWhileAServerConfigIsHeld() throws Exception {
        local("{}");
        assertEquals(List.of("config.sdw.options", "config.sdw.lists", "config.sdw.factor"), categories());
        LoaderExample.connect();
        // After connect, the two server categories come first, ahead of the local ones.
        assertEquals(List.of("config.sdw.server", "config.sdw.server.lists", "config.sdw.options", "config.sdw.lists", "config.sdw.factor"), categories());
        LoaderExample.disconnect();
        // connect sends the local config, so loading CUSTOM_BALANCE before it makes that the
        // server mode, and a third server category for the factors appears.
        local("{\"mode\": \"CUSTOM_BALANCE\"}");
        LoaderExample.connect();
        assertEquals(List.of("config.sdw.server", "config.sdw.server.lists", "config.sdw.server.factors", "config.sdw.options", "config.sdw.lists", "config.sdw.factor"), categories());
        LoaderExample.disconnect();
        assertEquals(3, categories().size());
    }

    private static List<String> categories() throws Exception {
        // Keys come in the map's iteration order, which the list comparisons above depend on; each
        // category text is cast to class_5250 to read its key.
        return openConfigScreen().getCategorizedEntries().keySet().stream().map(name -> ((class_5250) name).key()).toList();
    }
}
