// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class AbstractHurtingProjectile extends Projectile {
    public AbstractHurtingProjectile(EntityType<?> type, Level level) { super(type, level); }

    public AbstractHurtingProjectile(EntityType<?> type, LivingEntity owner, Vec3 movement, Level level) {
        this(type, level);
        setOwner(owner);
        setPos(owner.getX(), owner.getEyePosition().y, owner.getZ());
        setDeltaMovement(movement);
    }

    @Override
    public void tick() {
        super.tick();
        if (isRemoved()) return;
        HitResult hit = level.isClientSide() ? null : findHit();
        if (hit != null) { onHit(hit); if (isRemoved()) return; }
        // Unlike the game, the stub moves by the same delta every tick, with no inertia, water
        // drag or acceleration applied.
        setPos(position().add(getDeltaMovement()));
        createParticleTrail();
    }

    protected void createParticleTrail() {
        level.addParticle(ParticleTypes.SMOKE, getX(), getY() + 0.5, getZ(), 0, 0, 0);
    }
}
