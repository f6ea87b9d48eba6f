/*
 * Hooks the client's item-use, input-handling and block-breaking methods so that a use press can
 * swing, attack or mine with the stack that field_1724.method_6079 returns, instead of or after
 * vanilla's own handling. Per input pass, swapItem refreshes the attributes first, then the
 * doItemUse hooks may run interactItem early, call the private doUseHit and cancel vanilla's use,
 * and useOnce hands the early result to vanilla's own interactItem call. The fields are shared
 * state between these hooks: held marks a repeat use call, noSwap the last action,
 * secondAttackCooldown a tick countdown, and isMining which hand's breaking ran last. Vanilla
 * breaking and offHandMine take turns through isMining.
 */
package eva.dualwielding.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import eva.dualwielding.access.ClientManagerAccess;
import eva.dualwielding.access.PlayerAccess;
import eva.dualwielding.config.ConfigInterpreter;
import eva.dualwielding.network.AttackPayload;
import eva.dualwielding.util.IsMining;
import eva.dualwielding.util.LastAct;
import eva.dualwielding.util.OffhandAttack;
import eva.dualwielding.util.OffhandMine;

import java.util.Objects;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_239;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_636;
import net.minecraft.class_746;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Slice;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_310.class)
public class MinecraftClientMixin {
    /**
     * Ticks before another off-hand hit may start; set to 10 after an entity hit or a miss when
     * method_2924 returns true, and cleared by offHandMine whenever mining input is not active.
     */
    @Unique
    private int secondAttackCooldown;
    @Shadow @Nullable public class_746 field_1724;
    @Shadow @Nullable public class_636 field_1761;
    @Shadow @Nullable public class_239 field_1765;
    /**
     * True only from just before the repeat doItemUse call in handleInputEvents (ordinal 1) until
     * that call returns, so a held key does not restart block or entity attacks.
     */
    @Unique private boolean held = false;
    /**
     * ATTACK once doUseHit passes its checks, USE once vanilla's doItemUse reaches one of its
     * first two swingSource calls; skipUse, doUseHit and handleBlockBreaking branch on it.
     */
    @Unique private LastAct noSwap = LastAct.NULL;
    /**
     * MAIN after vanilla breaking reaches its block-position read, OFF after offHandMine targets a
     * block; each state is consumed once, so the two hands alternate passes.
     */
    @Unique private IsMining isMining = IsMining.NULL;
    @Unique private final class_310 client = (class_310) (Object) this;
    /**
     * Once true, the handleBlockBreaking hook stops passing a breaking input to offHandMine.
     */
    @Unique private boolean blockBroken = false;
    /**
     * The result of the interaction that doUseHit has just run, taken by vanilla's own interactItem
     * call in its place, so the item is used once per press.
     */
    @Unique private class_1269 usedResult = null;

    /**
     * Runs at each return of doItemUse, so held can only be true during the repeat call that
     * noHolding marks.
     */
    @Inject(method = "doItemUse", at = @At("RETURN"))
    private void spamFixer(CallbackInfo ci) {
        held = false;
    }

