// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import standin.game.Log;

/** Blocks (flat stone up to y 63 unless set), entities, time and weather of one dimension. */
public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(Identifier.parse("dimension"), Identifier.parse("overworld"));
    public static final ResourceKey<Level> NETHER = new ResourceKey<>(Identifier.parse("dimension"), Identifier.parse("the_nether"));

    /** State that a client's copy of the level shares with the server's, as chunk and time updates would keep it. */
    public static class Shared {
        public final Map<BlockPos, BlockState> blocks = new HashMap<>();
        public final List<Entity> entities = new ArrayList<>();
        public ResourceKey<Level> dimension = OVERWORLD;
        public long gameTime, dayTime;
        public boolean raining;
    }

    protected final Shared shared;
    private final boolean clientSide;
    private final RandomSource random = RandomSource.create();

    protected Level(Shared shared, boolean clientSide) { this.shared = shared; this.clientSide = clientSide; }

    public boolean isClientSide() { return clientSide; }
    public RandomSource getRandom() { return random; }
    public ResourceKey<Level> dimension() { return shared.dimension; }
    public int getMinY() { return shared.dimension == NETHER ? 0 : -64; }
    public int getMaxY() { return shared.dimension == NETHER ? 255 : 319; }
    public long getGameTime() { return shared.gameTime; }
    public long getOverworldClockTime() { return shared.dayTime; }
    public boolean isRaining() { return shared.raining; }
    /**
     * Every biome outside the Nether has precipitation here, where in the game it depends on the
     * biome at pos.
     */
    public Holder<Biome> getBiome(BlockPos pos) { return new Holder<>(new Biome(shared.dimension != NETHER)); }

    public BlockState getBlockState(BlockPos pos) {
        BlockState s = shared.blocks.get(pos);
        if (s != null) return s;
        return pos.getY() >= getMinY() && pos.getY() <= 63 ? Blocks.STONE.defaultBlockState() : Blocks.AIR.defaultBlockState();
    }
    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { shared.blocks.put(pos, state); return true; }

    public List<Entity> getEntities() { return shared.entities; }
    public boolean addFreshEntity(Entity entity) { entity.setLevel(this); shared.entities.add(entity); return true; }

    /**
     * Only logs the particle's name, on either side, where the game shows it on the client and
     * does nothing for a server level.
     */
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) { Log.particle(particle.name()); }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        Log.add(String.format(java.util.Locale.ROOT, "sound %s at %.2f %.2f %.2f (%s)", sound.location(), x, y, z, isClientSide() ? "client" : "server"));
    }

    /** Logs the explosion and, on the server, hurts living entities within twice its power, the causer credited. */
    public void explode(Entity source, double x, double y, double z, float power, boolean fire, ExplosionInteraction interaction) {
        // Unlike the game, no block is broken, no knockback is given, and fire and interaction are
        // ignored; the damage keeps the game's formula but leaves out its exposure factor, so
        // cover never shields an entity.
        Log.add(String.format(java.util.Locale.ROOT, "explosion power %.2f at %.2f %.2f %.2f", power, x, y, z));
        if (!(this instanceof ServerLevel server) || power <= 0) return;
        Entity causing = source instanceof Projectile p ? p.getOwner() : source;
        double radius = power * 2.0;
        for (Entity e : new ArrayList<>(shared.entities)) {
            if (!(e instanceof LivingEntity le) || e == source) continue;
            double d = Math.sqrt(e.distanceToSqr(new net.minecraft.world.phys.Vec3(x, y, z))) / radius;
            if (d > 1) continue;
            double impact = 1 - d;
            le.hurtServer(server, e.damageSources().explosion(source, causing), (float) ((impact * impact + impact) / 2 * 7 * radius + 1));
        }
    }

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT, TRIGGER }
}
