// Stand-in for the loader's API library (not the real one): only what the mod calls.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
    private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    /**
     * Without a connection this throws NullPointerException; Fabric API throws
     * IllegalStateException instead.
     */
    public static void send(CustomPacketPayload payload) { Minecraft.getInstance().getConnection().send(payload); }

    /** A payload that arrived from the server, handed to its receiver. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void receive(T payload) {
        PlayPayloadHandler<T> h = (PlayPayloadHandler<T>) RECEIVERS.get(payload.type());
        if (h != null) h.receive(payload, new Context(Minecraft.getInstance(), Minecraft.getInstance().player));
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> { void receive(T payload, Context context); }

    /**
     * Fabric API's Context also has responseSender(), missing here.
     */
    public record Context(Minecraft client, LocalPlayer player) {}
}
