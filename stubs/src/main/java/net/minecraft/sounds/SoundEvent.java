// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/**
 * The game's record also holds an optional fixed range.
 */
public record SoundEvent(Identifier location) {}
