// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Projectile extends Entity {
    private Entity owner;

    public Projectile(EntityType<?> type, Level level) { super(type, level); }

    public Entity getOwner() { return owner; }
    public void setOwner(Entity owner) { this.owner = owner; }

    /** What the move from here along the motion hits first: a living entity (not the owner) or a solid block. */
    protected HitResult findHit() {
        Vec3 from = position(), to = from.add(getDeltaMovement());
        double best = Double.MAX_VALUE;
        HitResult hit = null;
        for (Entity e : level.getEntities()) {
            // The owner is never hit here; the game allows it once the projectile has left the
            // owner, and hits non-living targets too.
            if (e == this || e == owner || !(e instanceof LivingEntity) || !e.isAlive()) continue;
            var p = e.getBoundingBox().clip(from, to);
            if (p.isPresent() && p.get().distanceToSqr(from) < best) { best = p.get().distanceToSqr(from); hit = new EntityHitResult(e, p.get()); }
        }
        double len = to.subtract(from).length();
        // Sampled every 0.25 blocks, not clipped against block shapes as in the game.
        for (double t = 0; t <= len; t += 0.25) {
            Vec3 p = len == 0 ? from : from.add(to.subtract(from).scale(t / len));
            BlockPos bp = BlockPos.containing(p);
            if (level.getBlockState(bp).blocksMotion()) {
                return p.distanceToSqr(from) < best ? new BlockHitResult(p, bp) : hit;
            }
        }
        return hit;
    }

    protected void onHit(HitResult result) {
        if (result instanceof EntityHitResult e) onHitEntity(e);
        else if (result instanceof BlockHitResult b) onHitBlock(b);
    }

    protected void onHitEntity(EntityHitResult result) {}
    protected void onHitBlock(BlockHitResult result) {}
}
