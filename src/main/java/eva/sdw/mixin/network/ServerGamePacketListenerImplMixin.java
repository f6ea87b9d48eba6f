/*
 * Handles packets marked offhanded on the server by switching field_14140 into offhand mode for
 * the duration of the handling call and back afterwards. For class_2846 the whole of method_12066
 * is wrapped. Inside it, class_1268.field_5808 reads up to the third return become field_5810, and
 * every class_1304.field_6173 read becomes field_6171. For class_2824 only the method_34209
 * dispatch in method_12062 is wrapped.
 */
package eva.sdw.mixin.network;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_2824;
import net.minecraft.class_2846;
import net.minecraft.class_3222;
import net.minecraft.class_3244;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Slice;

@Mixin(class_3244.class)
public class ServerGamePacketListenerImplMixin {
  @Shadow public class_3222 field_14140;

  /**
   * The flag is set and cleared only for offhanded packets, so a main-hand packet leaves
   * field_14140's offhand state as it was.
   */
  @WrapMethod(method = "method_12066")
  private void fixHanded(final class_2846 packet, final Operation<Void> original) {
    if(packet.getOffhanded()) {
      field_14140.offhand(true);
    }
    original.call(packet);
    if(packet.getOffhanded()) {
      field_14140.offhand(false);
    }
  }

  /**
   * The slice ends at the third return (ordinal 2), so hand reads after that point keep
   * field_5808.
   */
  @ModifyExpressionValue(method = "method_12066", at = @At(value = "FIELD", opcode = Opcodes.GETSTATIC, target = "Lnet/minecraft/class_1268;field_5808:Lnet/minecraft/class_1268;"), slice = @Slice(to = @At(value = "RETURN", ordinal = 2)))
  private class_1268 handFix(final class_1268 original, @Local(argsOnly = true) final class_2846 packet) {
    if(packet.getOffhanded()) return class_1268.field_5810;
    return original;
  }

  /**
   * Unlike handFix there is no slice, so every field_6173 read in method_12066 is swapped.
   */
  @ModifyExpressionValue(method = "method_12066", at = @At(value = "FIELD", opcode = Opcodes.GETSTATIC, target = "Lnet/minecraft/class_1304;field_6173:Lnet/minecraft/class_1304;"))
  private class_1304 slotFix(final class_1304 original, @Local(argsOnly = true) final class_2846 packet) {
    if(packet.getOffhanded()) return class_1304.field_6171;
    return original;
  }

  /**
   * Wraps just the dispatch, so lookups before method_34209 in method_12062 run with field_14140
   * in its normal mode.
   */
  @WrapOperation(method = "method_12062", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_2824;method_34209(Lnet/minecraft/class_2824$class_5908;)V"))
  private void wrapActualInteraction(final class_2824 packet, final class_2824.class_5908 handler, final Operation<Void> original) {
    if(packet.getOffhanded()) {
      field_14140.offhand(true);
    }
    original.call(packet, handler);
    if(packet.getOffhanded()) {
      field_14140.offhand(false);
    }
  }
}
