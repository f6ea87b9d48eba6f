// Stand-in for Fabric API's particle factory registry: it keeps each particle type's factory.
package net.fabricmc.fabric.api.client.particle.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2400;
import net.minecraft.class_707;

public final class ParticleFactoryRegistry {
    private static final ParticleFactoryRegistry INSTANCE = new ParticleFactoryRegistry();
    private final Map<class_2400, PendingParticleFactory<?>> factories = new LinkedHashMap<>();

    public static ParticleFactoryRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * The factory is only stored here; Fabric API later calls it with a sprite provider when
     * particle textures load.
     */
    public <T extends class_2400> void register(T type, PendingParticleFactory<T> factory) {
        factories.put(type, factory);
    }

    @FunctionalInterface
    public interface PendingParticleFactory<T> {
        class_707<T> create(FabricSpriteProvider provider);
    }
}
