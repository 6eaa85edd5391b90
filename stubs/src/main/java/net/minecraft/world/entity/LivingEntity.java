// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private float health = 20.0F;
    private boolean fallFlying;
    private final ItemStack[] equipment = new ItemStack[6];

    public LivingEntity(EntityType<?> type, Level level) { super(type, level); java.util.Arrays.fill(equipment, ItemStack.EMPTY); }

    public float getHealth() { return health; }
    public void setHealth(float h) { health = h; }
    public boolean isDeadOrDying() { return health <= 0; }
    @Override public boolean isAlive() { return super.isAlive() && health > 0; }
    @Override public boolean isPickable() { return !isRemoved(); }

    /** Applies the damage; a hit that would kill is saved by a totem in either hand. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // No armour, invulnerability ticks or creative check here: the full amount is always
        // taken.
        if (isDeadOrDying() || isRemoved()) return false;
        health -= amount;
        if (health <= 0 && !checkTotemDeathProtection(source)) health = 0;
        return true;
    }

    /**
     * Only sets health to 1; the game also grants regeneration, absorption and fire resistance,
     * and skips damage that bypasses invulnerability.
     */
    protected boolean checkTotemDeathProtection(DamageSource source) {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = getItemInHand(hand);
            if (stack.getItem() == Items.TOTEM_OF_UNDYING) {
                stack.shrink(1);
                health = 1.0F;
                return true;
            }
        }
        return false;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment[slot.ordinal()]; }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment[slot.ordinal()] = stack; }
    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }
    public ItemStack getOffhandItem() { return getItemInHand(InteractionHand.OFF_HAND); }

    public boolean isFallFlying() { return fallFlying; }
    public void setFallFlying(boolean b) { fallFlying = b; }
    protected boolean canGlide() { return !onGround() && !isPassenger() && getItemBySlot(EquipmentSlot.CHEST).getItem() == Items.ELYTRA; }
}
