// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.phys.Vec3;
import standin.game.Log;

/** The client's end of the connection to the in-process server. */
public class ClientPacketListener {
    private final Minecraft minecraft;
    private final ServerPlayer serverPlayer;
    private final List<PlayerInfo> listed = new ArrayList<>();

    public ClientPacketListener(Minecraft minecraft, ServerPlayer serverPlayer) { this.minecraft = minecraft; this.serverPlayer = serverPlayer; }

    public Collection<PlayerInfo> getListedOnlinePlayers() { return listed; }

    public void send(CustomPacketPayload payload) {
        CustomPacketPayload read = PayloadTypeRegistry.serverboundPlay().transfer(payload);
        Log.add("C2S " + read.type().id() + " " + read);
        ServerPlayNetworking.receive(serverPlayer, read);
    }

    /**
     * Always sets an absolute position and zero motion here; the game also applies relative flags
     * and confirms the teleport to the server.
     */
    public void handleMovePlayer(ClientboundPlayerPositionPacket packet) {
        minecraft.player.setPos(packet.position());
        minecraft.player.setDeltaMovement(Vec3.ZERO);
    }

    public void handleSystemChat(ClientboundSystemChatPacket packet) {
        if (packet.overlay()) minecraft.gui.hud.setOverlayMessage(packet.content(), false);
        else Log.add("chat: " + standin.game.Texts.styled(packet.content()));
    }

    public void handleAbilities(Abilities a) {
        Abilities mine = minecraft.player.getAbilities();
        mine.mayfly = a.mayfly; mine.flying = a.flying; mine.instabuild = a.instabuild; mine.invulnerable = a.invulnerable;
    }
}
