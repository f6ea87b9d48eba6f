/*
 * Declares hooks that a client mixin implements, so callers can start, advance, cancel and finish
 * a block break by position and read its progress stage.
 */
package eva.dualwielding.access;

import net.minecraft.class_2338;
import net.minecraft.class_2350;

public interface ClientManagerAccess {
    boolean dualWielding$attackBlock(class_2338 pos, class_2350 direction);
    void dualWielding$cancelBlockBreaking();
    boolean dualWielding$isCurrentlyBreaking(class_2338 pos);
    boolean dualWielding$updateBlockBreakingProgress(class_2338 pos, class_2350 direction);
    void dualWielding$breakBlock(class_2338 pos);
    int dualWielding$getBlockBreakingProgress();
}
