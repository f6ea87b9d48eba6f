/*
 * Performs a melee attack with the player's offhand item: damage is scaled by cooldown progress,
 * then sprint knockback, critical hits, sweeping, sounds, item damage and statistics are applied.
 * setOffAttributes builds three static attribute instances from the player's base values, removing
 * the main hand stack's modifiers and adding the offhand stack's. Both other methods call it
 * before they read those fields. The cache holds one player and one stack at a time, so
 * alternating between players rebuilds it, and every method is synchronized on the class so the
 * shared fields are never read half-built. offhandAttack sets dualWielding$setMainHandStack(true)
 * before its work and sets it back to false on each exit path taken after that point.
 */
package eva.dualwielding.util;

import eva.dualwielding.access.PlayerAccess;
import eva.dualwielding.config.ConfigInterpreter;
import eva.dualwielding.init.ParticleInit;

import java.util.Optional;

import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1324;
import net.minecraft.class_1508;
import net.minecraft.class_1531;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_1799;
import net.minecraft.class_1890;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2743;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3468;
import net.minecraft.class_3483;
import net.minecraft.class_3489;
import net.minecraft.class_3532;
import net.minecraft.class_5134;
import net.minecraft.class_9109;
import net.minecraft.class_9274;
import net.minecraft.class_9285;
import net.minecraft.class_9334;

public class OffhandAttack {
    /**
     * Shared by all players through static fields. They are valid only for offhandPlayer and
     * offhandStack, and are replaced wholesale rather than edited when either changes.
     */
    public static class_1324 offSpeed;
    public static class_1324 offDamage;
    public static class_1324 offSweep;
    /**
     * Compared with equals rather than identity, so a different stack object with equal contents
     * keeps the cache.
     */
    private static class_1799 offhandStack;
    /**
     * Compared by reference, so any other player instance forces a rebuild.
     */
    private static class_1657 offhandPlayer;

    // Rebuilds the offhand attribute instances: main hand modifiers are stripped, offhand stack modifiers are applied
    public static synchronized void setOffAttributes(class_1657 player) {
        // The cached instances are reused until the player or the offhand stack no longer equals
        // the one they were built from.
        if (offhandStack == null || offhandPlayer != player || !offhandStack.equals(player.method_6079())) {
            // The player and stack are recorded before the instances are built. Later lookups then
            // compare against the stack these attributes were derived from.
            offhandPlayer = player;
            offhandStack = player.method_6079();
            // Each fresh instance's lambda hands back the player's own instance for the same
            // attribute. The method_6192 calls below then seed each fresh instance from the
            // player's current one.
            offSpeed = new class_1324(class_5134.field_23723, attribute -> player.method_5996(class_5134.field_23723));
            offDamage = new class_1324(class_5134.field_23721, attribute -> player.method_5996(class_5134.field_23721));
            offSweep = new class_1324(class_5134.field_51577, attribute -> player.method_5996(class_5134.field_51577));
            offSpeed.method_6192(player.method_45326(class_5134.field_23723));
            offDamage.method_6192(player.method_45326(class_5134.field_23721));
            offSweep.method_6192(player.method_45326(class_5134.field_51577));
            // Only main hand modifiers whose slot is class_9274.field_49217 and whose id is
            // present in the fresh instance are removed. Each pass filters by one attribute, so a
            // modifier for a different attribute is left alone.
            if (player.method_6047().method_57353().method_57832(class_9334.field_49636)) {
                class_9285 attributes = player.method_6047().method_57353().method_57829(class_9334.field_49636);
                if (attributes != null) {
                    attributes.comp_2393().forEach(entry -> {
                        if (offSpeed.method_6196(entry.comp_2396().comp_2447()) && entry.comp_2397() == class_9274.field_49217 && entry.comp_2395() == class_5134.field_23723) {
                            offSpeed.method_6202(entry.comp_2396());
                        }
                    });
                    attributes.comp_2393().forEach(entry -> {
                        if (offDamage.method_6196(entry.comp_2396().comp_2447()) && entry.comp_2397() == class_9274.field_49217 && entry.comp_2395() == class_5134.field_23721) {
                            offDamage.method_6202(entry.comp_2396());
                        }
                    });
                    attributes.comp_2393().forEach(entry -> {
                        if (offSweep.method_6196(entry.comp_2396().comp_2447()) && entry.comp_2397() == class_9274.field_49217 && entry.comp_2395() == class_5134.field_51577) {
                            offSweep.method_6202(entry.comp_2396());
                        }
                    });
                }
            }
            // Offhand modifiers are added only when their id is absent. A modifier already
            // present, such as one the main hand held under the same id and that was not removed,
            // is never added twice.
            if (offhandStack.method_57353().method_57832(class_9334.field_49636)) {
                class_9285 attributes = offhandStack.method_57353().method_57829(class_9334.field_49636);
                if (attributes != null) {
                    attributes.comp_2393().forEach(entry -> {
                        if (!offSpeed.method_6196(entry.comp_2396().comp_2447()) && entry.comp_2397() == class_9274.field_49217 && entry.comp_2395() == class_5134.field_23723) {
                            offSpeed.method_26837(entry.comp_2396());
                        }
                    });
                    attributes.comp_2393().forEach(entry -> {
                        if (!offDamage.method_6196(entry.comp_2396().comp_2447()) && entry.comp_2397() == class_9274.field_49217 && entry.comp_2395() == class_5134.field_23721) {
                            offDamage.method_26837(entry.comp_2396());
                        }
                    });
                    attributes.comp_2393().forEach(entry -> {
                        if (!offSweep.method_6196(entry.comp_2396().comp_2447()) && entry.comp_2397() == class_9274.field_49217 && entry.comp_2395() == class_5134.field_51577) {
                            offSweep.method_26837(entry.comp_2396());
                        }
                    });
                }
            }
            // The mining counterpart is built only once, when its field is still null. It is not
            // rebuilt on later offhand changes made here.
            if (OffhandMine.offEfficiency == null) {
                OffhandMine.setOffAttributes(player);
            }
        }
    }

