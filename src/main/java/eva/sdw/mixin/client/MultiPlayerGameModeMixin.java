/*
 * Routes block breaking, attacks and item lookups through an offhand flag held on
 * field_3712.field_1724. While isOffhand() is true, outgoing class_2846 and class_2824 packets are
 * marked offhanded, and reads of method_6047 in method_2922 and method_2899 return method_6079
 * instead. The breaking flag field_3717 is split in two. method_2910 and method_2902 keep offhand
 * state in isBreaking instead, and method_2925 reads both flags and resets each hand under its own
 * offhand setting. The delay counter field_3716 is lowered at the head of method_2927 instead of
 * by its first write in method_2902.
 */
package eva.sdw.mixin.client;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2596;
import net.minecraft.class_2792;
import net.minecraft.class_2824;
import net.minecraft.class_2846;
import net.minecraft.class_310;
import net.minecraft.class_636;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Handles client side packet modifications and actions occurring without packets and fixes the double destruction delay reduction seen by offhand mining
 */
@Environment(EnvType.CLIENT)
@Mixin(class_636.class)
public class MultiPlayerGameModeMixin {
  /**
   * Supplies field_1724, on which every offhand check and per-hand reset in this mixin is made;
   * the asserts expect it to be non-null.
   */
  @Shadow @Final private class_310 field_3712;

  /**
   * Main-hand breaking flag; while the offhand is active, the hooks below route its reads and
   * writes to isBreaking instead.
   */
  @Shadow private boolean field_3717;

  @Shadow private int field_3716;
  /**
   * Offhand counterpart of field_3717, written only while isOffhand() is true and cleared in
   * resetOnlyTheCorrectHand.
   */
  @Unique private boolean isBreaking;

  @Inject(method = "method_2927", at = @At("HEAD"))
  private void destroyDelayFix(final CallbackInfo ci) {
    // Because the first field_3716 write in method_2902 is suppressed below, this is where the
    // counter drops, by one per method_2927 call; for example 5 becomes 4 before method_2927's own
    // body runs.
    --field_3716;
  }

