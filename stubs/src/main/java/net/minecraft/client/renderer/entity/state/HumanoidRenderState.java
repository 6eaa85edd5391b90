// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.client.renderer.entity.state;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.client.rendering.v1.RenderStateDataKey;

/** What a humanoid renderer extracted from its entity, with data mods attach by key. */
public class HumanoidRenderState {
    public boolean isFallFlying;
    private final Map<RenderStateDataKey<?>, Object> data = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T getData(RenderStateDataKey<T> key) { return (T) data.get(key); }
    public <T> void setData(RenderStateDataKey<T> key, T value) { data.put(key, value); }
}
