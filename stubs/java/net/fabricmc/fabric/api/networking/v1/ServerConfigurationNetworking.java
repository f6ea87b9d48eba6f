// Stand-in for Fabric API's server configuration networking: it sends a payload over the stand-in connection, encoded with the registered codec and decoded for the client.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.client.networking.v1.ClientConfigurationNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_8610;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public final class ServerConfigurationNetworking {
    /**
     * True where the client has a receiver for the payload id.
     */
    public static boolean canSend(class_8610 handler, class_8710.class_9154<?> type) {
        // The handler is ignored; Fabric checks the channels that connection's client announced.
        return ClientConfigurationNetworking.getGlobalReceivers().contains(type.comp_2242());
    }

    @SuppressWarnings("unchecked")
    public static void send(class_8610 handler, class_8710 payload) {
        class_9139<class_2540, class_8710> codec = (class_9139<class_2540, class_8710>) PayloadTypeRegistry.configurationS2C().get(payload.method_56479().comp_2242());
        class_2540 buf = new class_2540(Unpooled.buffer());
        codec.encode(buf, payload);
        ClientConfigurationNetworking.receive(codec.decode(buf), handler.client());
    }
}
