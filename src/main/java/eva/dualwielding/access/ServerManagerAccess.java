/*
 * Declares hooks that a server mixin implements: handling a MinePayload action for a position,
 * recomputing mining progress from a start tick, breaking a block, and finishing with a reported
 * outcome.
 */
package eva.dualwielding.access;

import eva.dualwielding.network.MinePayload;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;

public interface ServerManagerAccess {
    void dualWielding$processBlockBreakingAction(class_2338 pos, MinePayload.Action action, class_2350 direction, int worldHeight, int sequence);
    float dualWielding$continueMining(class_2680 state, class_2338 pos, int startMiningTime);
    boolean dualWielding$tryBreakBlock(class_2338 pos);
    void dualWielding$finishMining(class_2338 pos, int sequence, String reason);
}
