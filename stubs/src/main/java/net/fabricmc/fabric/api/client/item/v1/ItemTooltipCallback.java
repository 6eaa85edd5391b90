// Stand-in for the loader's API library (not the real one): only what the mod calls.
package net.fabricmc.fabric.api.client.item.v1;

import java.util.List;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public interface ItemTooltipCallback {
    Event<ItemTooltipCallback> EVENT = new Event<>(hs -> (s, c, t, lines) -> hs.forEach(h -> h.getTooltip(s, c, t, lines)));

    /**
     * Fabric API gives these two parameters the game's tooltip types, not Object.
     */
    void getTooltip(ItemStack stack, Object tooltipContext, Object tooltipFlag, List<Component> lines);
}
