/*
 * Changes method_6104 on the server player around its call to method_7350. The wrap sets the
 * player's offhand flag from the hand argument for the duration of that call, then restores the
 * previous value. The inject runs right after the call. It cancels the rest of method_6104 when
 * the hand is field_5810 and the stack from method_6079 has use action field_8952.
 */
package eva.sdw.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1839;
import net.minecraft.class_1937;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3222.class)
public abstract class ServerPlayerMixin extends PlayerMixin {

    protected ServerPlayerMixin(class_1299<? extends class_1309> entityType, class_1937 level) {
        super(entityType, level);
    }

    @Inject(method = "method_6104", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_3222;method_7350()V", shift = At.Shift.AFTER), cancellable = true)
    private void swingHandMixin(class_1268 interactionHand, CallbackInfo ci) {
        class_1799 itemStack = method_6079();
        if (interactionHand== class_1268.field_5810 && itemStack.method_7976() == class_1839.field_8952) {
            ci.cancel();
        }
    }

    @WrapOperation(method = "method_6104", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_3222;method_7350()V"))
    private void reSwingable(class_3222 instance, Operation<Void> original, @Local(argsOnly = true)class_1268 interactionHand) {
        // offhand returns the previous flag value. Keeping it lets the wrapped call see a flag
        // that matches the hand, and lets the player be put back exactly as it was.
        boolean wasOffhand = instance.offhand(interactionHand == class_1268.field_5810);
        original.call(instance);
        instance.offhand(wasOffhand);
    }
}
