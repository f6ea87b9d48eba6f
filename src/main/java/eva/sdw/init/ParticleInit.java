package eva.sdw.init;

import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;
import net.fabricmc.fabric.api.particle.v1.FabricParticleTypes;
import net.minecraft.class_2378;
import net.minecraft.class_2400;
import net.minecraft.class_2960;
import net.minecraft.class_645;
import net.minecraft.class_7923;

/**
 * The offhand sweep particle: registered on both sides, drawn with the vanilla sweep factory on the
 * client.
 */
public class ParticleInit {
    /**
     * One object serves both sides: initClient attaches its factory to the same type that
     * initServer registers as sdw:offhand_sweeping.
     */
    public static final class_2400 OFFHAND_SWEEPING = FabricParticleTypes.simple();

    public static void initServer() {
        class_2378.method_10230(class_7923.field_41180, class_2960.method_60655("sdw", "offhand_sweeping"), OFFHAND_SWEEPING);
    }

    public static void initClient() {
        ParticleFactoryRegistry.getInstance().register(OFFHAND_SWEEPING, class_645.class_646::new);
    }
}
