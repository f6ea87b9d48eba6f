/*
 * Drives ConfigInterpreter through config files loaded by TestGame.local, and through
 * LoaderExample.connect where a server config is needed. It checks the per-item attack, mine,
 * empty-hand and use rules, how each allowWeakConfig flag lets the local config narrow the
 * server's rules, and damage and attack-speed scaling under each balance mode. TestGame supplies
 * players and stacks and disconnects after every test, so no server config carries over. A further
 * test compares sdw.mixins.json with the @Mixin classes in the source tree and the versions it
 * declares.
 */
package eva.sdw.config;

import static eva.sdw.TestGame.local;
import static eva.sdw.TestGame.player;
import static eva.sdw.TestGame.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import eva.sdw.TestGame;
import eva.sdw.config.enums.ConditionalBehavior;
import eva.sdw.config.enums.ItemCat;
import eva.sdw.example.LoaderExample;

import java.io.InputStreamReader;
import java.lang.module.ModuleDescriptor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import net.minecraft.class_1268;
import net.minecraft.class_1657;

import org.junit.jupiter.api.Test;

class ConfigInterpreterTest extends TestGame {
    /**
     * The empty string gives the empty stack in TestGame.stack; this order is the column order of
     * the expected tables.
     */
    private static final String[] ITEMS = {"iron_sword", "iron_pickaxe", "iron_axe", "stick", ""};

    /**
     * The server config is the local one at connect time; the local config is then set anew.
     */
    private static void server(String serverJson, String localJson) throws Exception {
        // Swapping the two local calls would leave both sides holding the local JSON.
        local(serverJson);
        LoaderExample.connect();
        local(localJson);
    }

    @Test
    void eachItemCategoryForAttackAndMine() throws Exception {
        // sword, pickaxe, axe, stick, empty hand
        Object[][] expected = {
                {ItemCat.ALL, new boolean[]{true, true, true, true, false}},
                {ItemCat.TOOLS, new boolean[]{false, true, true, false, false}},
                {ItemCat.WEAPONS, new boolean[]{true, false, true, false, false}},
                {ItemCat.TOOLS_AND_WEAPONS, new boolean[]{true, true, true, false, false}},
                {ItemCat.WHITELIST, new boolean[]{false, false, false, true, false}},
                {ItemCat.BLACKLIST, new boolean[]{true, true, true, false, false}},
                {ItemCat.NONE, new boolean[]{false, false, false, false, false}},
        };
        for (Object[] row : expected) {
            // attackList names the stick by its display name and mineList by its id. The WHITELIST
            // row shows both forms match, and the BLACKLIST row excludes the stick for both; the
            // empty hand is false in every row, ALL included.
            local("{\"attacks\": \"" + row[0] + "\", \"mines\": \"" + row[0] + "\", \"attackList\": [\"Stick\"], \"mineList\": [\"minecraft:stick\"]}");
            for (int i = 0; i < ITEMS.length; i++) {
                assertEquals(((boolean[]) row[1])[i], ConfigInterpreter.checkAttacker(stack(ITEMS[i])), row[0] + " attack " + ITEMS[i]);
                assertEquals(((boolean[]) row[1])[i], ConfigInterpreter.checkMiner(stack(ITEMS[i])), row[0] + " mine " + ITEMS[i]);
            }
        }
        // The empty flag only affects an empty stack: with it on, a stick still gives false.
        local("{\"empty\": true}");
        assertTrue(ConfigInterpreter.checkEmpty(stack("")));
        assertFalse(ConfigInterpreter.checkEmpty(stack("stick")));
        local("{\"empty\": false}");
        assertFalse(ConfigInterpreter.checkEmpty(stack("")));
    }

