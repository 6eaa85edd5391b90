// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.server.network;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import standin.game.Log;

/** The server's end of a player's connection; the client's end is in the same process, or none for a player joined from the console. */
public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;
    private final ClientPacketListener client;

    public ServerGamePacketListenerImpl(ServerPlayer player, ClientPacketListener client) { this.player = player; this.client = client; player.connection = this; }

    public ServerPlayer getPlayer() { return player; }

    public void send(CustomPacketPayload payload) {
        CustomPacketPayload read = PayloadTypeRegistry.clientboundPlay().transfer(payload);
        if (client == null) return;
        Log.add("S2C " + read.type().id() + " " + read);
        ClientPlayNetworking.receive(read);
    }

    public void send(Packet packet) { if (client != null) packet.handle(client); }

    public void sendAbilities() { if (client != null) client.handleAbilities(player.getAbilities()); }
}
