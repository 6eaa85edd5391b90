// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    protected GameType gameMode = GameType.SURVIVAL;

    public Player(Level level, GameProfile profile) { super(EntityType.PLAYER, level); this.profile = profile; this.uuid = profile.id(); }

    public GameProfile getGameProfile() { return profile; }
    @Override public Component getName() { return Component.literal(profile.name()); }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public void onUpdateAbilities() {}
    public GameType gameMode() { return gameMode; }
    public void setGameMode(GameType mode) {
        gameMode = mode;
        // Spectators get instabuild here and invulnerable never changes; the game clears
        // instabuild for spectators, sets invulnerable in creative and spectator, and makes
        // spectators fly.
        abilities.mayfly = abilities.instabuild = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        if (!abilities.mayfly) abilities.flying = false;
    }
    public boolean isCreative() { return gameMode == GameType.CREATIVE; }
    @Override public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }

    @Override public ItemStack getItemBySlot(EquipmentSlot slot) { return inventory.getItem(slot == EquipmentSlot.MAINHAND ? inventory.selected : slot.inventoryIndex); }
    @Override public void setItemSlot(EquipmentSlot slot, ItemStack stack) { inventory.setItem(slot == EquipmentSlot.MAINHAND ? inventory.selected : slot.inventoryIndex, stack); }

    @Override protected boolean canGlide() { return super.canGlide(); }
    public void startFallFlying() { setFallFlying(true); }
    public void stopFallFlying() { setFallFlying(false); }
    /** The jump key in the air: gliding starts only out of water, with an elytra, not already gliding. */
    public boolean tryToStartFallFlying() {
        if (!isFallFlying() && !isInWater() && canGlide()) { startFallFlying(); return true; }
        return false;
    }

    public double blockInteractionRange() { return 4.5; }
    public boolean canInteractWithBlock(BlockPos pos, double extra) {
        double r = blockInteractionRange() + extra;
        return new AABB(pos).distanceToSqr(getEyePosition()) < r * r;
    }

    /** Throws the stack as an item entity at the player's eyes. */
    public ItemEntity drop(ItemStack stack, boolean randomly) {
        // The item gets no motion or pickup delay, unlike the game, which throws it along the look
        // or at random.
        ItemEntity item = new ItemEntity(level, getX(), getEyePosition().y - 0.3, getZ(), stack.copy());
        level.addFreshEntity(item);
        return item;
    }
}
