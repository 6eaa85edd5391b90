// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.core;

public record Holder<T>(T value) {}
