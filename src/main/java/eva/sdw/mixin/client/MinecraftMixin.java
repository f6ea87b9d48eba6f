/*
 * Adds an off-hand attack and mining path to the client input code. It reuses method_1536 and
 * method_1590 by running them with the player's offhand flag set. While the flag is set, the
 * redirects below swap field_1771 for offMissTime and field_5808 for field_5810. They also gate
 * entity and block hits on the ConfigInterpreter results cached in checks. The use path in
 * method_1583 can be turned into that attack. noSwap, isMining and blockBroken carry state between
 * use, attack and the per-tick method_1508, so holding use can keep mining with the off hand.
 */
package eva.sdw.mixin.client;

import com.llamalad7.mixinextras.expression.Definition;
import com.llamalad7.mixinextras.expression.Expression;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import eva.sdw.config.ConfigInterpreter;
import eva.sdw.util.IsMining;
import eva.sdw.util.LastAct;

import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_636;
import net.minecraft.class_746;

import org.jetbrains.annotations.Nullable;
import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.Slice;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_310.class)
public class MinecraftMixin {
    @Shadow @Nullable public class_746 field_1724;
    @Shadow public int field_1771;

    /**
     * Offhand counterpart of field_1771. method_1536 and method_1590 read and write it instead
     * while the flag is set, and tickTickTick counts it down to zero.
     */
    @Unique
    private int offMissTime;
    /**
     * USE after a use returns, ATTACK once an offhand attack reaches hit-result handling, null
     * when cleared. It blocks the non-restricted offhand attack after a use and decides whether
     * held use keeps mining.
     */
    @Unique
    private LastAct noSwap = null;
    /**
     * Which hand last reached the block lookup in method_1536; handleBlockBreaking stops the other
     * hand from continuing.
     */
    @Unique
    private IsMining isMining = null;
    /**
     * Reset at tick start and after each handleBlockBreaking. While true, it stops held use from
     * mining in that pass.
     */
    @Unique
    private boolean blockBroken = false;
    /**
     * Filled by doUseHit with the empty, miner and attacker results for the offhand stack just
     * before it calls method_1536, then nulled. attack and boolFiller index it.
     */
    @Unique
    private boolean[] checks;

    /**
     * The slice limits the RETURN points to those after the method_5998 call, so earlier returns
     * leave noSwap alone.
     */
    @Inject(method = "method_1583", at = @At(value = "RETURN"), slice = @Slice(
            from = @At(value = "INVOKE", target = "Lnet/minecraft/class_746;method_5998(Lnet/minecraft/class_1268;)Lnet/minecraft/class_1799;"),
            to = @At(value = "TAIL")
    ))
    private void lastActReset(CallbackInfo ci) {
        noSwap = LastAct.USE;
    }

    @Inject(method = "method_1574", at = @At(value = "HEAD"))
    private void tickReset(CallbackInfo ci) {
        blockBroken = false;
    }

