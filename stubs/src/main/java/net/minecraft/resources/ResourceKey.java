// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier registry, Identifier identifier) {
    public static <T> ResourceKey<T> create(ResourceKey<? extends net.minecraft.core.Registry<T>> registry, Identifier id) { return new ResourceKey<>(registry.identifier(), id); }
    public static <T> ResourceKey<net.minecraft.core.Registry<T>> createRegistryKey(Identifier id) { return new ResourceKey<>(Identifier.parse("root"), id); }
}
