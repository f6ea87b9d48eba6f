/*
 * In class_12125.method_75242, a read of class_1268.field_5808 becomes field_5810 when the
 * method's class_1304 argument is field_6171, and stays field_5808 for every other slot.
 */
package eva.sdw.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.class_12125;
import net.minecraft.class_1268;
import net.minecraft.class_1304;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_12125.class)
public class PiercingWeaponMixin {
    @ModifyExpressionValue(method = "method_75242",
        at = @At(value = "FIELD",
        target = "Lnet/minecraft/class_1268;field_5808:Lnet/minecraft/class_1268;",
        opcode = Opcodes.GETSTATIC))
    private class_1268 slotFix(class_1268 original, @Local(argsOnly = true) class_1304 slot) {
        if (slot == class_1304.field_6171) return class_1268.field_5810;
        return original;
    }

}
