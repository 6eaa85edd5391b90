// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.Fluids;

public class Blocks {
    public static final Block AIR = new Block("air", Fluids.EMPTY.defaultFluidState());
    public static final Block STONE = new Block("stone", Fluids.EMPTY.defaultFluidState());
    public static final Block WATER = new Block("water", Fluids.WATER.defaultFluidState());
    public static final Block BUBBLE_COLUMN = new Block("bubble_column", Fluids.WATER.defaultFluidState());
    public static final Block POWDER_SNOW = new Block("powder_snow", Fluids.EMPTY.defaultFluidState());
    public static final Block SHULKER_BOX = new ShulkerBoxBlock("shulker_box");

    /**
     * The game's Blocks has no such lookup; this one matches a stub block's toString and gives
     * null when none match.
     */
    public static Block byName(String id) {
        for (Block b : new Block[] {AIR, STONE, WATER, BUBBLE_COLUMN, POWDER_SNOW, SHULKER_BOX}) if (b.toString().equals(id)) return b;
        return null;
    }
}
