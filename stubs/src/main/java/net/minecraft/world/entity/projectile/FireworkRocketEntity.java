// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A firework carrying a gliding player: each tick it pulls the player along the look, for its flight time. */
public class FireworkRocketEntity extends Projectile {
    private final LivingEntity attachedTo;
    /**
     * Fixed at 20 ticks and the stack is never read; the game derives lifetime from the stack's
     * flight duration plus a random part.
     */
    private final int lifetime = 20;

    public FireworkRocketEntity(Level level, ItemStack stack, LivingEntity attachedTo) {
        super(EntityType.FIREWORK_ROCKET, level);
        this.attachedTo = attachedTo;
        setOwner(attachedTo);
        setPos(attachedTo.position());
    }

    @Override
    public void tick() {
        super.tick();
        if (attachedTo.isFallFlying()) {
            Vec3 look = attachedTo.getLookAngle(), v = attachedTo.getDeltaMovement();
            attachedTo.setDeltaMovement(v.add(look.x * 0.1 + (look.x * 1.5 - v.x) * 0.5, look.y * 0.1 + (look.y * 1.5 - v.y) * 0.5, look.z * 0.1 + (look.z * 1.5 - v.z) * 0.5));
            setPos(attachedTo.position());
        }
        if (tickCount > lifetime) discard();
    }
}
