/*
 * A Mixin accessor interface that exposes class_1297's static field_5990, a class_2940<Byte>.
 */
package com.mivalor.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_2940;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * 实体访问器 - 用于访问实体的FLAGS追踪数据
 */
@Mixin(class_1297.class)
public interface EntityAccessor {
    /**
     * 获取实体的FLAGS追踪数据
     */
    @Accessor("field_5990")
    static class_2940<Byte> getFlags() {
        // Mixin replaces this body at runtime, so the throw only runs if the accessor was not
        // applied.
        throw new AssertionError();
    }
}
