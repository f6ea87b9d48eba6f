/*
 * Adds an offhand flag to each class_10630. While the flag is set, method_66659 asked for
 * field_6173 answers with the field_6171 entry of field_55944, or class_1799.field_8037 when that
 * slot has no entry. offhand(boolean) stores the new flag and returns the old one, so a caller can
 * switch temporarily and then restore it.
 */
package eva.sdw.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.sugar.Local;

import eva.sdw.access.EntityEquipmentAccess;

import java.util.EnumMap;

import net.minecraft.class_10630;
import net.minecraft.class_1304;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_10630.class)
public class EntityEquipmentMixin implements EntityEquipmentAccess {
    @Shadow @Final private EnumMap<class_1304, class_1799> field_55944;
    /**
     * Starts false, so the swap stays off until offhand(true) is called.
     */
    @Unique private boolean isOffHand;

    @ModifyReturnValue(method = "method_66659", at = @At("TAIL"))
    private class_1799 mainHandStackChanger(class_1799 original, @Local(argsOnly = true) class_1304 slot) {
        if (slot.equals(class_1304.field_6173) && isOffHand) return field_55944.getOrDefault(class_1304.field_6171, class_1799.field_8037);
        return original;
    }

    @Override
    public boolean offhand(boolean isOffHand) {
        boolean wasOffhand = this.isOffHand;
        this.isOffHand = isOffHand;
        return wasOffhand;
    }

    @Override
    public boolean isOffhand() {
        return isOffHand;
    }
}
