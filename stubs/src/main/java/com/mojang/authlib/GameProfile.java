// Stand-in for the game (not the real one): only what the mod calls.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {}
