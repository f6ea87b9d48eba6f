/*
 * Changes the held-item rendering in method_3220 so one hand's height value follows the offhand
 * attack progress. After the renderer writes field_4048, thief overwrites it with the player's
 * offhand stack and keeps a copy. modifyH then replaces the fourth method_15363 clamp in the same
 * method with a cubic swing curve taken from method_7261 under the offhand flag. isOffhandAttack
 * persists across frames to track a swing in progress.
 */
package eva.sdw.mixin.client;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_746;
import net.minecraft.class_759;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_759.class)
public class ItemInHandRendererMixin {

    @Shadow private float field_4052;
    @Shadow @Final @Mutable
    private class_310 field_4050;
    @Shadow private class_1799 field_4048;
    /**
     * Set when progress falls below 0.1 and cleared once it reaches 1.0, so a swing stays tracked
     * across frames.
     */
    @Unique
    private boolean isOffhandAttack;

    /**
     * The stack thief stored; modifyH compares it by identity with field_4048.
     */
    @Unique
    class_1799 offhandStack;

    // gets the itemstack again so the OFF hand actually can be swung
    @Inject(method = "method_3220", at = @At(value = "FIELD", target = "Lnet/minecraft/class_759;field_4048:Lnet/minecraft/class_1799;", opcode = Opcodes.PUTFIELD , shift = At.Shift.BY))
    private void thief(CallbackInfo ci, @Local class_746 player) {
        offhandStack = player.method_6079();
        field_4048 = offhandStack;
    }

    @ModifyExpressionValue(method = "method_3220", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_3532;method_15363(FFF)F", ordinal = 3))
    public float modifyH(float original) {
        assert field_4050.field_1724 != null;
        boolean wasOffhand = field_4050.field_1724.offhand(true);
        // Read with the offhand flag set, so this is the offhand progress, not the main hand's.
        float progress = field_4050.field_1724.method_7261(1.0f);

        if (progress < 0.1f) {isOffhandAttack = true;}
        // checks direction of swing
        if (isOffhandAttack) {
            if (progress >= 1.0f) {isOffhandAttack = false;}
            float swing;
            // stops the visual item change between swings when holding different items between hands
            if (field_4048 != offhandStack) {
                swing = 0.0f;
            } else {
                // Cubic easing: at progress 0.5 swing is 0.125, so the item moves slowly at first
                // and faster near the end.
                swing = progress * progress * progress;
            }
            field_4050.field_1724.offhand(false);
            // The change per call is clamped to ±0.4; with field_4052 at 0 and swing 1.0, the
            // result is 0.4.
            return class_3532.method_15363(swing - field_4052, -0.4f, 0.4f);
        }

        // Outside an offhand swing the flag is restored and vanilla's value passes through
        // unchanged.
        field_4050.field_1724.offhand(wasOffhand);
        return original;
    }
}