    /**
     * Counts down before input handling, so a cooldown of 10 set during tick N reads 9 in tick N+1
     * and reaches 0 in tick N+10, leaving 9 blocked input passes.
     */
    @Inject(method = "tick()V",at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/MinecraftClient;handleInputEvents()V"))
    public void tickTickTick(CallbackInfo ci) {
        if (this.secondAttackCooldown > 0) this.secondAttackCooldown--;
    }


    /**
     * The slice ends before the third swingSource call (ordinal 2), so only the first two
     * swingSource calls record USE.
     */
    @Inject(method = "doItemUse", at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/util/ActionResult$Success;swingSource()Lnet/minecraft/util/ActionResult$SwingSource;"
    ), slice = @Slice(to = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/util/ActionResult$Success;swingSource()Lnet/minecraft/util/ActionResult$SwingSource;",
            ordinal = 2, shift = At.Shift.BEFORE
    )))
    private void set(CallbackInfo ci) {
        noSwap = LastAct.USE;
    }

    /**
     * On a held repeat after an attack, skips vanilla use entirely and goes straight to the hit
     * with a class_9859 result; usedDirectly true bypasses the hand check.
     */
    @Inject(method = "doItemUse", at = @At("HEAD"), cancellable = true)
    private void skipUse(CallbackInfo ci) {
        if (noSwap == LastAct.ATTACK && held) {
            doUseHit(ci, class_1268.field_5810, new class_1269.class_9859(), true);
        }
    }

    @Inject(method = "doItemUse", at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/network/ClientPlayerEntity;getStackInHand(Lnet/minecraft/util/Hand;)Lnet/minecraft/item/ItemStack;"
    ), cancellable = true)
    private void blockItemUseAction(CallbackInfo ci, @Local class_1268 hand) {
        // For the field_5810 hand, a stack whose use the config restricts (given the method_5715
        // flag) is turned into a hit instead of a use.
        if (hand.equals(class_1268.field_5810) &&
                ConfigInterpreter.checkUseRestricted(Objects.requireNonNull(this.field_1724).method_6079(), this.field_1724.method_5715())) {
            doUseHit(ci, class_1268.field_5810, new class_1269.class_9859(), true);
        }
    }

    /**
     * Runs at the isEmpty check inside vanilla's per-hand loop, before vanilla's own interactItem
     * call.
     */
    @Inject(method = "doItemUse", at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/item/ItemStack;isEmpty()Z"
    ), cancellable = true)
    private void doUseHit(CallbackInfo ci, @Local class_1268 hand) {
        assert field_1761 != null;
        // The real interaction runs here, and vanilla's own call takes its result. If it succeeds
        // with a class_9860 result while the off hand holds something, vanilla keeps control.
        class_1269 actionResult = field_1761.method_2919(this.field_1724, hand);
        usedResult = actionResult;
        assert field_1724 != null;
        if (!field_1724.method_6079().method_7960() && actionResult instanceof class_1269.class_9860) return;
        doUseHit(ci, hand, actionResult, false);
    }

    @WrapOperation(method = "doItemUse", at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/network/ClientPlayerInteractionManager;interactItem(Lnet/minecraft/entity/player/PlayerEntity;Lnet/minecraft/util/Hand;)Lnet/minecraft/util/ActionResult;"
    ))
    private class_1269 useOnce(class_636 instance, class_1657 player, class_1268 hand, Operation<class_1269> original) {
        class_1269 result = usedResult != null ? usedResult : original.call(instance, player, hand);
        usedResult = null;
        return result;
    }

    /**
     * Performs the hit for doItemUse and cancels it. Each guard that fails returns without
     * cancelling, so vanilla use continues: the stack must be empty, a miner or an attacker;
     * unless usedDirectly, the hand must be field_5810 and not a held repeat after USE; the result
     * must be class_9857 or class_9859; method_7325 and method_3144 must be false; the cooldown
     * must be 0; and a target must exist.
     */
    @Unique
    private void doUseHit(CallbackInfo ci, class_1268 hand, class_1269 actionResult, boolean usedDirectly) {
        //Normal item user work
        assert this.field_1724 != null;
        class_1799 stack = this.field_1724.method_6079();
        if (!(ConfigInterpreter.checkEmpty(stack) || ConfigInterpreter.checkMiner(stack) || ConfigInterpreter.checkAttacker(stack))) return;
        if (!usedDirectly && (!hand.equals(class_1268.field_5810) ||
                noSwap.equals(LastAct.USE) && held)) return;
        if (!(actionResult instanceof class_1269.class_9857 ||
                actionResult instanceof class_1269.class_9859) ||
                this.field_1724.method_7325() || secondAttackCooldown > 0 || this.field_1765 == null) return;
        //noinspection ConstantConditions
        if (this.field_1724.method_3144()) return;
        // Set before the branches, so even a branch that returns early leaves ATTACK, which makes
        // the next held repeat take the skipUse path.
        noSwap = LastAct.ATTACK;
        switch (this.field_1765.method_17783()) {
            // Block target: only when method_8386 is false and the stack is empty or a miner; a
            // first press starts breaking through the accessor, a held repeat starts nothing.
            case field_1332:
                if (!Objects.requireNonNull(this.field_1724.method_68876()).method_8386() &&
                        (ConfigInterpreter.checkEmpty(stack) || ConfigInterpreter.checkMiner(this.field_1724.method_6079()))) {
                    class_3965 blockHitResult = (class_3965) this.field_1765;
                    class_2338 blockPos =  blockHitResult.method_17777();
                    assert client.field_1687 != null;
                    if (!client.field_1687.method_8320(blockPos).method_26215()) {
                        assert field_1761 != null;
                        if (!held) ((ClientManagerAccess) this.field_1761).dualWielding$attackBlock(blockPos, blockHitResult.method_17780());
                        else if (client.field_1687.method_8320(blockPos).method_26215()) {//sneaky break
                            blockBroken = true;
                        }
                    }
                } else return;
                break;
            // Entity target: applies the off-hand attack locally and sends AttackPayload carrying
            // the entity's method_5628 id so the server repeats it.
            case field_1331:
                if (!held && (ConfigInterpreter.checkEmpty(stack) || ConfigInterpreter.checkAttacker(stack))) {
                    ((PlayerAccess) this.field_1724).dualWielding$attackOffhand(((class_3966) this.field_1765).method_17782());
                    Objects.requireNonNull(class_310.method_1551().method_1562()).method_52787(
                            ClientPlayNetworking.createC2SPacket(new AttackPayload(((class_3966) this.field_1765).method_17782().method_5628()))
                    );
                    assert field_1761 != null;
                    if (field_1761.method_2924()) this.secondAttackCooldown = 10;
                } else return;
                break;
            // Neither block nor entity: no attack is made, only the cooldown and the accessor's
            // last-attack tick reset.
            case field_1333:
                if (!held && (ConfigInterpreter.checkEmpty(stack) || ConfigInterpreter.checkAttacker(stack))) {
                    assert field_1761 != null;
                    if (field_1761.method_2924()) {
                        this.secondAttackCooldown = 10;
                    }
                    ((PlayerAccess) this.field_1724).dualWielding$resetLastAttackTicks();
                } else return;
        }
        // Reached only when a branch did not return, so vanilla use is cancelled only after a real
        // swing.
        field_1724.method_6104(hand);
        held = false;
        ci.cancel();
    }

    /**
     * Injected before the repeat doItemUse call (ordinal 1), which spamFixer undoes when that call
     * returns.
     */
    @Inject(method = "handleInputEvents", at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/MinecraftClient;doItemUse()V",
            ordinal = 1
    ))
    private void noHolding(CallbackInfo ci) {
        held = true;
    }
    
    /**
     * Refreshes both attribute sets right after getNetworkHandler, ahead of the use and attack
     * handling later in the same pass.
     */
    @Inject(method = "handleInputEvents", at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/MinecraftClient;getNetworkHandler()Lnet/minecraft/client/network/ClientPlayNetworkHandler;",
            shift = At.Shift.AFTER
    ))
    private void swapItem(CallbackInfo ci) {
        assert this.field_1724 != null;
        OffhandAttack.setOffAttributes(this.field_1724);
        OffhandMine.setOffAttributes(this.field_1724);
    }

    /**
     * Skips vanilla breaking for exactly one pass after offHandMine marked OFF, then clears the
     * mark.
     */
    @Inject(method = "handleBlockBreaking", at = @At("HEAD"), cancellable = true)
    private void stopSimulMine(CallbackInfo ci) {
        if (isMining == IsMining.OFF) {
            isMining = IsMining.NULL;
            ci.cancel();
        }
    }

    @Inject(method = "handleBlockBreaking", at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/util/hit/BlockHitResult;getBlockPos()Lnet/minecraft/util/math/BlockPos;"
    ))
    private void setMiningMain(CallbackInfo ci) {
        isMining = IsMining.MAIN;
    }

    @Inject(method = "handleInputEvents", at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/MinecraftClient;handleBlockBreaking(Z)V"
    ))
    private void handleBlockBreaking(CallbackInfo ci) {
        // Runs just before vanilla's handleBlockBreaking call: if vanilla mined last pass, the off
        // hand waits this pass; otherwise offHandMine may set OFF, and stopSimulMine then cancels
        // the vanilla call that follows.
        if (isMining == IsMining.MAIN) {
            isMining = IsMining.NULL;
        } else if (!noSwap.equals(LastAct.USE)) {
            // `blockBroken` blocks off-hand mining. The other terms require no open screen and both
            // input checks to hold.
            offHandMine(client.field_1755 == null && !blockBroken && client.field_1690.field_1904.method_1434() && client.field_1729.method_1613());
        }
    }

    /**
     * Advances or cancels off-hand breaking. It returns early unless the stack is empty or a
     * miner, method_8386 is false, the cooldown is 0 and method_6115 is false; with breaking true
     * and a block target, it advances progress and swings field_5810 when the accessor reports
     * progress, otherwise it cancels breaking.
     */
    @Unique
    private void offHandMine(boolean breaking) {
        assert this.field_1724 != null;
        if (!(ConfigInterpreter.checkEmpty(this.field_1724.method_6079()) || ConfigInterpreter.checkMiner(this.field_1724.method_6079())) || Objects.requireNonNull(Objects.requireNonNull(this.field_1724).method_68876()).method_8386()) return;
        // Releasing the input clears the cooldown, so the next press can mine at once; execution
        // then reaches the cancelling else branch.
        if (!breaking) secondAttackCooldown=0;
        if (secondAttackCooldown > 0) return;
        assert this.field_1724 != null;
        if (this.field_1724.method_6115()) return;
        if (breaking && this.field_1765 != null && this.field_1765.method_17783() == class_239.class_240.field_1332) {
            isMining = IsMining.OFF;
            class_3965 blockHitResult = (class_3965) this.field_1765;
            class_2338 blockPos = blockHitResult.method_17777();

            assert client.field_1687 != null;
            if (!client.field_1687.method_8320(blockPos).method_26215()) {
                class_2350 direction = blockHitResult.method_17780();
                assert field_1761 != null;
                if (((ClientManagerAccess) this.field_1761).dualWielding$updateBlockBreakingProgress(blockPos, direction)) {
                    client.field_1713.method_3054(blockPos, direction);

                    this.field_1724.method_6104(class_1268.field_5810);
                }
            }
        } else {
            assert field_1761 != null;
            ((ClientManagerAccess) this.field_1761).dualWielding$cancelBlockBreaking();
        }
    }
}
