/*
 * Swaps two static reads of class_1304.field_6173 inside class_1890, one in method_75255 and one
 * in method_63016, for field_6171 whenever the captured class_1309 local reports isOffhand. That
 * flag comes through LivingEntityMixin, which forwards it to the entity's class_10630 equipment.
 * With the flag clear, both methods read field_6173 as they would without this class.
 */
package eva.sdw.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1890;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_1890.class)
public class EnchantmentHelperMixin {
    @ModifyExpressionValue(method = "method_75255",
            at = @At(value = "FIELD",
                    target = "Lnet/minecraft/class_1304;field_6173:Lnet/minecraft/class_1304;",
                    opcode = Opcodes.GETSTATIC))
    private static class_1304 lungeFix(class_1304 original, @Local class_1309 livingEntity) {
        if (livingEntity.isOffhand()) return class_1304.field_6171;
        return original;
    }

    /**
     * Same rule as lungeFix, applied to method_63016 with its own class_1309 local.
     */
    @ModifyExpressionValue(method = "method_63016",
           at = @At(value = "FIELD",
           target = "Lnet/minecraft/class_1304;field_6173:Lnet/minecraft/class_1304;",
           opcode = Opcodes.GETSTATIC))
    private static class_1304 breakFix(class_1304 original, @Local class_1309 livingEntity) {
        if (livingEntity.isOffhand()) return class_1304.field_6171;
        return original;
    }
}
