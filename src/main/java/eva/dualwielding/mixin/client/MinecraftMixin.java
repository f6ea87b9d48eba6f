package eva.dualwielding.mixin.client;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;

import eva.dualwielding.access.LivingEntityAccess;
import eva.dualwielding.access.MultiPlayerGameModeAccess;
import eva.dualwielding.access.PlayerAccess;
import eva.dualwielding.config.ConfigInterpreter;
import eva.dualwielding.network.AttackPayload;
import eva.dualwielding.util.IsMining;
import eva.dualwielding.util.LastAct;

import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_310;
import net.minecraft.class_636;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.jetbrains.annotations.Nullable;
import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.Slice;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Client-only. Offhand actions reuse the class_310 methods by setting the player's offhand flag
 * around each call and restoring its prior value afterwards.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_310.class)
public class MinecraftMixin{
	@Shadow @Nullable public class_746 field_1724;
	@Shadow @Nullable public class_636 field_1761;
	@Shadow @Nullable public class_638 field_1687;
	/**
	 * Counts down once per tick in tickTickTick. Read and written in place of field_1771 while the
	 * offhand flag is set.
	 */
	@Unique private int secondAttackCooldown; //offhands attack speed.
	@Unique private boolean held = false; //in case, from this mod, the user is holding down the use button
	@Unique private LastAct noSwap = LastAct.NULL; //the last action that went through this mod.
	@Unique private IsMining isMining = IsMining.NULL; //in case, from this mod, the player is mining.
	/**
	 * Lets the mixin call class_310 methods on its own instance.
	 */
	@Unique private final class_310 client = (class_310) (Object) this;
	@Unique private boolean blockBroken = false; //if an action lets half-mining continue through to offhand.
	@Unique private boolean[] checks; //offhand config checks, only set while doUseHit runs.

	@Inject(method = "method_1583()V", at = @At("RETURN"))
	private void spamFixer(CallbackInfo ci){
		this.held = false; //resets whenever a use action finishes.
	}
	@Inject(method = "method_1574()V", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_310;method_1508()V"))
	public void tickTickTick(CallbackInfo ci){
		// Never drops below zero; a cooldown of 10 reaches 0 after ten ticks.
		if(this.secondAttackCooldown > 0) this.secondAttackCooldown--;
	}
	@Inject(method = "method_1583()V", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1269$class_9860;comp_2909()Lnet/minecraft/class_1269$class_9861;" //only reached on a successful use.
			))
	private void set(CallbackInfo ci){
		this.noSwap = LastAct.USE;
	}
	/**
	 * Runs before any use logic. If an offhand attack was last and the use key is still repeating,
	 * the offhand attack continues and the rest of method_1583 is cancelled.
	 */
	@Inject(method = "method_1583()V", at = @At("HEAD"), cancellable = true)
	private void keepMining(CallbackInfo ci){
		if(this.noSwap == LastAct.ATTACK && this.held) //held from previous use in this mod.
			this.blockBroken = doUseHit(ci, class_1268.field_5810, new class_1269.class_9859(), true);
	}
	@Inject(method = "method_1583()V", at = @At(value = "INVOKE",
			target = "Lnet/minecraft/class_746;method_5998(Lnet/minecraft/class_1268;)Lnet/minecraft/class_1799;"
	), cancellable = true)
	private void blockItemUseAction(CallbackInfo ci, @Local class_1268 hand){ //may stop right-click items from taking action without swinging the hand first.
		assert this.field_1724 != null;
		// Only the offhand is checked. The attack replaces the item use and cancels it before
		// method_5998 runs.
		if(hand == class_1268.field_5810 && ConfigInterpreter.checkUseRestricted(this.field_1724.method_6079(), this.field_1724.method_18276()))
			this.blockBroken = doUseHit(ci, class_1268.field_5810, new class_1269.class_9859(), true);
	}

