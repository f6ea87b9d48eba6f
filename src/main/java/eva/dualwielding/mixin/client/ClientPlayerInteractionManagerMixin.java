/*
 * Mixed into class_636, this runs client-side block breaking with the method_6079 stack, sending
 * MinePayload actions and updating crack stages locally. dualWielding$attackBlock starts a break.
 * dualWielding$updateBlockBreakingProgress advances one on each call: it counts down a 5-call
 * cooldown, adds OffhandMine.calcBlockBreakingDelta to field_3715 and finishes at 1.0, or falls
 * back to starting a new break. State lives in the shadowed fields field_3717 (breaking),
 * field_3714 (position), field_3715 (progress), field_3713 (call count) and field_3716 (cooldown),
 * plus offHandStack. dualWielding$isCurrentlyBreaking compares offHandStack against the current
 * stack to tell a continued break from a new one, and dualWielding$breakBlock applies a break to
 * the client world.
 */
package eva.dualwielding.mixin.client;

import eva.dualwielding.access.ClientManagerAccess;
import eva.dualwielding.access.LivingEntityAccess;
import eva.dualwielding.access.PlayerAccess;
import eva.dualwielding.config.ConfigInterpreter;
import eva.dualwielding.network.MinePayload;
import eva.dualwielding.util.OffhandMine;

import java.util.Objects;

import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_1799;
import net.minecraft.class_1934;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2498;
import net.minecraft.class_2680;
import net.minecraft.class_2846;
import net.minecraft.class_310;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3610;
import net.minecraft.class_5552;
import net.minecraft.class_634;
import net.minecraft.class_636;
import net.minecraft.class_638;
import net.minecraft.class_7204;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

@Mixin(class_636.class)
public class ClientPlayerInteractionManagerMixin implements ClientManagerAccess {
    @Final
    @Shadow
    private class_310 field_3712;
    @Final
    @Shadow
    private class_634 field_3720;

    @Shadow
    private class_1934 field_3719;

    @Shadow
    private class_2338 field_3714;
    @Shadow
    private int field_3716;

    @Shadow
    private float field_3715 = 0.0F;
    @Shadow
    private float field_3713;
    @Shadow
    private boolean field_3717 = false;

    /**
     * Stack seen when the current break started; a changed stack makes
     * dualWielding$isCurrentlyBreaking false, so the next update starts over.
     */
    @Unique
    private class_1799 offHandStack;

    /**
     * Returns false only when breaking is restricted or pos fails the method_8621 border check;
     * otherwise it returns true, even when nothing changes because the same break is already
     * running.
     */
    @SuppressWarnings({"resource", "DataFlowIssue"})
    @Override
    @Unique
    public boolean dualWielding$attackBlock(class_2338 pos, class_2350 direction) {
        assert this.field_3712.field_1724 != null;
        if (((PlayerAccess) this.field_3712.field_1724).dualWielding$isBlockBreakingRestricted(this.field_3712.field_1687, pos, this.field_3719))
            return false;
        assert this.field_3712.field_1687 != null;
        if (!this.field_3712.field_1687.method_8621().method_11952(pos))
            return false;
        // With method_31549().field_7477 set, the block breaks at once and field_3716 = 5 holds
        // off further updates for five calls.
        if (this.field_3712.field_1724.method_31549().field_7477) {
            class_2680 blockState = this.field_3712.field_1687.method_8320(pos);
            this.field_3712.method_1577().method_4907(this.field_3712.field_1687, pos, blockState, 1.0F);
            // The lambda gets a sequence number from the shadowed method_41931, breaks locally,
            // and builds the MinePayload carrying that number.
            dualWielding$method_41931(this.field_3712.field_1687, (sequence) -> {
                dualWielding$breakBlock(pos);
                return new MinePayload(class_2846.class_2847.field_12968, pos, direction, sequence);
            });
            this.field_3716 = 5;
        } else if (!this.field_3717 || !dualWielding$isCurrentlyBreaking(pos)) {
            // When a break is running at a different position or with a changed stack, field_12971
            // is first sent for the old field_3714 before the new start.
            if (this.field_3717) {
                this.field_3720.method_52787(new MinePayload(class_2846.class_2847.field_12971, this.field_3714, direction));
            }

            assert this.field_3712.field_1687 != null;
            class_2680 blockState = this.field_3712.field_1687.method_8320(pos);
            this.field_3712.method_1577().method_4907(this.field_3712.field_1687, pos, blockState, 0.0F);
            dualWielding$method_41931(this.field_3712.field_1687, (sequence) -> {
                // blockState was read before the lambda; method_26179 runs only on the first hit,
                // while field_3715 is still 0.
                boolean notAir = !blockState.method_26215();
                if (notAir && this.field_3715 == 0.0F) {
                    blockState.method_26179(this.field_3712.field_1687, pos, this.field_3712.field_1724);
                }

                ((LivingEntityAccess) this.field_3712.field_1724).dualWielding$setMainHandStack(true);

                // A delta of at least 1.0 breaks at once without entering the breaking state;
                // otherwise the state is reset to progress 0, so the stage sent is -1.
                if (notAir && OffhandMine.calcBlockBreakingDelta(blockState, this.field_3712.field_1724, this.field_3712.field_1687, pos) >= 1.0F) {
                    dualWielding$breakBlock(pos);
                } else {
                    this.field_3717 = true;
                    this.field_3714 = pos;
                    this.offHandStack = this.field_3712.field_1724.method_6079();
                    this.field_3715 = 0.0F;
                    this.field_3713 = 0.0F;
                    this.field_3712.field_1687.method_8517(this.field_3712.field_1724.method_5628(), this.field_3714, dualWielding$getBlockBreakingProgress());
                }
                ((LivingEntityAccess) this.field_3712.field_1724).dualWielding$setMainHandStack(false);

                return new MinePayload(class_2846.class_2847.field_12968, pos, direction, sequence);
            });
        }
        return true;
    }

