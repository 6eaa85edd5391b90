// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.world;

/**
 * A plain enum of three here; in the game it is a sealed interface with more results, such as
 * CONSUME.
 */
public enum InteractionResult {
    SUCCESS, PASS, FAIL;
}
