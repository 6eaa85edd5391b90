/*
 * Exposes the private key-binding list of the controls screen, so mod code can walk its entries,
 * such as category rows read through CategoryEntryAccessor.
 */
package com.mivalor.powerrocket.mixin;

import net.minecraft.client.gui.screens.options.controls.KeyBindsList;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Fabric Mixin 方式：通过访问器接口访问键位设置界面中的键绑定列表控件。
 */
@Mixin(KeyBindsScreen.class)
public interface KeyBindsScreenAccessor {
    @Accessor("keyBindsList")
    KeyBindsList powerrocket$getKeyBindsList();
}
