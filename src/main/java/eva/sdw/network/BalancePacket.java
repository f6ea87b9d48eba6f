/*
 * Wraps the balance factors as a payload under sdw:balance. write puts exactly six doubles, and
 * the private constructor reads six back in the same order into a new array. values needs at least
 * six entries for write, and any beyond the sixth are not sent.
 */
package eva.sdw.network;

import net.minecraft.class_2540;
import net.minecraft.class_2596;
import net.minecraft.class_2598;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_8732;
import net.minecraft.class_9139;
import net.minecraft.class_9145;

/**
 * Carries the six balance factors of SimplyDualWieldingConfig.getValues() to clients. Its own
 * listener hook does nothing.
 */
public record BalancePacket(double[] values) implements class_8710, class_2596<class_8732> {
    public static final class_8710.class_9154<BalancePacket> ID = new class_8710.class_9154<>(class_2960.method_60655("sdw", "balance"));
    /**
     * The six doubles in getValues() order.
     */
    public static final class_9139<class_2540, BalancePacket> CODEC = class_2596.method_56443(BalancePacket::write, BalancePacket::new);
    private static final class_9145<BalancePacket> SEND_BALANCE = new class_9145<>(class_2598.field_11942, ID.comp_2242());

    private BalancePacket(class_2540 buf) {
        // Array initializers evaluate left to right, so the first double read lands at index 0,
        // matching write.
        this(new double[]{buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble()});
    }

    private void write(class_2540 buf) {
        for (int i = 0; i < 6; i++) {
            buf.writeDouble(values[i]);
        }
    }

    /**
     * Returns the record's own array, so changes made by the caller show through the packet.
     */
    public double[] getValues() {
        return this.values;
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    @Override
    public class_9145<? extends class_2596<class_8732>> method_65080() {
        return SEND_BALANCE;
    }

    @Override
    public void method_65081(class_8732 listener) {
        //Do nothing
    }
}
