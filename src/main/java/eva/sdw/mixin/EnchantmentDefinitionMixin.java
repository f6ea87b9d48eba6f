/*
 * Rewrites the slot list returned by comp_2513 of class_1887.class_9427: when it holds field_49217
 * and none of field_49218, field_49219 or field_49216, each field_49217 entry becomes field_49219.
 * In every other case the returned list passes through untouched.
 */
package eva.sdw.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1887;
import net.minecraft.class_9274;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Então que Encantamentos pode usar o offhand.
 */

@Mixin(class_1887.class_9427.class)
public class EnchantmentDefinitionMixin {
    @ModifyReturnValue(method = "comp_2513", at = @At("TAIL"))
    private List<class_9274> addOffhandIfMainhandIsThere(List<class_9274> slots) {
        if (!slots.contains(class_9274.field_49217)) return slots;
        if (slots.contains(class_9274.field_49218)
                || slots.contains(class_9274.field_49219)
                || slots.contains(class_9274.field_49216)) return slots;

        // Editing a copy leaves the list that comp_2513 returned unchanged.
        List<class_9274> ret = new ArrayList<>(slots);
        ret.replaceAll(slot -> slot == class_9274.field_49217 ? class_9274.field_49219 : slot);

        return ret;
    }
}
