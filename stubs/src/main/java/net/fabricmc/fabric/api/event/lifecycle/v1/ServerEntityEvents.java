// Stand-in for the loader's API library (not the real one): only what the mod calls.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public final class ServerEntityEvents {
    public static final Event<Unload> ENTITY_UNLOAD = new Event<>(hs -> (e, l) -> hs.forEach(h -> h.onUnload(e, l)));

    public interface Unload { void onUnload(Entity entity, ServerLevel level); }
}