	/**
	 * The slice starts at the second method_7960 call, so only return points after it can match.
	 */
	@Inject(method = "method_1583()V", at = @At(value = "RETURN", shift = At.Shift.BY, by = 2), slice = @Slice(
			from = @At(value = "INVOKE", target = "Lnet/minecraft/class_1799;method_7960()Z", ordinal = 1) //this block is skipped but is used as a delimiter in slice.
	), cancellable = true)
	private void doUseHit(CallbackInfo ci, @Local class_1268 hand){ //used for right-clicks into mc world.
		assert this.field_1761 != null;
		assert this.field_1724 != null;
		if(hand == class_1268.field_5810)this.blockBroken = doUseHit(ci, hand, new class_1269.class_9859(), false);
		else this.noSwap = LastAct.NULL; //the main hand is used, forget the last action.
	}

	/**
	 * Fires method_1536 as the offhand when config and state allow. ci is always cancelled, even
	 * when no attack happens. Callers store the result in blockBroken.
	 */
	@Unique
	private boolean doUseHit(CallbackInfo ci, class_1268 hand, class_1269 actRes, boolean skippedTo){ //introduce custom logic for an offhand hit.
		assert this.field_1724 != null;
		this.blockBroken = false;
		final class_1799 stack = this.field_1724.method_6079();
		// attack and boolFiller dereference checks. They rely on method_1536 running from here
		// while the offhand flag is set.
		this.checks = new boolean[]{ //read again while startAttack runs, thus can not be a local variable.
				ConfigInterpreter.checkEmpty(      stack),
				ConfigInterpreter.checkMiner(      stack),
				ConfigInterpreter.checkAttacker(   stack)
		};
		boolean result = false;
		// skippedTo skips the hand and last-action test for callers that already chose the
		// offhand.
		if( //if true, we are in charge of causing an attack to happen in offhand.
				(this.checks[0] || this.checks[1] || this.checks[2]) && //any actions deemed positively.
				(skippedTo || (hand == class_1268.field_5810 && (this.noSwap != LastAct.USE || this.held))) &&
				(actRes instanceof class_1269.class_9857 || actRes instanceof class_1269.class_9859) &&
				!(this.field_1724.method_7325()) //spectators do not act with their hands.
		) {
			// Restoring the saved value rather than false keeps nested offhand calls intact.
			final boolean wasOffhand = this.isOffhand(); //keeps tabs on which hand we're using.
			((LivingEntityAccess)this.field_1724).offhand(true); //makes mc see us as using the offhand.
			result = this.client.method_1536();
			((LivingEntityAccess)this.field_1724).offhand(wasOffhand); //go back to the previous hand.
		}
		this.checks = null;
		ci.cancel(); //prevent main hand actions... kinda.
		return result;
	}

	@ModifyExpressionValue(method = "method_1536()Z", at = @At(value = "FIELD", opcode = Opcodes.GETFIELD, target = "Lnet/minecraft/class_310;field_1771:I"
	))
	private int missTimeCheck(int original){
		// Gives each hand its own attack cooldown.
		if(this.isOffhand()) return this.secondAttackCooldown; //offhand attack speed check
		else return original; //normal attack speed check
	}
	@SuppressWarnings("unused") //used in mixin
	@Redirect(method = "method_1536()Z", at = @At(value = "FIELD", opcode = Opcodes.PUTFIELD, target = "Lnet/minecraft/class_310;field_1771:I"
	))
	private void missTimeSet(class_310 mc, int original){
		// Write counterpart of missTimeCheck. The offhand never touches field_1771.
		if(this.isOffhand()) this.secondAttackCooldown = original;
		else mc.field_1771 = original;
	}

	@ModifyExpressionValue(method =  "method_1536()Z", at = @At(value = "FIELD", target = "Lnet/minecraft/class_1268;field_5808:Lnet/minecraft/class_1268;"
	))
	private class_1268 handReplacer(class_1268 original) {
		if(this.isOffhand()) return class_1268.field_5810; //swing the offhand instead.
		else return original; //normal handling of the hand used.
	}

	@Inject(method = "method_1536()Z", at = @At(value = "INVOKE",
			target = "Lnet/minecraft/class_239;method_17783()Lnet/minecraft/class_239$class_240;", shift = At.Shift.BEFORE //just before hitResult is consumed.
	))
	private void noSwapper(CallbackInfoReturnable<Boolean> cir){
		if(this.isOffhand()) this.noSwap = LastAct.ATTACK; //the last action was an offhand attack.
	}


