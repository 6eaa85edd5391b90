// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.phys.Vec3;

/**
 * Carries only a position; the game's packet also holds a teleport id, rotation, motion and
 * relative flags.
 */
public record ClientboundPlayerPositionPacket(Vec3 position) implements Packet {
    public void handle(ClientPacketListener listener) { listener.handleMovePlayer(this); }
}
