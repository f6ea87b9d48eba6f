/*
 * Draws attack-progress indicators on the client HUD read with the local player's offhand flag
 * set. Each injector runs right after the vanilla method_7261 call in its render method. It sets
 * the flag with offhand(true), reads method_7261(0.0F) and draws crosshair or hotbar sprites from
 * that value. It then restores the previous flag. Both assume the local player field_1724 is
 * non-null.
 */
package eva.sdw.mixin.client;

import eva.sdw.SimplyDualWieldingClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10799;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public abstract class GuiMixin {

    /**
     * Shadow of the target's field, used to reach the local player field_1724 and the entity under
     * the crosshair field_1692.
     */
    @Shadow @Final @Mutable
    private final class_310 field_2035;
    @Unique
    private static final class_2960 CHI_FULL_TEXTURE = class_2960.method_43902("sdw","hud/crosshair_attack_indicator_full");
    @Unique
    private static final class_2960 CHI_BACKGROUND_TEXTURE = class_2960.method_43902("sdw","hud/crosshair_attack_indicator_background");
    @Unique
    private static final class_2960 CHI_PROGRESS_TEXTURE = class_2960.method_43902("sdw","hud/crosshair_attack_indicator_progress");
    @Unique
    private static final class_2960 HAI_BACKGROUND_TEXTURE = class_2960.method_43902("sdw","hud/hotbar_attack_indicator_background");
    @Unique
    private static final class_2960 HAI_PROGRESS_TEXTURE = class_2960.method_43902("sdw","hud/hotbar_attack_indicator_progress");

    public GuiMixin(class_310 minecraft) {
        this.field_2035 = minecraft;
    }

    /**
     * Runs after vanilla has already read its own value, so the second reading taken with the flag
     * set leaves the vanilla indicator untouched.
     */
    @Inject(method = "method_1736", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_746;method_7261(F)F", shift = At.Shift.AFTER))
    private void renderCrosshairMixin(class_332 guiGraphics, class_9779 deltaTracker, CallbackInfo ci) {
        assert field_2035.field_1724 != null;
        boolean wasOffhand = field_2035.field_1724.offhand(true);

        float attackT = field_2035.field_1724.method_7261(0.0F);
        boolean flag = false;
        // flag selects the full sprite: a living entity under the crosshair, full progress,
        // method_7279 above 5.0 and method_5805 true on that entity.
        if (field_2035.field_1692 != null && field_2035.field_1692 instanceof class_1309 && attackT >= 1.0F) {
            flag = field_2035.field_1724.method_7279() > 5.0F;
            flag &= field_2035.field_1692.method_5805();
        }

        // On a 320x240 scaled screen, i is 110 and j is 152. The sprites are drawn at rows i - 16
        // and i - 4, above the screen centre.
        int i = guiGraphics.method_51443() / 2 - 10;
        int j = guiGraphics.method_51421() / 2 - 8;
        // When progress is full but flag is false, nothing is drawn.
        if (flag) {
            guiGraphics.method_52706(class_10799.field_56890, CHI_FULL_TEXTURE, j, i - 16, 16, 16);
        } else if (attackT < 1.0F) {
            // The bar fills from the right; at attackT 0.5, k is 8, so the last 8 of the 16 pixels
            // are drawn starting at x j + 8.
            int k = (int)(attackT * 17.0F);
            guiGraphics.method_52706(class_10799.field_56890, CHI_BACKGROUND_TEXTURE, j, i - 4, 16, 4);
            guiGraphics.method_70846(class_10799.field_56890, CHI_PROGRESS_TEXTURE, 16, 4, 16 - k, 0, j + 16 - k, i - 4, k, 4);
        }
        field_2035.field_1724.offhand(wasOffhand);
    }

    /**
     * Same flag handling as the crosshair injector, but draws an 18x18 bar beside the hotbar.
     */
    @Inject(method = "method_1759", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_746;method_7261(F)F", shift = At.Shift.AFTER))
    private void renderHotbar(class_332 guiGraphics, class_9779 deltaTracker, CallbackInfo ci) {
        assert field_2035.field_1724 != null;
        boolean wasOffhand = field_2035.field_1724.offhand(true);

        float attackT = field_2035.field_1724.method_7261(0.0F);
        int i = guiGraphics.method_51421() / 2;

        if (attackT < 1.0F) {
            int j = guiGraphics.method_51443() - 20;

            int rightSide = 0;
            // When sprindicator() is true, the indicator moves 24 pixels further outward.
            if (SimplyDualWieldingClient.sprindicator()) {rightSide = 24;}

            // On a 320-wide screen i is 160, so k is 257, or 281 when rightSide is 24.
            int k = i + 91 +6 + rightSide;

            // When method_6068().method_5928() is field_6183, the indicator goes on the left
            // instead: 160 - 91 - 22 = 47, minus rightSide.
            if (field_2035.field_1724.method_6068().method_5928() == class_1306.field_6183) {k = i - 91 - 22 - rightSide;}

            // The bar grows upward: at attackT 0.5, l is 9, so the bottom 9 rows of the sprite are
            // drawn starting at y j + 9.
            int l = (int)(attackT * 19.0F);
            guiGraphics.method_52706(class_10799.field_56883, HAI_BACKGROUND_TEXTURE, k, j, 18, 18);
            guiGraphics.method_70846(class_10799.field_56883, HAI_PROGRESS_TEXTURE, 18, 18, 0, 18 - l, k, j + 18 - l, 18, l);
        }
        // Restored on every path through the method, so the flag does not carry into the rest of
        // the render.
        field_2035.field_1724.offhand(wasOffhand);
    }

}
