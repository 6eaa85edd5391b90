// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.server.players;

import java.util.UUID;

public record NameAndId(UUID id, String name) {}
