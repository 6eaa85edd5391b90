/*
 * Short helpers for building chat components: translatable text with arguments, translatable or
 * literal text with styles, and a label-value pair. The pair is formatted through the
 * powerrocket.format.label_value key, with the translated label in white.
 */
package com.mivalor.powerrocket;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class Lang {
    private Lang() {}

    public static MutableComponent t(String key, Object... args) {
        return Component.translatable(key, args);
    }

    public static MutableComponent of(String key, ChatFormatting... styles) {
        return Component.translatable(key).withStyle(styles);
    }

    public static MutableComponent text(String text, ChatFormatting... styles) {
        return Component.literal(text).withStyle(styles);
    }

    public static MutableComponent labelValue(String labelKey, Component value) {
        return Component.translatable("powerrocket.format.label_value",
                Component.translatable(labelKey).withStyle(ChatFormatting.WHITE),
                value);
    }
}
