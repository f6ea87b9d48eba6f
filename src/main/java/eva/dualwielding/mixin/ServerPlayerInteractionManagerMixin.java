/*
 * Mixed into class_3225, this runs server-side block mining driven by MinePayload actions. It
 * computes progress with OffhandMine.calcBlockBreakingDelta and breaks blocks with the method_6079
 * stack. dualWielding$processBlockBreakingAction validates each request and moves between two
 * states kept in the shadowed fields: active mining of field_20327 from tick field_20326 (flag
 * field_14003), and a delayed finish of field_20329 from tick field_20330 (flag field_20328). The
 * injected update hook advances whichever state is set once per call, and
 * dualWielding$continueMining turns elapsed ticks into progress and crack stages.
 * dualWielding$finishMining and dualWielding$tryBreakBlock do the break and report its outcome
 * through the shadowed method_41250.
 */
package eva.dualwielding.mixin;

import eva.dualwielding.DualWieldingMain;
import eva.dualwielding.access.LivingEntityAccess;
import eva.dualwielding.access.PlayerAccess;
import eva.dualwielding.access.ServerManagerAccess;
import eva.dualwielding.network.MinePayload;
import eva.dualwielding.util.OffhandMine;

import java.util.Objects;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1890;
import net.minecraft.class_1934;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2586;
import net.minecraft.class_2626;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3225;
import net.minecraft.class_5552;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3225.class)
public class ServerPlayerInteractionManagerMixin implements ServerManagerAccess {
    /**
     * Tick value one past field_14000; both recorded start ticks and elapsed-tick counts use it,
     * so they stay on the same scale.
     */
    @Unique
    private int useTickCounter() {
        return field_14000 + 1;
    }

    @Final
    @Shadow
    protected class_3222 field_14008;
    @Shadow
    private boolean field_20328;

    @Shadow
    protected class_3218 field_14007;
    @Shadow
    private class_1934 field_14005;

    @Shadow
    private int field_20330;
    @Shadow
    private int field_20326;
    @Shadow
    private class_2338 field_20329;

    @Shadow
    private class_2338 field_20327;
    @Shadow
    private int field_20331;
    @Shadow
    private boolean field_14003;

    @Shadow
    private int field_14000;

    /**
     * Runs before the target's update on each call, with dualWielding$setMainHandStack(true) and
     * (false) around the body so the work between sees that flag. The delayed-finish state takes
     * priority: field_14003 is only advanced when field_20328 is not set.
     */
    @Inject(
            method = "update",
            at = @At("HEAD")
    )
    public void doUpdate(CallbackInfo ci) {
        ((LivingEntityAccess) this.field_14008).dualWielding$setMainHandStack(true);
        if (this.field_20328) {
            class_2680 blockState = this.field_14007.method_8320(this.field_20329);
            // The target block has become method_26215, so the delayed finish is dropped without
            // breaking anything.
            if (blockState.method_26215()) {
                this.field_20328 = false;
            } else {
                // Progress is recomputed from the original start tick rather than summed, so a
                // block started at tick 100 with delta 0.1 reaches (110 - 100 + 1) * 0.1 = 1.1
                // when the tick value is 110, and it breaks.
                float progress = this.dualWielding$continueMining(blockState, field_20329, field_20330);
                if (progress >= 1.0f) {
                    // The flag is cleared before the break and the break result is ignored, so a
                    // failed break simply ends the delayed state.
                    field_20328 = false;
                    dualWielding$tryBreakBlock(field_20329);
                }
            }
        }
        else if (field_14003) {
            class_2680 blockState = this.field_14007.method_8320(this.field_20327);
            // Once the mined block is method_26215, the crack stage is cleared with -1 and
            // field_20331 is reset, so the next stage for a new break is always sent.
            if (blockState.method_26215()) {
                this.field_14007.method_8517(this.field_14008.method_5628(), this.field_20327, -1);
                field_20331 = -1;
                field_14003 = false;
            }
            else {
                // The returned progress is ignored here; this branch only refreshes the crack
                // stage, and the break itself comes from insta mine or a STOP_DESTROY_BLOCK
                // action.
                dualWielding$continueMining(blockState, field_20327, field_20326);
            }
        }
        ((LivingEntityAccess) this.field_14008).dualWielding$setMainHandStack(false);
    }

    @SuppressWarnings("DefaultAnnotationParam")
    @Shadow(prefix = "dualWielding$")
    private void dualWielding$method_41250(class_2338 pos, boolean success, int sequence, String reason) {
    }

