// Stand-in for the loader's API library (not the real one): only what the mod calls.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

public final class ClientTickEvents {
    public static final Event<StartTick> START_CLIENT_TICK = new Event<>(hs -> c -> hs.forEach(h -> h.onStartTick(c)));
    public static final Event<EndTick> END_CLIENT_TICK = new Event<>(hs -> c -> hs.forEach(h -> h.onEndTick(c)));

    public interface StartTick { void onStartTick(Minecraft client); }
    public interface EndTick { void onEndTick(Minecraft client); }
}
