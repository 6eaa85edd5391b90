// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.network.chat;

public interface Component {
    String getString();
    Style getStyle();
    MutableComponent copy();

    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }
    static MutableComponent translatable(String key) { return new MutableComponent(null, key, new Object[0]); }
    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }
}
