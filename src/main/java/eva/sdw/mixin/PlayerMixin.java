/*
 * Runs class_1657 attacks, tool choice and attack-charge timing against the offhand item whenever
 * the offhand flag from LivingEntityMixin is set. A second counter, offhandAttackStrengthTicker,
 * stands in for field_6273 in method_7261 reads and in the resets done by method_7350 and
 * method_75203 while the flag is on, so the two hands charge separately. Each method_5773 tick
 * advances that counter and, when the offhand stack changes, calls method_7350 under the flag to
 * reset it. Damage and attack speed pass through ConfigInterpreter, and the offhand attributes are
 * registered on the player's attribute builder.
 */
package eva.sdw.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import eva.sdw.config.ConfigInterpreter;
import eva.sdw.init.ParticleInit;
import eva.sdw.util.OffhandAttributes;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1934;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2400;
import net.minecraft.class_5132;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1657.class)
public abstract class PlayerMixin extends class_1309 {
    @Unique private int offhandAttackStrengthTicker;
    /**
     * Holds a method_7972 copy of the last offhand stack seen, starting as field_8037, so
     * swapResetter can compare it with the live stack each tick.
     */
    @Unique private class_1799 lastItemInOffhand = class_1799.field_8037;
    protected PlayerMixin(class_1299<? extends class_1309> entityType, class_1937 level) {
        super(entityType, level);
    }

    // zera a invulnerabilidade do alvo quando o ataque está quase carregado

    @Inject(method = "method_7324", at = @At("HEAD"))
    private void noInvulnerabilityForYou(class_1297 target, CallbackInfo ci) {
        // Worked case: a target with field_6008 of 17 or more, hit while method_7261(0.5f) is at
        // least 0.95, has field_6008 set to 0 before the attack runs; 16, or a charge of 0.9,
        // leaves it alone. Because method_7261 goes through tickerReplacer, an offhand attack is
        // judged by offhandAttackStrengthTicker.
        if (target.field_6008 >= 17 && ((class_1657) (Object) this).method_7261(0.5f) >= 0.95f)
            target.field_6008 = 0;
    }

    /**
     * Escolhe a partícula de varredura conforme o braço principal e a mão que ataca.
     */
    @Unique private class_2400 particleFix(boolean isOffhand) {
        // Four cases: with method_6068 equal to field_6183, the offhand gets OFFHAND_SWEEPING and
        // the other hand field_11227; for any other arm value the two are reversed.
        if (method_6068() == class_1306.field_6183) {
            if (isOffhand) return ParticleInit.OFFHAND_SWEEPING;
            else return class_2398.field_11227;
        }
        else {
            if (isOffhand) return class_2398.field_11227;
            else return ParticleInit.OFFHAND_SWEEPING;
        }
    }

    @ModifyExpressionValue(method = "method_7263",
        at = @At(value = "FIELD",
        target = "Lnet/minecraft/class_2398;field_11227:Lnet/minecraft/class_2400;",
        opcode = Opcodes.GETSTATIC))
    private class_2400 sweepAttack(class_2400 original) {
        // The choice follows the flag at the moment method_7263 reads field_11227.
        return particleFix(isOffhand());
    }

