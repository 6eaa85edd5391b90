/*
 * After each render of a class_4667 screen, draws a translucent 30-pixel strip across the top with
 * a centred, formatted title. Because it is injected at TAIL, both are drawn over the screen's own
 * content.
 */
package com.mivalor.mixin;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4667;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_4667.class)
public class GameOptionsScreenMixin {

    @Inject(method = "render", at = @At("TAIL"))
    private void onRender(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // Any exception raised while drawing is swallowed without logging, so a failure here does
        // not interrupt screen rendering.
        try {
            class_4667 screen = (class_4667) (Object) this;

            int width = screen.field_22789;

            // 在顶部绘制一个深色背景条
            context.method_25294(0, 0, width, 30, 0x80000000);

            // 绘制标题文字
            class_2561 titleText = class_2561.method_43470("§l§6 动力火箭 §7- §f 在此分类下设置动力火箭的按键绑定");
            // The text is centred at half the screen width and placed 10 pixels down, inside the
            // 30-pixel strip.
            context.method_27534(class_310.method_1551().field_1772, titleText, width / 2, 10, 0xFFFFFF);
        } catch (Exception e) {
            // 忽略异常，避免影响游戏
        }
    }
}
