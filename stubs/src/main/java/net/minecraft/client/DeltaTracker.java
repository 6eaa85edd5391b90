// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaTicks();
    DeltaTracker ONE = () -> 1.0F;
}
