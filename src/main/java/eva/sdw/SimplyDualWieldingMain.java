/*
 * Sets up the common side: loads the JSON config, registers particles and offhand attributes, and
 * declares the codecs of three server-to-client configuration payloads. While each client
 * connection is configured, the server sends its own config as three packets: the main
 * ConfigPacket, then one ListPacket with the attack, mine and disable-use item lists, then the
 * balance values.
 */
package eva.sdw;

import eva.sdw.config.JsonConfigHelper;
import eva.sdw.config.SimplyDualWieldingConfig;
import eva.sdw.init.ParticleInit;
import eva.sdw.network.BalancePacket;
import eva.sdw.network.ConfigPacket;
import eva.sdw.network.ListPacket;
import eva.sdw.util.OffhandAttributes;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerConfigurationConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerConfigurationNetworking;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimplyDualWieldingMain implements ModInitializer {
    public static final String MOD_ID = "sdw";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    @Override
    public void onInitialize() {
        JsonConfigHelper.init();
        ParticleInit.initServer();
        OffhandAttributes.init();
        // These payload types must be registered before the CONFIGURE handler sends them, because
        // a payload can only be encoded once its codec is registered.
        PayloadTypeRegistry.configurationS2C().register(ConfigPacket.ID, ConfigPacket.CODEC);
        PayloadTypeRegistry.configurationS2C().register(ListPacket.ID, ListPacket.CODEC);
        PayloadTypeRegistry.configurationS2C().register(BalancePacket.ID, BalancePacket.CODEC);
        ServerConfigurationConnectionEvents.CONFIGURE.register((handler, server) -> {
            // A client that has no ConfigPacket receiver gets none of the three packets, and its
            // connection goes on without the server config.
            if (!ServerConfigurationNetworking.canSend(handler, ConfigPacket.ID)) return;
            SimplyDualWieldingConfig config = SimplyDualWieldingConfig.getInstance();
            ServerConfigurationNetworking.send(handler, new ConfigPacket(config));
            // Each list ends with an empty entry, as onListReceived reads them.
            List<String> lists = new ArrayList<>(config.getAttackItems());
            // For attack [a, b], mine [] and use [c], the packet carries ["a", "b", "", "", "c",
            // ""].
            lists.add("");
            lists.addAll(config.getMineItems());
            lists.add("");
            lists.addAll(config.getDisableUseItems());
            lists.add("");
            ServerConfigurationNetworking.send(handler, new ListPacket(lists));
            ServerConfigurationNetworking.send(handler, new BalancePacket(config.getValues()));
        });
    }
}
