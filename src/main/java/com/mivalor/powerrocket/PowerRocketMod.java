/*
 * Registers five power rocket items, every custom packet type this mod sends or receives, and the
 * server-side handlers and event hooks that act on them. Each receiver passes its work to the
 * server thread through execute. There it checks slots, reach or operator status before it changes
 * the world or an inventory. Rocket fireballs are tracked by entity id in four static maps: the
 * launch handler fills three of them, and all four are cleared together when the fireball unloads.
 * Two server-wide switches are read from and written to a properties file in the world folder and
 * pushed to clients on join and on every change. A tick hook broadcasts every player's position
 * once per 20 ticks.
 */
package com.mivalor.powerrocket;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PowerRocketMod implements ModInitializer {
    public static final String MOD_ID = "powerrocket";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);


    /**
     * Rejects every launch request while false. It is reread from the world config on each join
     * and flipped only by operators.
     */
    public static boolean serverEnableEntityRocket = false;
    /**
     * In this class it is only set, saved to the config and sent to clients.
     */
    public static boolean serverEnableInfiniteAcceleration = false;
    /**
     * Acceleration chosen from the power level at launch, keyed by fireball entity id and read by
     * getEntityRocketSpeed.
     */
    private static final Map<Integer, Double> entityRocketAccelerations = new HashMap<>();
    /**
     * Power level each fireball was launched with, keyed like the other maps;
     * getEntityRocketLevelFromMap exposes it.
     */
    private static final Map<Integer, Integer> entityRocketLevels = new HashMap<>();
    /**
     * Speed the fireball started with, the level's base speed plus twice the player's speed, and
     * the base of getEntityRocketSpeed.
     */
    private static final Map<Integer, Double> entityRocketInitialSpeeds = new HashMap<>();
    /**
     * Not written by the launch handler; it is filled only through setFireballSpawnTick and
     * cleared with the other maps.
     */
    private static final Map<Integer, Integer> fireballSpawnTicks = new HashMap<>();

    public static void setFireballSpawnTick(int entityId, int tick) {
        fireballSpawnTicks.put(entityId, tick);
    }

    /**
     * Returns 0 for an id with no recorded tick, so a caller cannot tell an unknown fireball from
     * one recorded at tick 0.
     */
    public static int getFireballSpawnTick(int entityId) {
        Integer t = fireballSpawnTicks.get(entityId);
        return t != null ? t : 0;
    }

    /**
     * Returns null, not 0, for ids that were never launched here or were already removed, which
     * lets callers tell rocket fireballs from ordinary ones.
     */
    public static Double getEntityRocketAccelerationFromMap(int entityId) {
        return entityRocketAccelerations.get(entityId);
    }

    public static Integer getEntityRocketLevelFromMap(int entityId) {
        return entityRocketLevels.get(entityId);
    }

    /**
     * Speed grows linearly with age: initial speed plus acceleration times seconds alive, taking
     * 20 ticks as one second. A level 3 rocket fired by a still player starts at 15, and after 40
     * ticks gives 15 + 60 * 40 / 20 = 135. Returns 0.0 when either map lacks the id.
     */
    public static double getEntityRocketSpeed(int entityId, int aliveTicks) {
        Double accel = entityRocketAccelerations.get(entityId);
        Double initSpd = entityRocketInitialSpeeds.get(entityId);
        if (accel != null && initSpd != null) return initSpd + accel * aliveTicks / 20.0;
        return 0.0;
    }

    /**
     * Clears one id from all four maps; the unload hook calls it so the maps do not keep entries
     * for entities that have left the world.
     */
    public static void removeEntityRocketData(int entityId) {
        entityRocketAccelerations.remove(entityId);
        entityRocketLevels.remove(entityId);
        entityRocketInitialSpeeds.remove(entityId);
        fireballSpawnTicks.remove(entityId);
    }

    /**
     * Base launch speed rises by 5 per level, from 5 to 25. Any level outside 1 to 5, including 0
     * or a negative value from a client, falls back to level 1's 5.0.
     */
    private static double getEntityRocketInitialSpeed(int powerLevel) {
        switch (powerLevel) {
            case 1: return 5.0;
            case 2: return 10.0;
            case 3: return 15.0;
            case 4: return 20.0;
            case 5: return 25.0;
            default: return 5.0;
        }
    }

    /**
     * Acceleration rises by 20 per level, from 20 to 100, with the same fallback to level 1 for
     * unknown levels.
     */
    private static double getEntityRocketAcceleration(int powerLevel) {
        switch (powerLevel) {
            case 1: return 20.0;
            case 2: return 40.0;
            case 3: return 60.0;
            case 4: return 80.0;
            case 5: return 100.0;
            default: return 20.0;
        }
    }

    /**
     * Assigned once by onInitialize from the item registry and null before that. The auto-craft
     * handler produces level 1 only.
     */
    public static PowerRocketItem POWER_ROCKET_LEVEL_1;
    public static PowerRocketItem POWER_ROCKET_LEVEL_2;
    public static PowerRocketItem POWER_ROCKET_LEVEL_3;
    public static PowerRocketItem POWER_ROCKET_LEVEL_4;
    public static PowerRocketItem POWER_ROCKET_LEVEL_5;

    /**
     * Runs once at mod load. It registers the items first, then every payload type in the
     * direction it travels, and then the receivers and event hooks. The order matters because a
     * receiver or a send can only use a type that is already registered. Each receiver body is
     * queued on the server thread with execute, so it may touch the world and inventories.
     */
    @Override
    public void onInitialize() {
        // Each key, under the mod id namespace with paths powerrocket_1 to powerrocket_5, serves
        // both as the registry key and as the id set in the item properties.
        ResourceKey<Item> level1Key = ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath(MOD_ID, "powerrocket_1"));
        ResourceKey<Item> level2Key = ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath(MOD_ID, "powerrocket_2"));
        ResourceKey<Item> level3Key = ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath(MOD_ID, "powerrocket_3"));
        ResourceKey<Item> level4Key = ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath(MOD_ID, "powerrocket_4"));
        ResourceKey<Item> level5Key = ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath(MOD_ID, "powerrocket_5"));

        // Each item carries its power level, 1 to 5, and stacks to 64.
        POWER_ROCKET_LEVEL_1 = Registry.register(BuiltInRegistries.ITEM, level1Key, new PowerRocketItem(new Item.Properties().setId(level1Key).stacksTo(64), 1));
        POWER_ROCKET_LEVEL_2 = Registry.register(BuiltInRegistries.ITEM, level2Key, new PowerRocketItem(new Item.Properties().setId(level2Key).stacksTo(64), 2));
        POWER_ROCKET_LEVEL_3 = Registry.register(BuiltInRegistries.ITEM, level3Key, new PowerRocketItem(new Item.Properties().setId(level3Key).stacksTo(64), 3));
        POWER_ROCKET_LEVEL_4 = Registry.register(BuiltInRegistries.ITEM, level4Key, new PowerRocketItem(new Item.Properties().setId(level4Key).stacksTo(64), 4));
        POWER_ROCKET_LEVEL_5 = Registry.register(BuiltInRegistries.ITEM, level5Key, new PowerRocketItem(new Item.Properties().setId(level5Key).stacksTo(64), 5));

        // Serverbound types are the ones handled by the receivers below; clientbound types are the
        // ones sent to players.
        PayloadTypeRegistry.serverboundPlay().register(ConsumeRocketC2SPayload.TYPE, ConsumeRocketC2SPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(AutoCraftFireworkC2SPayload.TYPE, AutoCraftFireworkC2SPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(AutoCraftPowerRocketC2SPayload.TYPE, AutoCraftPowerRocketC2SPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(SwapElytraC2SPayload.TYPE, SwapElytraC2SPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(SyncPlayerPositionsS2CPayload.TYPE, SyncPlayerPositionsS2CPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(ShowDamageS2CPayload.TYPE, ShowDamageS2CPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(EntityRocketLaunchC2SPayload.TYPE, EntityRocketLaunchC2SPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(SyncEntityRocketConfigS2CPayload.TYPE, SyncEntityRocketConfigS2CPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(SetInfiniteAccelerationC2SPayload.TYPE, SetInfiniteAccelerationC2SPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(SyncInfiniteAccelerationS2CPayload.TYPE, SyncInfiniteAccelerationS2CPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(PlaySoundC2SPayload.TYPE, PlaySoundC2SPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(UseVanillaFireworkC2SPayload.TYPE, UseVanillaFireworkC2SPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(ToggleEntityRocketC2SPayload.TYPE, ToggleEntityRocketC2SPayload.CODEC);

        PayloadTypeRegistry.serverboundPlay().register(PlaceBucketC2SPayload.TYPE, PlaceBucketC2SPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(CollectBucketC2SPayload.TYPE, CollectBucketC2SPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(SwapChestplateC2SPayload.TYPE, SwapChestplateC2SPayload.CODEC);

        PayloadTypeRegistry.serverboundPlay().register(CancelGlideC2SPayload.TYPE, CancelGlideC2SPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(CreativeFlightC2SPayload.TYPE, CreativeFlightC2SPayload.CODEC);

        // Ends elytra gliding for the sender, with no other check.
        ServerPlayNetworking.registerGlobalReceiver(CancelGlideC2SPayload.TYPE, (payload, context) -> {
            context.server().execute(() -> {
                ServerPlayer player = context.player();
                player.stopFallFlying();
            });
        });

        // Records the sender's choice in creativeFlightDisabled and applies it at once only in
        // creative. In other game modes the choice is only stored, and the tick and join hooks
        // apply it later.
        ServerPlayNetworking.registerGlobalReceiver(CreativeFlightC2SPayload.TYPE, (payload, context) -> {
            context.server().execute(() -> {
                ServerPlayer player = context.player();
                if (payload.disable()) {
                    creativeFlightDisabled.add(player.getUUID());
                    if (player.isCreative()) {
                        // Clearing flying as well drops a player who is in the air;
                        // onUpdateAbilities sends the changed abilities to the client.
                        player.getAbilities().mayfly = false;
                        player.getAbilities().flying = false;
                        player.onUpdateAbilities();
                    }
                } else {
                    // Re-enabling grants mayfly but leaves flying off, so the player must start
                    // flying again themselves.
                    creativeFlightDisabled.remove(player.getUUID());
                    if (player.isCreative()) {
                        player.getAbilities().mayfly = true;
                        player.onUpdateAbilities();
                    }
                }
            });
        });


        // Only operators may flip the entity rocket switch. Anyone else gets a red action-bar
        // message and nothing changes.
        ServerPlayNetworking.registerGlobalReceiver(ToggleEntityRocketC2SPayload.TYPE, (payload, context) -> {
            context.server().execute(() -> {
                ServerPlayer player = context.player();
                if (!context.server().getPlayerList().isOp(new net.minecraft.server.players.NameAndId(player.getUUID(), player.getName().getString()))) {
                    player.connection.send(new ClientboundSystemChatPacket(Component.translatable("powerrocket.msg.no_permission").withStyle(ChatFormatting.RED), true));
                    return;
                }
                // This toggles rather than sets, so two quick packets cancel each other out. The
                // new value is saved before it is broadcast to every player.
                serverEnableEntityRocket = !serverEnableEntityRocket;
                saveServerConfig(context.server());
                broadcastEntityRocketConfig(context.server());
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(SetInfiniteAccelerationC2SPayload.TYPE, (payload, context) -> {
            context.server().execute(() -> {
                ServerPlayer player = context.player();
                if (!context.server().getPlayerList().isOp(new net.minecraft.server.players.NameAndId(player.getUUID(), player.getName().getString()))) {
                    player.connection.send(new ClientboundSystemChatPacket(Component.translatable("powerrocket.msg.no_permission").withStyle(ChatFormatting.RED), true));
                    return;
                }
                // Unlike the entity rocket toggle, this takes the value the client sent.
                serverEnableInfiniteAcceleration = payload.enabled();
                saveServerConfig(context.server());
                broadcastInfiniteAccelerationConfig(context.server());
            });
        });

        // Plays the fire charge sound at the sent coordinates. With a null player argument the
        // sender hears it as well. Any sound type other than 0 is ignored.
        ServerPlayNetworking.registerGlobalReceiver(PlaySoundC2SPayload.TYPE, (payload, context) -> {
            context.server().execute(() -> {
                ServerPlayer player = context.player();
                ServerLevel world = (ServerLevel) player.level();
                if (payload.soundType() == 0) {
                    world.playSound(null, payload.x(), payload.y(), payload.z(), SoundEvents.FIRECHARGE_USE, SoundSource.PLAYERS, 1.0F, 1.0F);
                }
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(PlaceBucketC2SPayload.TYPE, (payload, context) -> {
            context.server().execute(() -> {
                ServerPlayer player = context.player();
                int slot = payload.slot();
                // Out-of-range slots are rejected before getItem and setItem use the index.
                if (slot < 0 || slot >= player.getInventory().getContainerSize()) return;
                ServerLevel world = (ServerLevel) player.level();
                BlockPos pos = BlockPos.containing(payload.x(), payload.y(), payload.z());
                // The extra 5.5 of reach covers the client's whole trigger band: a spot up to 9
                // blocks below the feet, about 9.6 below the eyes.
                if (!player.canInteractWithBlock(pos, 5.5)) return;
                // Only air is replaced, so water or powder snow never overwrites an existing block
                // or fluid.
                if (world.getBlockState(pos).isAir()) {
                    ItemStack bucketStack = player.getInventory().getItem(slot);
                    if (bucketStack.getItem() == Items.WATER_BUCKET) {
                        world.setBlockAndUpdate(pos, Blocks.WATER.defaultBlockState());
                        // The filled bucket is replaced by an empty one in the same slot; filled
                        // buckets stack to 1, so nothing else is lost.
                        player.getInventory().setItem(payload.slot(), new ItemStack(Items.BUCKET));
                    } else if (bucketStack.getItem() == Items.POWDER_SNOW_BUCKET) {
                        world.setBlockAndUpdate(pos, Blocks.POWDER_SNOW.defaultBlockState());
                        player.getInventory().setItem(payload.slot(), new ItemStack(Items.BUCKET));
                    }
                }
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(CollectBucketC2SPayload.TYPE, (payload, context) -> {
            context.server().execute(() -> {
                ServerPlayer player = context.player();
                ServerLevel world = (ServerLevel) player.level();
                BlockPos pos = BlockPos.containing(payload.x(), payload.y(), payload.z());
                // Collection allows only 1 block of extra reach, much less than placement allows.
                if (!player.canInteractWithBlock(pos, 1.0)) return;
                Block block = world.getBlockState(pos).getBlock();
                // Only water and powder snow source blocks can be collected. The block is turned
                // to air only once an empty bucket is found.
                if ((block == Blocks.WATER && world.getFluidState(pos).isSource()) || block == Blocks.POWDER_SNOW) {
                    Item resultBucket = block == Blocks.WATER ? Items.WATER_BUCKET : Items.POWDER_SNOW_BUCKET;
                    // The first slot holding an empty bucket, in inventory order, gives one bucket
                    // for the filled one; the rest of a stack stays there.
                    for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                        ItemStack buckets = player.getInventory().getItem(i);
                        if (buckets.getItem() == Items.BUCKET) {
                            // The block is cleared only inside this branch, so when no slot holds
                            // an empty bucket the loop ends and the block stays.
                            world.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
                            // A lone bucket is swapped in place. From a larger stack one bucket is
                            // taken, and the filled bucket goes into the inventory, or is dropped
                            // when the inventory is full.
                            if (buckets.getCount() == 1) {
                                player.getInventory().setItem(i, new ItemStack(resultBucket));
                            } else {
                                buckets.shrink(1);
                                ItemStack filled = new ItemStack(resultBucket);
                                if (!player.getInventory().add(filled)) player.drop(filled, false);
                            }
                            // Returning after the first bucket makes one block fill exactly one
                            // bucket.
                            return;
                        }
                    }
                }
            });
        });

        // Runs only while an elytra is worn: the item in the sent slot moves to the chest slot and
        // the elytra takes its place.
        ServerPlayNetworking.registerGlobalReceiver(SwapChestplateC2SPayload.TYPE, (payload, context) -> {
            context.server().execute(() -> {
                ServerPlayer player = context.player();
                if (player.getItemBySlot(EquipmentSlot.CHEST).getItem() != Items.ELYTRA) return;
                int slot = payload.chestplateSlot();
                if (slot < 0 || slot >= player.getInventory().getContainerSize()) return;
                ItemStack chestplate = player.getInventory().getItem(slot);
                // Both stacks are read before either write, so neither is lost during the
                // exchange.
                ItemStack elytra = player.getItemBySlot(EquipmentSlot.CHEST);
                player.getInventory().setItem(payload.chestplateSlot(), elytra);
                player.setItemSlot(EquipmentSlot.CHEST, chestplate);
            });
        });

        // Slots -2 and -3 go through the vanilla firework use path for that hand. An inventory
        // slot instead spawns a rocket tied to the player directly, and only while the player is
        // gliding.
        ServerPlayNetworking.registerGlobalReceiver(UseVanillaFireworkC2SPayload.TYPE, (payload, context) -> {
            context.server().execute(() -> {
                ServerPlayer player = context.player();
                int slot = payload.slot();
                ItemStack fireworkStack = null;
                InteractionHand handToUse = null;

                // -2 selects the offhand, -3 the main hand, anything else an inventory slot
                if (slot == -2) {
                    fireworkStack = player.getOffhandItem();
                    handToUse = InteractionHand.OFF_HAND;
                } else if (slot == -3) {
                    fireworkStack = player.getMainHandItem();
                    handToUse = InteractionHand.MAIN_HAND;
                } else if (slot >= 0 && slot < player.getInventory().getContainerSize()) {
                    fireworkStack = player.getInventory().getItem(slot);
                    handToUse = InteractionHand.MAIN_HAND;
                }

                // A bad slot leaves fireworkStack null; empty stacks and non-firework items also
                // do nothing.
                if (fireworkStack != null && !fireworkStack.isEmpty() && fireworkStack.getItem() == Items.FIREWORK_ROCKET) {
                    ServerLevel world = (ServerLevel) player.level();
                    if (slot == -2 || slot == -3) {
                        fireworkStack.getItem().use(world, player, handToUse);
                    } else {
                        if (player.isFallFlying()) {
                            FireworkRocketEntity fireworkEntity = new FireworkRocketEntity(world, fireworkStack, player);
                            world.addFreshEntity(fireworkEntity);
                            // Creative players keep the rocket, as with vanilla use.
                            if (!player.isCreative()) fireworkStack.shrink(1);
                        }
                    }
                }
            });
        });

        // Removes one power rocket after the client has used it. A valid hand ordinal picks that
        // hand; otherwise the inventory slot is used. Creative players lose nothing.
        ServerPlayNetworking.registerGlobalReceiver(ConsumeRocketC2SPayload.TYPE, (payload, context) -> {
            context.server().execute(() -> {
                ServerPlayer player = context.player();
                int handOrdinal = payload.handOrdinal();
                int inventorySlot = payload.inventorySlot();
                if (player.isCreative()) return;
                // An ordinal outside the enum, such as -1, falls through to inventorySlot; ordinal
                // 0 is the main hand and 1 the off hand.
                if (handOrdinal >= 0 && handOrdinal < InteractionHand.values().length) {
                    InteractionHand hand = InteractionHand.values()[handOrdinal];
                    ItemStack itemStack = player.getItemInHand(hand);
                    // Only a power rocket is shrunk, so a packet that names another item changes
                    // nothing.
                    if (itemStack.getItem() instanceof PowerRocketItem) itemStack.shrink(1);
                } else if (inventorySlot >= 0 && inventorySlot < player.getInventory().getContainerSize()) {
                    ItemStack itemStack = player.getInventory().getItem(inventorySlot);
                    if (itemStack.getItem() instanceof PowerRocketItem) itemStack.shrink(1);
                }
            });
        });

        // Exchanges the chest slot with the sent inventory slot after the bounds check, reading
        // both stacks before either write.
        ServerPlayNetworking.registerGlobalReceiver(SwapElytraC2SPayload.TYPE, (payload, context) -> {
            context.server().execute(() -> {
                ServerPlayer player = context.player();
                int slot = payload.elytraSlot();
                if (slot < 0 || slot >= player.getInventory().getContainerSize()) return;
                ItemStack chestStack = player.getItemBySlot(EquipmentSlot.CHEST);
                ItemStack elytraStack = player.getInventory().getItem(slot);
                player.getInventory().setItem(slot, chestStack);
                player.setItemSlot(EquipmentSlot.CHEST, elytraStack);
            });
        });

        // Clears a large fireball's launch data when the server unloads it, so the four maps do
        // not grow with ids of fireballs that are gone.
        ServerEntityEvents.ENTITY_UNLOAD.register((entity, world) -> {
            if (entity instanceof LargeFireball) {
                removeEntityRocketData(entity.getId());
            }
        });

        // Every 20 ticks, positions go to all clients and creative flight is forced off again for
        // players who disabled it, because switching back to creative can grant mayfly again.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (server.getTickCount() % 20 == 0) {
                syncAllPlayerPositions(server);

                for (var p : server.getPlayerList().getPlayers()) {
                    if (creativeFlightDisabled.contains(p.getUUID()) && p.isCreative()) {
                        p.getAbilities().mayfly = false;
                        p.getAbilities().flying = false;
                        p.onUpdateAbilities();
                    }
                }
            }
        });

        // Checks run in this order: the server switch, a power rocket of the sent level in either
        // hand, finite coordinates, and then reach to the launch point. The reach is widened by
        // the player's current speed, so a fast flier is not rejected.
        ServerPlayNetworking.registerGlobalReceiver(EntityRocketLaunchC2SPayload.TYPE, (payload, context) -> {
            context.server().execute(() -> {
                ServerPlayer player = context.player();
                if (!serverEnableEntityRocket) return;
                // The launch needs a power rocket of the sent level in a hand, as the client's use does.
                boolean holdsRocket = false;
                for (InteractionHand hand : InteractionHand.values()) {
                    if (player.getItemInHand(hand).getItem() instanceof PowerRocketItem rocket && rocket.getPowerLevel() == payload.powerLevel()) holdsRocket = true;
                }
                if (!holdsRocket) return;
                // NaN or infinite positions are dropped before BlockPos.containing and setPos
                // receive them.
                if (!Double.isFinite(payload.posX()) || !Double.isFinite(payload.posY()) || !Double.isFinite(payload.posZ())) return;
                BlockPos launchPos = BlockPos.containing(payload.posX(), payload.posY(), payload.posZ());
                if (!player.canInteractWithBlock(launchPos, 1.0 + player.getDeltaMovement().length())) return;
                ServerLevel world = (ServerLevel) player.level();
                int powerLevel = payload.powerLevel();
                double accel = getEntityRocketAcceleration(powerLevel);
                Vec3 dir = new Vec3(payload.dirX(), payload.dirY(), payload.dirZ());
                // A zero vector is kept as is, which gives the fireball no starting velocity.
                if (dir.lengthSqr() > 0) dir = dir.normalize();

                double playerSpeed = player.getDeltaMovement().length();
                // A level 2 rocket fired by a player moving 1.5 per tick starts at 10 + 1.5 * 2 =
                // 13.
                double totalSpeed = getEntityRocketInitialSpeed(powerLevel) + playerSpeed * 2.0;

                // The final argument is the explosion power passed to the fireball constructor.
                LargeFireball fireball = new LargeFireball(world, player, dir.scale(totalSpeed), 0);
                fireball.setPos(payload.posX(), payload.posY(), payload.posZ());
                // The entity id exists from construction, so the maps can be filled before the
                // fireball is added to the world.
                entityRocketAccelerations.put(fireball.getId(), accel);
                entityRocketLevels.put(fireball.getId(), powerLevel);
                entityRocketInitialSpeeds.put(fireball.getId(), totalSpeed);
                world.addFreshEntity(fireball);
            });
        });


        // Each join rereads the config file, so edits to it take effect when the next player
        // joins. It then sends both switches to the new player and applies their stored creative
        // flight choice.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            loadServerConfig(server);
            sendEntityRocketConfigToPlayer(handler.getPlayer());
            sendInfiniteAccelerationConfigToPlayer(handler.getPlayer());
            ServerPlayer sp = handler.getPlayer();
            if (creativeFlightDisabled.contains(sp.getUUID()) && sp.isCreative()) {
                sp.getAbilities().mayfly = false;
                sp.getAbilities().flying = false;
                sp.onUpdateAbilities();
            }
        });

        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            UUID uuid = handler.getPlayer().getUUID();
            // The flight choice is dropped on disconnect and does not carry into the next session.
            creativeFlightDisabled.remove(uuid);
            removePlayerData(uuid);
        });

        // Trades one paper and one gunpowder from the sent slots for three firework rockets, which
        // are dropped if the inventory is full. Both slots are checked for range and item before
        // anything is taken.
        ServerPlayNetworking.registerGlobalReceiver(AutoCraftFireworkC2SPayload.TYPE, (payload, context) -> {
            context.server().execute(() -> {
                ServerPlayer player = context.player();
                int ps = payload.paperSlot();
                int gs = payload.gunpowderSlot();
                if (ps < 0 || ps >= player.getInventory().getContainerSize() || gs < 0 || gs >= player.getInventory().getContainerSize()) return;
                ItemStack paper = player.getInventory().getItem(ps);
                ItemStack gunpowder = player.getInventory().getItem(gs);
                if (paper.isEmpty() || paper.getItem() != Items.PAPER || gunpowder.isEmpty() || gunpowder.getItem() != Items.GUNPOWDER) return;
                paper.shrink(1);
                gunpowder.shrink(1);
                ItemStack fw = new ItemStack(Items.FIREWORK_ROCKET, 3);
                if (!player.getInventory().add(fw)) player.drop(fw, false);
            });
        });

        // Crafts one level 1 power rocket from paper, a fire charge and two gunpowder, which may
        // come from one stack or two.
        ServerPlayNetworking.registerGlobalReceiver(AutoCraftPowerRocketC2SPayload.TYPE, (payload, context) -> {
            context.server().execute(() -> {
                ServerPlayer player = context.player();
                int ps = payload.paperSlot();
                int fcs = payload.fireChargeSlot();
                int gs1 = payload.gunpowderSlot1();
                int gs2 = payload.gunpowderSlot2();
                if (ps < 0 || ps >= player.getInventory().getContainerSize() || fcs < 0 || fcs >= player.getInventory().getContainerSize() || gs1 < 0 || gs1 >= player.getInventory().getContainerSize() || gs2 < 0 || gs2 >= player.getInventory().getContainerSize()) return;
                ItemStack paper = player.getInventory().getItem(ps);
                ItemStack fc = player.getInventory().getItem(fcs);
                ItemStack g1 = player.getInventory().getItem(gs1);
                ItemStack g2 = player.getInventory().getItem(gs2);
                if (paper.isEmpty() || paper.getItem() != Items.PAPER || fc.isEmpty() || fc.getItem() != Items.FIRE_CHARGE || g1.isEmpty() || g1.getItem() != Items.GUNPOWDER || g2.isEmpty() || g2.getItem() != Items.GUNPOWDER) return;
                // When both gunpowder slots are the same, that stack must hold at least 2, and the
                // branch below takes 2 from it.
                if (gs1 == gs2 && g1.getCount() < 2) return;
                paper.shrink(1);
                fc.shrink(1);
                if (gs1 == gs2) g1.shrink(2);
                else { g1.shrink(1); g2.shrink(1); }
                ItemStack pr = new ItemStack(POWER_ROCKET_LEVEL_1, 1);
                if (!player.getInventory().add(pr)) player.drop(pr, false);
            });
        });

        LOGGER.info("Power Rocket mod initialized!");
    }

    /**
     * Builds one list with every player's id halves, position, dimension id and ground state, then
     * sends the same payload to each player, including that player's own entry.
     */
    private static void syncAllPlayerPositions(net.minecraft.server.MinecraftServer server) {
        List<SyncPlayerPositionsS2CPayload.PlayerPositionData> list = new java.util.ArrayList<>();

        for (var player : server.getPlayerList().getPlayers()) {
            if (player == null) continue;
            var uuid = player.getUUID();
            list.add(new SyncPlayerPositionsS2CPayload.PlayerPositionData(
                uuid.getMostSignificantBits(),
                uuid.getLeastSignificantBits(),
                player.getX(),
                player.getY(),
                player.getZ(),
                player.level().dimension().identifier().toString(),
                player.onGround()
            ));
        }

        // Nothing is sent when no player is online.
        if (list.isEmpty()) return;

        SyncPlayerPositionsS2CPayload payload = new SyncPlayerPositionsS2CPayload(list);
        for (var player : server.getPlayerList().getPlayers()) {
            ServerPlayNetworking.send(player, payload);
        }
    }

    /**
     * The config file sits in the world folder at data/powerrocket.properties.
     */
    private static Path getConfigPath(net.minecraft.server.MinecraftServer server) {
        return server.getWorldPath(LevelResource.ROOT).resolve("data").resolve("powerrocket.properties");
    }

    /**
     * A missing file resets both switches to false and writes a new file. On any read error the
     * error is logged and only serverEnableEntityRocket is set back to false.
     */
    private static void loadServerConfig(net.minecraft.server.MinecraftServer server) {
        try {
            Path path = getConfigPath(server);
            if (Files.exists(path)) {
                Properties props = new Properties();
                try (var in = Files.newInputStream(path)) { props.load(in); }
                serverEnableEntityRocket = Boolean.parseBoolean(props.getProperty("enableEntityRocket", "false"));
                serverEnableInfiniteAcceleration = Boolean.parseBoolean(props.getProperty("enableInfiniteAcceleration", "false"));
            } else { serverEnableEntityRocket = false; serverEnableInfiniteAcceleration = false; saveServerConfig(server); }
        } catch (Exception e) { LOGGER.error("Failed to load server config", e); serverEnableEntityRocket = false; }
    }

    /**
     * Loads any existing file first, so keys this class does not manage are kept, and then sets
     * both switches. Instead of Properties.store it writes the lines by hand: a header,
     * enableEntityRocket, and then every other key in the table's iteration order, which includes
     * enableInfiniteAcceleration.
     */
    private static void saveServerConfig(net.minecraft.server.MinecraftServer server) {
        try {
            Path path = getConfigPath(server);
            Properties props = new Properties();
            if (Files.exists(path)) { try (var in = Files.newInputStream(path)) { props.load(in); } }
            props.setProperty("enableEntityRocket", String.valueOf(serverEnableEntityRocket));
            props.setProperty("enableInfiniteAcceleration", String.valueOf(serverEnableInfiniteAcceleration));
            Files.createDirectories(path.getParent());
            List<String> lines = new java.util.ArrayList<>();
            lines.add("#Power Rocket Config");
            lines.add("enableEntityRocket=" + serverEnableEntityRocket);
            // enableEntityRocket is skipped here because it was already written on its own line.
            for (var e : props.entrySet()) { String k = e.getKey().toString(); if (!k.equals("enableEntityRocket")) lines.add(k + "=" + e.getValue()); }
            Files.write(path, lines);
        } catch (Exception e) { LOGGER.error("Failed to save server config", e); }
    }

    /**
     * Sends the switch to one player and does nothing when player is null.
     */
    private static void sendEntityRocketConfigToPlayer(ServerPlayer player) {
        if (player != null) ServerPlayNetworking.send(player, new SyncEntityRocketConfigS2CPayload(serverEnableEntityRocket));
    }

    /**
     * Builds one payload and sends the same instance to every online player.
     */
    private static void broadcastEntityRocketConfig(net.minecraft.server.MinecraftServer server) {
        SyncEntityRocketConfigS2CPayload p = new SyncEntityRocketConfigS2CPayload(serverEnableEntityRocket);
        for (var player : server.getPlayerList().getPlayers()) ServerPlayNetworking.send(player, p);
    }

    private static void sendInfiniteAccelerationConfigToPlayer(ServerPlayer player) {
        if (player != null) ServerPlayNetworking.send(player, new SyncInfiniteAccelerationS2CPayload(serverEnableInfiniteAcceleration));
    }

    private static void broadcastInfiniteAccelerationConfig(net.minecraft.server.MinecraftServer server) {
        SyncInfiniteAccelerationS2CPayload p = new SyncInfiniteAccelerationS2CPayload(serverEnableInfiniteAcceleration);
        for (var player : server.getPlayerList().getPlayers()) ServerPlayNetworking.send(player, p);
    }

    /**
     * Delegates to PowerRocketItem.removePlayerData with the same id.
     */
    public static void removePlayerData(UUID playerUuid) {
        PowerRocketItem.removePlayerData(playerUuid);
    }

    /**
     * Ids of players who asked for creative flight to be disabled. The join and tick hooks read
     * it, the flight receiver updates it, and a disconnect clears the entry.
     */
    public static final Set<UUID> creativeFlightDisabled = new HashSet<>();

    /**
     * Each payload record pairs an Identifier under the mod id with a Type and a codec. Composite
     * codecs write the fields in the listed order and read them back in that same order.
     */
    public record PlaceBucketC2SPayload(double x, double y, double z, int slot) implements CustomPacketPayload {
        public static final Identifier ID = Identifier.fromNamespaceAndPath(MOD_ID, "place_bucket");
        public static final Type<PlaceBucketC2SPayload> TYPE = new Type<>(ID);
        public static final StreamCodec<RegistryFriendlyByteBuf, PlaceBucketC2SPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.DOUBLE, PlaceBucketC2SPayload::x, ByteBufCodecs.DOUBLE, PlaceBucketC2SPayload::y,
            ByteBufCodecs.DOUBLE, PlaceBucketC2SPayload::z, ByteBufCodecs.INT, PlaceBucketC2SPayload::slot, PlaceBucketC2SPayload::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record CollectBucketC2SPayload(double x, double y, double z) implements CustomPacketPayload {
        public static final Identifier ID = Identifier.fromNamespaceAndPath(MOD_ID, "collect_bucket");
        public static final Type<CollectBucketC2SPayload> TYPE = new Type<>(ID);
        public static final StreamCodec<RegistryFriendlyByteBuf, CollectBucketC2SPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.DOUBLE, CollectBucketC2SPayload::x, ByteBufCodecs.DOUBLE, CollectBucketC2SPayload::y,
            ByteBufCodecs.DOUBLE, CollectBucketC2SPayload::z, CollectBucketC2SPayload::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record SwapChestplateC2SPayload(int chestplateSlot) implements CustomPacketPayload {
        public static final Identifier ID = Identifier.fromNamespaceAndPath(MOD_ID, "swap_chestplate");
        public static final Type<SwapChestplateC2SPayload> TYPE = new Type<>(ID);
        public static final StreamCodec<RegistryFriendlyByteBuf, SwapChestplateC2SPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, SwapChestplateC2SPayload::chestplateSlot, SwapChestplateC2SPayload::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record UseVanillaFireworkC2SPayload(int slot) implements CustomPacketPayload {
        public static final Identifier ID = Identifier.fromNamespaceAndPath(MOD_ID, "use_vanilla_firework");
        public static final Type<UseVanillaFireworkC2SPayload> TYPE = new Type<>(ID);
        public static final StreamCodec<RegistryFriendlyByteBuf, UseVanillaFireworkC2SPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, UseVanillaFireworkC2SPayload::slot, UseVanillaFireworkC2SPayload::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record ToggleEntityRocketC2SPayload() implements CustomPacketPayload {
        public static final Identifier ID = Identifier.fromNamespaceAndPath(MOD_ID, "toggle_entity_rocket");
        public static final Type<ToggleEntityRocketC2SPayload> TYPE = new Type<>(ID);
        /**
         * A payload with no fields uses a unit codec, which writes nothing and always decodes to
         * this one instance.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ToggleEntityRocketC2SPayload> CODEC = StreamCodec.unit(new ToggleEntityRocketC2SPayload());
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record CreativeFlightC2SPayload(boolean disable) implements CustomPacketPayload {
        public static final Identifier ID = Identifier.fromNamespaceAndPath(MOD_ID, "creative_flight");
        public static final Type<CreativeFlightC2SPayload> TYPE = new Type<>(ID);
        public static final StreamCodec<RegistryFriendlyByteBuf, CreativeFlightC2SPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, CreativeFlightC2SPayload::disable, CreativeFlightC2SPayload::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record CancelGlideC2SPayload() implements CustomPacketPayload {
        public static final Identifier ID = Identifier.fromNamespaceAndPath(MOD_ID, "cancel_glide");
        public static final Type<CancelGlideC2SPayload> TYPE = new Type<>(ID);
        public static final StreamCodec<RegistryFriendlyByteBuf, CancelGlideC2SPayload> CODEC = StreamCodec.unit(new CancelGlideC2SPayload());
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record PlaySoundC2SPayload(double x, double y, double z, int soundType) implements CustomPacketPayload {
        public static final Identifier ID = Identifier.fromNamespaceAndPath(MOD_ID, "play_sound");
        public static final Type<PlaySoundC2SPayload> TYPE = new Type<>(ID);
        public static final StreamCodec<RegistryFriendlyByteBuf, PlaySoundC2SPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.DOUBLE, PlaySoundC2SPayload::x, ByteBufCodecs.DOUBLE, PlaySoundC2SPayload::y,
            ByteBufCodecs.DOUBLE, PlaySoundC2SPayload::z, ByteBufCodecs.INT, PlaySoundC2SPayload::soundType, PlaySoundC2SPayload::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record ConsumeRocketC2SPayload(int handOrdinal, int inventorySlot) implements CustomPacketPayload {
        public static final Identifier ID = Identifier.fromNamespaceAndPath(MOD_ID, "consume_rocket");
        public static final Type<ConsumeRocketC2SPayload> TYPE = new Type<>(ID);
        public static final StreamCodec<RegistryFriendlyByteBuf, ConsumeRocketC2SPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, ConsumeRocketC2SPayload::handOrdinal, ByteBufCodecs.INT, ConsumeRocketC2SPayload::inventorySlot, ConsumeRocketC2SPayload::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record SwapElytraC2SPayload(int elytraSlot) implements CustomPacketPayload {
        public static final Identifier ID = Identifier.fromNamespaceAndPath(MOD_ID, "swap_elytra");
        public static final Type<SwapElytraC2SPayload> TYPE = new Type<>(ID);
        public static final StreamCodec<RegistryFriendlyByteBuf, SwapElytraC2SPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, SwapElytraC2SPayload::elytraSlot, SwapElytraC2SPayload::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * This codec is written by hand as a length-prefixed list. Each entry holds two longs for the
     * id, three doubles, a UTF string and a boolean, and decode reads them in the exact order
     * encode writes them.
     */
    public record SyncPlayerPositionsS2CPayload(List<PlayerPositionData> players) implements CustomPacketPayload {
        public static final Identifier ID = Identifier.fromNamespaceAndPath(MOD_ID, "sync_player_positions");
        public static final Type<SyncPlayerPositionsS2CPayload> TYPE = new Type<>(ID);
        /**
         * The UUID travels as its two 64-bit halves, and the dimension as its identifier string.
         */
        public record PlayerPositionData(long uuidMostSig, long uuidLeastSig, double x, double y, double z, String dimensionId, boolean onGround) {}
        public static final StreamCodec<RegistryFriendlyByteBuf, SyncPlayerPositionsS2CPayload> CODEC = new StreamCodec<>() {
            @Override public SyncPlayerPositionsS2CPayload decode(RegistryFriendlyByteBuf buf) {
                return new SyncPlayerPositionsS2CPayload(buf.readList(b -> new PlayerPositionData(b.readLong(), b.readLong(), b.readDouble(), b.readDouble(), b.readDouble(), b.readUtf(), b.readBoolean())));
            }
            @Override public void encode(RegistryFriendlyByteBuf buf, SyncPlayerPositionsS2CPayload payload) {
                buf.writeCollection(payload.players(), (b, d) -> { b.writeLong(d.uuidMostSig()); b.writeLong(d.uuidLeastSig()); b.writeDouble(d.x()); b.writeDouble(d.y()); b.writeDouble(d.z()); b.writeUtf(d.dimensionId()); b.writeBoolean(d.onGround()); });
            }
        };
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Position and direction come from the client. The handler normalizes the direction, so only
     * its heading matters, not its length.
     */
    public record EntityRocketLaunchC2SPayload(double posX, double posY, double posZ, double dirX, double dirY, double dirZ, int powerLevel) implements CustomPacketPayload {
        public static final Identifier ID = Identifier.fromNamespaceAndPath(MOD_ID, "entity_rocket_launch");
        public static final Type<EntityRocketLaunchC2SPayload> TYPE = new Type<>(ID);
        public static final StreamCodec<RegistryFriendlyByteBuf, EntityRocketLaunchC2SPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.DOUBLE, EntityRocketLaunchC2SPayload::posX, ByteBufCodecs.DOUBLE, EntityRocketLaunchC2SPayload::posY,
            ByteBufCodecs.DOUBLE, EntityRocketLaunchC2SPayload::posZ, ByteBufCodecs.DOUBLE, EntityRocketLaunchC2SPayload::dirX,
            ByteBufCodecs.DOUBLE, EntityRocketLaunchC2SPayload::dirY, ByteBufCodecs.DOUBLE, EntityRocketLaunchC2SPayload::dirZ,
            ByteBufCodecs.INT, EntityRocketLaunchC2SPayload::powerLevel, EntityRocketLaunchC2SPayload::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record SyncEntityRocketConfigS2CPayload(boolean enabled) implements CustomPacketPayload {
        public static final Identifier ID = Identifier.fromNamespaceAndPath(MOD_ID, "sync_entity_rocket_config");
        public static final Type<SyncEntityRocketConfigS2CPayload> TYPE = new Type<>(ID);
        public static final StreamCodec<RegistryFriendlyByteBuf, SyncEntityRocketConfigS2CPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, SyncEntityRocketConfigS2CPayload::enabled, SyncEntityRocketConfigS2CPayload::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record SetInfiniteAccelerationC2SPayload(boolean enabled) implements CustomPacketPayload {
        public static final Identifier ID = Identifier.fromNamespaceAndPath(MOD_ID, "set_infinite_acceleration");
        public static final Type<SetInfiniteAccelerationC2SPayload> TYPE = new Type<>(ID);
        /**
         * Built with StreamCodec.of, a single boolean in each direction.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SetInfiniteAccelerationC2SPayload> CODEC = StreamCodec.of(
            (buf, payload) -> buf.writeBoolean(payload.enabled()), buf -> new SetInfiniteAccelerationC2SPayload(buf.readBoolean()));
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record SyncInfiniteAccelerationS2CPayload(boolean enabled) implements CustomPacketPayload {
        public static final Identifier ID = Identifier.fromNamespaceAndPath(MOD_ID, "sync_infinite_acceleration");
        public static final Type<SyncInfiniteAccelerationS2CPayload> TYPE = new Type<>(ID);
        public static final StreamCodec<RegistryFriendlyByteBuf, SyncInfiniteAccelerationS2CPayload> CODEC = StreamCodec.of(
            (buf, payload) -> buf.writeBoolean(payload.enabled()), buf -> new SyncInfiniteAccelerationS2CPayload(buf.readBoolean()));
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * On the wire: the target's translation key as UTF-8, the damage as a float, then four flags
     * in the order shown.
     */
    public record ShowDamageS2CPayload(String targetTranslationKey, float damageAmount, boolean isKill, boolean isRanged, boolean isExplosion, boolean isPlayer) implements CustomPacketPayload {
        public static final Identifier ID = Identifier.fromNamespaceAndPath(MOD_ID, "show_damage");
        public static final Type<ShowDamageS2CPayload> TYPE = new Type<>(ID);
        public static final StreamCodec<RegistryFriendlyByteBuf, ShowDamageS2CPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, ShowDamageS2CPayload::targetTranslationKey, ByteBufCodecs.FLOAT, ShowDamageS2CPayload::damageAmount,
            ByteBufCodecs.BOOL, ShowDamageS2CPayload::isKill, ByteBufCodecs.BOOL, ShowDamageS2CPayload::isRanged,
            ByteBufCodecs.BOOL, ShowDamageS2CPayload::isExplosion, ByteBufCodecs.BOOL, ShowDamageS2CPayload::isPlayer, ShowDamageS2CPayload::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record AutoCraftFireworkC2SPayload(int paperSlot, int gunpowderSlot) implements CustomPacketPayload {
        public static final Identifier ID = Identifier.fromNamespaceAndPath(MOD_ID, "auto_craft_firework");
        public static final Type<AutoCraftFireworkC2SPayload> TYPE = new Type<>(ID);
        public static final StreamCodec<RegistryFriendlyByteBuf, AutoCraftFireworkC2SPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, AutoCraftFireworkC2SPayload::paperSlot, ByteBufCodecs.INT, AutoCraftFireworkC2SPayload::gunpowderSlot, AutoCraftFireworkC2SPayload::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record AutoCraftPowerRocketC2SPayload(int paperSlot, int fireChargeSlot, int gunpowderSlot1, int gunpowderSlot2) implements CustomPacketPayload {
        public static final Identifier ID = Identifier.fromNamespaceAndPath(MOD_ID, "auto_craft_power_rocket");
        public static final Type<AutoCraftPowerRocketC2SPayload> TYPE = new Type<>(ID);
        public static final StreamCodec<RegistryFriendlyByteBuf, AutoCraftPowerRocketC2SPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, AutoCraftPowerRocketC2SPayload::paperSlot, ByteBufCodecs.INT, AutoCraftPowerRocketC2SPayload::fireChargeSlot,
            ByteBufCodecs.INT, AutoCraftPowerRocketC2SPayload::gunpowderSlot1, ByteBufCodecs.INT, AutoCraftPowerRocketC2SPayload::gunpowderSlot2,
            AutoCraftPowerRocketC2SPayload::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }
}
