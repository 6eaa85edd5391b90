// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();

    public List<ServerPlayer> getPlayers() { return players; }
    public boolean isOp(NameAndId who) { return ops.contains(who.id()); }
    public void op(UUID id, boolean op) { if (op) ops.add(id); else ops.remove(id); }
}
