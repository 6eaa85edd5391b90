// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.world.entity;

/**
 * Only five fixed types exist here, each just a name and size, unlike the game's registry of
 * types.
 */
public record EntityType<T extends Entity>(String name, float width, float height, float eyeHeight) {
    public static final EntityType<Entity> PLAYER = new EntityType<>("player", 0.6F, 1.8F, 1.62F);
    public static final EntityType<Entity> ZOMBIE = new EntityType<>("zombie", 0.6F, 1.95F, 1.74F);
    public static final EntityType<Entity> FIREBALL = new EntityType<>("fireball", 1.0F, 1.0F, 0.5F);
    public static final EntityType<Entity> FIREWORK_ROCKET = new EntityType<>("firework_rocket", 0.25F, 0.25F, 0.125F);
    public static final EntityType<Entity> ITEM = new EntityType<>("item", 0.25F, 0.25F, 0.125F);

    public String getDescriptionId() { return "entity.minecraft." + name; }
    @Override public String toString() { return "minecraft:" + name; }
}
