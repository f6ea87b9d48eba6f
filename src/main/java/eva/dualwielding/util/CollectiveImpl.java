package eva.dualwielding.util;

import com.natamus.collective.fabric.callbacks.CollectivePlayerEvents;

import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2680;

/**
 * Static bridge; holds no state, so it can be called from anywhere a dig speed is computed.
 */
public class CollectiveImpl {
    // Passes the dig speed through Collective's dig speed event so its listeners can adjust it
    public static float slowVein(class_1937 world, class_1657 player, float original, class_2680 block) {
        // The value returned by the event's listeners replaces the original speed, so callers must
        // use it.
        return CollectivePlayerEvents.ON_PLAYER_DIG_SPEED_CALC.invoker().onDigSpeedCalc(world, player, original, block);
    }
}
