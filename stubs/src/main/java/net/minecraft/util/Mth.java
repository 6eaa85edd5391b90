// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.util;

public class Mth {
    public static final float PI = (float) Math.PI;
    /**
     * Exact here; the game reads a precomputed table, so its results differ slightly.
     */
    public static float sin(float a) { return (float) Math.sin(a); }
    public static int floor(double v) { return (int) Math.floor(v); }
}
