// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    double nextDouble();
    double nextGaussian();
    int nextInt(int bound);
    static RandomSource create() { Random r = new Random(); return new RandomSource() {
        public double nextDouble() { return r.nextDouble(); }
        public double nextGaussian() { return r.nextGaussian(); }
        public int nextInt(int bound) { return r.nextInt(bound); }
    }; }
}
