// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public interface Registry<T> extends Iterable<T> {
    <V extends T> V register(Identifier id, V value);
    Identifier getKey(T value);
    T getValue(Identifier id);

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) { return registry.register(key.identifier(), value); }

    /** A plain map from ids to values, in registration order. */
    class Simple<T> implements Registry<T> {
        private final Map<Identifier, T> byId = new LinkedHashMap<>();
        private final Map<T, Identifier> byValue = new java.util.IdentityHashMap<>();
        /**
         * Never frozen here, while the game's built-in registries reject any registration once
         * they are frozen after startup.
         */
        public <V extends T> V register(Identifier id, V value) {
            if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id);
            byId.put(id, value); byValue.put(value, id); return value;
        }
        public Identifier getKey(T value) { return byValue.get(value); }
        public T getValue(Identifier id) { return byId.get(id); }
        public java.util.Iterator<T> iterator() { return byId.values().iterator(); }
    }
}
