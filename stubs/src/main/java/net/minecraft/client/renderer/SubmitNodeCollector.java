// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.client.renderer;

/** Where render layers hand what they draw; the stand-in keeps the descriptions. */
public interface SubmitNodeCollector {
    void submit(String what);
}
