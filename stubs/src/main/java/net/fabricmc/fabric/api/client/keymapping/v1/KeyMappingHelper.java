// Stand-in for the loader's API library (not the real one): only what the mod calls.
package net.fabricmc.fabric.api.client.keymapping.v1;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    /**
     * A repeated name replaces the earlier mapping here; Fabric API throws on it.
     */
    public static KeyMapping registerKeyMapping(KeyMapping mapping) { KeyMapping.ALL.put(mapping.getName(), mapping); return mapping; }
}