    @ModifyArg(method = "method_75199",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1657;method_6122(Lnet/minecraft/class_1268;Lnet/minecraft/class_1799;)V"))
    private class_1268 handArgSwap(class_1268 hand) {
        // The switch has no default, so it lists every class_1268 constant; with the flag on,
        // field_5808 and field_5810 trade places in the hand passed to method_6122.
        if (isOffhand()) {
            return switch (hand) {
                case field_5808 -> class_1268.field_5810;
                case field_5810 -> class_1268.field_5808;
            };
        }
        else return hand;
    }

    @ModifyExpressionValue(method = "method_7351",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1661;method_7391()Lnet/minecraft/class_1799;"))
    private class_1799 stackSwap(class_1799 original) {
        // While the flag is on, method_7351 gets the method_6079 stack instead of the one from
        // class_1661.method_7391.
        if (isOffhand()) {
            return method_6079();
        }
        else return original;
    }

    @Inject(method = "method_5773",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1657;method_6047()Lnet/minecraft/class_1799;"))
    private void swapResetter(CallbackInfo ci) {
        // Incremented before the stack check, so a reset below leaves the counter at 0 after this
        // tick.
        offhandAttackStrengthTicker++;

        assert (Object) this instanceof class_1657;
        class_1799 itemStack = method_6079();

        // method_7973 decides whether the stored copy is refreshed; method_7984 decides whether
        // the charge also resets. For example, stacks that differ for method_7973 but still pass
        // method_7984 only update lastItemInOffhand and keep the charge.
        if (!class_1799.method_7973(lastItemInOffhand, itemStack)) {
            if (!class_1799.method_7984(lastItemInOffhand, itemStack)) {
                // Forcing the flag on makes tickerSetter zero offhandAttackStrengthTicker instead
                // of field_6273; the earlier flag is restored right after.
                boolean wasOffhand = offhand(true);
                ((class_1657) (Object) this).method_7350();
                offhand(wasOffhand);
            }
            // A copy is kept because a stack changed in place would otherwise compare equal to
            // itself on the next tick.
            lastItemInOffhand = itemStack.method_7972();
        }
    }

    @ModifyVariable(method = "method_7324",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1297;method_18798()Lnet/minecraft/class_243;"),
            ordinal = 3, name = "i")
    private float fixDamage(float value, @Local(ordinal = 0) float f, @Local(ordinal = 1) float g) {
        // Replaces the float local i with the result of ConfigInterpreter.modifyDamage just before
        // method_7324 calls method_18798.
        return ConfigInterpreter.modifyDamage(value, (class_1657) (Object) this);
    }

    @ModifyReturnValue(method = "method_7279", at = @At(value = "TAIL"))
    private float fixASpd(float value) {
        // The hand given to ConfigInterpreter.modifyASpd follows the flag: field_5810 when set,
        // field_5808 otherwise.
        return ConfigInterpreter.modifyASpd(value, (class_1657) (Object) this, isOffhand() ? class_1268.field_5810 : class_1268.field_5808);
    }

    @WrapOperation(method = "method_7350",
            at = @At(value = "FIELD", target = "Lnet/minecraft/class_1657;field_6273:I", opcode = Opcodes.PUTFIELD))
    private void tickerSetter(class_1657 instance, int value, Operation<Void> original) {
        // With the flag on, the write to field_6273 is skipped, so the main-hand counter keeps its
        // value, and the offhand counter is set to 0 rather than to the value being stored.
        if (isOffhand()) offhandAttackStrengthTicker = 0;
        else original.call(instance, value);
    }

    @WrapOperation(method = "method_75203",
            at = @At(value = "FIELD", target = "Lnet/minecraft/class_1657;field_6273:I", opcode = Opcodes.PUTFIELD))
    private void onlyTickReset(class_1657 instance, int value, Operation<Void> original) {
        // Same split for the field_6273 write in method_75203.
        if (isOffhand()) offhandAttackStrengthTicker = 0;
        else original.call(instance, value);
    }

    @ModifyExpressionValue(method = "method_7261",
            at = @At(value = "FIELD", target = "Lnet/minecraft/class_1657;field_6273:I", opcode = Opcodes.GETFIELD))
    private int tickerReplacer(int original) {
        // Every method_7261 call made while the flag is on, including the one in
        // noInvulnerabilityForYou, reads the offhand counter here.
        if (isOffhand()) return offhandAttackStrengthTicker;
        else return original;
    }

    @Inject(method = "method_21701", at = @At("HEAD"), cancellable = true)
    private void cancelIfCreative(class_1937 level, class_2338 pos, class_1934 gameType, CallbackInfoReturnable<Boolean> cir) {
        // With the flag on and method_68878 true, method_21701 returns true without running its
        // body.
        if (isOffhand() && ((class_1657) (Object) this).method_68878()) {
            cir.setReturnValue(true);
            cir.cancel();
        }
    }

    @ModifyExpressionValue(method = "method_7305",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1661;method_7391()Lnet/minecraft/class_1799;"))
    private class_1799 toolSelector(class_1799 original) {
        // While the flag is on, method_7305 judges the method_6079 stack instead of the
        // class_1661.method_7391 stack.
        if (isOffhand()) return method_6079();
        return original;
    }

    // registra os atributos do offhand no jogador

    @ModifyReturnValue(method = "method_26956",
            at = @At(value = "TAIL"))
    private static class_5132.class_5133 addOffhandAttributes(class_5132.class_5133 original) {
        // Adds eight offhand attributes: three with explicit base values (ATTACK_DAMAGE 1.0,
        // BLOCK_INTERACTION_RANGE 4.5, ENTITY_INTERACTION_RANGE 3.0) and five through method_26867
        // with no value given. These are the instances that LivingEntityMixin looks up through
        // method_45329.
        return original
                .method_26868(OffhandAttributes.ATTACK_DAMAGE, 1.0D)
                .method_26867(OffhandAttributes.ATTACK_SPEED)
                .method_26868(OffhandAttributes.BLOCK_INTERACTION_RANGE, 4.5)
                .method_26868(OffhandAttributes.ENTITY_INTERACTION_RANGE, 3.0)
                .method_26867(OffhandAttributes.BLOCK_BREAK_SPEED)
                .method_26867(OffhandAttributes.MINING_EFFICIENCY)
                .method_26867(OffhandAttributes.SWEEPING_DAMAGE_RATIO)
                .method_26867(OffhandAttributes.ATTACK_KNOCKBACK);
    }

}
