// Stand-in for the loader's API library (not the real one): only what the mod calls.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Called before an item is used; the first result other than PASS cancels the use. */
public interface UseItemCallback {
    Event<UseItemCallback> EVENT = new Event<>(hs -> (p, l, hand) -> {
        for (UseItemCallback h : hs) { InteractionResult r = h.interact(p, l, hand); if (r != InteractionResult.PASS) return r; }
        return InteractionResult.PASS;
    });

    InteractionResult interact(Player player, Level level, InteractionHand hand);
}