	/**
	 * The main-hand path is unchanged. The offhand attack is done locally and its target id is
	 * sent in an AttackPayload. Nothing happens while the use key is held, or when config allows
	 * only mining.
	 */
	@Redirect(method = "method_1536()Z", at = @At(value = "INVOKE",
			target = "Lnet/minecraft/class_636;method_2918(Lnet/minecraft/class_1657;Lnet/minecraft/class_1297;)V"
	))
	private void attack(class_636 gameMode, class_1657 player, class_1297 targetEntity){
		if(this.isOffhand()) {
			if(!this.held && (this.checks[0] || this.checks[2])) {
				((PlayerAccess)player).dualWielding$attackOffhand(targetEntity);
				ClientPlayNetworking.send(new AttackPayload(targetEntity.method_5628()));
			}
		}
		else gameMode.method_2918(player, targetEntity);
	}

	@ModifyExpressionValue(method = "method_1536()Z", at = @At(value = "INVOKE",
			ordinal = 0, target = "Lnet/minecraft/class_2680;method_26215()Z"
	))
	private boolean boolFiller(boolean original){
		// Returning true ends block handling as if the target were air. Ordinal 0 affects only the
		// first check.
		if(this.isOffhand()) { //only comes into play if hitResult.result == BLOCK
			assert this.field_1724 != null;
			if(original) return true; //always cancel if air is detected.
			else return !(this.checks[0] || this.checks[1]); //or, cancel if the offhand may neither be empty-handed nor mine.
		}
		else return original;
	}
	@Inject(method = "method_1536()Z", at = @At(value = "INVOKE",
			target = "Lnet/minecraft/class_3965;method_17777()Lnet/minecraft/class_2338;"
	), cancellable = true)
	private void cancelIfCreative(CallbackInfoReturnable<Boolean> cir){
		if(this.isOffhand()) {
			assert this.field_1724 != null;
			// Stops the offhand hit when method_8386 is true. requireNonNull throws if
			// method_68876 returns null.
			if(Objects.requireNonNull(this.field_1724.method_68876()).method_8386()) cir.cancel();
		}
	}

	@Redirect(method = "method_1536()Z", at = @At(value = "INVOKE",
			target = "Lnet/minecraft/class_636;method_2910(Lnet/minecraft/class_2338;Lnet/minecraft/class_2350;)Z"
	))
	private boolean blockDestroyStarter(class_636 gameMode, class_2338 blockPos, class_2350 face){
		if(this.isOffhand()) {
			if (!this.held) return ((MultiPlayerGameModeAccess)gameMode).dualWielding$startDestroyBlock(blockPos, face); //used from this mod if the user is not holding down the use button.
			else assert this.field_1687 != null; //if the user holds down the use button we do NOT want this thinking we are instigating a mining
			// An air target sets blockBroken, which makes the next offHandMine call pass breaking as
			// false.
			if(this.field_1687.method_8320(blockPos).method_26215()) this.blockBroken = true;
			return true;
		}
		else return gameMode.method_2910(blockPos, face);
	}