    @Inject(method = "method_1574", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_310;method_1508()V"))
    private void tickTickTick(CallbackInfo ci) {
        if (offMissTime > 0) {
            --offMissTime;
        }
    }

    /**
     * For a restricted offhand stack (checkUseRestricted, also given method_18276), the item use
     * becomes an attack. skippedTo=true bypasses the noSwap check.
     */
    @Inject(method = "method_1583", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_746;method_5998(Lnet/minecraft/class_1268;)Lnet/minecraft/class_1799;"), cancellable = true)
    private void blockItemUseAction(CallbackInfo ci, @Local class_1268 interactionHand) {
        assert field_1724 != null;
        if (interactionHand == class_1268.field_5810) {
            if (ConfigInterpreter.checkUseRestricted(field_1724.method_6079(), field_1724.method_18276())) {
                blockBroken = doUseHit(ci, class_1268.field_5810, true);
            }
        }
    }

    /**
     * Fires at the i = i + 1 expression in method_1583. skippedTo is false here, so the attack
     * only runs when noSwap is not USE.
     */
    @Inject(method = "method_1583", at = @At(value = "MIXINEXTRAS:EXPRESSION"))
    @Expression("i = i + 1")
    @Definition(id = "i", local = @Local(type = int.class, ordinal = 1, print = true))
    private void doUseHit(CallbackInfo ci, @Local class_1268 interactionHand) {
        assert field_1724 != null;
        if (interactionHand == class_1268.field_5810) {
            this.blockBroken = doUseHit(ci, interactionHand, false);
        }
    }

    /**
     * Runs method_1536 with the flag set when at least one check passes, the hand rule holds and
     * method_7325 is false. Returns its result, which callers store in blockBroken. Example: an
     * empty offhand on the restricted path attacks whatever noSwap holds.
     */
    @Unique
    private boolean doUseHit(CallbackInfo ci, class_1268 interactionHand, boolean skippedTo) {
        assert field_1724 != null;
        blockBroken = false;
        class_1799 itemStack = field_1724.method_6079();

        checks = new boolean[]{ConfigInterpreter.checkEmpty(itemStack),ConfigInterpreter.checkMiner(itemStack),ConfigInterpreter.checkAttacker(itemStack)};
        boolean result = false;
        if ((checks[0] || checks[1] || checks[2]) && (skippedTo || (interactionHand== class_1268.field_5810 && noSwap != LastAct.USE))
            && !field_1724.method_7325()) {

            boolean wasOffhand = field_1724.offhand(true);
            result = class_310.method_1551().method_1536();
            field_1724.offhand(wasOffhand);
        }
        checks = null;
        // Cancels the caller's method_1583 whenever the callback allows it, even when no attack
        // ran.
        if (ci.isCancellable()) {ci.cancel();}
        return result;
    }

    @ModifyExpressionValue(method = "method_1536", at = @At(value = "FIELD", target = "Lnet/minecraft/class_310;field_1771:I", opcode = Opcodes.GETFIELD))
    private int missTimeCheck(int original){
        // Each hand gets its own counter: an offhand call sees offMissTime, never field_1771.
        return isOffhand() ? offMissTime : original;
    }
    @WrapOperation(method = "method_1536", at = @At(value = "FIELD", target = "Lnet/minecraft/class_310;field_1771:I", opcode = Opcodes.PUTFIELD))
    private void missTimeSet(class_310 instance, int value, Operation<Void> original){
        if (isOffhand()) {
            offMissTime = value;
        } else {
            instance.field_1771 = value;
        }
    }
    /**
     * Each read of field_5808 inside method_1536 becomes field_5810 during an offhand call.
     */
    @ModifyExpressionValue(method = "method_1536", at = @At(value = "FIELD", target = "Lnet/minecraft/class_1268;field_5808:Lnet/minecraft/class_1268;", opcode = Opcodes.GETSTATIC))
    private class_1268 handReplacer(class_1268 original){
        return isOffhand() ? class_1268.field_5810 : original;
    }

    @Inject(method = "method_1536", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_239;method_17783()Lnet/minecraft/class_239$class_240;", shift = At.Shift.BEFORE))
    private void noSwapper(CallbackInfoReturnable<Boolean> cir) {
        // Recorded before the hit-result type is read, so handleBlockBreaking can see an offhand
        // attack happened.
        if (isOffhand()) { noSwap = LastAct.ATTACK;}
    }

    @WrapOperation(method = "method_1536", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_636;method_2918(Lnet/minecraft/class_1657;Lnet/minecraft/class_1297;)V"))
    private void attack(class_636 instance, class_1657 player, class_1297 targetEntity, Operation<Void> original) {
        // An offhand stack that is neither empty nor an attacker never reaches the entity attack
        // call.
        if (isOffhand() && !checks[0] && !checks[2]) {return;}
        original.call(instance, player, targetEntity);
    }

    @ModifyExpressionValue(method = "method_1536", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_2680;method_26215()Z", ordinal = 0))
    private boolean boolFiller(boolean original){
        // During an offhand call, the first method_26215 result is forced true when the stack is
        // neither empty nor a miner. For example, checks {false,false,true} gives true whatever
        // the block state.
        return isOffhand() ? (original || !checks[0] && !checks[1]) : original;
    }

    @Inject(method = "method_1536", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_3965;method_17777()Lnet/minecraft/class_2338;"), cancellable = true)
    private void cancelIfCreative(CallbackInfoReturnable<Boolean> cir) {
        // requireNonNull throws if method_68876 returns null; when method_8386 is true, the
        // offhand call returns before method_17777 is read.
        if (isOffhand() && Objects.requireNonNull(field_1724.method_68876()).method_8386()) { cir.cancel(); }
    }

    @ModifyExpressionValue(method = "method_1536", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_638;method_8320(Lnet/minecraft/class_2338;)Lnet/minecraft/class_2680;", ordinal = 1))
    private class_2680 blockDestroyStarter(class_2680 original){
        // Records which hand reached the second method_8320 lookup. An offhand hit on a state
        // whose method_26215 is true also sets blockBroken.
        if (isOffhand()) {
            isMining = IsMining.OFF;
            if (original.method_26215()) {blockBroken = true;}
        } else {isMining = IsMining.MAIN;}
        return original;
    }

    // Clears the use marker once the use key is released or an item is being used
    @Inject(method = "method_1508", at = @At(value = "FIELD", target = "Lnet/minecraft/class_315;field_1904:Lnet/minecraft/class_304;", ordinal = 3, opcode = Opcodes.GETFIELD, shift = At.Shift.BEFORE))
    private void fixNoSwap(CallbackInfo ci) {
        if (noSwap == LastAct.USE && (!class_310.method_1551().field_1690.field_1904.method_1434() || field_1724.method_6115())) { noSwap = null; }
    }
    /**
     * The second method_1583 call in method_1508 only runs while noSwap is USE, so repeated use
     * depends on the marker fixNoSwap clears.
     */
    @WrapOperation(method = "method_1508", at = @At(value = "INVOKE", ordinal = 1, target = "Lnet/minecraft/class_310;method_1583()V"))
    private void noHolding(class_310 instance, Operation<Void> original) {
        if (noSwap != LastAct.USE) return;
        original.call(instance);
    }
    @WrapOperation(method = "method_1508", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_310;method_1590(Z)V"))
    private void handleBlockBreaking(class_310 instance, boolean leftClickBool, Operation<Void> original) {
        leftClickBool &= isMining != IsMining.OFF;
        boolean rightClickBool = class_310.method_1551().field_1690.field_1904.method_1434() && class_310.method_1551().field_1755 == null && !blockBroken && class_310.method_1551().field_1729.method_1613() && isMining != IsMining.MAIN;

        if (leftClickBool) {
            original.call(instance, true);
        } else if (noSwap == LastAct.ATTACK) {
            if (rightClickBool) {
                offHandMine();
            } else {
                noSwap = null;
            }
        } else {
            // With neither hand mining and no offhand attack pending, the mining state and both
            // counters reset.
            isMining = null;
            field_1771 = 0;
            offMissTime = 0;
        }

        if (this.field_1771 <= 0 && !this.field_1724.method_6115()) {
            assert class_310.method_1551().field_1761 != null;
            // method_2925 is called only when the main counter is done, no item is in use and
            // neither button mines.
            if (!leftClickBool && !rightClickBool) { class_310.method_1551().field_1761.method_2925(); }
        }
        // Cleared so a break suppresses right-click mining for a single pass.
        blockBroken = false;
    }

    @Unique
    private void offHandMine() {
        assert field_1724 != null;
        if ((ConfigInterpreter.checkEmpty(field_1724.method_6079()) ||
                ConfigInterpreter.checkMiner(field_1724.method_6079()))
            && !Objects.requireNonNull(field_1724.method_68876()).method_8386()
        ) {
            boolean wasOffhand = field_1724.offhand(true);
            class_310.method_1551().method_1590(true);
            field_1724.offhand(wasOffhand);
        }
    }

    /**
     * Same counter split as in method_1536, applied to the first write and read of field_1771 in
     * method_1590.
     */
    @WrapOperation(method = "method_1590", at = @At(value = "FIELD", target = "Lnet/minecraft/class_310;field_1771:I", ordinal = 0, opcode = Opcodes.PUTFIELD))
    private void missTimeSET(class_310 instance, int value, Operation<Void> original){
        if (isOffhand()) {
            offMissTime = value;
        } else {
            instance.field_1771 = value;
        }
    }
    @ModifyExpressionValue(method = "method_1590", at = @At(value = "FIELD", target = "Lnet/minecraft/class_310;field_1771:I", ordinal = 0, opcode = Opcodes.GETFIELD))
    private int missTimeGET(int original){
        return isOffhand() ? offMissTime : original;
    }
    /**
     * During an offhand call, method_6104 receives field_5810.
     */
    @ModifyArg(method = "method_1590", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_746;method_6104(Lnet/minecraft/class_1268;)V"))
    private class_1268 replaceMainHandArg(class_1268 original){
        return isOffhand() ? class_1268.field_5810 : original;
    }

    @Unique
    private boolean isOffhand() {
        assert field_1724 != null;
        return field_1724.isOffhand();
    }
}
