// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean mayfly, flying, instabuild, invulnerable;
}
