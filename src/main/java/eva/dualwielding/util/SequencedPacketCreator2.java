package eva.dualwielding.util;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2547;
import net.minecraft.class_2596;

/**
 * Single abstract method, so callers can pass a lambda; exists only in the client environment.
 */
@FunctionalInterface
@Environment(EnvType.CLIENT)
public interface SequencedPacketCreator2 {
    // Builds the packet to send for the given prediction sequence number.
    class_2596<class_2547> predict(int sequence);
}
