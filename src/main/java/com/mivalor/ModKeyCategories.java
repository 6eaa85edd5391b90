/*
 * Builds one shared static constant once, at class initialization, from the string "powerrocket"
 * passed twice.
 */
package com.mivalor;

import net.minecraft.class_2960;
import net.minecraft.class_304;

public class ModKeyCategories {
    public static final class_304.class_11900 POWER_ROCKET_CATEGORY = class_304.class_11900.method_74698(
            class_2960.method_60655("powerrocket", "powerrocket")
    );
}
