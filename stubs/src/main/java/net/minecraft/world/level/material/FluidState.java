// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.world.level.material;

public record FluidState(Fluid fluid) {
    public boolean isEmpty() { return fluid == Fluids.EMPTY; }
    public Fluid getType() { return fluid; }
    public boolean is(Fluid f) { return fluid == f; }
    /** The stand-in's fluids never flow, so every state of one is its source. */
    public boolean isSource() { return !isEmpty(); }
}
