// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES = new ResourceKey<>(Identifier.parse("creative_mode_tab"), Identifier.parse("tools_and_utilities"));
}
