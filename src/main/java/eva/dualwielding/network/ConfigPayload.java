package eva.dualwielding.network;

import eva.dualwielding.DualWieldingServer;
import eva.dualwielding.config.ConditionalBehavior;
import eva.dualwielding.config.ItemCat;
import eva.dualwielding.config.SimplyDualWieldingConfig;

import net.minecraft.class_2540;
import net.minecraft.class_2596;
import net.minecraft.class_2598;
import net.minecraft.class_8710;
import net.minecraft.class_8732;
import net.minecraft.class_9139;
import net.minecraft.class_9145;

/**
 * Carries the server config to clients. Its own listener hook does nothing.
 */
public record ConfigPayload(SimplyDualWieldingConfig heldInstance) implements class_8710, class_2596<class_8732> {
    public static final class_8710.class_9154<ConfigPayload> ID = new class_8710.class_9154<>(DualWieldingServer.CONFIG_PACKET_ID);
    /**
     * Fields are written and read in the same order: one boolean, three allowWeak booleans, two
     * ItemCat enums, then ConditionalBehavior. Changing either side alone desynchronises the
     * stream.
     */
    public static final class_9139<class_2540, ConfigPayload> CODEC = class_2596.method_56443(ConfigPayload::write, ConfigPayload::new);
    private static final class_9145<ConfigPayload> SEND_CONFIG = new class_9145<>(class_2598.field_11942, ID.comp_2242());

    private ConfigPayload(class_2540 buf) {
        this(buildFromBuf(buf));
    }

    /**
     * allowWeak is rebuilt as exactly three values. An array shorter than three fails in write.
     */
    private static SimplyDualWieldingConfig buildFromBuf(class_2540 buf) {
        boolean empty = buf.readBoolean();
        boolean[] allowWeak = {buf.readBoolean(), buf.readBoolean(), buf.readBoolean()};
        return new SimplyDualWieldingConfig(empty, buf.method_10818(ItemCat.class), buf.method_10818(ItemCat.class), buf.method_10818(ConditionalBehavior.class), allowWeak);
    }

    private void write(class_2540 buf) {
        buf.method_52964(heldInstance.getEmpty());
        boolean[] allowWeak = heldInstance.getAllowWeakConfig();
        for (int i = 0; i < 3; i++) {
            buf.method_52964(allowWeak[i]);
        }
        buf.method_10817(heldInstance.getAttacks());
        buf.method_10817(heldInstance.getAttacks());
        buf.method_10817(heldInstance.getRestrictUse());
    }

    public SimplyDualWieldingConfig getHeldInstance() {
        return this.heldInstance;
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    @Override
    public class_9145<? extends class_2596<class_8732>> method_65080() {
        return SEND_CONFIG;
    }

    @Override
    public void method_65081(class_8732 listener) {
        //Do nothing
    }
}
