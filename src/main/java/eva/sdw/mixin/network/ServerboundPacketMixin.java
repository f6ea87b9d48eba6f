/*
 * Adds an offhanded boolean to class_2846 and class_2824 and carries it over the network. The
 * buffer constructor reads it after every other field, and method_55976 and method_55988 append it
 * last, so reader and writer agree on order. It starts false and is set by the client through
 * setOffhanded.
 */
package eva.sdw.mixin.network;

import eva.sdw.access.ServerboundPacketAccess;

import net.minecraft.class_2540;
import net.minecraft.class_2596;
import net.minecraft.class_2792;
import net.minecraft.class_2824;
import net.minecraft.class_2846;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Desc;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin({class_2846.class, class_2824.class})
public abstract class ServerboundPacketMixin implements ServerboundPacketAccess, class_2596<class_2792> {
  @Unique private boolean offhanded = false;

  // Must stay at TAIL to match write, which appends the flag after the existing fields; reading
  // earlier would shift every later field.
  @Inject(method = "<init>(Lnet/minecraft/class_2540;)V", at = @At(value = "TAIL"))
  private void read(final class_2540 buffer, final CallbackInfo ci) {
    offhanded = buffer.readBoolean();
  }

  @Inject(target = {@Desc(value = "method_55976", owner = class_2824.class, args = class_2540.class),
      @Desc(value = "method_55988", owner = class_2846.class, args = class_2540.class)}, at = @At(value = "TAIL"))
  private void write(final class_2540 buffer, final CallbackInfo ci) {
    buffer.method_52964(offhanded);
  }

  @Override
  @Unique
  public void setOffhanded(final boolean offhanded) {
    this.offhanded = offhanded;
  }

  @Override
  @Unique
  public boolean getOffhanded() {
    return offhanded;
  }
}