    /**
     * Acts only while breaking: it passes -1.0F to method_4907, sends field_12971 with
     * class_2350.field_11033 as direction, clears progress and the crack stage, and resets
     * last-attack ticks through PlayerAccess.
     */
    @SuppressWarnings({"ConstantValue", "OptionalGetWithoutIsPresent"})
    @Override
    @Unique
    public void dualWielding$cancelBlockBreaking() {
        if (this.field_3717) {
            assert this.field_3712.field_1687 != null;
            class_2680 blockState = this.field_3712.field_1687.method_8320(this.field_3714);
            this.field_3712.method_1577().method_4907(this.field_3712.field_1687, this.field_3714, blockState, -1.0F);

            this.field_3720.method_52787(new MinePayload(class_2846.class_2847.field_12971, this.field_3714, class_2350.field_11033));

            this.field_3717 = false;
            this.field_3715 = 0.0F;
            assert this.field_3712.field_1724 != null;
            this.field_3712.field_1687.method_8517(this.field_3712.field_1724.method_5628(), this.field_3714, -1);
            ((PlayerAccess) this.field_3712.field_1724).dualWielding$resetLastAttackTicks();
        }
    }

    @SuppressWarnings("DataFlowIssue")
    @Override
    @Unique
    public boolean dualWielding$updateBlockBreakingProgress(class_2338 pos, class_2350 direction) {
        assert this.field_3712.field_1687 != null;
        // A block matched by ConfigInterpreter.checkRM stops progress here while still returning
        // true, before the cooldown is counted down.
        if (ConfigInterpreter.checkRM(this.field_3712.field_1687.method_8320(pos).method_26204())) return true;
        // field_3716 is the cooldown set to 5 after each break; each call spends one, so five
        // calls pass before breaking resumes.
        if (this.field_3716 > 0) {
            --this.field_3716;
            return true;
        }

        assert this.field_3712.field_1724 != null;
        if (this.field_3712.field_1724.method_31549().field_7477 && Objects.requireNonNull(this.field_3712.field_1687).method_8621().method_11952(pos)) {
            this.field_3716 = 5;
            class_2680 blockState = this.field_3712.field_1687.method_8320(pos);
            this.field_3712.method_1577().method_4907(this.field_3712.field_1687, pos, blockState, 1.0F);
            dualWielding$method_41931(this.field_3712.field_1687, (sequence) -> {
                dualWielding$breakBlock(pos);
                return new MinePayload(class_2846.class_2847.field_12968, pos, direction, sequence);
            });
            return true;
        } else if (dualWielding$isCurrentlyBreaking(pos)) {
            assert this.field_3712.field_1687 != null;
            class_2680 blockState = this.field_3712.field_1687.method_8320(pos);
            // The block is already method_26215, so the break ends, and false is returned, unlike
            // the other outcomes of this branch.
            if (blockState.method_26215()) {
                this.field_3717 = false;
                return false;
            } else {
                ((LivingEntityAccess) this.field_3712.field_1724).dualWielding$setMainHandStack(true);
                // The delta is taken while dualWielding$setMainHandStack(true) is set, then the
                // flag is cleared; it is added once per call, so a delta of 0.3 passes 1.0 on the
                // fourth call (1.2).
                float f = OffhandMine.calcBlockBreakingDelta(blockState, this.field_3712.field_1724, this.field_3712.field_1687, pos);
                ((LivingEntityAccess) this.field_3712.field_1724).dualWielding$setMainHandStack(false);
                this.field_3715 += f;
                // Sound plays when field_3713 is a multiple of 4; the counter starts at 0 and
                // rises after the check, so that is the 1st, 5th, 9th call of a break.
                if (this.field_3713 % 4.0F == 0.0F) {
                    class_2498 blockSoundGroup = blockState.method_26231();
                    this.field_3712.method_1483().method_4873(new class_1109(blockSoundGroup.method_10596(), class_3419.field_15245, (blockSoundGroup.method_10597() + 1.0F) / 8.0F, blockSoundGroup.method_10599() * 0.5F, class_1113.method_43221(), pos));
                }

                ++this.field_3713;
                // The value passed to method_4907 is clamped to 0..1 with class_3532.method_15363;
                // field_3715 itself can exceed 1.
                this.field_3712.method_1577().method_4907(this.field_3712.field_1687, pos, blockState, class_3532.method_15363(this.field_3715, 0.0F, 1.0F));

                // Finishing sends field_12973 rather than the start action, then resets progress
                // and the call count and sets the 5-call cooldown.
                if (this.field_3715 >= 1.0F) {
                    this.field_3717 = false;
                    dualWielding$method_41931(this.field_3712.field_1687, (sequence) -> {
                        this.dualWielding$breakBlock(pos);
                        return new MinePayload(class_2846.class_2847.field_12973, pos, direction, sequence);
                    });
                    this.field_3715 = 0.0F;
                    this.field_3713 = 0.0F;
                    this.field_3716 = 5;
                }

                assert this.field_3712.field_1687 != null;
                // Sent after any finish too, so a finished break sends -1 because field_3715 was
                // reset to 0; otherwise, e.g., 0.47 sends stage 4.
                this.field_3712.field_1687.method_8517(this.field_3712.field_1724.method_5628(), this.field_3714, this.dualWielding$getBlockBreakingProgress());
                return true;
            }
        } else {

            // Not the same break, so a new one starts at pos, which also ends a different break in
            // progress.
            return this.dualWielding$attackBlock(pos, direction);
        }
    }

