// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Sources here carry a plain message id string, unlike the game's, which are built from registered
 * damage types.
 */
public class DamageSources {
    public DamageSource generic() { return new DamageSource("generic", null, null); }
    public DamageSource playerAttack(Player player) { return new DamageSource("player", player, player); }
    public DamageSource mobProjectile(Entity projectile, LivingEntity owner) { return new DamageSource("mob", projectile, owner); }
    public DamageSource explosion(Entity source, Entity causing) { return new DamageSource(causing != null ? "explosion.player" : "explosion", source, causing); }
}
