// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.core.particles;

public record SimpleParticleType(String name) implements ParticleOptions {}
