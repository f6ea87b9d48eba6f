package eva.sdw;

import eva.sdw.config.JsonConfigHelper;
import eva.sdw.init.ParticleInit;
import eva.sdw.network.BalancePacket;
import eva.sdw.network.ConfigPacket;
import eva.sdw.network.ListPacket;
import eva.sdw.util.OffhandAttributes;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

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
        // Payload types are registered in common init so both sides know these IDs before any
        // receiver for them is registered.
        PayloadTypeRegistry.configurationS2C().register(ConfigPacket.ID, ConfigPacket.CODEC);
        PayloadTypeRegistry.configurationS2C().register(ListPacket.ID, ListPacket.CODEC);
        PayloadTypeRegistry.configurationS2C().register(BalancePacket.ID, BalancePacket.CODEC);
    }
}
