package com.mivalor.mixin;

import net.minecraft.class_1674;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * 烈焰火球实体访问器 - 用于访问火球的explosionPower字段
 */
@Mixin(class_1674.class)
public interface FireballEntityAccessor {
    /**
     * 获取烈焰火球的爆炸威力
     */
    @Accessor("field_7624")
    int getExplosionPower();

    /**
     * 设置烈焰火球的爆炸威力
     */
    @Accessor("field_7624")
    void setExplosionPower(int power);
}
