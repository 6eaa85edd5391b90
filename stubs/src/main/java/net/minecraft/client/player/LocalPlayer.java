// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.Player;

/** The client's own player: it moves by its motion each tick. */
public class LocalPlayer extends Player {
    public final ClientPacketListener connection;

    public LocalPlayer(ClientLevel level, GameProfile profile, ClientPacketListener connection) { super(level, profile); this.connection = connection; }

    @Override public ClientLevel level() { return (ClientLevel) level; }

    @Override
    public void tick() {
        super.tick();
        // Moves by the full motion with no collision, gravity or drag, unlike the game's player.
        setPos(position().add(getDeltaMovement()));
    }
}
