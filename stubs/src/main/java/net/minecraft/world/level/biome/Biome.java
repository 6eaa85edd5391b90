// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.world.level.biome;

public class Biome {
    private final boolean precipitation;
    public Biome(boolean precipitation) { this.precipitation = precipitation; }
    public boolean hasPrecipitation() { return precipitation; }
}
