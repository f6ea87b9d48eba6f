/*
 * Carries one entity id as a network payload, with TYPE built from the client's attack packet id.
 */
package eva.dualwielding.network;

import eva.dualwielding.DualWieldingClient;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

import org.jetbrains.annotations.NotNull;

public record AttackPayload(Integer entityId) implements class_8710 {
    public static class_8710.class_9154<AttackPayload> TYPE = new class_8710.class_9154<>(DualWieldingClient.ATTACK_PACKET_ID);
    /**
     * Writes and reads the single Integer through the given field codec, then rebuilds the record
     * with its constructor.
     */
    public static final class_9139<class_2540, AttackPayload> STREAM_CODEC = class_9139.method_56434(class_9135.field_49675,
            AttackPayload::entityId,
            AttackPayload::new);

    @Override
    public @NotNull class_8710.class_9154<? extends class_8710> method_56479() {
        // Returns the shared TYPE, so every instance reports the same id.
        return TYPE;
    }
}
