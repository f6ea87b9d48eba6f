/*
 * Sets up the client side: registers client particles, records whether the interactionmanager and
 * sprintindicator mods are present for the two static getters, and wires the server config sync.
 * Each configuration connection registers receivers for the config, list and balance payloads, and
 * each handler queues its SimplyDualWieldingConfig update on the client thread. Leaving play or
 * disconnecting during configuration queues SimplyDualWieldingConfig.disconnect. The configuration
 * disconnect also unregisters the three receivers, so the next connection's INIT can register them
 * again.
 */
package eva.sdw;

import eva.sdw.config.SimplyDualWieldingConfig;
import eva.sdw.init.ParticleInit;
import eva.sdw.network.BalancePacket;
import eva.sdw.network.ConfigPacket;
import eva.sdw.network.ListPacket;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientConfigurationConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientConfigurationNetworking;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimplyDualWieldingClient implements ClientModInitializer {
    public static final String MOD_ID = "sdw-client";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    /**
     * Both flags stay false until onInitializeClient runs, so code that reads them earlier sees
     * neither mod as loaded.
     */
    private static boolean iMLoaded = false;
    private static boolean sprindicator = false;

    public static boolean iMLoaded(){
        return iMLoaded;
    }
    public static boolean sprindicator(){
        return sprindicator;
    }

    @Override
    public void onInitializeClient() {
        ParticleInit.initClient();
        iMLoaded = FabricLoader.getInstance().isModLoaded("interactionmanager");
        if(iMLoaded){
            LOGGER.info("InteractionManager loaded!");
        }
        sprindicator = FabricLoader.getInstance().isModLoaded("sprintindicator");
        // The receivers are registered anew on each configuration connection instead of once at
        // startup, which lets the configuration disconnect below remove them.
        ClientConfigurationConnectionEvents.INIT.register((handler, client) -> {
            // execute hands the work to the client's own thread instead of running it inside the
            // network callback.
            ClientConfigurationNetworking.registerGlobalReceiver(ConfigPacket.ID, (payload, context) -> context.client().execute(() -> {
                SimplyDualWieldingConfig.onConfigReceived(payload);
                LOGGER.info("applied server config");
            }));
            ClientConfigurationNetworking.registerGlobalReceiver(ListPacket.ID, ((payload, context) -> context.client().execute(() -> SimplyDualWieldingConfig.onListReceived(payload))));
            ClientConfigurationNetworking.registerGlobalReceiver(BalancePacket.ID, ((payload, context) -> context.client().execute(() -> SimplyDualWieldingConfig.onBalanceReceived(payload))));
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            LOGGER.info("Removing server config");
            // Only the server copy is dropped here; the three receivers stay registered.
            client.execute(SimplyDualWieldingConfig::disconnect);
        });
        ClientConfigurationConnectionEvents.DISCONNECT.register((handler, client) -> {
            LOGGER.info("Removing server config; failed config!");
            client.execute(SimplyDualWieldingConfig::disconnect);
            ClientConfigurationNetworking.unregisterGlobalReceiver(ListPacket.ID);
            ClientConfigurationNetworking.unregisterGlobalReceiver(ConfigPacket.ID);
            ClientConfigurationNetworking.unregisterGlobalReceiver(BalancePacket.ID);
        });
    }
}
