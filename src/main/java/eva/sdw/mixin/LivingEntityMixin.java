/*
 * Makes a class_1309 treat its field_6171 item as if it were in field_6173 while its offhand flag
 * is on, and keeps a separate set of offhand attributes for players. The flag lives on the
 * class_10630 in field_56535, and isOffhand and offhand forward to it. While the flag is set,
 * method_6118 returns the method_6079 stack for field_6173, and three class_5131 lookups are
 * redirected from each key of OffhandAttributes.MAPPED_ATTRIBUTES to its mapped holder.
 * updateOffhandAttributes and stopLocationBasedEffects keep those mapped attributes in step with
 * equipment, right after method_30129 and method_61422 call method_57354.
 */
package eva.sdw.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.sugar.Local;

import eva.sdw.access.LivingEntityAccess;
import eva.sdw.util.OffhandAttributes;

import java.util.Map;

import net.minecraft.class_10630;
import net.minecraft.class_11212;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1320;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_5131;
import net.minecraft.class_6880;
import net.minecraft.class_8149;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1309.class)
public abstract class LivingEntityMixin extends class_1297 implements class_8149, class_11212, LivingEntityAccess {
    /**
     * Can be null; both isOffhand and offhand below treat null as flag off.
     */
    @Shadow @Final protected class_10630 field_56535;

    private LivingEntityMixin(class_1299<?> entityType, class_1937 level) {
        super(entityType, level);
    }

    @ModifyReturnValue(method = "method_6118", at = @At("TAIL"))
    private class_1799 mainHandStackChanger(class_1799 original, @Local(argsOnly = true) class_1304 slot) {
        // Only field_6173 queries are rerouted; other slots, and every slot while the flag is off,
        // return the original stack.
        if (slot.equals(class_1304.field_6173) && isOffhand()) {
            return ((class_1309) (Object) this).method_6079();
        }
        return original;
    }

    // trocar atributos

    @ModifyArg(method = "method_45325",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_5131;method_26852(Lnet/minecraft/class_6880;)D"))
    private class_6880<class_1320> offhandAttributeValueReplacer(class_6880<class_1320> attribute) {
        // All three must hold: the entity is a class_1657, the flag is on, and the attribute has a
        // mapped counterpart. For example, a player with the flag set reads a MAPPED_ATTRIBUTES
        // key as its mapped value, while a non-player or an unmapped attribute keeps the original.
        if ((Object) this instanceof class_1657 && this.isOffhand()
                && OffhandAttributes.MAPPED_ATTRIBUTES.containsKey(attribute)) {
            return OffhandAttributes.MAPPED_ATTRIBUTES.get(attribute);
        }

        return attribute;
    }
    @ModifyArg(method = "method_45326",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_5131;method_26856(Lnet/minecraft/class_6880;)D"))
    private class_6880<class_1320> offhandAttributeBaseValueReplacer(class_6880<class_1320> attribute) {
        // Same rule as the value lookup above, applied to the base-value read through
        // method_26856.
        if ((Object) this instanceof class_1657 && this.isOffhand()
                && OffhandAttributes.MAPPED_ATTRIBUTES.containsKey(attribute)) {
            return OffhandAttributes.MAPPED_ATTRIBUTES.get(attribute);
        }

        return attribute;
    }
    @ModifyArg(method = "method_5996",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_5131;method_45329(Lnet/minecraft/class_6880;)Lnet/minecraft/class_1324;"))
    private class_6880<class_1320> offhandAttributeReplacer(class_6880<class_1320> attribute) {
        // Same rule for method_45329, so callers receive the class_1324 instance of the mapped
        // attribute rather than the original one.
        if ((Object) this instanceof class_1657 && this.isOffhand()
                && OffhandAttributes.MAPPED_ATTRIBUTES.containsKey(attribute)) {
            return OffhandAttributes.MAPPED_ATTRIBUTES.get(attribute);
        }

        return attribute;
    }

    /**
     * Remove dos atributos do offhand os modificadores que o item daria na mão principal.
     */
    @Inject(method = "method_61422",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1799;method_57354(Lnet/minecraft/class_1304;Ljava/util/function/BiConsumer;)V", shift = At.Shift.AFTER))
    private void stopLocationBasedEffects(class_1799 stack, class_1304 slot, class_5131 attributeMap, CallbackInfo ci) {
        // A field_6173 removal is left to the usual path, as updateOffhandAttributes leaves it.
        if (slot == class_1304.field_6173) return;

        // Removes what updateOffhandAttributes added to the mapped offhand attributes: for the
        // offhand slot the modifiers this stack gives for field_6173, for other slots their own;
        // instances that are not registered are skipped.
        stack.method_57354(slot == class_1304.field_6171 ? class_1304.field_6173 : slot, (holder, attributeModifier) -> {
            if (OffhandAttributes.MAPPED_ATTRIBUTES.containsKey(holder)) {
                // method_6202 gets the same modifier objects that updateOffhandAttributes added
                // with method_26835, so each removal matches an earlier add.
                class_1324 attributeInstance = ((class_1309) (Object) this).method_6127().method_45329(OffhandAttributes.MAPPED_ATTRIBUTES.get(holder));
                if (attributeInstance != null) {
                    attributeInstance.method_6202(attributeModifier);
                }
            }
        });
    }

    /**
     * Aplica os modificadores do item equipado nos atributos do offhand.
     */

    @Inject(method = "method_30129",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1799;method_57354(Lnet/minecraft/class_1304;Ljava/util/function/BiConsumer;)V", shift = At.Shift.AFTER))
    private void updateOffhandAttributes(CallbackInfoReturnable<Map<class_1304, class_1799>> cir, @Local class_1304 equipmentSlot2, @Local class_1799 itemStack2) {
        // A field_6173 stack adds nothing to the offhand set; its modifiers reach only the regular
        // attributes.
        if (equipmentSlot2 == class_1304.field_6173) return;

        // A field_6171 stack is asked for its field_6173 modifiers, so an item held in the offhand
        // supplies the values it would give in field_6173; any other slot is asked for its own.
        // For example, a field_6173 modifier on a mapped attribute from a stack in field_6171
        // lands on the matching offhand instance.
        class_1304 slot = equipmentSlot2 == class_1304.field_6171 ? class_1304.field_6173 : equipmentSlot2;

        itemStack2.method_57354(slot, (holder, attributeModifier) -> {
            if (OffhandAttributes.MAPPED_ATTRIBUTES.containsKey(holder)) {
                class_1324 attributeInstance = ((class_1309) (Object) this).method_6127().method_45329(OffhandAttributes.MAPPED_ATTRIBUTES.get(holder));
                if (attributeInstance != null) {
                    // Clearing by comp_2447 before method_26835 adds the modifier means a repeated
                    // apply for the same stack leaves one entry for that key rather than two.
                    attributeInstance.method_6200(attributeModifier.comp_2447());
                    attributeInstance.method_26835(attributeModifier);
                }
            }
        });
    }

    @Override
    @Unique
    public boolean isOffhand() {
        // A null field_56535 reads as flag off.
        if (field_56535 == null) return false;
        return field_56535.isOffhand();
    }

    @Override
    @Unique
    public boolean offhand(boolean isOffHand) {
        // With no equipment yet, nothing is stored, and false comes back as the previous value.
        if (field_56535 == null) return false;
        return field_56535.offhand(isOffHand);
    }
}
