/*
 * Sends the rule settings of a SimplyDualWieldingConfig under sdw:config: the empty flag, the four
 * allowWeakConfig flags, and the attacks, mines, restrictUse and mode enums. Item lists and
 * balance factors are not part of this payload; ListPacket and BalancePacket carry those kinds of
 * data. write reads getters from heldInstance, and buildFromBuf rebuilds a new config through the
 * six-argument constructor.
 */
package eva.sdw.network;

import eva.sdw.config.SimplyDualWieldingConfig;
import eva.sdw.config.enums.BalanceMode;
import eva.sdw.config.enums.ConditionalBehavior;
import eva.sdw.config.enums.ItemCat;

import net.minecraft.class_2540;
import net.minecraft.class_2596;
import net.minecraft.class_2598;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_8732;
import net.minecraft.class_9139;
import net.minecraft.class_9145;

public record ConfigPacket(SimplyDualWieldingConfig heldInstance) implements class_8710, class_2596<class_8732> {
    public static final class_8710.class_9154<ConfigPacket> ID = new class_8710.class_9154<>(class_2960.method_60655("sdw", "config"));
    /**
     * Fields are written and read in the same order: one boolean, four allowWeak booleans, two
     * ItemCat enums, ConditionalBehavior, then BalanceMode. Changing either side alone
     * desynchronises the stream.
     */
    public static final class_9139<class_2540, ConfigPacket> CODEC = class_2596.method_56443(ConfigPacket::write, ConfigPacket::new);
    private static final class_9145<ConfigPacket> SEND_CONFIG = new class_9145<>(class_2598.field_11942, ID.comp_2242());

    /**
     * Decoding sits in a static helper because a constructor's this call must be its first
     * statement.
     */
    private ConfigPacket(class_2540 buf) {
        this(buildFromBuf(buf));
    }

    /**
     * allowWeak is rebuilt as exactly four values. An array shorter than four fails in write.
     */
    private static SimplyDualWieldingConfig buildFromBuf(class_2540 buf) {
        boolean empty = buf.readBoolean();
        boolean[] allowWeak = {buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean()};
        // Arguments evaluate left to right, so the two ItemCat reads, then ConditionalBehavior,
        // then BalanceMode are consumed in the order write produced them. allowWeak is read into a
        // local first because on the wire it precedes the enums, while in the constructor it comes
        // fifth.
        return new SimplyDualWieldingConfig(empty, buf.method_10818(ItemCat.class), buf.method_10818(ItemCat.class), buf.method_10818(ConditionalBehavior.class), allowWeak, buf.method_10818(BalanceMode.class));
    }

    private void write(class_2540 buf) {
        buf.method_52964(heldInstance.getEmpty());
        boolean[] allowWeak = heldInstance.getAllowWeakConfig();
        for (int i = 0; i < 4; i++) {
            buf.method_52964(allowWeak[i]);
        }
        buf.method_10817(heldInstance.getAttacks());
        buf.method_10817(heldInstance.getMines());
        buf.method_10817(heldInstance.getRestrictUse());
        buf.method_10817(heldInstance.getMode());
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
