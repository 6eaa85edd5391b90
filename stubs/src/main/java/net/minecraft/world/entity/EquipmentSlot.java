// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.world.entity;

/** The armour and hand slots with their index in the player's inventory. */
public enum EquipmentSlot {
    /**
     * The game's enum also has BODY and SADDLE.
     */
    MAINHAND(-1), OFFHAND(40), FEET(36), LEGS(37), CHEST(38), HEAD(39);
    public final int inventoryIndex;
    EquipmentSlot(int index) { inventoryIndex = index; }
}