    /**
     * Checks run in order: reach (method_56093 with 1.0), height against worldHeight, then
     * action-specific checks. Each rejection reports failure with its reason, and most also send a
     * class_2626 holding the current block state.
     */
    @Unique
    @Override
    public void dualWielding$processBlockBreakingAction(class_2338 pos, MinePayload.Action action, class_2350 direction, int worldHeight, int sequence) {
        if (!this.field_14008.method_56093(pos, 1.0)) {
            this.dualWielding$method_41250(pos, false, sequence, "too far");
        } else if (pos.method_10264() > worldHeight) {
            this.field_14008.field_13987.method_14364(new class_2626(pos, this.field_14007.method_8320(pos)));
            this.dualWielding$method_41250(pos, false, sequence, "too high");
        } else if (action == MinePayload.Action.START_DESTROY_BLOCK) {
            if (!this.field_14007.method_8505(this.field_14008, pos)) {
                this.field_14008.field_13987.method_14364(new class_2626(pos, this.field_14007.method_8320(pos)));
                this.dualWielding$method_41250(pos, false, sequence, "may not interact");
                return;
            }

            if (((PlayerAccess) this.field_14008).dualWielding$isBlockBreakingRestricted(this.field_14007, pos, this.field_14005)) {
                this.field_14008.field_13987.method_14364(new class_2626(pos, this.field_14007.method_8320(pos)));
                this.dualWielding$method_41250(pos, false, sequence, "block action restricted");
                return;
            }

            // The start tick is recorded before the block is looked at, so the STOP and update
            // paths measure from this moment.
            this.field_20326 = this.useTickCounter();
            // f stays 1.0 for a method_26215 block; the air check below still keeps that case out
            // of insta mine.
            float f = 1.0F;
            class_2680 blockState = this.field_14007.method_8320(pos);

            if (!blockState.method_26215()) {
                class_1890.method_60124(this.field_14007, this.field_14008.method_6079(), this.field_14008, this.field_14008, class_1304.field_6173, class_243.method_24953(pos), blockState, (item) -> this.field_14008.method_20235(item, class_1304.field_6171));
                blockState.method_26179(this.field_14007, pos, this.field_14008);
                f = OffhandMine.calcBlockBreakingDelta(blockState, this.field_14008, this.field_14008.method_51469(), pos);
            }

            if (!blockState.method_26215() && f >= 1.0f) {
                this.dualWielding$finishMining(pos, sequence, "insta mine");
            } else {
                // A START while another break is active resends the old position's state and
                // reports failure, then the new break replaces the old one.
                if (field_14003) {
                    this.field_14008.field_13987.method_14364(new class_2626(field_20327, this.field_14007.method_8320(field_20327)));
                    this.dualWielding$method_41250(pos, false, sequence, "abort destroying since another started (client insta mine, server disagreed)");
                }

                this.field_14003 = true;
                this.field_20327 = pos.method_10062();
                // The crack stage is progress in tenths, truncated, so f = 0.35 gives stage 3;
                // field_20331 keeps it so dualWielding$continueMining only sends changes.
                int j = (int) (f * 10f);
                this.field_14007.method_8517(this.field_14008.method_5628(), pos, j);
                this.dualWielding$method_41250(pos, true, sequence, "actual start of destroying");
                this.field_20331 = j;
            }
        } else if (action == MinePayload.Action.STOP_DESTROY_BLOCK) {
            if (pos.equals(field_20327)) {
                // Elapsed ticks since the START; the +1 below counts the start tick itself, so a
                // delta of 0.2 after 3 ticks gives 0.2 * 4 = 0.8.
                int i = this.useTickCounter() - this.field_20326;
                class_2680 blockState = this.field_14007.method_8320(pos);
                if (!blockState.method_26215()) {
                    float g = OffhandMine.calcBlockBreakingDelta(blockState, this.field_14008, this.field_14008.method_51469(), pos) * (i + 1);

                    // The 0.7 threshold accepts a stop before full progress: the 0.8 in the
                    // example above finishes the block here.
                    if (g >= 0.7f) {
                        this.field_14003 = false;
                        this.field_14007.method_8517(this.field_14008.method_5628(), pos, -1);
                        this.dualWielding$finishMining(pos, sequence, "destroyed");
                        return;
                    }

                    // With too little progress, mining moves into the delayed-finish state keyed
                    // to the same start tick, so the update hook keeps accruing and breaks the
                    // block at 1.0. If a delayed finish is already pending, nothing changes and
                    // field_14003 stays set.
                    if (!field_20328) {
                        this.field_14003 = false;
                        this.field_20328 = true;
                        this.field_20329 = pos;
                        this.field_20330 = this.field_20326;
                    }
                }
            }

            // Reached for every STOP that did not finish above, including a position mismatch or a
            // method_26215 block, and it always reports success.
            this.dualWielding$method_41250(pos, true, sequence, "stopped destroying");
        } else if (action == MinePayload.Action.ABORT_DESTROY_BLOCK) {
            // ABORT clears active mining first; on a mismatch, the stored position's crack stage
            // is cleared too and an extra report is sent before the one for pos.
            this.field_14003 = false;
            if (!Objects.equals(this.field_20327, pos)) {
                DualWieldingMain.LOGGER.warn("Mismatch in destroy block pos: {} {}", this.field_20327, pos);
                this.field_14007.method_8517(this.field_14008.method_5628(), this.field_20327, -1);
                this.dualWielding$method_41250(pos, true, sequence, "aborted mismatched destroying");
            }

            this.field_14007.method_8517(this.field_14008.method_5628(), pos, -1);
            this.dualWielding$method_41250(pos, true, sequence, "aborted destroying");
        }
    }

