/*
 * Gives the class_636 game mode a second, offhand mining state by switching the player's offhand
 * flag around calls to its own methods. Each dualWielding$ entry point saves the flag, sets it
 * true, calls the matching vanilla method (method_2910, method_2925, method_2902 or method_2922)
 * and restores the saved value, so calls can nest. While the flag is set, the injections send
 * reads and writes of field_3717 to isBreaking and substitute the offhand stack for method_6047.
 * They also rebuild outgoing class_2846 packets through ServerboundPlayerActionPacketAccess and
 * refuse blocks that ConfigInterpreter.checkRM flags.
 */
package eva.dualwielding.mixin.client;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;

import eva.dualwielding.access.LivingEntityAccess;
import eva.dualwielding.access.MultiPlayerGameModeAccess;
import eva.dualwielding.access.ServerboundPlayerActionPacketAccess;
import eva.dualwielding.config.ConfigInterpreter;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_1934;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2596;
import net.minecraft.class_2792;
import net.minecraft.class_2846;
import net.minecraft.class_310;
import net.minecraft.class_636;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_636.class)
public class MultiPlayerGameModeMixin implements MultiPlayerGameModeAccess{
	/**
	 * Each hook reaches field_1724 and field_1687 through this client instance, asserting they are
	 * non-null before use.
	 */
	@Final @Shadow private class_310 field_3712;
	@Shadow private class_1934 field_3719;
	/**
	 * Read when building the offhand start packet in startDestroyPacketReplacer.
	 */
	@Shadow private class_2338 field_3714;
	/**
	 * Overwritten with the offhand stack after an offhand method_2910 has called method_41931.
	 */
	@Shadow private class_1799 field_3718;
	/**
	 * Offhand reads and writes of this flag go to isBreaking, except for the writes inside
	 * method_2910, which land here and are moved by moveIsDestroyingToOffhand.
	 */
	@Shadow private boolean field_3717;
	/**
	 * Self-reference cast to the target type so the unique methods can call class_636's own
	 * methods, which then pass back through this mixin's injections.
	 */
	@Unique private final class_636 gm = (class_636) (Object) this;
	/**
	 * Starts false and changes only while the offhand flag is set, so main-hand mining never
	 * writes it.
	 */
	@Unique private boolean isBreaking; //offhand counterpart of field_3717.
	@Unique
	@Override
	public boolean dualWielding$startDestroyBlock(class_2338 pos, class_2350 direction){
		assert this.field_3712.field_1724 != null;
		// Restoring the saved value instead of false lets this run nested inside
		// dualWielding$continueDestroyBlock, where the flag is already true, without clearing it
		// early.
		final boolean wasOffhand = ((LivingEntityAccess)this.field_3712.field_1724).isOffhand();
		((LivingEntityAccess)this.field_3712.field_1724).offhand(true);
		// The call re-enters this mixin's method_2910 hooks with the flag set.
		final boolean result = this.gm.method_2910(pos, direction);
		((LivingEntityAccess)this.field_3712.field_1724).offhand(wasOffhand);
		return result;
	}