    @Test
    void serverFlagsDecideWhatTheLocalConfigMayWeaken() throws Exception {
        // %s is the fourth allowWeakConfig flag, filled with false first and with true for the
        // second connect.
        String server = "{\"empty\": true, \"attacks\": \"WHITELIST\", \"attackList\": [\"minecraft:iron_sword\"], \"mines\": \"TOOLS\","
                + " \"restrictUse\": \"ALWAYS\", \"disableUseList\": [\"minecraft:stick\"], \"allowWeakConfig\": [true, false, true, %s]}";
        server(server.formatted(false), "{\"empty\": false, \"attacks\": \"NONE\", \"mines\": \"NONE\", \"restrictUse\": \"ALWAYS\", \"disableUseList\": [\"minecraft:iron_sword\"]}");
        // Flag 0 lets the local config turn the empty hand off.
        assertFalse(ConfigInterpreter.checkEmpty(stack("")));
        // Flag 1 is off: the server's whitelist decides, the local NONE does not weaken it.
        assertTrue(ConfigInterpreter.checkAttacker(stack("iron_sword")));
        assertFalse(ConfigInterpreter.checkAttacker(stack("stick")));
        // Flag 2 is on: the local NONE turns mining off.
        assertFalse(ConfigInterpreter.checkMiner(stack("iron_pickaxe")));
        // Flag 3 is off: only the server's use list restricts.
        assertTrue(ConfigInterpreter.checkUseRestricted(stack("stick"), false));
        assertFalse(ConfigInterpreter.checkUseRestricted(stack("iron_sword"), false));

        // The local config cannot allow what the server denies.
        local("{\"empty\": true, \"mines\": \"ALL\", \"restrictUse\": \"NEVER\"}");
        // Worked through: local mines ALL meets server TOOLS, so the pickaxe passes and the stick
        // fails; local restrictUse NEVER meets server ALWAYS, so the stick stays restricted.
        assertTrue(ConfigInterpreter.checkEmpty(stack("")));
        assertTrue(ConfigInterpreter.checkMiner(stack("iron_pickaxe")));
        assertFalse(ConfigInterpreter.checkMiner(stack("stick")));
        assertTrue(ConfigInterpreter.checkUseRestricted(stack("stick"), false));
        // Disconnecting first clears the held server config before the next server call connects
        // again.
        LoaderExample.disconnect();

        // Flag 3 is on: the local config adds its own restrictions.
        server(server.formatted(true), "{\"restrictUse\": \"ALWAYS\", \"disableUseList\": [\"minecraft:iron_sword\"]}");
        assertTrue(ConfigInterpreter.checkUseRestricted(stack("iron_sword"), false));
        assertTrue(ConfigInterpreter.checkUseRestricted(stack("stick"), false));
        // iron_pickaxe is on neither list, so it stays unrestricted with both lists in force.
        assertFalse(ConfigInterpreter.checkUseRestricted(stack("iron_pickaxe"), false));
    }

    @Test
    void useRestrictionUnderEachBehaviour() throws Exception {
        // sneaking, then not
        Object[][] expected = {
                {ConditionalBehavior.ALWAYS, true, true},
                {ConditionalBehavior.SNEAKING_ONLY, true, false},
                {ConditionalBehavior.NOT_SNEAKING, false, true},
                {ConditionalBehavior.NEVER, false, false},
        };
        for (Object[] row : expected) {
            // Only restrictUse is set, so the default use list applies; the rows show iron_axe is
            // on it and iron_sword is not, and the empty stack is never restricted.
            local("{\"restrictUse\": \"" + row[0] + "\"}");
            assertEquals(row[1], ConfigInterpreter.checkUseRestricted(stack("iron_axe"), true), row[0] + " sneaking");
            assertEquals(row[2], ConfigInterpreter.checkUseRestricted(stack("iron_axe"), false), row[0] + " standing");
            assertFalse(ConfigInterpreter.checkUseRestricted(stack("iron_sword"), true), row[0] + " unlisted");
            assertFalse(ConfigInterpreter.checkUseRestricted(stack(""), true), row[0] + " empty");
        }
    }