    @Unique
    @Override
    public boolean dualWielding$isCurrentlyBreaking(class_2338 pos) {
        assert this.field_3712.field_1724 != null;
        // offHandStack is filled lazily on first use, so the first check compares the current
        // stack with itself.
        if (this.offHandStack == null) {
            this.offHandStack = this.field_3712.field_1724.method_6079();
        }

        class_1799 itemStack = this.field_3712.field_1724.method_6079();
        // A break counts as the same when pos equals field_3714 and class_1799.method_31577 holds
        // between the current and remembered stacks; field_3717 is not checked here.
        return pos.equals(this.field_3714) && class_1799.method_31577(itemStack, offHandStack);
    }

    @SuppressWarnings({"resource", "DataFlowIssue"})
    @Override
    @Unique
    public void dualWielding$breakBlock(class_2338 pos) {
        // Each gate returns silently: checkRM, the restriction check, method_66334 on the
        // method_6079 stack, a class_5552 without method_7338, or a method_26215 block.
        assert this.field_3712.field_1687 != null;
        if (ConfigInterpreter.checkRM(this.field_3712.field_1687.method_8320(pos).method_26204())) return;
        assert this.field_3712.field_1724 != null;
        if (((PlayerAccess) this.field_3712.field_1724).dualWielding$isBlockBreakingRestricted(this.field_3712.field_1687, pos, this.field_3719))
            return;
        class_1937 world = this.field_3712.field_1687;
        assert world != null;
        class_2680 blockState = world.method_8320(pos);
        if (!this.field_3712.field_1724.method_6079().method_66334(blockState, world, pos, this.field_3712.field_1724)) {
            return;
        }
        class_2248 block = blockState.method_26204();
        if (block instanceof class_5552 && !this.field_3712.field_1724.method_7338()) {
            return;
        }
        if (blockState.method_26215()) {
            return;
        }
        // The block is replaced with the fluid state's method_15759 result using flags 11, and
        // method_9585 runs only if that replacement succeeded; this method has no drop or stack
        // step.
        block.method_9576(world, pos, blockState, this.field_3712.field_1724);
        class_3610 fluidState = world.method_8316(pos);
        boolean replaced = world.method_8652(pos, fluidState.method_15759(), 11);
        if (replaced) {
            block.method_9585(world, pos, blockState);
        }
    }

    @SuppressWarnings("DefaultAnnotationParam")
    @Shadow(prefix = "dualWielding$")
    private void dualWielding$method_41931(class_638 world, class_7204 packetCreator) {

    }

    @Override
    @Unique
    public int dualWielding$getBlockBreakingProgress() {
        // The stage is progress in tenths, truncated: 0.47 gives 4, 1.0 gives 10, and no progress
        // gives -1.
        return this.field_3715 > 0.0F ? (int) (this.field_3715 * 10.0F) : -1;
    }
}
