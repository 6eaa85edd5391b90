// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.network.codec;

public interface StreamDecoder<B, T> {
    T decode(B buf);
}
