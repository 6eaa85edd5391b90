// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Blocks;

public class Items {
    public static final Item AIR = register("air", new BlockItem(Blocks.AIR, props("air")));
    public static final Item BUCKET = register("bucket", new Item(props("bucket").stacksTo(16)));
    public static final Item WATER_BUCKET = register("water_bucket", new Item(props("water_bucket").stacksTo(1)));
    public static final Item POWDER_SNOW_BUCKET = register("powder_snow_bucket", new Item(props("powder_snow_bucket").stacksTo(1)));
    public static final Item ELYTRA = register("elytra", new Item(props("elytra").durability(432)));
    public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate", new Item(props("diamond_chestplate").durability(528)));
    public static final Item FIREWORK_ROCKET = register("firework_rocket", new FireworkRocketItem(props("firework_rocket")));
    /**
     * A plain Item here, where the game's fire charge has its own class that sets fire when used
     * on a block.
     */
    public static final Item FIRE_CHARGE = register("fire_charge", new Item(props("fire_charge")));
    public static final Item FLINT_AND_STEEL = register("flint_and_steel", new Item(props("flint_and_steel").durability(64)));
    public static final Item GUNPOWDER = register("gunpowder", new Item(props("gunpowder")));
    public static final Item PAPER = register("paper", new Item(props("paper")));
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying", new Item(props("totem_of_undying").stacksTo(1)));
    public static final Item STONE = register("stone", new BlockItem(Blocks.STONE, props("stone")));
    /**
     * A plain Item here, though the game's ender chest item is a BlockItem of the ender chest
     * block.
     */
    public static final Item ENDER_CHEST = register("ender_chest", new Item(props("ender_chest")));
    public static final Item SHULKER_BOX = register("shulker_box", new BlockItem(Blocks.SHULKER_BOX, props("shulker_box").stacksTo(1)));

    private static Item.Properties props(String name) {
        return new Item.Properties().setId(ResourceKey.create(Registries.ITEM, Identifier.parse(name)));
    }

    private static Item register(String name, Item item) { return Registry.register(BuiltInRegistries.ITEM, ResourceKey.create(Registries.ITEM, Identifier.parse(name)), item); }
}