    // Cooldown progress gained per tick, based on the offhand attack speed
    public static synchronized float getOffhandAttackCooldownProgressPerTick(class_1657 player) {
        // A changed offhand stack alone does not trigger a rebuild here. The cached offSpeed is
        // reused until the player differs or nothing is built yet.
        if (offSpeed == null || offhandPlayer != player) {
            setOffAttributes(player);
        }
        // Example: an offSpeed value of 4.0 gives 1 / 4.0 * 20 = 5.0.
        return (float) (1.0D / offSpeed.method_6194() * 20.0D);
    }

    public static synchronized void offhandAttack(class_1657 player, class_1297 target) {
        // A true result from ConfigInterpreter.checkRA cancels the attack before any attributes
        // are rebuilt.
        if (ConfigInterpreter.checkRA(player, target)) return;
        OffhandAttack.setOffAttributes(player);
        // These two early returns come before the main hand flag is set, so they need no reset.
        if (!target.method_5732()) return;
        if (target.method_5698(player)) return;
        ((PlayerAccess) player).dualWielding$setMainHandStack(true);
        // When method_6123() is true, the stored field_51569 replaces the offhand damage attribute
        // as the base damage.
        float damage = player.method_6123() ? player.field_51569 : (float) OffhandAttack.offDamage.method_6194();
        class_1799 itemStack = player.method_59958();

        //damage calc
        class_1282 damageSource = Optional.ofNullable(itemStack.method_7909().method_64193(player)).orElse(player.method_48923().method_48802(player));
        // h holds only the extra amount that method_59903 adds on top of the base damage, so it
        // can be scaled separately.
        float h = player.method_59903(target, damage, damageSource) - damage;
        float i = player.method_7261(0.5F);
        // Base damage is scaled by the square of progress i, but h only linearly. Example: i = 0.5
        // gives 0.2 + 0.25 * 0.8 = 0.4, so base damage 10 becomes 4 while h is halved.
        damage *= 0.2F + i * i * 0.8F;
        h *= i;
        ((PlayerAccess) player).dualWielding$resetLastAttackTicks();

        //projectile hit
        if (target.method_5864().method_20210(class_3483.field_51503) && target instanceof class_1676 projectile && projectile.method_59859(class_9109.field_51509, player, player, true)) {
            player.method_37908().method_54762(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_14914, player.method_5634());
            ((PlayerAccess) player).dualWielding$setMainHandStack(false);
            return;
        }
        //attack success
        else if (damage > 0.0F || h > 0.0F) {
            // Crits, sprint knockback and sweeps all need progress above 0.9.
            boolean attackSuccess = i > 0.9F;
            boolean sprintKnockback = false;//extra knockback from sprinting
            if (player.method_5624() && attackSuccess) {
                player.method_37908().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_14999, player.method_5634(), 1.0F, 1.0F);
                sprintKnockback = true;
            }
            damage += itemStack.method_7909().method_58403(target, damage, damageSource);
            // Critical hits require !method_5624() while sprintKnockback requires method_5624(),
            // so the two can never both be true.
            boolean critical = attackSuccess && player.field_6017 > 0.0F && !player.method_24828() && !player.method_6101() && !player.method_5799() && !player.method_6059(class_1294.field_5919) && !player.method_5765() && (target instanceof class_1309) && !player.method_5624();
            if (critical) {
                damage *= 1.5F;
            }

            float totalDamage = damage + h;
            boolean sweeping = false;
            // Sweeping is chosen only for a full-progress hit that is neither critical nor a
            // sprint hit and is made while method_24828() holds.
            if (attackSuccess && !critical && !sprintKnockback && player.method_24828()) {
                double d = player.method_60478().method_37268();
                double e = player.method_6029() * 2.5;
                // The stack in the hand class_1268.field_5810 must carry tag
                // class_3489.field_42611. That is the same hand value used below when the
                // method_6079 stack is cleared.
                if (d < class_3532.method_33723(e) && player.method_5998(class_1268.field_5810).method_31573(class_3489.field_42611)) {
                    sweeping = true;
                }
            }
            // q stays 0 for targets that are not class_1309, but it is read only for class_1309
            // targets.
            float q = 0.0F;
            if (target instanceof class_1309) {
                q = ((class_1309) target).method_6032();
            }

            // The target's velocity is saved before damage so it can be restored after the
            // class_2743 packet is sent to a class_3222 target.
            class_243 velocity = target.method_18798();
            // When method_64420 reports no hit, only the field_14914 sound plays in the else
            // branch, and no knockback, sweep or item damage follows.
            boolean hit = target.method_64420(damageSource, totalDamage);
            if (hit) {
                // Sprinting adds 1.0 to the strength. Example: a base of 0 becomes 1.0, and 0.5 is
                // then passed as the push.
                float knockbackStrength = player.method_59924(target, damageSource) + (sprintKnockback ? 1.0F : 0.0F);
                if (knockbackStrength > 0.0f) {
                    if (target instanceof class_1309) {
                        ((class_1309) target).method_6005(knockbackStrength * 0.5f, class_3532.method_15374(player.method_36454() * ((float) Math.PI / 180)), -class_3532.method_15362(player.method_36454() * ((float) Math.PI / 180)));
                    } else {
                        target.method_5762(-class_3532.method_15374(player.method_36454() * ((float) Math.PI / 180)) * knockbackStrength * 0.5f, 0.1, class_3532.method_15362(player.method_36454() * ((float) Math.PI / 180)) * knockbackStrength * 0.5f);
                    }
                    // After knockback, the player's own velocity is multiplied by 0.6 on both
                    // horizontal axes, and method_5728(false) is called.
                    player.method_18799(player.method_18798().method_18805(0.6, 1.0, 0.6));
                    player.method_5728(false);
                }

                if (sweeping) {
                    // Sweep damage uses the crit-free base damage and not h. Example: an offSweep
                    // value of 0.5 with damage 6 gives f = 1 + 3 = 4.
                    float f = 1.0F + (float) OffhandAttack.offSweep.method_6194() * damage;

                    for (class_1309 livingEntity : player.method_37908().method_18467(class_1309.class, target.method_5829().method_1009(1.0D, 0.25D, 1.0D))) {
                        // Entities other than the player and the main target are skipped when
                        // method_5722 holds or when they are class_1531 instances with
                        // method_6912() set. They must also have a method_5858 value below 9.0.
                        if (livingEntity != player && livingEntity != target && !player.method_5722(livingEntity) && (!(livingEntity instanceof class_1531) || !((class_1531) livingEntity).method_6912()) && player.method_5858(livingEntity) < 9.0D) {
                            // Each swept entity's damage is again multiplied by the progress i.
                            float g = player.method_59903(livingEntity, f, damageSource) * i;
                            livingEntity.method_6005(0.4F, class_3532.method_15374(player.method_36454() * 0.017453292F), -class_3532.method_15362(player.method_36454() * 0.017453292F));
                            livingEntity.method_64419(damageSource, g);
                            if (player.method_37908() instanceof class_3218) {
                                class_1890.method_60107((class_3218)player.method_37908(), livingEntity, damageSource);
                            }
                        }
                    }
                    player.method_37908().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_14706, player.method_5634(), 1.0F, 1.0F);
                    // The particle is placed one unit ahead of the player along the yaw direction,
                    // at half the player's height.
                    double facingX = -class_3532.method_15374(player.method_36454() * 0.017453292F);
                    double facingZ = class_3532.method_15362(player.method_36454() * 0.017453292F);
                    if (player.method_37908() instanceof class_3218) {
                        ((class_3218)player.method_37908()).method_14199(ParticleInit.OFFHAND_SWEEPING, player.method_23317() + facingX, player.method_23323(0.5D), player.method_23321() + facingZ, 0, facingX, 0.0F, facingZ, 0.0F);
                    }
                }
                // The velocity packet is sent only when field_6037 is set. The flag is then
                // cleared and the pre-hit velocity put back.
                if (target instanceof class_3222 && target.field_6037) {
                    ((class_3222) target).field_13987.method_14364(new class_2743(target));
                    target.field_6037 = false;
                    target.method_18799(velocity);
                }
                if (critical) {
                    player.method_37908().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_15016, player.method_5634(), 1.0F, 1.0F);
                    player.method_7277(target);
                }
                if (!critical && !sweeping) {
                    if (attackSuccess) {
                        player.method_37908().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_14840, player.method_5634(), 1.0F, 1.0F);
                    } else {
                        player.method_37908().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_14625, player.method_5634(), 1.0F, 1.0F);
                    }
                }
                // method_7304 runs only when h, the extra damage from method_59903, was positive.
                if (h > 0.0F) {
                    player.method_7304(target);
                }
                player.method_6114(target);
                // For a class_1508 target, the item's hit handling goes to its field_7007 entity
                // instead.
                class_1297 hitEntity = target;
                if (target instanceof class_1508) {
                    hitEntity = ((class_1508) target).field_7007;
                }
                boolean hitRegistered = false;
                // method_7979 and class_1890.method_60107 run only when the world is a class_3218.
                if (player.method_37908() instanceof class_3218) {
                    if (hitEntity instanceof class_1309) {
                        hitRegistered = itemStack.method_7979((class_1309) hitEntity, player);
                    }
                    class_1890.method_60107((class_3218) player.method_37908(), target, damageSource);
                }
                // method_59979 is applied only when method_7979 reported a registered hit.
                if (!player.method_37908().field_9236 && !itemStack.method_7960() && hitEntity instanceof class_1309) {
                    if (hitRegistered) {
                        itemStack.method_59979((class_1309) hitEntity, player);
                    }
                    if (itemStack.method_7960()) {
                        // When the item is used up, the emptied hand is cleared: field_5810 if
                        // this stack is the method_6079 stack, otherwise field_5808.
                        if (itemStack == player.method_6079()) {
                            player.method_6122(class_1268.field_5810, class_1799.field_8037);
                        } else {
                            player.method_6122(class_1268.field_5808, class_1799.field_8037);
                        }
                    }
                }
                if (target instanceof class_1309) {
                    // r is the drop in method_6032 across the hit. Example: r = 3.4 records
                    // Math.round(34.0) = 34, and with r = 5 the particle count is (int) 2.5 = 2.
                    float r = q - ((class_1309) target).method_6032();
                    player.method_7339(class_3468.field_15399, Math.round(r * 10.0F));
                    if (player.method_37908() instanceof class_3218 && r > 2.0F) {
                        int s = (int) (r * 0.5);
                        ((class_3218) player.method_37908()).method_14199(class_2398.field_11209, target.method_23317(), target.method_23323(0.5), target.method_23321(), s, 0.1, 0.0, 0.1, 0.2);
                    }
                }
                // method_7322(0.1F) is applied once per hit, however many entities the sweep also
                // struck.
                player.method_7322(0.1F);
            } else {
                player.method_37908().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_14914, player.method_5634(), 1.0F, 1.0F);
            }
        }
        ((PlayerAccess) player).dualWielding$setMainHandStack(false);
    }
}
