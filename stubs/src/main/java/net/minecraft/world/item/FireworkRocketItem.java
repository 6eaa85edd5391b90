// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.level.Level;

/** A firework used while gliding: a rocket entity attached to the player, one used up unless creative. */
public class FireworkRocketItem extends Item {
    public FireworkRocketItem(Properties properties) { super(properties); }

    /**
     * Only the boost while gliding is imitated here; the game also launches a rocket when one is
     * used on a block.
     */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (!player.isFallFlying()) return InteractionResult.PASS;
        ItemStack stack = player.getItemInHand(hand);
        if (level instanceof ServerLevel server) {
            server.addFreshEntity(new FireworkRocketEntity(server, stack, player));
            if (!player.isCreative()) stack.shrink(1);
        }
        return InteractionResult.SUCCESS;
    }
}
