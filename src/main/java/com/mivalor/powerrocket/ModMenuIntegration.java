/*
 * Registers the config screen with Mod Menu. The factory returns a lambda that builds a
 * ModConfigScreen with the Mods screen as its parent, for the client side only.
 */
package com.mivalor.powerrocket;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Mod Menu集成类
 * 将配置屏幕添加到Mod Menu的Mods屏幕中
 */
@Environment(EnvType.CLIENT)
public class ModMenuIntegration implements ModMenuApi {
    
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> new ModConfigScreen(parent);
    }
}
