/*
 * Carries a block action, position, face and sequence number as a custom payload that also extends
 * class_2846, so a listener can handle it as that type through method_65081. CODEC pairs write
 * with the private buffer constructor, and both must keep the same field order: action, position,
 * face id as one byte, then sequence. The getters return the payload's own fields, and getReal
 * maps the action onto the local Action enum.
 */
package eva.dualwielding.network;

import eva.dualwielding.DualWieldingClient;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2540;
import net.minecraft.class_2596;
import net.minecraft.class_2792;
import net.minecraft.class_2846;
import net.minecraft.class_8710;
import net.minecraft.class_9094;
import net.minecraft.class_9139;
import net.minecraft.class_9145;

public class MinePayload extends class_2846 implements class_8710, class_2596<class_2792> {
    /**
     * Built from DualWieldingClient.MINE_PACKET_ID and returned by method_56479.
     */
    public static final class_8710.class_9154<MinePayload> ID = new class_8710.class_9154<>(DualWieldingClient.MINE_PACKET_ID);
    public static final class_9139<class_2540, MinePayload> CODEC = class_2596.method_56443(MinePayload::write, MinePayload::new);
    private final class_2338 pos;
    private final class_2350 direction;
    private final class_2846.class_2847 action;
    private final int sequence;

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    @Override
    public class_9145<class_2846> method_65080() {
        return class_9094.field_48099;
    }

    @Override
    public void method_65081(class_2792 listener) {
        // Dispatches by passing this payload to the listener's method_12066.
        listener.method_12066(this);
    }

    public MinePayload(class_2846.class_2847 action, class_2338 pos, class_2350 direction, int sequence) {
        // The superclass and the local field both receive method_10062 of pos.
        super(action, pos.method_10062(), direction);
        this.action = action;
        this.pos = pos.method_10062();
        this.direction = direction;
        this.sequence = sequence;
    }

    public MinePayload(class_2846.class_2847 action, class_2338 pos, class_2350 direction) {
        // The sequence defaults to 0 when the caller gives none.
        this(action, pos, direction, 0);
    }

    private MinePayload(class_2540 buf) {
        // Reads the fields in the order write emits them; the face comes back from its byte id
        // through method_10143.
        this(buf.method_10818(class_2846.class_2847.class), buf.method_10811(), class_2350.method_10143(buf.readUnsignedByte()), buf.method_10816());
    }

    private void write(class_2540 buf) {
        buf.method_10817(this.action);
        buf.method_10807(this.pos);
        // The face is written as its method_10146 id in one byte, matching the readUnsignedByte in
        // the reading constructor.
        buf.method_52997(this.direction.method_10146());
        buf.method_10804(this.sequence);
    }

    public enum Action {
        START_DESTROY_BLOCK, ABORT_DESTROY_BLOCK, STOP_DESTROY_BLOCK, NULL
    }

    public Action getReal() {
        // Only three actions have counterparts; any other action maps to NULL.
        return switch (this.action) {
            case field_12968 -> Action.START_DESTROY_BLOCK;
            case field_12971 -> Action.ABORT_DESTROY_BLOCK;
            case field_12973 -> Action.STOP_DESTROY_BLOCK;
            default -> Action.NULL;
        };
    }

    @Override
    public class_2338 method_12362() {
        return pos;
    }

    @Override
    public class_2350 method_12360() {
        return direction;
    }

    @Override
    public class_2846.class_2847 method_12363() {
        return action;
    }

    @Override
    public int method_42079() {
        return sequence;
    }
}