  /**
   * Marks the class_2846 sent from method_2910 as offhanded when the offhand is active, so the
   * server can tell which hand started breaking; any other packet passes through unchanged.
   */
  @ModifyArg(method = "method_2910", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_634;method_52787(Lnet/minecraft/class_2596;)V"))
  private class_2596<class_2792> startDestroyPacketReplacer(final class_2596<class_2792> packet, @Local(argsOnly = true) class_2350 direction) {
    if(packet instanceof class_2846 pack && isOffhand()) {
      pack.setOffhanded(true);
    }
    return packet;
  }

  /**
   * Within method_2910, reads of field_3717 see isBreaking while the offhand is active, so the
   * main hand's state does not count as an offhand break in progress.
   */
  @ModifyExpressionValue(method = "method_2910", at = @At(value = "FIELD", opcode = Opcodes.GETFIELD, target = "Lnet/minecraft/class_636;field_3717:Z"))
  private boolean replaceIsDestroying(final boolean original) {
    if (isOffhand()) return isBreaking;
    return original;
  }
  /**
   * Runs when method_2910 returns normally: for an offhand start, whatever method_2910 left in
   * field_3717 is moved into isBreaking and field_3717 is cleared again.
   */
  @Inject(method = "method_2910", at = @At(value = "TAIL"))
  private void moveIsDestroyingToOffhand(final class_2338 loc, final class_2350 face, final CallbackInfoReturnable<Boolean> cir) {
    if(isOffhand()) {
      isBreaking = field_3717;
      field_3717 = false;
    }
  }

  /**
   * method_2925 sees breaking as active if either hand is breaking, so its stop path also runs
   * when only the offhand is breaking.
   */
  @ModifyExpressionValue(method = "method_2925", at = @At(value = "FIELD", opcode = Opcodes.GETFIELD, target = "Lnet/minecraft/class_636;field_3717:Z"))
  private boolean readIsDestroyingOnStop(final boolean original) {
    return field_3717 || isBreaking;
  }

  /**
   * Before method_2925's method_8320 call, each hand is reset on its own. offhand(...) switches
   * the flag, method_7350 runs for that hand, and the value returned by offhand is put back. The
   * offhand goes first, and each flag is cleared after its reset.
   */
  @Inject(method = "method_2925", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_638;method_8320(Lnet/minecraft/class_2338;)Lnet/minecraft/class_2680;"))
  private void resetOnlyTheCorrectHand(final CallbackInfo ci) {
    assert this.field_3712.field_1724 != null;
    if (isBreaking) {
      boolean wasOffhand = offhand(true);
      field_3712.field_1724.method_7350();
      offhand(wasOffhand);
      isBreaking = false;
    }
    if (this.field_3717) {
      boolean wasOffhand = offhand(false);
      field_3712.field_1724.method_7350();
      offhand(wasOffhand);
      this.field_3717 = false;
    }
  }

  /**
   * The per-hand method_7350 calls above take the place of this one; cancelling returns from
   * method_2925 at this call, so nothing after it in method_2925 runs.
   */
  @Inject(method = "method_2925", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_746;method_7350()V"), cancellable = true)
  private void noDontDoThat(final CallbackInfo ci) {
    ci.cancel();
  }

  /**
   * With an empty body the first write to field_3716 in method_2902 never happens, leaving
   * destroyDelayFix as the decrement.
   */
  @WrapOperation(method = "method_2902", at = @At(value = "FIELD", opcode = Opcodes.PUTFIELD, ordinal = 0, target = "Lnet/minecraft/class_636;field_3716:I"), require = -1)
  private void movedReductionOfDestroyDelay(final class_636 instance, final int value, final Operation<Void> original) {
  }

  /**
   * Same marking as for method_2910, applied to the class_2824 sent from method_2918.
   */
  @ModifyArg(method = "method_2918", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_634;method_52787(Lnet/minecraft/class_2596;)V"))
  private class_2596<?> attackPacketReplacer(final class_2596<?> packet) {
    if(packet instanceof class_2824 pack && isOffhand()) {
      pack.setOffhanded(true);
    }
    return packet;
  }

  /**
   * original is never called: each field_3717 write in method_2902 goes to isBreaking when the
   * offhand is active, otherwise to field_3717 directly.
   */
  @WrapOperation(method = "method_2902", at = @At(value = "FIELD", opcode = Opcodes.PUTFIELD, target = "Lnet/minecraft/class_636;field_3717:Z"))
  private void writeIsDestroyingOnContinue(final class_636 instance, final boolean value, final Operation<Void> original) {
    if(isOffhand()) isBreaking = value;
    else field_3717 = value;
  }

  @ModifyExpressionValue(method = "method_2922", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_746;method_6047()Lnet/minecraft/class_1799;"))
  private class_1799 handSwap(final class_1799 original) {
    if (isOffhand()) {
      assert field_3712.field_1724 != null;
      return field_3712.field_1724.method_6079();
    }
    return original;
  }
  /**
   * Same swap as handSwap, for method_2899.
   */
  @ModifyExpressionValue(method = "method_2899", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_746;method_6047()Lnet/minecraft/class_1799;"))
  private class_1799 itemSwap(final class_1799 original) {
    if(isOffhand()) {
      assert field_3712.field_1724 != null;
      return field_3712.field_1724.method_6079();
    }
    return original;
  }

  /**
   * Marks the class_2846 sent from method_41931 when the offhand is active.
   */
  @ModifyArg(method = "method_41931", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_634;method_52787(Lnet/minecraft/class_2596;)V"))
  private class_2596<class_2792> packetReplacer(final class_2596<class_2792> packet) {
    if(packet instanceof class_2846 pack && isOffhand()) {
      pack.setOffhanded(true);
    }
    return packet;
  }

  /**
   * Marks the class_2846 sent from method_75407 when the offhand is active.
   */
  @ModifyArg(method = "method_75407", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_634;method_52787(Lnet/minecraft/class_2596;)V"))
  private class_2596<class_2792> spearPacketReplacer(final class_2596<class_2792> packet) {
    if(packet instanceof class_2846 pack && isOffhand()) {
      pack.setOffhanded(true);
    }
    return packet;
  }

  @Unique
  private boolean isOffhand() {
    // The assert is checked only when assertions are enabled; otherwise a null field_1724 fails
    // with a NullPointerException on the next line.
    assert this.field_3712.field_1724 != null;
    return field_3712.field_1724.isOffhand();
  }

  /**
   * Returns what field_1724.offhand gives back, which resetOnlyTheCorrectHand stores as the
   * previous value and restores afterwards.
   */
  @Unique
  private boolean offhand(final boolean val) {
    assert this.field_3712.field_1724 != null;
    return field_3712.field_1724.offhand(val);
  }
}
