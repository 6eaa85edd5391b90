// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaTicks();
    /** The console draws a frame only after a whole tick, so the frame stands at its end. */
    default float getGameTimeDeltaPartialTick(boolean runsNormally) { return 1.0F; }
    DeltaTracker ONE = () -> 1.0F;
}
