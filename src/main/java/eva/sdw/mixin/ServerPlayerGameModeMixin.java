/*
 * Runs a second block-breaking track for the offhand on class_3225, alongside the usual one. At
 * the end of each method_14264 tick, the player's offhand flag is forced on and later restored, so
 * method_21716 progress and the finishing method_14266 are computed for the offhand item. In
 * method_14263, reads and writes of field_14003 are diverted to isOffMine while the flag is on,
 * which keeps the offhand mining state apart from field_14003.
 */
package eva.sdw.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3225;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Progresso de quebra de blocos feito com o offhand.
 */

@Mixin(class_3225.class)
public class ServerPlayerGameModeMixin {
    @Shadow @Final protected class_3222 field_14008;
    @Shadow private int field_20330;
    @Shadow private int field_20326;
    @Shadow private boolean field_20328;
    @Shadow private class_2338 field_20329;
    @Shadow private class_2338 field_20327;
    @Shadow private int field_20331;
    @Shadow private boolean field_14003;
    /**
     * Stands in for field_14003 during offhand calls; it is cleared in tick once the block at
     * field_20327 reads as method_26215.
     */
    @Unique private boolean isOffMine = false;

    @Inject(method = "method_14264", at = @At("RETURN"))
    public void tick(CallbackInfo ci) {
        boolean wasOffhand = field_14008.isOffhand();
        field_14008.offhand(true);
        class_3225 spgm = (class_3225) (Object) this;
        // field_20328 is checked first, so the isOffMine branch runs only on ticks when
        // field_20328 is false.
        if (this.field_20328) {
            class_2680 blockState = this.field_14008.method_51469().method_8320(this.field_20329);
            if (blockState.method_26215()) {
                this.field_20328 = false;
            } else {
                // Example: a method_21716 result of 1.0 or more clears field_20328 and finishes
                // field_20329 through method_14266; below 1.0 the block stays pending for the next
                // tick.
                float f = spgm.method_21716(blockState, this.field_20329, this.field_20330);
                if (f >= 1.0F) {
                    this.field_20328 = false;
                    spgm.method_14266(this.field_20329);
                }
            }
        } else if (isOffMine) {
            class_2680 blockState = this.field_14008.method_51469().method_8320(this.field_20327);
            if (blockState.method_26215()) {
                // method_8517 gets -1 for field_20327, field_20331 becomes -1 and isOffMine is
                // cleared, so this branch stops running on later ticks.
                this.field_14008.method_51469().method_8517(this.field_14008.method_5628(), this.field_20327, -1);
                this.field_20331 = -1;
                this.isOffMine = false;
            } else {
                // Unlike the field_20328 branch, this one ignores the method_21716 result and
                // never calls method_14266.
                spgm.method_21716(blockState, this.field_20327, this.field_20326);
            }
        }

        field_14008.offhand(wasOffhand);
    }

    @WrapOperation(method = "method_14263", at = @At(value = "FIELD", target = "Lnet/minecraft/class_3225;field_14003:Z", opcode = Opcodes.PUTFIELD))
    private void boolThief(class_3225 instance, boolean value, Operation<Void> original) {
        // With the flag off, the value goes straight into field_14003 rather than through
        // original.
        if (isOffhand()) isOffMine = value;
        else field_14003 = value;
    }

    @ModifyExpressionValue(method = "method_14263", at = @At(value = "FIELD", target = "Lnet/minecraft/class_3225;field_14003:Z", opcode = Opcodes.GETFIELD))
    private boolean replaceBool(boolean original) {
        if (isOffhand()) return isOffMine;
        return original;
    }

    @Unique private boolean isOffhand() {
        return field_14008.isOffhand();
    }

    @Unique private void offhand(boolean val) {
        field_14008.offhand(val);
    }

}
