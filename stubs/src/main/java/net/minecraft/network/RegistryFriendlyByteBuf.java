// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    /**
     * Holds no registry access, unlike the game's buffer, whose constructor takes one.
     */
    public RegistryFriendlyByteBuf() {}
    public RegistryFriendlyByteBuf(byte[] data) { super(data); }
}
