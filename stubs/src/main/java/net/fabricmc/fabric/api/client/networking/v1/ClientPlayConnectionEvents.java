// Stand-in for the loader's API library (not the real one): only what the mod calls.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;

public final class ClientPlayConnectionEvents {
    public static final Event<Join> JOIN = new Event<>(hs -> (h, s, c) -> hs.forEach(x -> x.onPlayReady(h, s, c)));

    public interface Join { void onPlayReady(ClientPacketListener handler, PacketSender sender, Minecraft client); }
}
