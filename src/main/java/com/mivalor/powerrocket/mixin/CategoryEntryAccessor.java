/*
 * Exposes the private title widget of a key-binding category row in the controls list, so mod code
 * can read or restyle that category heading.
 */
package com.mivalor.powerrocket.mixin;

import net.minecraft.client.gui.components.FocusableTextWidget;
import net.minecraft.client.gui.screens.options.controls.KeyBindsList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Fabric Mixin 方式：通过访问器接口访问键绑定分类条目的标题文本控件。
 */
@Mixin(KeyBindsList.CategoryEntry.class)
public interface CategoryEntryAccessor {
    @Accessor("categoryName")
    FocusableTextWidget powerrocket$getCategoryName();
}
