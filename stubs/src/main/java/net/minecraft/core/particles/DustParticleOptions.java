// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.core.particles;

public record DustParticleOptions(int color, float scale) implements ParticleOptions {
    public String name() { return String.format("dust#%06X", color & 0xFFFFFF); }
}
