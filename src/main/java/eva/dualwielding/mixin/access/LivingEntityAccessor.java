/*
 * Mixin accessor interface that lets other code write field_6273 on any class_1309 instance.
 */
package eva.dualwielding.mixin.access;

import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1309.class)
public interface LivingEntityAccessor {
	@Accessor("field_6273")
	void setAttackStrengthTicker(int ticker);

}
