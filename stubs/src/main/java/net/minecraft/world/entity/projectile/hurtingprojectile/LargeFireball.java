// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class LargeFireball extends AbstractHurtingProjectile {
    private final int explosionPower;

    public LargeFireball(Level level, LivingEntity owner, Vec3 movement, int explosionPower) {
        super(EntityType.FIREBALL, owner, movement, level);
        this.explosionPower = explosionPower;
    }

    /** Any hit explodes with the fireball's own power and removes it. */
    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        if (!level.isClientSide() && !isRemoved()) {
            // Fire is always on here, where the game takes it from the mob-griefing game rule.
            level.explode(this, getX(), getY(), getZ(), explosionPower, true, Level.ExplosionInteraction.MOB);
            discard();
        }
    }
}
