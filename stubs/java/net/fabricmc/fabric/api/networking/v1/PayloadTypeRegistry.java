// Stand-in for Fabric API's payload type registry: it keeps each id's codec.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry<B> {
    private static final PayloadTypeRegistry<class_2540> CONFIGURATION_S2C = new PayloadTypeRegistry<>();
    private final Map<class_2960, class_9139<? super B, ? extends class_8710>> codecs = new LinkedHashMap<>();

    public static PayloadTypeRegistry<class_2540> configurationS2C() {
        return CONFIGURATION_S2C;
    }

    /**
     * A second codec for the same id replaces the first here, whereas Fabric API throws on a
     * duplicate registration.
     */
    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        codecs.put(id.comp_2242(), codec);
    }

    public class_9139<? super B, ? extends class_8710> get(class_2960 id) {
        return codecs.get(id);
    }

    public Set<class_2960> getIds() {
        return Collections.unmodifiableSet(codecs.keySet());
    }
}