	@ModifyExpressionValue(method = "method_2910(Lnet/minecraft/class_2338;Lnet/minecraft/class_2350;)Z", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_636;method_2922(Lnet/minecraft/class_2338;)Z"
	))
	private boolean isSameDestroyTarget(boolean original, @Local(argsOnly = true) class_2338 pos){
		// During an offhand method_2910, dualWielding$sameDestroyTarget answers the target check,
		// and handSwap supplies the offhand item inside it.
		if(this.isOffhand()) return this.dualWielding$sameDestroyTarget(pos);
		else return original;
	}
	@Inject(method = "method_2910(Lnet/minecraft/class_2338;Lnet/minecraft/class_2350;)Z", at = @At(value = "INVOKE",
			target = "Lnet/minecraft/class_636;method_41931(Lnet/minecraft/class_638;Lnet/minecraft/class_7204;)V", shift = At.Shift.AFTER
	))
	private void sameDestroyTarget(class_2338 loc, class_2350 face, CallbackInfoReturnable<Boolean> cir){
		if(this.isOffhand()) {
			assert this.field_3712.field_1724 != null;
			// Stores the offhand stack, the same one handSwap hands to method_2922, so a later
			// same-target test compares offhand against offhand.
			this.field_3718 = this.field_3712.field_1724.method_6079();
		}
	}

	@ModifyArg(method = "method_2910(Lnet/minecraft/class_2338;Lnet/minecraft/class_2350;)Z", at = @At(value = "INVOKE",
			target = "Lnet/minecraft/class_634;method_52787(Lnet/minecraft/class_2596;)V"
	))
	@SuppressWarnings({"rawtypes", "unchecked"})
	private class_2596<class_2792> startDestroyPacketReplacer(class_2596<class_2792> packet, @Local(argsOnly = true) class_2350 direction){
		// Rebuilt from the shared field_3714 position and this call's direction, with the
		// field_12971 action passed as written.
		if(this.isOffhand()) packet = (class_2596) ServerboundPlayerActionPacketAccess.createPacket(class_2846.class_2847.field_12971, this.field_3714, direction);
		return packet;
	}

	@ModifyExpressionValue(method = "method_2910(Lnet/minecraft/class_2338;Lnet/minecraft/class_2350;)Z", at = @At(value = "FIELD", opcode = Opcodes.GETFIELD, target = "Lnet/minecraft/class_636;field_3717:Z")
	)
	private boolean replaceIsDestroying(boolean original){
		// The offhand's own flag decides this branch of method_2910, so a main-hand break in
		// progress does not change the outcome.
		if(this.isOffhand()) return this.isBreaking;
		else return original;
	}

	/**
	 * A TAIL injection sits before the method's last return, so this hand-over runs only when
	 * method_2910 reaches it; earlier returns skip it.
	 */
	@Inject(method = "method_2910(Lnet/minecraft/class_2338;Lnet/minecraft/class_2350;)Z", at = @At("TAIL")
	)
	private void moveIsDestroyingToOffhand(class_2338 loc, class_2350 face, CallbackInfoReturnable<Boolean> cir){
		if(this.isOffhand()){
			this.isBreaking = this.field_3717; //hands the flag over to the offhand and clears the main one.
			this.field_3717 = false;
		}
	}


	@Override
	@Unique
	public void dualWielding$stopDestroyBlock(){
		// Inside method_2925 both the field_3717 read and write go to isBreaking, so only the
		// offhand state is stopped.
		final boolean wasOffhand = this.isOffhand();
		this.offhand(true);
		this.gm.method_2925();
		this.offhand(wasOffhand);
	}

	@ModifyExpressionValue(method = "method_2925()V", at = @At(value = "FIELD", opcode = Opcodes.GETFIELD, target = "Lnet/minecraft/class_636;field_3717:Z")
	)
	private boolean readIsDestroyingOnStop(boolean original){
		if(this.isOffhand()) return this.isBreaking;
		else return this.field_3717;
	}

	@Redirect(method = "method_2925()V", at = @At(value = "FIELD", opcode = Opcodes.PUTFIELD, target = "Lnet/minecraft/class_636;field_3717:Z")
	)
	private void writeIsDestroyingOnStop(class_636 instance, boolean value){
		if(this.isOffhand()) this.isBreaking = value;
		else this.field_3717 = value;
	}

	//mimics continueDestroyBlock
	@Unique
	@Override
	public boolean dualWielding$continueDestroyBlock(class_2338 pos, class_2350 direction){
		assert this.field_3712.field_1687 != null;
		// The check comes before the flag is touched, so a restricted block returns false with no
		// state change and without calling method_2902.
		if (ConfigInterpreter.checkRM(this.field_3712.field_1687.method_8320(pos).method_26204())) return false; //the block is restricted from offhand mining.
		final boolean wasOffhand = this.isOffhand();
		// With the flag on, method_2902's target test goes to sameTarget, and any restart goes
		// through destroyBlockStarter to dualWielding$startDestroyBlock.
		this.offhand(true);
		final boolean result =  this.gm.method_2902(pos, direction); //also calls sameDestroyTarget
		this.offhand(wasOffhand);
		return result;
	}

	@Redirect(method = "method_2902(Lnet/minecraft/class_2338;Lnet/minecraft/class_2350;)Z", at = @At(value = "FIELD", opcode = Opcodes.PUTFIELD, target = "Lnet/minecraft/class_636;field_3717:Z"
	))
	private void writeIsDestroyingOnContinue(class_636 instance, boolean value){
		// For example, an offhand write of false clears isBreaking only and leaves the main hand's
		// field_3717 as it was.
		if(this.isOffhand()) this.isBreaking = value;
		else this.field_3717 = value;
	}


	@ModifyExpressionValue(method = "method_2902(Lnet/minecraft/class_2338;Lnet/minecraft/class_2350;)Z", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_636;method_2922(Lnet/minecraft/class_2338;)Z"
	))
	private boolean sameTarget(boolean original, @Local(argsOnly = true) class_2338 pos){
		if(this.isOffhand()) return this.dualWielding$sameDestroyTarget(pos);
		else return original;
	}

	@Redirect(method = "method_2902(Lnet/minecraft/class_2338;Lnet/minecraft/class_2350;)Z", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_636;method_2910(Lnet/minecraft/class_2338;Lnet/minecraft/class_2350;)Z"
	))
	private boolean destroyBlockStarter(class_636 instance, class_2338 loc, class_2350 face){
		// Reached only with the flag already true, so the nested save and restore in
		// dualWielding$startDestroyBlock ends with the flag still true.
		if(this.isOffhand()) return this.dualWielding$startDestroyBlock(loc, face);
		else return this.gm.method_2910(loc, face);
	}

	@Unique
	@Override
	public boolean dualWielding$sameDestroyTarget(class_2338 pos){
		assert this.field_3712.field_1724 != null;
		final boolean wasOffhand = this.isOffhand();
		this.offhand(true);
		// Re-entering method_2922 with the flag set triggers handSwap, so the comparison uses the
		// offhand stack.
		final boolean result =this.gm.method_2922(pos);
		this.offhand(wasOffhand);
		return result;
	} //used to simulate off-hand's sameDestroyTarget result.

	@ModifyExpressionValue(method = "method_2922(Lnet/minecraft/class_2338;)Z", at = @At(value = "INVOKE",
			target = "Lnet/minecraft/class_746;method_6047()Lnet/minecraft/class_1799;"
	))
	private class_1799 handSwap(class_1799 original){
		if(this.isOffhand()){
			assert this.field_3712.field_1724 != null;
			return this.field_3712.field_1724.method_6079(); //compared against the destroying item.
		} else return original;
	}

	@Inject(method = "method_2899(Lnet/minecraft/class_2338;)Z", at = @At("HEAD"), cancellable = true)
	private void destroyCancel(class_2338 pos, CallbackInfoReturnable<Boolean> cir){
		assert this.field_3712.field_1687 != null;
		// The offhand flag and a restricted block are both required; the return value is forced to
		// false and the body of method_2899 does not run.
		if(this.isOffhand()) if(ConfigInterpreter.checkRM(this.field_3712.field_1687.method_8320(pos).method_26204())) {
			cir.setReturnValue(false);
			cir.cancel();
		}
	} //only canceling if the block is restricted.

	@ModifyExpressionValue(method = "method_2899(Lnet/minecraft/class_2338;)Z", at = @At(value = "INVOKE",
			target = "Lnet/minecraft/class_746;method_6047()Lnet/minecraft/class_1799;"
	))
	private class_1799 itemSwap(class_1799 original){
		// Supplies the offhand stack wherever method_2899 reads method_6047 during an offhand
		// break.
		if(this.isOffhand()) {
			assert this.field_3712.field_1724 != null;
			return this.field_3712.field_1724.method_6079();
		}
		else return original;
	}

	@ModifyArg(method = "method_41931(Lnet/minecraft/class_638;Lnet/minecraft/class_7204;)V", at = @At(value = "INVOKE",
			target = "Lnet/minecraft/class_634;method_52787(Lnet/minecraft/class_2596;)V"
	))
	@SuppressWarnings({"rawtypes", "unchecked"})
	private class_2596<class_2792> packetReplacer(class_2596<class_2792> packet){
		// Only class_2846 packets are rebuilt; other packet types sent from method_41931 pass
		// through unchanged, even during offhand use.
		if(packet instanceof class_2846 action && this.isOffhand()) return (class_2596) ServerboundPlayerActionPacketAccess.createPacket(action);
		else return packet;
	}

	@Unique
	private boolean isOffhand(){
		// Reads the flag from the player each time instead of caching it, because the
		// dualWielding$ methods and MinecraftMixin switch it between calls.
		assert this.field_3712.field_1724 != null;
		return ((LivingEntityAccess)this.field_3712.field_1724).isOffhand();
	}
	@Unique //simplifies offhand status syncing.
	private void offhand(boolean val){
		assert this.field_3712.field_1724 != null;
		((LivingEntityAccess)this.field_3712.field_1724).offhand(val);
	}

}
