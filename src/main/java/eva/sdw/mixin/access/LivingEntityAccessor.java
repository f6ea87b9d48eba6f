/*
 * Exposes a setter for field_6273 on class_1309 so other code can write that field directly.
 */
package eva.sdw.mixin.access;

import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1309.class)
public interface LivingEntityAccessor {
    @Accessor("field_6273")
    void setAttackStrengthTicker(int num);
}
