// Stand-in for Fabric API's client configuration connection events.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_8674;

public final class ClientConfigurationConnectionEvents {
    public static final Event<Init> INIT = new Event<>(listeners -> (handler, client) -> listeners.forEach(l -> l.onConfigurationInit(handler, client)));
    public static final Event<Disconnect> DISCONNECT = new Event<>(listeners -> (handler, client) -> listeners.forEach(l -> l.onConfigurationDisconnect(handler, client)));

    @FunctionalInterface
    public interface Init {
        void onConfigurationInit(class_8674 handler, class_310 client);
    }

    @FunctionalInterface
    public interface Disconnect {
        void onConfigurationDisconnect(class_8674 handler, class_310 client);
    }
}
