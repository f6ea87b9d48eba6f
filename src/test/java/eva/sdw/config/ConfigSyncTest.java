/*
 * Tests how the server's dual-wielding config reaches the client and when its rules apply. A local
 * JSON config is loaded and a connection is simulated; the test then reads the server copy held by
 * SimplyDualWieldingConfig and the checks made by ConfigInterpreter. One test checks that every
 * field survives the trip. One feeds ConfigPacket and ListPacket objects straight to the receive
 * handlers, to show that item lists split across packets are rebuilt in order. One shows that the
 * server copy governs checks only until a disconnect clears it; since the config instances are
 * static, each test sets the state it reads before asserting.
 */
package eva.sdw.config;

import static eva.sdw.TestGame.local;
import static eva.sdw.TestGame.stack;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eva.sdw.TestGame;
import eva.sdw.config.enums.BalanceMode;
import eva.sdw.config.enums.ConditionalBehavior;
import eva.sdw.config.enums.ItemCat;
import eva.sdw.example.LoaderExample;
import eva.sdw.network.ConfigPacket;
import eva.sdw.network.ListPacket;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientConfigurationConnectionEvents;
import net.minecraft.class_310;
import net.minecraft.class_8674;

import org.junit.jupiter.api.Test;

class ConfigSyncTest extends TestGame {
    @Test
    void serverConfigArrivesWhole() throws Exception {
        // The six factors are all distinct and the four booleans alternate, so a field that is
        // swapped or dropped in transit fails one of the assertions below.
        local("""
                {"empty": true, "attacks": "WHITELIST", "mines": "NONE", "restrictUse": "ALWAYS", "mode": "CUSTOM_BALANCE",
                 "attackList": ["minecraft:iron_sword"], "mineList": [], "disableUseList": ["minecraft:stick"],
                 "allowWeakConfig": [true, false, true, false],
                 "dualDamageFactor": 0.5, "oneHandedDamageFactor": 0.6, "twoHandedDamageFactor": 0.7,
                 "dualSpeedFactor": 1.5, "oneHandedSpeedFactor": 1.6, "twoHandedSpeedFactor": 1.7}""");
        LoaderExample.connect();
        SimplyDualWieldingConfig server = SimplyDualWieldingConfig.getServerInstance();
        SimplyDualWieldingConfig client = SimplyDualWieldingConfig.getInstance();
        // After connect() the server copy must exist, and each of its fields must match the JSON
        // above.
        assertTrue(server.getEmpty());
        assertEquals(ItemCat.WHITELIST, server.getAttacks());
        assertEquals(ItemCat.NONE, server.getMines());
        assertEquals(ConditionalBehavior.ALWAYS, server.getRestrictUse());
        assertEquals(BalanceMode.CUSTOM_BALANCE, server.getMode());
        assertArrayEquals(new boolean[]{true, false, true, false}, server.getAllowWeakConfig());
        // getValues orders damage factors first (dual, one-handed, two-handed), then speed factors
        // in the same order: 0.5, 0.6, 0.7, then 1.5, 1.6, 1.7.
        assertArrayEquals(new double[]{0.5, 0.6, 0.7, 1.5, 1.6, 1.7}, server.getValues());
        assertEquals(List.of("minecraft:iron_sword"), server.getAttackItems());
        assertEquals(List.of(), server.getMineItems());
        assertEquals(List.of("minecraft:stick"), server.getDisableUseItems());

        // While connected, lists read through getInstance() must equal those of the server copy.
        assertEquals(List.of("minecraft:iron_sword"), client.getAttackItems());
        assertEquals(List.of(), client.getMineItems());
        assertEquals(List.of("minecraft:stick"), client.getDisableUseItems());
        // These are static defaults that do not depend on either instance; 18 pins the size of the
        // default use list.
        assertEquals(List.of("minecraft:air"), SimplyDualWieldingConfig.getDef());
        assertEquals(18, SimplyDualWieldingConfig.getDefUseList().size());
    }

    @Test
    void listsSplitAcrossTwoPacketsAreReadAlike() {
        // Mines is WHITELIST here, so checkMiner below passes only for items in the rebuilt mine
        // list.
        SimplyDualWieldingConfig.onConfigReceived(new ConfigPacket(new SimplyDualWieldingConfig(false, ItemCat.WHITELIST, ItemCat.WHITELIST,
                ConditionalBehavior.ALWAYS, new boolean[]{false, false, false, false}, BalanceMode.PRETTY_MUCH_BALANCED)));
        // Empty strings separate the attack, mine and use lists, and the position carries across
        // packets. iron_sword is the attack list and stick opens the mine list. The second packet
        // adds iron_pickaxe to the mine list, then "def" fills the use list and the last empty
        // string closes it.
        SimplyDualWieldingConfig.onListReceived(new ListPacket(List.of("minecraft:iron_sword", "", "minecraft:stick")));
        SimplyDualWieldingConfig.onListReceived(new ListPacket(List.of("minecraft:iron_pickaxe", "", "def", "")));
        SimplyDualWieldingConfig server = SimplyDualWieldingConfig.getServerInstance();
        assertEquals(List.of("minecraft:iron_sword"), server.getAttackItems());
        assertEquals(List.of("minecraft:stick", "minecraft:iron_pickaxe"), server.getMineItems());
        // A use list holding only "def" is read as the whole default use list.
        assertEquals(SimplyDualWieldingConfig.getDefUseList(), server.getDisableUseItems());
        assertTrue(ConfigInterpreter.checkMiner(stack("iron_pickaxe")));
        assertFalse(ConfigInterpreter.checkMiner(stack("iron_sword")));
    }

    @Test
    void rulesFollowTheServerWhileConnectedAndTheLocalConfigAfter() throws Exception {
        local("{\"attacks\": \"WHITELIST\", \"attackList\": [\"minecraft:iron_sword\"]}");
        LoaderExample.connect();
        // Changing the local file while connected must not change the rules: iron_sword still
        // passes the server whitelist and stick still fails it.
        local("{\"attacks\": \"NONE\"}");
        assertTrue(ConfigInterpreter.checkAttacker(stack("iron_sword")));
        assertFalse(ConfigInterpreter.checkAttacker(stack("stick")));
        LoaderExample.disconnect();
        // Disconnecting drops the server copy, so checks fall back to the local config, whose
        // attacks setting is NONE.
        assertNull(SimplyDualWieldingConfig.getServerInstance());
        assertFalse(ConfigInterpreter.checkAttacker(stack("iron_sword")));

        local("{\"attacks\": \"WHITELIST\", \"attackList\": [\"minecraft:iron_sword\"]}");
        LoaderExample.connect();
        local("{\"attacks\": \"NONE\"}");
        class_310 client = class_310.method_1551();
        // The same sequence again, this time ended through the configuration-phase disconnect
        // event, which fires when the connection closes before play starts; it must also clear the
        // server copy.
        ClientConfigurationConnectionEvents.DISCONNECT.invoker().onConfigurationDisconnect(new class_8674(client), client);
        assertNull(SimplyDualWieldingConfig.getServerInstance());
        assertFalse(ConfigInterpreter.checkAttacker(stack("iron_sword")));
    }
}
