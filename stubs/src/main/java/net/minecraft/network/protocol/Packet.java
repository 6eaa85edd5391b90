// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.network.protocol;

/** A game packet that the client side handles. */
public interface Packet {
    /**
     * Fixed to ClientPacketListener here; the game's Packet is generic over its listener type.
     */
    void handle(net.minecraft.client.multiplayer.ClientPacketListener listener);
}
