// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) { super(level, profile); this.server = server; }

    public MinecraftServer getServer() { return server; }
    @Override public ServerLevel level() { return (ServerLevel) level; }
    /**
     * Does nothing while no connection is set, where the game's version always sends the abilities
     * packet.
     */
    @Override public void onUpdateAbilities() { if (connection != null) connection.sendAbilities(); }
}
