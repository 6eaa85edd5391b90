// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;

public class Options {
    public final KeyMapping keyUp = key("key.forward", 87), keyLeft = key("key.left", 65), keyDown = key("key.back", 83),
        keyRight = key("key.right", 68), keyJump = key("key.jump", 32), keyShift = key("key.sneak", 340);
    private CameraType cameraType = CameraType.FIRST_PERSON;

    /**
     * Unlike the game, vanilla keys here are registered through the loader's mod key helper.
     */
    private static KeyMapping key(String name, int code) { return KeyMappingHelper.registerKeyMapping(new KeyMapping(name, InputConstants.Type.KEYSYM, code, KeyMapping.Category.MOVEMENT)); }

    public CameraType getCameraType() { return cameraType; }
    public void setCameraType(CameraType t) { cameraType = t; }
}
