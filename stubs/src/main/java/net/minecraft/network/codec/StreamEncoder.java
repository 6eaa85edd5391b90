// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.network.codec;

public interface StreamEncoder<B, T> {
    void encode(B buf, T value);
}