    @Unique
    @Override
    public float dualWielding$continueMining(class_2680 state, class_2338 pos, int startMiningTime) {
        // j counts ticks since startMiningTime, and progress is delta * (j + 1) recomputed on each
        // call, e.g. delta 0.25 at j = 2 gives 0.75 and stage 7.
        int j = this.useTickCounter() - startMiningTime;
        float g = OffhandMine.calcBlockBreakingDelta(state, this.field_14008, this.field_14008.method_51469(), pos) * (j + 1);
        int k = (int) (g * 10.0f);
        // Stage updates go out only on change; field_20331 is shared with the START and update
        // paths, which set it to the start stage or -1.
        if (k != this.field_20331) {
            this.field_14007.method_8517(this.field_14008.method_5628(), pos, k);
            this.field_20331 = k;
        }

        // g is returned unclamped, so it can pass 1.0; callers compare it against their own
        // thresholds.
        return g;
    }

    @Unique
    @Override
    public void dualWielding$finishMining(class_2338 pos, int sequence, String reason) {
        // On failure the current block state is sent in a class_2626 so the client gets what the
        // server still has; the report carries the same reason either way.
        if (this.dualWielding$tryBreakBlock(pos)) {
            this.dualWielding$method_41250(pos, true, sequence, reason);
        } else {
            this.field_14008.field_13987.method_14364(new class_2626(pos, this.field_14007.method_8320(pos)));
            this.dualWielding$method_41250(pos, false, sequence, reason);
        }
    }

    @Unique
    @Override
    public boolean dualWielding$tryBreakBlock(class_2338 pos) {
        class_2680 blockState = this.field_14007.method_8320(pos);
        // Every gate below returns false without reporting; dualWielding$finishMining and the
        // update hook decide what follows from that.
        if (!this.field_14008.method_6079().method_66334(blockState, this.field_14007, pos, this.field_14008)) {
            return false;
        } else {
            class_2586 blockEntity = this.field_14007.method_8321(pos);
            class_2248 block = blockState.method_26204();
            // For a class_5552 block without method_7338, method_8413 is called with the unchanged
            // state and flags 3 before refusing.
            if (block instanceof class_5552 && !this.field_14008.method_7338()) {
                this.field_14007.method_8413(pos, blockState, blockState, 3);
                return false;
            } else if (this.field_14008.method_21701(this.field_14007, pos, this.field_14005)) {
                return false;
            } else {
                // method_9576 returns the state used from here on, including for the Fabric
                // PlayerBlockBreakEvents.BEFORE event, which can cancel the break.
                blockState = block.method_9576(this.field_14007, pos, blockState, this.field_14008);
                if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(this.field_14007, this.field_14008, pos, blockState, blockEntity)) {
                    return false;
                } else {
                    // true is returned once the event passes, whether or not method_8650 removed
                    // the block; method_9585 and the drops both need the removal.
                    boolean removed = this.field_14007.method_8650(pos, false);
                    if (removed) {
                        block.method_9585(this.field_14007, pos, blockState);
                    }

                    // Unless method_66324 holds, the stack is copied and canHarvest is read before
                    // method_7952 runs on the live stack, so method_9556 gets the stack as it was
                    // before that call.
                    if (!this.field_14008.method_66324()) {
                        class_1799 itemStack = this.field_14008.method_6079();
                        class_1799 stackCopy = itemStack.method_7972();
                        boolean canHarvest = ((PlayerAccess) this.field_14008).dualWielding$canHarvest(blockState);
                        itemStack.method_7952(this.field_14007, blockState, pos, this.field_14008);
                        if (removed && canHarvest) {
                            block.method_9556(this.field_14007, this.field_14008, pos, blockState, blockEntity, stackCopy);
                        }
                    }

                    return true;
                }
            }
        }
    }
}
