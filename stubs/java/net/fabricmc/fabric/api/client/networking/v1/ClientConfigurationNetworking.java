// Stand-in for Fabric API's client configuration networking: receivers by payload id.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_8674;
import net.minecraft.class_8710;

public final class ClientConfigurationNetworking {
    private static final Map<class_2960, ConfigurationPayloadHandler<?>> RECEIVERS = new LinkedHashMap<>();

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, ConfigurationPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.comp_2242(), handler) == null;
    }

    public static ConfigurationPayloadHandler<?> unregisterGlobalReceiver(class_8710.class_9154<?> type) {
        return RECEIVERS.remove(type.comp_2242());
    }

    public static Set<class_2960> getGlobalReceivers() {
        return Collections.unmodifiableSet(RECEIVERS.keySet());
    }

    /**
     * The stand-in connection's delivery: hands a payload that reached the client to its receiver.
     */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void receive(T payload, class_8674 handler) {
        ConfigurationPayloadHandler<T> receiver = (ConfigurationPayloadHandler<T>) RECEIVERS.get(payload.method_56479().comp_2242());
        if (receiver != null) receiver.receive(payload, handler::client);
    }

    @FunctionalInterface
    public interface ConfigurationPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    /**
     * Only client() is offered here; Fabric API's context also gives a response sender.
     */
    @FunctionalInterface
    public interface Context {
        class_310 client();
    }
}
