// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.sounds;

/**
 * The game's enum has more categories, such as MUSIC and BLOCKS.
 */
public enum SoundSource { MASTER, PLAYERS, NEUTRAL }
