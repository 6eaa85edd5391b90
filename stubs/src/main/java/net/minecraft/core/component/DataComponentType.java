// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {}