	@Inject(method = "method_1536()Z", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_746;method_6104(Lnet/minecraft/class_1268;)V"
	))
	private void notHolding(CallbackInfoReturnable<Boolean> cir){
		if(this.isOffhand()) this.held = false;
	}

	@Inject(method = "method_1508()V", at = @At(value = "INVOKE",
			target = "Lnet/minecraft/class_310;method_1583()V", ordinal = 1
	))
	private void noHolding(CallbackInfo ci){
		// Ordinal 1 is the second method_1583 call in method_1508, the repeating one.
		this.held = true; //set while the use key keeps repeating.
	}

	@Inject(method = "method_1590(Z)V", at = @At("HEAD"), cancellable = true)
	private void stopSimulMine(CallbackInfo ci){
		// An OFF state skips exactly one method_1590 call and then resets to NULL.
		if(this.isMining == IsMining.OFF){
			this.isMining = IsMining.NULL;
			ci.cancel();
		}
	}
	@Inject(method = "method_1590(Z)V", at = @At(value = "INVOKE",
			target = "Lnet/minecraft/class_3965;method_17777()Lnet/minecraft/class_2338;"
	))
	private void setMiningMain(CallbackInfo ci){
		this.isMining = IsMining.MAIN;
	}
	@Inject(method = "method_1508()V", at = @At(value = "INVOKE",
			target = "Lnet/minecraft/class_310;method_1590(Z)V"
	))
	private void handleBlockBreaking(CallbackInfo ci){
		// When the main hand mined this tick, the offhand skips once. Offhand mining is also
		// skipped after a use. breaking is true only with no screen open, blockBroken clear, field_1904
		// down and field_1729.method_1613() true.
		if(this.isMining == IsMining.MAIN) this.isMining = IsMining.NULL; //the main hand is mining this tick.
		else if(this.noSwap != LastAct.USE) this.offHandMine(this.client.field_1755 == null && !this.blockBroken && this.client.field_1690.field_1904.method_1434() && this.client.field_1729.method_1613());
	}

	@Unique
	private void offHandMine(boolean breaking){
		assert this.field_1724 != null;
		// Same config gate as doUseHit, without the attacker check.
		if(
				(ConfigInterpreter.checkEmpty(this.field_1724.method_6079())
						|| ConfigInterpreter.checkMiner(this.field_1724.method_6079())) &&
						!(Objects.requireNonNull(this.field_1724.method_68876()).method_8386())
		) {
			final boolean wasOffhand = this.isOffhand();
			((LivingEntityAccess)this.field_1724).offhand(true);
			this.client.method_1590(breaking);
			((LivingEntityAccess)this.field_1724).offhand(wasOffhand);
		}
	}

	/**
	 * Ordinal 0 is the first field_1771 access in method_1590, which is a write.
	 */
	@Redirect(method = "method_1590(Z)V", at = @At(value = "FIELD", target = "Lnet/minecraft/class_310;field_1771:I", ordinal = 0))
	private void missTimeSET(class_310 instance, int value) {
		if(this.isOffhand()) this.secondAttackCooldown = value;
		else instance.field_1771 = value;
	}

	/**
	 * Ordinal 1 is the following read, mapped to the offhand cooldown.
	 */
	@ModifyExpressionValue(method = "method_1590(Z)V", at = @At(value = "FIELD", target = "Lnet/minecraft/class_310;field_1771:I", ordinal = 1))
	private int missTimeGET(int original){
		if(this.isOffhand()) return this.secondAttackCooldown;
		else return original;
	}


	@Redirect(method = "method_1590(Z)V", at = @At(value = "INVOKE",
			target = "Lnet/minecraft/class_636;method_2902(Lnet/minecraft/class_2338;Lnet/minecraft/class_2350;)Z"
	))
	private boolean executeContinueDestroyBlock(class_636 instance, class_2338 posBlock, class_2350 directionFacing){
		if(this.isOffhand()) return ((MultiPlayerGameModeAccess)instance).dualWielding$continueDestroyBlock(posBlock, directionFacing);
		else return instance.method_2902(posBlock, directionFacing);
	}
	@ModifyArg(method = "method_1590(Z)V", at = @At(value = "INVOKE",
			target = "Lnet/minecraft/class_746;method_6104(Lnet/minecraft/class_1268;)V"
	))
	private class_1268 replaceMainHandArg(class_1268 hand){
		if(this.isOffhand()) return class_1268.field_5810;
		else return hand;
	}

	@Redirect(method = "method_1590(Z)V", at = @At(value = "INVOKE",
			target = "Lnet/minecraft/class_636;method_2925()V"
	))
	private void stopDestroyBlock(class_636 instance){
		if(this.isOffhand()) ((MultiPlayerGameModeAccess)instance).dualWielding$stopDestroyBlock();
		else instance.method_2925();
	}

	@Unique //just mirrors this.field_1724's actual isOffhand value.
	private boolean isOffhand(){
		// Only an assert. With assertions off, a null field_1724 throws.
		assert this.field_1724 != null;
		return ((LivingEntityAccess)this.field_1724).isOffhand();
	}
}
