package com.mivalor.powerrocket;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;

/**
 * PowerRocket模组按键分类管理器
 */
public class ModKeyCategories {
    /**
     * PowerRocket模组使用的按键分类
     */
    public static final KeyMapping.Category POWER_ROCKET_CATEGORY = 
        KeyMapping.Category.register(Identifier.fromNamespaceAndPath("powerrocket", "powerrocket"));
}
