// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public class SoundEvents {
    public static final SoundEvent FIRECHARGE_USE = new SoundEvent(Identifier.parse("item.firecharge.use"));
}