    @Test
    void balanceScalesByHowTheHandsAreFilled() throws Exception {
        class_1657 dual = player("iron_sword", "iron_pickaxe");
        class_1657 oneHanded = player("iron_sword", "stick");
        class_1657 twoHanded = player("iron_sword", "");
        class_1657 emptyHand = player("", "iron_sword");
        // Worked from base 10: PRETTY_MUCH_BALANCED multiplies damage by 0.8, 1 and 1.2 and
        // divides speed by the same factors, giving 8, 10, 12 and 12.5, 10, 8.33. CUSTOM_BALANCE
        // uses the file's factors: damage 10×0.5=5, 10×0.75=7.5, 10×2=20 and speed 10/0.25=40,
        // 10/4=2.5, 10/5=2.
        Object[][] expected = {
                // mode, then damage and attack speed from 10 for dual, one-handed, two-handed
                {"PRETTY_MUCH_BALANCED", new float[]{8, 10, 12}, new float[]{12.5f, 10, 10 / 1.2f}},
                {"DUAL_WIELDING_IS_BROKEN", new float[]{10, 10, 10}, new float[]{10, 10, 10}},
                {"CUSTOM_BALANCE", new float[]{5, 7.5f, 20}, new float[]{40, 2.5f, 2}},
        };
        for (Object[] row : expected) {
            // The same factors are written for every mode, and only the CUSTOM_BALANCE row
            // reflects them.
            local("{\"mode\": \"" + row[0] + "\", \"dualDamageFactor\": 0.5, \"oneHandedDamageFactor\": 0.75, \"twoHandedDamageFactor\": 2.0,"
                    + " \"dualSpeedFactor\": 0.25, \"oneHandedSpeedFactor\": 4.0, \"twoHandedSpeedFactor\": 5.0}");
            // dual holds a sword and a pickaxe, oneHanded pairs the sword with a stick, and
            // twoHanded leaves the off hand empty; emptyHand, with nothing in the main hand, stays
            // at 10 in every mode.
            class_1657[] players = {dual, oneHanded, twoHanded};
            for (int i = 0; i < players.length; i++) {
                assertEquals(((float[]) row[1])[i], ConfigInterpreter.modifyDamage(10, players[i]), 1e-4, row[0] + " damage " + i);
                assertEquals(((float[]) row[2])[i], ConfigInterpreter.modifyASpd(10, players[i], class_1268.field_5808), 1e-4, row[0] + " speed " + i);
            }
            assertEquals(10, ConfigInterpreter.modifyDamage(10, emptyHand));
            assertEquals(10, ConfigInterpreter.modifyASpd(10, emptyHand, class_1268.field_5808));
        }
        server("{\"mode\": \"DUAL_WIELDING_IS_BROKEN\"}", "{\"mode\": \"PRETTY_MUCH_BALANCED\"}");
        // local PRETTY_MUCH_BALANCED alone would give 12 for twoHanded, but the server's
        // DUAL_WIELDING_IS_BROKEN mode decides and gives 10.
        assertEquals(10, ConfigInterpreter.modifyDamage(10, twoHanded));
    }

    @Test
    void mixinConfigListsEveryMixinClass() throws Exception {
        JsonObject config;
        try (var reader = new InputStreamReader(getClass().getResourceAsStream("/sdw.mixins.json"), StandardCharsets.UTF_8)) {
            config = JsonParser.parseReader(reader).getAsJsonObject();
        }
        String pkg = config.get("package").getAsString();
        Set<String> listed = new TreeSet<>();
        for (String side : List.of("mixins", "client"))
            config.getAsJsonArray(side).forEach(name -> listed.add(pkg + "." + name.getAsString()));
        // Every listed name must load as a class, so a misspelt entry in sdw.mixins.json fails
        // here.
        for (String name : listed)
            assertEquals(name, Class.forName(name).getName());

        Path root = Path.of("src/main/java");
        Set<String> annotated = new TreeSet<>();
        boolean usesExpression = false;
        try (Stream<Path> files = Files.walk(root.resolve(pkg.replace('.', '/')))) {
            for (Path file : files.filter(f -> f.toString().endsWith(".java")).toList()) {
                String source = Files.readString(file);
                if (source.contains("@Mixin(")) {
                    // Turns the path relative to src/main/java into a class name, for example
                    // a/b/C.java into a.b.C, so it compares with the listed names.
                    annotated.add(root.relativize(file).toString().replace(".java", "").replace('/', '.'));
                    usesExpression |= source.contains("@Expression(");
                }
            }
        }
        // The check runs both ways: every @Mixin source is listed, and nothing listed lacks
        // @Mixin.
        assertEquals(annotated, listed);
        config.getAsJsonArray("mixins").forEach(name -> assertFalse(name.getAsString().startsWith("client.")));
        config.getAsJsonArray("client").forEach(name -> assertTrue(name.getAsString().startsWith("client.")));

        // Checked only when some @Mixin source uses @Expression: the mixinextras block must then
        // exist with minVersion at least 0.5.0.
        if (usesExpression) {
            assertNotNull(config.getAsJsonObject("mixinextras"), "no reliance on MixinExtras is declared");
            assertTrue(atLeast(config.getAsJsonObject("mixinextras").get("minVersion").getAsString(), "0.5.0"));
            String loader = LoaderExample.modJson().getAsJsonObject("depends").get("fabricloader").getAsString();
            // The fabricloader dependency must be a >= range; substring(2) drops those two
            // characters before the comparison with 0.17.0.
            assertTrue(loader.startsWith(">=") && atLeast(loader.substring(2), "0.17.0"), loader);
        }
    }

    /**
     * ModuleDescriptor.Version compares number parts numerically, so 0.10.0 counts as at least
     * 0.5.0 where string order would not; a string it cannot parse throws
     * IllegalArgumentException.
     */
    private static boolean atLeast(String version, String least) {
        return ModuleDescriptor.Version.parse(version).compareTo(ModuleDescriptor.Version.parse(least)) >= 0;
    }
}
