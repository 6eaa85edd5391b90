// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import net.minecraft.world.level.GameType;

public class PlayerInfo {
    private final GameProfile profile;
    private GameType gameMode;

    public PlayerInfo(GameProfile profile, GameType gameMode) { this.profile = profile; this.gameMode = gameMode; }
    public GameProfile getProfile() { return profile; }
    public GameType getGameMode() { return gameMode; }
    public void setGameMode(GameType m) { gameMode = m; }
}
