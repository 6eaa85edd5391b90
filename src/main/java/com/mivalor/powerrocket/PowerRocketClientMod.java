/*
 * Turns key presses and flight conditions on the client into rocket launches, and registers the
 * key mappings, S2C receivers, item hooks and HUD layers this needs. A launch picks a rocket stack
 * from the hands or inventory, sets an initial velocity and a timed boost through PowerRocketItem,
 * and asks the server to consume the stack. handleBoostEffect then pushes the player each tick
 * along a direction chosen by static flags that the launch set. Protection handlers, the stepped
 * one-key takeoff, fall buckets and auto refill share static cooldowns that the join handler
 * resets, and inventory or armor changes go to the server as C2S payloads.
 */
package com.mivalor.powerrocket;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.RenderStateDataKey;
import com.mivalor.powerrocket.HudElementRegistry.VanillaHudElements;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;

/**
 * The state is held in static fields and the private methods are reached through lambdas
 * registered in onInitializeClient, so the class keeps one set of flight state for the local
 * player.
 */
@Environment(EnvType.CLIENT)
public class PowerRocketClientMod implements ClientModInitializer {
    /**
     * These mirror server-side switches. They start false and change only when the matching S2C
     * sync payload arrives, so entity-rocket launching and infinite acceleration stay off until
     * the server reports them on.
     */
    public static boolean serverEnableEntityRocket = false;
    public static boolean serverEnableInfiniteAcceleration = false;
    /**
     * Key mappings are registered once in onInitializeClient. The use-rocket mapping goes through
     * createUseRocketKeyBinding so that a later call cannot register it a second time.
     */
    private static KeyMapping useRocketKeyBinding;
    private static KeyMapping openSettingsKeyBinding;
    private static KeyMapping verticalLaunchKeyBinding;
    private static KeyMapping verticalDownLaunchKeyBinding;
    private static KeyMapping diagonalUpLaunchKeyBinding;
    private static KeyMapping backwardLaunchKeyBinding;
    private static KeyMapping vanillaFireworkKeyBinding;
    private static KeyMapping playerNavigationKeyBinding;
    private static KeyMapping infiniteAccelerationKeyBinding;

    /**
     * Holds the infinite-acceleration key's state from the previous tick, for detecting press and
     * release edges. It is forced false while there is no player, so a key held across a world
     * change does not count as already pressed.
     */
    private static boolean wasInfiniteAccelerationKeyPressed = false;

    // ========== 状态变量 ==========
    private static final Map<UUID, Integer> localBoostStartTick = new ConcurrentHashMap<>();
    /**
     * Point where the last trail particle was placed. Null restarts the trail, so the next gliding
     * tick only records a position.
     */
    private static Vec3 lastTrailPos = null;
    /**
     * Flight shake state. shakeTimer accumulates toward 1.0, and each time it passes that value
     * shakeX, shakeY and shakeZ get a new random direction. shakeActive marks that the first
     * direction has been drawn.
     */
    private static double shakeTimer = 0.0D;
    private static boolean shakeActive = false;
    private static float shakeX = 0.0F;
    private static float shakeY = 0.0F;
    private static float shakeZ = 0.0F;
    private static final Random shakeRandom = new Random();

    /**
     * Launch and protection direction flags. clearAllDirectionFlags runs before each launch, so
     * normally only one is set, and handleBoostEffect reads them in a fixed order to pick the push
     * direction.
     */
    private static boolean isVerticalLaunchActive = false;
    private static boolean isVerticalDownLaunchActive = false;
    private static boolean isDiagonalUpLaunchActive = false;
    private static boolean isBackwardLaunchActive = false;
    private static boolean isHighAltitudeProtectionActive = false;
    private static boolean isLowAltitudeProtectionActive = false;
    private static boolean isVoidProtectionActive = false;

    /**
     * Cooldown for the use-rocket key: 40 ticks, which is two seconds at the standard 20 ticks per
     * second. processRocketKeyTrigger sets it on every trigger, and the key tick handler counts it
     * down.
     */
    private static final int KEY_COOLDOWN_TICKS = 40;
    private static int keyCooldownRemaining = 0;
    private static boolean wasUseRocketKeyPressed = false;
    private static int useRocketKeyHoldTime = 0;

    /**
     * Edge and hold state for each of the four direction keys and the vanilla firework key. A hold
     * counter that reaches 20 repeats the action.
     */
    private static boolean wasVerticalLaunchKeyPressed = false;
    private static int verticalLaunchKeyHoldTime = 0;
    private static boolean wasVerticalDownLaunchKeyPressed = false;
    private static int verticalDownLaunchKeyHoldTime = 0;
    private static boolean wasDiagonalUpLaunchKeyPressed = false;
    private static int diagonalUpLaunchKeyHoldTime = 0;
    private static boolean wasBackwardLaunchKeyPressed = false;
    private static int backwardLaunchKeyHoldTime = 0;
    private static boolean wasVanillaFireworkKeyPressed = false;
    private static int vanillaFireworkKeyHoldTime = 0;

    // ========== 保护功能状态 ==========
    private static boolean wasAboveHighAltitudeThreshold = false;
    /**
     * High-altitude protection fires at most once per 100 ticks. The flag above records whether
     * the previous tick was at or above the threshold, so only a downward crossing triggers.
     */
    private static int highAltitudeCooldownRemaining = 0;
    private static final int HIGH_ALTITUDE_COOLDOWN_TICKS = 100;

    /**
     * wasAboveSpeedThreshold is the previous tick's speed comparison, and the cooldown limits
     * low-speed launches to one per 20 ticks.
     */
    private static boolean wasAboveSpeedThreshold = false;
    private static int lowSpeedCooldownRemaining = 0;
    private static final int LOW_SPEED_COOLDOWN_TICKS = 20;

    /**
     * The player's positions on the last two ticks of the low-speed handler. Each must differ from
     * the position that follows it by more than 0.001 blocks before the player counts as moving.
     */
    private static Vec3 lastFramePosition = null;
    private static Vec3 currentFramePosition = null;
    private static boolean isLowSpeedProtectionActive = false;

    /**
     * The bucket flag and coordinates remember a placement, so the pickup request can later be
     * sent for the same position. fallProtectionTriggered blocks a second placement until it is
     * cleared.
     */
    private static boolean isBucketPlaced = false;
    private static double placedWaterX = 0, placedWaterY = 0, placedWaterZ = 0;
    private static boolean fallProtectionTriggered = false;
    /**
     * Landing chestplate swap state. wasGlidingForLanding is the previous tick's glide state, the
     * delay timer counts down before the swap request is sent, and the detection cooldown spaces
     * out landings.
     */
    private static boolean wasGlidingForLanding = false;
    private static int landingChestplateDelayTimer = 0;
    private static boolean isWaitingForLandingTrigger = false;
    private static int landingDetectionCooldown = 0;
    private static int elytraSwapCooldown = 0;

    /**
     * Set while ground-hugging flight is holding the player up; it is cleared whenever any of its
     * conditions fails.
     */
    private static boolean isGroundHuggingActive = false;
    private static int lowAltitudeCooldownRemaining = 0;
    private static final int LOW_ALTITUDE_COOLDOWN_TICKS = 20;

    private static int voidProtectionCooldownRemaining = 0;
    private static final int VOID_PROTECTION_COOLDOWN_TICKS = 20;

    /**
     * Scratch result of findBestRocket: -1 means none, -2 the off hand, -3 the main hand, and any
     * other value an inventory index. It is paired with tempBestLevel, and both are reset at the
     * start of each search.
     */
    private static int tempBestSlot = -1;
    /**
     * A held vanilla firework key repeats at most once per 40 ticks.
     */
    private static final int VANILLA_FIREWORK_COOLDOWN_TICKS = 40;
    private static int vanillaFireworkCooldownRemaining = 0;

    /**
     * The glide-cancel combo's state on the previous tick, so holding the keys sends only one
     * cancel request.
     */
    private static boolean wasGlideCancelKeysPressed = false;

    // ========== 远程玩家旋转 ==========
    public static final int ROTATION_DURATION_TICKS = 60;
    /**
     * Rotation state keyed by player UUID. In this class entries are created only by
     * triggerRotation for the local player. They are counted down each tick and kept after they
     * expire until the join handler clears the map.
     */
    private static final Map<UUID, RemotePlayerRotation> remotePlayerRotations = new HashMap<>();
    /**
     * UUID of the player being rendered, set and read through the accessors below; ThreadLocal
     * keeps a separate value for each thread.
     */
    private static final ThreadLocal<UUID> currentRenderingPlayerUuid = new ThreadLocal<>();

    /**
     * Key for attaching a UUID to render state data under the name given here.
     */
    public static final RenderStateDataKey<UUID> ENTITY_UUID_KEY =
            RenderStateDataKey.create(() -> "powerrocket_uuid");

    public static void setCurrentRenderingPlayerUuid(UUID uuid) {
        currentRenderingPlayerUuid.set(uuid);
    }

    public static UUID getCurrentRenderingPlayerUuid() {
        return currentRenderingPlayerUuid.get();
    }

    /**
     * Returns null when no launch has created an entry for this UUID.
     */
    public static RemotePlayerRotation getPlayerRotation(UUID uuid) {
        return remotePlayerRotations.get(uuid);
    }

    /**
     * Clears all eight direction and protection flags but no cooldown, timer or boost data. A
     * running boost therefore keeps going and falls back to the look direction.
     */
    public static void clearAllDirectionFlags() {
        isVerticalLaunchActive = false;
        isVerticalDownLaunchActive = false;
        isDiagonalUpLaunchActive = false;
        isBackwardLaunchActive = false;
        isHighAltitudeProtectionActive = false;
        isLowAltitudeProtectionActive = false;
        isVoidProtectionActive = false;
        isLowSpeedProtectionActive = false;
    }

    /**
     * Removing the start tick makes the next handleBoostEffect call record a new start, so the
     * boost's duration is counted again from that tick.
     */
    public static void resetBoostStartTick(UUID uuid) {
        localBoostStartTick.remove(uuid);
    }

    @Override
    public void onInitializeClient() {
        // The config must load before the key mappings below, because they read their starting key
        // codes from ModConfig.
        ModConfig.load();

        // Goes through the public helper, which registers the mapping only while the field is
        // still null.
        createUseRocketKeyBinding(ModConfig.useRocketKeyCode);

        openSettingsKeyBinding = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.powerrocket.open_settings",
                InputConstants.Type.KEYSYM,
                39,
                ModKeyCategories.POWER_ROCKET_CATEGORY));

        verticalLaunchKeyBinding = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.powerrocket.vertical_launch",
                InputConstants.Type.KEYSYM,
                ModConfig.verticalLaunchKeyCode,
                ModKeyCategories.POWER_ROCKET_CATEGORY));

        verticalDownLaunchKeyBinding = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.powerrocket.vertical_down_launch",
                InputConstants.Type.KEYSYM,
                ModConfig.verticalDownLaunchKeyCode,
                ModKeyCategories.POWER_ROCKET_CATEGORY));

        diagonalUpLaunchKeyBinding = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.powerrocket.diagonal_up_launch",
                InputConstants.Type.KEYSYM,
                ModConfig.diagonalUpLaunchKeyCode,
                ModKeyCategories.POWER_ROCKET_CATEGORY));

        backwardLaunchKeyBinding = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.powerrocket.backward_launch",
                InputConstants.Type.KEYSYM,
                ModConfig.backwardLaunchKeyCode,
                ModKeyCategories.POWER_ROCKET_CATEGORY));

        vanillaFireworkKeyBinding = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.powerrocket.vanilla_firework",
                InputConstants.Type.KEYSYM,
                -1,
                ModKeyCategories.POWER_ROCKET_CATEGORY));

        playerNavigationKeyBinding = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.powerrocket.player_navigation",
                InputConstants.Type.KEYSYM,
                -1,
                ModKeyCategories.POWER_ROCKET_CATEGORY));

        infiniteAccelerationKeyBinding = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.powerrocket.infinite_acceleration",
                InputConstants.Type.KEYSYM,
                -1,
                ModKeyCategories.POWER_ROCKET_CATEGORY));

        // The position cache is reset right after SpeedCalculator.init so speed starts with no
        // cached positions; the join handler resets it again for each world.
        SpeedCalculator.init();
        SpeedCalculator.resetPositionCache();
        SpeedHud.init();
        FlightCrosshairRenderer.init();

        // The shake update runs at the end of every client tick, even when there is no player; in
        // that case it zeroes the offsets.
        ClientTickEvents.END_CLIENT_TICK.register(PowerRocketClientMod::updateFlightShake);

        // Receivers move onto the client thread with execute before touching static flags or the
        // open screen. An open ModConfigScreen is refreshed so that its controls match the new
        // server value.
        ClientPlayNetworking.registerGlobalReceiver(
                PowerRocketMod.SyncEntityRocketConfigS2CPayload.TYPE,
                (pkt, ctx) -> {
                    ctx.client().execute(() -> {
                        serverEnableEntityRocket = pkt.enabled();
                        Screen currentScreen = ctx.client().gui.screen();
                        if (currentScreen instanceof ModConfigScreen screen) {
                            screen.updateEntityRocketButton();
                        }
                    });
                });

        ClientPlayNetworking.registerGlobalReceiver(
                PowerRocketMod.SyncInfiniteAccelerationS2CPayload.TYPE,
                (pkt, ctx) -> {
                    ctx.client().execute(() -> {
                        serverEnableInfiniteAcceleration = pkt.enabled();
                        Screen currentScreen = ctx.client().gui.screen();
                        if (currentScreen instanceof ModConfigScreen screen) {
                            screen.updateInfiniteAccelerationControls();
                        }
                    });
                });

        // Handles a right-click with a power rocket while the other hand holds flint and steel. If
        // the server allows entity rockets, it asks the server to launch a rocket entity one unit
        // ahead of the eyes along the look vector. Vanilla fireworks and other items pass through
        // untouched.
        UseItemCallback.EVENT.register((player, world, hand) -> {
            if (!world.isClientSide()) return InteractionResult.PASS;

            ItemStack itemStack = player.getItemInHand(hand);
            if (itemStack.getItem() == Items.FIREWORK_ROCKET) return InteractionResult.PASS;

            if (!(itemStack.getItem() instanceof PowerRocketItem)) return InteractionResult.PASS;

            InteractionHand oh = hand == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
            ItemStack otherStack = player.getItemInHand(oh);

            if (otherStack.getItem() == Items.FLINT_AND_STEEL && serverEnableEntityRocket) {
                Vec3 dir = player.getLookAngle();
                double sx = player.getX() + dir.x;
                // The spawn point sits one unit along the look vector from the eyes. Looking
                // straight up from y=64 with an eye height of 1.62 gives sy = 66.62.
                double sy = player.getY() + player.getEyeHeight() + dir.y;
                double sz = player.getZ() + dir.z;
                int pl = ((PowerRocketItem) itemStack.getItem()).getPowerLevel();

                ClientPlayNetworking.send(
                        new PowerRocketMod.EntityRocketLaunchC2SPayload(sx, sy, sz, dir.x, dir.y, dir.z, pl));
                SoundManager.playLaunchSound(player);
                // Creative players launch without using up the rocket; for everyone else, the
                // exact held stack is reported back so the server can remove it.
                if (!player.isCreative()) {
                    sendConsumeRocketPacket(player, itemStack);
                }
                // A result other than PASS ends handling of this use, so no further item-use
                // handling runs for the click.
                return InteractionResult.SUCCESS;
            }

            return InteractionResult.PASS;
        });

        // Each position sync is treated as the full player list. Each entry updates the navigation
        // cache, and retainOnly then drops any UUID missing from this packet.
        ClientPlayNetworking.registerGlobalReceiver(
                PowerRocketMod.SyncPlayerPositionsS2CPayload.TYPE,
                (pkt, ctx) -> {
                    ctx.client().execute(() -> {
                        Set<UUID> online = new HashSet<>();
                        for (PowerRocketMod.SyncPlayerPositionsS2CPayload.PlayerPositionData data : pkt.players()) {
                            // The UUID is rebuilt from the two 64-bit halves sent in the payload.
                            UUID uuid = new UUID(data.uuidMostSig(), data.uuidLeastSig());
                            online.add(uuid);
                            PlayerNavigationManager.updatePlayerCache(uuid,
                                    new Vec3(data.x(), data.y(), data.z()),
                                    data.dimensionId(), data.onGround());
                        }
                        PlayerNavigationManager.retainOnly(online);
                    });
                });

        // attackDamageMode selects the display. Mode 0 shows nothing. Mode 1 drops explosion
        // damage and shows the rest on the action bar. Mode 2 adds an entry to
        // DamageDisplayManager. Any other nonzero value uses the action bar line built below.
        ClientPlayNetworking.registerGlobalReceiver(
                PowerRocketMod.ShowDamageS2CPayload.TYPE,
                (pkt, ctx) -> {
                    ctx.client().execute(() -> {
                        LocalPlayer player = ctx.client().player;
                        if (player == null) return;
                        if (ModConfig.attackDamageMode == 0) return;
                        boolean isExplosion = pkt.isExplosion();
                        if (ModConfig.attackDamageMode == 1 && isExplosion) return;
                        // For players the key field already holds a name and is used as it is; for
                        // other targets it is a translation key, resolved to text.
                        String targetName = pkt.isPlayer() ? pkt.targetTranslationKey()
                                : Component.translatable(pkt.targetTranslationKey()).getString();

                        if (ModConfig.attackDamageMode == 2) {
                            DamageDisplayManager.addEntry(targetName, pkt.damageAmount(), pkt.isKill());
                        } else {
                            // Kills show the name in dark purple and other hits in yellow. Damage
                            // is printed with one decimal, so 12.34 becomes 12.3.
                            ChatFormatting nameColor = pkt.isKill() ? ChatFormatting.DARK_PURPLE : ChatFormatting.YELLOW;
                            Component nameComp = pkt.isPlayer()
                                    ? Component.literal(targetName)
                                    : Component.translatable(pkt.targetTranslationKey());
                            Component msg = Lang.text("[", nameColor)
                                    .append(nameComp.copy().withStyle(nameColor))
                                    .append(Lang.text("]", nameColor))
                                    .append(Lang.text(": "))
                                    .append(Lang.text(
                                            String.format("%.1f", pkt.damageAmount()),
                                            ChatFormatting.RED));
                            ctx.client().gui.hud.setOverlayMessage(msg, false);
                        }
                    });
                });

        // Auto refill runs only while no screen is open: mode 1 keeps vanilla fireworks stocked
        // and mode 2 level-1 power rockets. DamageDisplayManager ticks whether or not a screen is
        // open.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client.player == null) return;
            LocalPlayer p = client.player;

            if (client.gui.screen() == null) {
                if (ModConfig.autoRefillMode == 1) {
                    tryAutoRefillFireworkRocket(p);
                } else if (ModConfig.autoRefillMode == 2) {
                    tryAutoRefillPowerRocket(p);
                }
            }

            DamageDisplayManager.tick();
        });

        // Adds the five power rocket levels, in order, to the tools and utilities creative tab.
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.TOOLS_AND_UTILITIES)
                .register(output -> {
                    output.accept(PowerRocketMod.POWER_ROCKET_LEVEL_1);
                    output.accept(PowerRocketMod.POWER_ROCKET_LEVEL_2);
                    output.accept(PowerRocketMod.POWER_ROCKET_LEVEL_3);
                    output.accept(PowerRocketMod.POWER_ROCKET_LEVEL_4);
                    output.accept(PowerRocketMod.POWER_ROCKET_LEVEL_5);
                });

        // Recipe hint for power rockets. Level 1 lists paper, fire charge and gunpowder. Levels 2
        // to 5 name the previous level's item, so level 3 refers to
        // item.powerrocket.powerrocket_2, and then list fire charge and gunpowder. Any other level
        // gets only the blank line.
        ItemTooltipCallback.EVENT.register((stack, context, type, lines) -> {
            Item item = stack.getItem();

            if (item instanceof PowerRocketItem rocket) {
                int powerLevel = rocket.getPowerLevel();
                lines.add(Component.literal(""));
                if (powerLevel == 1) {
                    lines.add(Lang.t("powerrocket.tooltip.recipe.p1",
                            new ItemStack(Items.PAPER).getHoverName(),
                            new ItemStack(Items.FIRE_CHARGE).getHoverName(),
                            new ItemStack(Items.GUNPOWDER).getHoverName())
                            .withStyle(ChatFormatting.GRAY));
                } else if (powerLevel >= 2 && powerLevel <= 5) {
                    lines.add(Lang.t("powerrocket.tooltip.recipe.rocket",
                            Component.translatable("item.powerrocket.powerrocket_" + (powerLevel - 1)))
                            .withStyle(ChatFormatting.GOLD));
                    lines.add(Lang.t("powerrocket.tooltip.recipe.p2",
                            new ItemStack(Items.FIRE_CHARGE).getHoverName(),
                            new ItemStack(Items.GUNPOWDER).getHoverName())
                            .withStyle(ChatFormatting.GRAY));
                }
            }
        });

        // Main key handler. The boost push and the trail run first each tick, before any key on
        // this tick starts a new launch, so a boost started here gets its first push on the next
        // tick.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            Player player = client.player;
            if (player == null) return;

            handleBoostEffect(player);
            generateTrailParticles(player);

            // Draining every queued click keeps presses from carrying over into later ticks.
            while (openSettingsKeyBinding.consumeClick()) {
                client.gui.setScreen(new ModConfigScreen(null));
            }

            // Use key: a new press fires at once, and the trigger sets a 40-tick cooldown. While
            // the key is held, the hold counter keeps growing and fires only when it is at least
            // 20 and the cooldown has run out. Because each trigger sets the cooldown again, a
            // held key fires every 40 ticks: it fires at tick 0, the cooldown reaches 0 on tick
            // 40, and it fires again.
            boolean isUsePressed = useRocketKeyBinding != null && useRocketKeyBinding.isDown();
            if (isUsePressed) {
                if (!wasUseRocketKeyPressed) {
                    useRocketKeyHoldTime = 0;
                    processRocketKeyTrigger(player);
                } else {
                    useRocketKeyHoldTime++;
                    if (useRocketKeyHoldTime >= 20 && keyCooldownRemaining <= 0) {
                        useRocketKeyHoldTime = 0;
                        processRocketKeyTrigger(player);
                        keyCooldownRemaining = KEY_COOLDOWN_TICKS;
                    }
                }
            } else {
                useRocketKeyHoldTime = 0;
            }
            wasUseRocketKeyPressed = isUsePressed;

            // The cooldown is counted down after the hold check, so a trigger on tick 0 allows the
            // next held trigger on tick 40.
            if (keyCooldownRemaining > 0) keyCooldownRemaining--;

            // Direction keys have no cooldown. On the first tick of a press the counter is set to
            // 1, the launch fires, and the counter resets to 0. Holding the key repeats the launch
            // every 20 ticks as the counter climbs back to 20. The down, diagonal and backward
            // keys below use the same pattern.
            boolean isVerticalPressed = verticalLaunchKeyBinding != null && verticalLaunchKeyBinding.isDown();
            if (isVerticalPressed) {
                if (wasVerticalLaunchKeyPressed) {
                    verticalLaunchKeyHoldTime++;
                } else {
                    verticalLaunchKeyHoldTime = 1;
                }
                if (verticalLaunchKeyHoldTime >= 20 || !wasVerticalLaunchKeyPressed) {
                    useVerticalLaunch(player);
                    verticalLaunchKeyHoldTime = 0;
                }
            } else {
                wasVerticalLaunchKeyPressed = false;
                verticalLaunchKeyHoldTime = 0;
            }
            wasVerticalLaunchKeyPressed = isVerticalPressed;

            boolean isVerticalDownPressed = verticalDownLaunchKeyBinding != null && verticalDownLaunchKeyBinding.isDown();
            if (isVerticalDownPressed) {
                if (wasVerticalDownLaunchKeyPressed) {
                    verticalDownLaunchKeyHoldTime++;
                } else {
                    verticalDownLaunchKeyHoldTime = 1;
                }
                if (verticalDownLaunchKeyHoldTime >= 20 || !wasVerticalDownLaunchKeyPressed) {
                    useVerticalDownLaunch(player);
                    verticalDownLaunchKeyHoldTime = 0;
                }
            } else {
                wasVerticalDownLaunchKeyPressed = false;
                verticalDownLaunchKeyHoldTime = 0;
            }
            wasVerticalDownLaunchKeyPressed = isVerticalDownPressed;

            boolean isDiagonalUpPressed = diagonalUpLaunchKeyBinding != null && diagonalUpLaunchKeyBinding.isDown();
            if (isDiagonalUpPressed) {
                if (wasDiagonalUpLaunchKeyPressed) {
                    diagonalUpLaunchKeyHoldTime++;
                } else {
                    diagonalUpLaunchKeyHoldTime = 1;
                }
                if (diagonalUpLaunchKeyHoldTime >= 20 || !wasDiagonalUpLaunchKeyPressed) {
                    useDiagonalUpLaunch(player);
                    diagonalUpLaunchKeyHoldTime = 0;
                }
            } else {
                wasDiagonalUpLaunchKeyPressed = false;
                diagonalUpLaunchKeyHoldTime = 0;
            }
            wasDiagonalUpLaunchKeyPressed = isDiagonalUpPressed;

            boolean isBackwardPressed = backwardLaunchKeyBinding != null && backwardLaunchKeyBinding.isDown();
            if (isBackwardPressed) {
                if (wasBackwardLaunchKeyPressed) {
                    backwardLaunchKeyHoldTime++;
                } else {
                    backwardLaunchKeyHoldTime = 1;
                }
                if (backwardLaunchKeyHoldTime >= 20 || !wasBackwardLaunchKeyPressed) {
                    useBackwardLaunch(player);
                    backwardLaunchKeyHoldTime = 0;
                }
            } else {
                wasBackwardLaunchKeyPressed = false;
                backwardLaunchKeyHoldTime = 0;
            }
            wasBackwardLaunchKeyPressed = isBackwardPressed;

            // Vanilla firework key: a new press is a short press, which may start the one-key
            // takeoff. Each further 20 ticks of holding counts as a long press, and
            // handleVanillaFireworkTrigger limits long presses to one per 40 ticks.
            boolean isVanillaFireworkPressed = vanillaFireworkKeyBinding != null && vanillaFireworkKeyBinding.isDown();
            if (isVanillaFireworkPressed) {
                if (!wasVanillaFireworkKeyPressed) {
                    vanillaFireworkKeyHoldTime = 0;
                    handleVanillaFireworkTrigger(player, false);
                } else {
                    vanillaFireworkKeyHoldTime++;
                    if (vanillaFireworkKeyHoldTime >= 20) {
                        vanillaFireworkKeyHoldTime = 0;
                        handleVanillaFireworkTrigger(player, true);
                    }
                }
            } else {
                vanillaFireworkKeyHoldTime = 0;
            }
            wasVanillaFireworkKeyPressed = isVanillaFireworkPressed;

            if (vanillaFireworkCooldownRemaining > 0) vanillaFireworkCooldownRemaining--;

            // Once the boost data is missing or its duration is zero, the four launch flags are
            // dropped; the protection flags are left to handleBoostEffect and the protection
            // handlers.
            int[] boostD = PowerRocketItem.getBoostData(player.getUUID());
            if (boostD == null || boostD[0] <= 0) {
                isVerticalLaunchActive = false;
                isVerticalDownLaunchActive = false;
                isDiagonalUpLaunchActive = false;
                isBackwardLaunchActive = false;
            }
        });

        // View control and navigation run in separate handlers after key handling; the navigation
        // manager receives the key's raw held state each tick.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            ViewControlManager.handleFlightControl(client);
        });
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            ViewControlManager.handleTransparentView(client);
        });
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client.player == null) return;
            boolean isNavDown = playerNavigationKeyBinding != null && playerNavigationKeyBinding.isDown();
            PlayerNavigationManager.handlePlayerNavigationKey(client, isNavDown);
        });

        // ===== 无限加速 =====
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            Player player = client.player;
            if (player == null) {
                wasInfiniteAccelerationKeyPressed = false;
                return;
            }

            // The edges are computed from the previous tick's state before it is overwritten, so
            // each press is seen exactly once.
            boolean isDown = infiniteAccelerationKeyBinding.isDown();
            boolean justPressed = isDown && !wasInfiniteAccelerationKeyPressed;
            boolean justReleased = !isDown && wasInfiniteAccelerationKeyPressed;
            wasInfiniteAccelerationKeyPressed = isDown;

            // A press while the server has the feature off only shows the orange-prefixed notice;
            // holding the key then does nothing.
            if (justPressed && !serverEnableInfiniteAcceleration) {
                client.gui.hud.setOverlayMessage(
                        Component.translatable("powerrocket.msg.infinite_accel.prefix").withStyle(Style.EMPTY.withColor(TextColor.fromRgb(0xFF8800)).withBold(true))
                                .append(Lang.of("powerrocket.msg.infinite_accel.off", ChatFormatting.RED)), false);
                return;
            }
            if (!serverEnableInfiniteAcceleration) return;

            if (isDown) {
                player.startFallFlying();
                // On each held tick the look vector is scaled by 2^level / 20 and added to the
                // velocity. Level 3 adds 8/20 = 0.4 per tick, and each level doubles that. Gliding
                // is forced on while the key is held and stopped once on release.
                double accelerationPerTick = Math.pow(2.0, ModConfig.infiniteAccelerationLevel) / 20.0;
                player.addDeltaMovement(player.getLookAngle().scale(accelerationPerTick));
            } else if (justReleased) {
                player.stopFallFlying();
            }
        });

        // ===== 取消滑翔按键 =====
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Glide cancel works while gliding with the option on: pressing the back movement key
            // together with jump sends one cancel request per combo press. The edge state resets
            // when not gliding, so each new glide starts with no remembered combo.
            if (client.player == null || !ModConfig.enableGlideCancellation
                    || !client.player.isFallFlying()) {
                wasGlideCancelKeysPressed = false;
                return;
            }
            boolean combo = client.options.keyDown.isDown()
                    && client.options.keyJump.isDown();
            if (combo && !wasGlideCancelKeysPressed) {
                ClientPlayNetworking.send(new PowerRocketMod.CancelGlideC2SPayload());
            }
            wasGlideCancelKeysPressed = combo;
        });

        // The navigation manager also gets a hook at the start of each tick, ahead of the end-tick
        // handlers.
        ClientTickEvents.START_CLIENT_TICK.register(
                client -> PlayerNavigationManager.onClientTick(client));

        // Counts each rotation down once per tick. At zero the spin and tilt flags clear, while
        // the direction and speed stay until triggerRotation writes them again.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            for (RemotePlayerRotation rot : remotePlayerRotations.values()) {
                if (rot.remainingTicks > 0) {
                    rot.remainingTicks--;
                    if (rot.remainingTicks == 0) {
                        rot.isRotating = false;
                        rot.isBackwardTiltActive = false;
                        rot.isDiagonalTiltActive = false;
                    }
                }
            }
        });

        // ===== HUD 元素注册 =====
        HudElementRegistry.attachElementAfter(
                VanillaHudElements.MISC_OVERLAYS,
                Identifier.fromNamespaceAndPath("powerrocket", "navigation_marker"),
                (graphics, delta) -> PlayerNavigationManager.renderTargetMarker(graphics, delta));

        // Both HUD layers draw after vanilla's misc overlays: the navigation marker first, then
        // the damage list.
        HudElementRegistry.attachElementAfter(
                VanillaHudElements.MISC_OVERLAYS,
                Identifier.fromNamespaceAndPath("powerrocket", "damage_display"),
                (graphics, delta) -> DamageDisplayManager.render(graphics, delta));

        // ========== 保护功能 ==========
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // On joining a world, every protection, launch, takeoff, key-hold, fall and trail
            // state is reset so nothing carries over from the previous connection. Player
            // navigation is switched off and its cache emptied. The creative-flight setting is
            // sent to the server as its negation.
            wasAboveHighAltitudeThreshold = false; highAltitudeCooldownRemaining = 0;
            isHighAltitudeProtectionActive = false;
            lowAltitudeCooldownRemaining = 0; isLowAltitudeProtectionActive = false;
            wasAboveSpeedThreshold = false; lowSpeedCooldownRemaining = 0;
            isLowSpeedProtectionActive = false; lastFramePosition = null; currentFramePosition = null;
            isVoidProtectionActive = false; voidProtectionCooldownRemaining = 0;
            isVerticalLaunchActive = false; isVerticalDownLaunchActive = false;
            isDiagonalUpLaunchActive = false; isBackwardLaunchActive = false;
            currentStep = 0; powerRocketStepDelayTimer = 0; isVanillaFireworkTakeoff = false;
            elytraSwapCooldown = 0; fallProtectionTriggered = false; isBucketPlaced = false;
            wasGlidingForLanding = false; landingChestplateDelayTimer = 0;
            isWaitingForLandingTrigger = false; landingDetectionCooldown = 0;
            isGroundHuggingActive = false; keyCooldownRemaining = 0;
            wasUseRocketKeyPressed = false; useRocketKeyHoldTime = 0;
            wasVanillaFireworkKeyPressed = false; vanillaFireworkKeyHoldTime = 0;
            vanillaFireworkCooldownRemaining = 0;
            wasVerticalLaunchKeyPressed = false; verticalLaunchKeyHoldTime = 0;
            wasVerticalDownLaunchKeyPressed = false; verticalDownLaunchKeyHoldTime = 0;
            wasDiagonalUpLaunchKeyPressed = false; diagonalUpLaunchKeyHoldTime = 0;
            wasBackwardLaunchKeyPressed = false; backwardLaunchKeyHoldTime = 0;
            remotePlayerRotations.clear(); ViewControlManager.resetFlightControl();
            oneKeyTakeoffJumpDelay = 0; placedWaterX = 0; placedWaterY = 0; placedWaterZ = 0;
            localBoostStartTick.clear(); lastTrailPos = null;
            SpeedCalculator.resetPositionCache();
            ModConfig.enablePlayerNavigation = false;
            PlayerNavigationManager.clearCache();
            ClientPlayNetworking.send(new PowerRocketMod.CreativeFlightC2SPayload(
                    !ModConfig.enableCreativeFlight));
        });

        // High-altitude protection fires only on the tick the player passes from at or above
        // highAltitudeThreshold to below it while falling faster than 0.1 per tick. With a
        // threshold of 200, a tick at y=200.5 followed by one at y=199.8 with vertical speed -0.5
        // triggers a 45-degree upward launch along the current yaw. Sneaking suppresses it and
        // clears the edge.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            Player p = client.player;
            if (p == null) return;
            if (!ModConfig.enableHighAltitudeProtection) {
                wasAboveHighAltitudeThreshold = false;
                return;
            }
            // The cooldown counts down even while sneaking, because the decrement comes before the
            // sneak check.
            if (highAltitudeCooldownRemaining > 0) highAltitudeCooldownRemaining--;
            if (p.isShiftKeyDown()) {
                wasAboveHighAltitudeThreshold = false;
                return;
            }
            double y = p.getY();
            boolean below = y < ModConfig.highAltitudeThreshold;
            if (wasAboveHighAltitudeThreshold && below
                    && highAltitudeCooldownRemaining <= 0
                    && p.getDeltaMovement().y < -0.1) {
                ItemStack rs = findBestRocket(p);
                // Only power rockets qualify here. With none, nothing launches and no cooldown is
                // set, so the next downward crossing tries again.
                if (rs != null && rs.getItem() instanceof PowerRocketItem) {
                    clearAllDirectionFlags();
                    isHighAltitudeProtectionActive = true;
                    useRocketWithDirection(p, rs,
                            getDiagonalUpVector(p.getYRot(), -45.0F));
                    highAltitudeCooldownRemaining = HIGH_ALTITUDE_COOLDOWN_TICKS;
                    triggerRotation(false, true, false, true, p);
                    wasAboveHighAltitudeThreshold = false;
                } else {
                    handleNoRocket(rs);
                    wasAboveHighAltitudeThreshold = false;
                }
            }
            // This runs on every tick that reaches it and overwrites the resets above, so the edge
            // reflects this tick's height.
            wasAboveHighAltitudeThreshold = !below;
        });

        // ===== 紧急机动 =====
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Low-speed protection launches when the filtered speed drops below lowSpeedThreshold
            // after being at or above it on the previous tick. The player must also have moved
            // more than 0.001 blocks over each of the last two ticks.
            Player p = client.player;
            if (p == null) return;
            // Turning the option off clears all tracking, so after re-enabling there is no history
            // and the first tick cannot trigger.
            if (!ModConfig.enableLowSpeedProtection) {
                wasAboveSpeedThreshold = false;
                lowSpeedCooldownRemaining = 0;
                isLowSpeedProtectionActive = false;
                lastFramePosition = null;
                currentFramePosition = null;
                return;
            }
            if (lowSpeedCooldownRemaining > 0) lowSpeedCooldownRemaining--;
            if (p.isShiftKeyDown()) {
                wasAboveSpeedThreshold = false;
                lastFramePosition = null;
                currentFramePosition = null;
                return;
            }
            double speed = SpeedCalculator.getFilteredSpeed();
            // prevFrame is last tick's position. After this step currentFramePosition holds this
            // tick and lastFramePosition still holds the tick before, giving three positions for
            // the movement test.
            Vec3 prevFrame = currentFramePosition;
            currentFramePosition = p.position();
            boolean below = speed < ModConfig.lowSpeedThreshold;
            if (wasAboveSpeedThreshold && below && lowSpeedCooldownRemaining <= 0) {
                boolean moving = prevFrame != null && lastFramePosition != null
                        && prevFrame.distanceTo(currentFramePosition) > 1.0E-3
                        && lastFramePosition.distanceTo(prevFrame) > 1.0E-3;
                if (moving) {
                    // While not gliding, only power rockets are searched. While gliding with
                    // firework integration on, a vanilla firework may be chosen; it goes to the
                    // server as a normal firework use, without direction flags or rotation.
                    boolean forcePower = shouldForcePowerRocket(p);
                    ItemStack rs = (!forcePower && ModConfig.enableFireworkIntegration)
                            ? findBestRocketForKeyTrigger(p)
                            : findBestRocket(p);
                    if (rs != null) {
                        if (rs.getItem() == Items.FIREWORK_ROCKET) {
                            useVanillaFireworkFromStack(p, rs);
                            lowSpeedCooldownRemaining = LOW_SPEED_COOLDOWN_TICKS;
                        } else {
                            clearAllDirectionFlags();
                            isLowSpeedProtectionActive = true;
                            useRocketWithDirection(p, rs, p.getLookAngle());
                            lowSpeedCooldownRemaining = LOW_SPEED_COOLDOWN_TICKS;
                            triggerRotation(true, false, false, false, p);
                        }
                        wasAboveSpeedThreshold = false;
                    } else {
                        // With no rocket the edge is cleared, so another launch needs the speed to
                        // rise above the threshold again.
                        handleNoRocket(null);
                        wasAboveSpeedThreshold = false;
                    }
                } else {
                    wasAboveSpeedThreshold = false;
                }
            }
            // Shifts the frame history along for the next tick.
            lastFramePosition = prevFrame;
            wasAboveSpeedThreshold = !below;
        });

        // ===== 低空保护 =====
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Low-altitude protection measures the air gap below the feet by scanning up to six
            // blocks down; the first non-air block at depth i gives dist = i - 1. At y=70.0 with
            // air at 69, 68 and 67 and a solid block at 66, i = 4 and dist = 3, so a 45-degree
            // upward launch fires while descending. There is no edge test, so only the 20-tick
            // cooldown spaces out repeats.
            Player p = client.player;
            if (p == null) return;
            if (!ModConfig.enableLowAltitudeProtection) {
                lowAltitudeCooldownRemaining = 0;
                return;
            }
            if (lowAltitudeCooldownRemaining > 0) lowAltitudeCooldownRemaining--;
            if (p.isShiftKeyDown() || client.level == null) return;
            // The value stays -1 when all six blocks are air, which is outside the trigger range
            // of 3 to 5.
            double dist = -1.0;
            for (int i = 1; i <= 6; i++) {
                BlockPos cp = BlockPos.containing(p.getX(), p.getY() - i, p.getZ());
                if (!client.level.getBlockState(cp).isAir()) {
                    dist = i - 1;
                    break;
                }
            }
            if (dist >= 3.0 && dist <= 5.0) {
                if (lowAltitudeCooldownRemaining <= 0 && p.getDeltaMovement().y < 0.0) {
                    ItemStack rs = findBestRocket(p);
                    if (rs != null && rs.getItem() instanceof PowerRocketItem) {
                        clearAllDirectionFlags();
                        isLowAltitudeProtectionActive = true;
                        useRocketWithDirection(p, rs,
                                getDiagonalUpVector(p.getYRot(), -45.0F));
                        lowAltitudeCooldownRemaining =
                                LOW_ALTITUDE_COOLDOWN_TICKS;
                        triggerRotation(false, true, false, true, p);
                    } else {
                        // Without a power rocket the cooldown is still set, so the missing-rocket
                        // path runs at most once per 20 ticks.
                        lowAltitudeCooldownRemaining = LOW_ALTITUDE_COOLDOWN_TICKS;
                        handleNoRocket(null);
                    }
                }
            }
        });

        // ===== 坠落保护、贴地飞行与落地换甲 =====
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Fall protection, ground hugging and the landing chestplate swap share one handler,
            // and the bucket pickup check comes first.
            Player p = client.player;
            if (p == null) return;
            if (isBucketPlaced && client.level != null) {
                // After a bucket has been placed, once the downward speed drops below 0.08 per
                // tick (falling slower, stopped or rising), the server is asked to pick the placed
                // block back up at the recorded coordinates, and fall protection can trigger
                // again.
                if (-p.getDeltaMovement().y < 0.08) {
                    ClientPlayNetworking.send(new PowerRocketMod.CollectBucketC2SPayload(
                            placedWaterX, placedWaterY, placedWaterZ));
                    isBucketPlaced = false;
                    fallProtectionTriggered = false;
                }
            }
            if (ModConfig.fallProtectionMode > 0 && client.player != null
                    && client.level != null) {
                checkFallProtection(client.player, client);
            } else {
                fallProtectionTriggered = false;
            }
            // Ground hugging acts only while gliding with the eyes in air, a non-air block
            // directly below the feet block, and a pitch from 0 to 30 degrees (level to slightly
            // down). Any downward velocity is then replaced by +0.1 per tick, while horizontal
            // speed is kept.
            if (ModConfig.enableGroundHuggingFlight && client.player != null
                    && client.level != null) {
                if (p.isShiftKeyDown()) {
                    isGroundHuggingActive = false;
                } else if (p.isFallFlying()) {
                    Vec3 eyePos = p.getEyePosition();
                    if (!client.level.getBlockState(BlockPos.containing(eyePos)).isAir()) {
                        isGroundHuggingActive = false;
                    } else {
                        BlockPos pp = BlockPos.containing(p.getX(), p.getY(), p.getZ());
                        boolean hasBlock = !client.level.getBlockState(pp.below(1)).isAir();
                        if (hasBlock && p.getXRot() >= 0.0F && p.getXRot() <= 30.0F) {
                            isGroundHuggingActive = true;
                            if (p.getDeltaMovement().y < 0.0) {
                                p.setDeltaMovement(p.getDeltaMovement().x, 0.1,
                                        p.getDeltaMovement().z);
                            }
                        } else {
                            isGroundHuggingActive = false;
                        }
                    }
                } else {
                    isGroundHuggingActive = false;
                }
            } else if (isGroundHuggingActive) {
                isGroundHuggingActive = false;
            }
            // Landing swap: the tick on which gliding stops starts a 4-tick wait, after which the
            // first chestplate slot is sent to the server. During this time the 20-tick detection
            // cooldown ignores further glide endings.
            if (!ModConfig.enableLandingChestplate) {
                wasGlidingForLanding = false;
                isWaitingForLandingTrigger = false;
            } else {
                if (landingDetectionCooldown > 0) landingDetectionCooldown--;
                if (elytraSwapCooldown > 0) elytraSwapCooldown--;
                if (isWaitingForLandingTrigger && landingChestplateDelayTimer > 0) {
                    landingChestplateDelayTimer--;
                    if (landingChestplateDelayTimer <= 0) {
                        // If no chestplate is found, the wait ends without a request.
                        int chestplateSlot = findChestplateInInventory(p);
                        if (chestplateSlot >= 0) {
                            ClientPlayNetworking.send(new PowerRocketMod.SwapChestplateC2SPayload(chestplateSlot));
                        }
                        isWaitingForLandingTrigger = false;
                    }
                }
                boolean isGliding = p.isFallFlying();
                if (wasGlidingForLanding && !isGliding && landingDetectionCooldown <= 0
                        && elytraSwapCooldown <= 0) {
                    isWaitingForLandingTrigger = true;
                    landingChestplateDelayTimer = 4;
                    landingDetectionCooldown = 20;
                }
                wasGlidingForLanding = isGliding;
            }
        });

        // ===== 虚空保护 =====
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Void protection fires when the player is below the level's minimum build height. It
            // makes a straight-up launch with both the void flag and the vertical flag set, so the
            // boost push stays vertical. Without a power rocket it only sets the 20-tick cooldown.
            Player p = client.player;
            if (p == null) return;
            if (!ModConfig.enableVoidProtection) {
                isVoidProtectionActive = false;
                return;
            }
            if (client.level == null) return;
            if (voidProtectionCooldownRemaining > 0) voidProtectionCooldownRemaining--;
            int bottomY = client.level.getMinY();
            if (p.getY() < bottomY && voidProtectionCooldownRemaining <= 0) {
                ItemStack rs = findBestRocket(p);
                if (rs != null && rs.getItem() instanceof PowerRocketItem) {
                    clearAllDirectionFlags();
                    isVoidProtectionActive = true;
                    isVerticalLaunchActive = true;

                    useRocketWithDirection(p, rs, new Vec3(0, 1, 0));
                    voidProtectionCooldownRemaining = VOID_PROTECTION_COOLDOWN_TICKS;
                    triggerRotation(false, false, false, true, p);
                } else {
                    voidProtectionCooldownRemaining = VOID_PROTECTION_COOLDOWN_TICKS;
                    handleNoRocket(null);
                }
            }
        });

        // ===== 一键起飞 tick 逻辑 =====
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The one-key takeoff is a numbered step machine driven by powerRocketStepDelayTimer:
            // each step runs when the timer reaches zero and sets it to 2 for the next one. Step 1
            // checks the option, riding, an elytra and the right kind of rocket, and drops back to
            // step 0 if any check fails. Step 2 asks the server to equip the elytra, step 3 sets
            // an upward speed of 0.4, step 4 holds jump, and step 5 fires the rocket or vanilla
            // firework.
            Player p = client.player;
            if (p == null) return;

            if (powerRocketStepDelayTimer > 0) {
                powerRocketStepDelayTimer--;
                if (powerRocketStepDelayTimer <= 0) {
                    if (currentStep == 1) {
                        // 第一步：检查是否有鞘翅和火箭
                        if (ModConfig.enableOneKeyTakeoff == 0 || p.isPassenger()) {
                            currentStep = 0; powerRocketStepDelayTimer = 0;
                        } else if (findElytraInInventory(p) < 0) {
                            currentStep = 0; powerRocketStepDelayTimer = 0;
                        } else if (isVanillaFireworkTakeoff && findVanillaFireworkSlot(p) == -1) {
                            isVanillaFireworkTakeoff = false;
                            currentStep = 0; powerRocketStepDelayTimer = 0;
                        } else if (!isVanillaFireworkTakeoff && !hasUsableRocket(p)) {
                            currentStep = 0; powerRocketStepDelayTimer = 0;
                        } else {
                            currentStep = 2;
                            powerRocketStepDelayTimer = 2;
                        }
                    } else if (currentStep == 2) {
                        int slot = findElytraInInventory(p);
                        if (slot >= 0) {
                            ClientPlayNetworking.send(new PowerRocketMod.SwapElytraC2SPayload(slot));
                        }
                        currentStep = 3;
                        powerRocketStepDelayTimer = 2;
                    } else if (currentStep == 3) {
                        p.setDeltaMovement(p.getDeltaMovement().x, 0.4, p.getDeltaMovement().z);
                        currentStep = 4;
                        powerRocketStepDelayTimer = 2;
                    } else if (currentStep == 4) {
                        // Jump is held down through the options key and released by
                        // oneKeyTakeoffJumpDelay two ticks later, at the bottom of this handler.
                        client.options.keyJump.setDown(true);
                        oneKeyTakeoffJumpDelay = 2;
                        currentStep = 5;
                        powerRocketStepDelayTimer = 2;
                    } else if (currentStep == 5) {
                        if (isVanillaFireworkTakeoff) {
                            useVanillaFirework(p);
                            isVanillaFireworkTakeoff = false;
                        } else {
                            // The power takeoff uses the same path as the use key, so the rocket
                            // type follows the usual search rules.
                            useRocketForKeyTrigger(p, null);
                        }
                        currentStep = 0;
                        powerRocketStepDelayTimer = 0;
                    }
                }
            }
            // The jump release countdown runs independently of the step timer.
            if (oneKeyTakeoffJumpDelay > 0) {
                oneKeyTakeoffJumpDelay--;
                if (oneKeyTakeoffJumpDelay <= 0) {
                    client.options.keyJump.setDown(false);
                }
            }
        });
    }

    // ========== 一键起飞步骤状态 ==========
    private static int powerRocketStepDelayTimer = 0;
    /**
     * currentStep 0 means idle; 1 to 5 are the takeoff steps handled in the tick handler. The join
     * handler and resetAllState also reset these fields.
     */
    private static int currentStep = 0;
    private static int oneKeyTakeoffJumpDelay = 0;

    /**
     * Decides what step 5 fires. The vanilla firework key sets it and the use key clears it.
     */
    private static boolean isVanillaFireworkTakeoff = false;

    /**
     * Use-key action. It sets the key cooldown first, then either starts the takeoff sequence or
     * launches directly. The takeoff starts when enableOneKeyTakeoff is 2 or more and the player
     * is neither gliding nor riding.
     */
    private void processRocketKeyTrigger(Player player) {
        Minecraft cl = Minecraft.getInstance();
        if (cl.player == null || cl.level == null) return;
        keyCooldownRemaining = KEY_COOLDOWN_TICKS;

        // 检查一键起飞条件
        if (ModConfig.enableOneKeyTakeoff >= 2 && !player.isFallFlying() && !player.isPassenger()) {
            isVanillaFireworkTakeoff = false;
            currentStep = 1;
            powerRocketStepDelayTimer = 2;
            return;
        }

        useRocketForKeyTrigger(player, null);
    }

    /**
     * Direct launch along customDirection, or along the look vector when that is null. On the
     * ground only power rockets are searched. In flight with firework integration on, the pick may
     * be a vanilla firework, which is handed to the server as a normal firework use instead.
     */
    private void useRocketForKeyTrigger(Player player, Vec3 customDirection) {
        Minecraft cl = Minecraft.getInstance();
        if (cl.player == null || cl.level == null) return;
        boolean forcePower = shouldForcePowerRocket(player);
        ItemStack rs = (!forcePower && ModConfig.enableFireworkIntegration)
                ? findBestRocketForKeyTrigger(player)
                : findBestRocket(player);
        if (handleNoRocket(rs)) return;
        if (rs.getItem() == Items.FIREWORK_ROCKET) {
            useVanillaFireworkFromStack(player, rs);
            return;
        }
        Vec3 dir = customDirection != null ? customDirection : player.getLookAngle();
        clearAllDirectionFlags();
        useRocketWithDirection(player, rs, dir);
        triggerRotation(true, false, false, false, player);
    }

    /**
     * Shared launch path for power rockets. The initial velocity comes from PowerRocketItem, then
     * a 40-tick boost is stored with the per-tick acceleration in thousandths: 0.085 becomes 85,
     * and handleBoostEffect divides it back. Stacks that are not power rockets are ignored, and
     * creative players keep the stack.
     */
    private void useRocketWithDirection(Player player, ItemStack stack, Vec3 dir) {
        Minecraft cl = Minecraft.getInstance();
        if (cl.player == null || cl.level == null) return;
        if (!(stack.getItem() instanceof PowerRocketItem r)) return;
        PowerRocketItem.applyInitialVelocity(player, r.getPowerLevel(), dir);
        double accel = r.getAccelerationPerTick();
        setBoostDataAndSync(player, 40, (int) (accel * 1000.0));
        if (!player.isCreative()) {
            sendConsumeRocketPacket(player, stack);
        }
        SoundManager.playLaunchSound(player);
    }

    /**
     * Writes a 60-tick spin or tilt for the local player, reusing the existing entry if there is
     * one; rotationMode 0 turns this off. A speed of 1.0 gives one radian of rotation per elapsed
     * tick in getCurrentRotationAngle.
     */
    private void triggerRotation(boolean isRotating, boolean isClockwise,
                                 boolean isBackwardTiltActive, boolean isDiagonalTiltActive,
                                 Player player) {
        if (ModConfig.rotationMode == 0) return;
        UUID uuid = player.getUUID();
        RemotePlayerRotation rot = remotePlayerRotations.get(uuid);
        if (rot == null) {
            rot = new RemotePlayerRotation(uuid);
            remotePlayerRotations.put(uuid, rot);
        }
        rot.isRotating = isRotating;
        rot.isClockwise = isClockwise;
        rot.isBackwardTiltActive = isBackwardTiltActive;
        rot.isDiagonalTiltActive = isDiagonalTiltActive;
        rot.remainingTicks = ROTATION_DURATION_TICKS;
        rot.rotationSpeed = 1.0F;
    }

    /**
     * A long press fires a vanilla firework, subject to the 40-tick cooldown. A short press fires
     * at once when takeoff is off or the player is gliding or riding; otherwise it starts the
     * takeoff sequence in vanilla firework mode.
     */
    private void handleVanillaFireworkTrigger(Player player, boolean isLongPress) {
        if (isLongPress) {
            if (vanillaFireworkCooldownRemaining > 0) return;
            useVanillaFirework(player);
            vanillaFireworkCooldownRemaining = VANILLA_FIREWORK_COOLDOWN_TICKS;
            return;
        }
        if (ModConfig.enableOneKeyTakeoff == 0 || player.isFallFlying() || player.isPassenger()) {
            useVanillaFirework(player);
            return;
        }
        isVanillaFireworkTakeoff = true;
        currentStep = 1;
        powerRocketStepDelayTimer = 2;
    }

    /**
     * All four direction launches follow one pattern. Each searches only power rockets and stops
     * without effect if there are none. Otherwise it clears the flags and sets its own so the
     * boost keeps that direction, then launches and sets a rotation.
     */
    private void useVerticalLaunch(Player player) {
        Minecraft cl = Minecraft.getInstance();
        if (cl.player == null || cl.level == null) return;
        ItemStack rs = findBestRocket(player);
        if (handleNoRocket(rs)) return;
        clearAllDirectionFlags();
        isVerticalLaunchActive = true;
        useRocketWithDirection(player, rs, new Vec3(0.0D, 1.0D, 0.0D));
        triggerRotation(true, true, false, false, player);
    }

    private void useVerticalDownLaunch(Player player) {
        Minecraft cl = Minecraft.getInstance();
        if (cl.player == null || cl.level == null) return;
        ItemStack rs = findBestRocket(player);
        if (handleNoRocket(rs)) return;
        clearAllDirectionFlags();
        isVerticalDownLaunchActive = true;
        useRocketWithDirection(player, rs, new Vec3(0.0D, -1.0D, 0.0D));
        triggerRotation(true, false, true, false, player);
    }

    private void useDiagonalUpLaunch(Player player) {
        Minecraft cl = Minecraft.getInstance();
        if (cl.player == null || cl.level == null) return;
        ItemStack rs = findBestRocket(player);
        if (handleNoRocket(rs)) return;
        Vec3 d = getDiagonalUpVector(player.getYRot(), -45.0F);
        clearAllDirectionFlags();
        isDiagonalUpLaunchActive = true;
        useRocketWithDirection(player, rs, d);
        triggerRotation(false, true, false, true, player);
    }

    private void useBackwardLaunch(Player player) {
        Minecraft cl = Minecraft.getInstance();
        if (cl.player == null || cl.level == null) return;
        ItemStack rs = findBestRocket(player);
        if (handleNoRocket(rs)) return;
        // The backward direction is the exact opposite of the look vector, so looking straight
        // down gives (0, 1, 0).
        Vec3 fwd = player.getLookAngle();
        Vec3 bwd = new Vec3(-fwd.x, -fwd.y, -fwd.z).normalize();
        clearAllDirectionFlags();
        isBackwardLaunchActive = true;
        useRocketWithDirection(player, rs, bwd);
        triggerRotation(true, true, true, false, player);
    }

    /**
     * Picks a power rocket stack of a level that isLevelAllowed accepts. With preferHandRocket
     * off, the inventory is searched first and the main hand, then the off hand, only if it finds
     * nothing; with it on, the hands come first. In the inventory the level preference applies,
     * and ties keep the earliest slot because the comparisons are strict. Preferring high levels,
     * with level 2 in slot 5 and level 4 in slot 9, returns slot 9.
     */
    private ItemStack findBestRocket(Player player) {
        tempBestSlot = -1;
        tempBestLevel = ModConfig.preferHighLevelRocket ? -1 : 999;
        if (!ModConfig.preferHandRocket) {
            searchInventory(player);
            if (tempBestSlot == -1) {
                ItemStack mh = player.getMainHandItem();
                if (mh.getItem() instanceof PowerRocketItem pi && mh.getCount() > 0) {
                    int lv = pi.getPowerLevel();
                    if (isLevelAllowed(lv)) {
                        tempBestSlot = -3;
                        tempBestLevel = lv;
                    }
                }
                if (tempBestSlot == -1) {
                    ItemStack oh = player.getOffhandItem();
                    if (oh.getItem() instanceof PowerRocketItem pi && oh.getCount() > 0) {
                        int lv = pi.getPowerLevel();
                        if (isLevelAllowed(lv)) {
                            tempBestSlot = -2;
                            tempBestLevel = lv;
                        }
                    }
                }
            }
        } else {
            ItemStack mh = player.getMainHandItem();
            if (mh.getItem() instanceof PowerRocketItem pi && mh.getCount() > 0) {
                int lv = pi.getPowerLevel();
                if (isLevelAllowed(lv)) {
                    tempBestSlot = -3;
                    tempBestLevel = lv;
                }
            }
            if (tempBestSlot == -1) {
                ItemStack oh = player.getOffhandItem();
                if (oh.getItem() instanceof PowerRocketItem pi && oh.getCount() > 0) {
                    int lv = pi.getPowerLevel();
                    if (isLevelAllowed(lv)) {
                        tempBestSlot = -2;
                        tempBestLevel = lv;
                    }
                }
            }
            if (tempBestSlot == -1) {
                searchInventory(player);
            }
        }
        // The slot code is mapped back to the live stack, so later identity checks in
        // sendConsumeRocketPacket can find it.
        if (tempBestSlot == -1) return null;
        if (tempBestSlot == -2) return player.getOffhandItem();
        if (tempBestSlot == -3) return player.getMainHandItem();
        return player.getInventory().getItem(tempBestSlot);
    }

    /**
     * Search used when vanilla fireworks may also be launched. preferHandRocket only decides
     * whether the hands or the inventory are tried first.
     */
    private static ItemStack findBestRocketForKeyTrigger(Player player) {
        if (ModConfig.preferHandRocket) {
            ItemStack h = findBestRocketInHands(player);
            return h != null ? h : findBestRocketInInventory(player);
        } else {
            ItemStack i = findBestRocketInInventory(player);
            return i != null ? i : findBestRocketInHands(player);
        }
    }

    /**
     * A hand qualifies if it holds a power rocket of an allowed level or a vanilla firework. A
     * stack is returned only when exactly one hand qualifies; if both or neither do, the result is
     * null.
     */
    private static ItemStack findBestRocketInHands(Player player) {
        ItemStack mh = player.getMainHandItem();
        ItemStack oh = player.getOffhandItem();
        boolean mhR = !mh.isEmpty() && ((mh.getItem() instanceof PowerRocketItem pi
                && isLevelAllowed(pi.getPowerLevel())) || mh.getItem() == Items.FIREWORK_ROCKET);
        boolean ohR = !oh.isEmpty() && ((oh.getItem() instanceof PowerRocketItem pi
                && isLevelAllowed(pi.getPowerLevel())) || oh.getItem() == Items.FIREWORK_ROCKET);
        if (!mhR && !ohR) return null;
        if (mhR && !ohR) return mh;
        if (!mhR && ohR) return oh;
        return null;
    }

    /**
     * Inventory search over power rockets of allowed levels and vanilla fireworks, ranked by
     * getRocketPriority. With preferHighLevelRocket on, the highest power level wins, and a
     * firework is taken only when no power rocket is found. With it off, a firework (priority 1)
     * beats every power rocket (priorities 4 to 8).
     */
    private static ItemStack findBestRocketInInventory(Player player) {
        int bestPriority = ModConfig.preferHighLevelRocket ? -1 : 999;
        int bestSlot = -1;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack s = player.getInventory().getItem(i);
            if (s.isEmpty()) continue;
            boolean track = s.getItem() instanceof PowerRocketItem pi
                    ? isLevelAllowed(pi.getPowerLevel())
                    : s.getItem() == Items.FIREWORK_ROCKET;
            if (!track) continue;
            int priority = getRocketPriority(s);
            if (ModConfig.preferHighLevelRocket ? priority > bestPriority : priority < bestPriority) {
                bestPriority = priority;
                bestSlot = i;
            }
        }
        return bestSlot == -1 ? null : player.getInventory().getItem(bestSlot);
    }

    /**
     * Returns 1 for vanilla fireworks and 3 + level for power levels 1 to 5, so level 2 gives 5.
     * Everything else gets 999.
     */
    private static int getRocketPriority(ItemStack stack) {
        if (stack.isEmpty()) return 999;
        if (stack.getItem() == Items.FIREWORK_ROCKET) return 1;
        if (stack.getItem() instanceof PowerRocketItem r) {
            int l = r.getPowerLevel();
            if (l >= 1 && l <= 5) return 3 + l;
        }
        return 999;
    }

    /**
     * The starting values are -1 when high levels are preferred and 999 otherwise, so the first
     * allowed rocket wins the first comparison.
     */
    private static int tempBestLevel = 999;

    /**
     * Updates tempBestSlot and tempBestLevel only when a level is strictly better; it depends on
     * findBestRocket having reset both beforehand.
     */
    private void searchInventory(Player player) {
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack s = player.getInventory().getItem(i);
            if (s.getItem() instanceof PowerRocketItem pi && s.getCount() > 0) {
                int lv = pi.getPowerLevel();
                if (isLevelAllowed(lv)) {
                    if (ModConfig.preferHighLevelRocket ? lv > tempBestLevel : lv < tempBestLevel) {
                        tempBestSlot = i;
                        tempBestLevel = lv;
                    }
                }
            }
        }
    }

    /**
     * With level selection on, level L maps to rocketLevelEnabled[L - 1], and levels outside the
     * array, such as 0, are rejected instead of indexed.
     */
    private static boolean isLevelAllowed(int level) {
        if (!ModConfig.enableRocketLevelSelection) return true;
        int idx = level - 1;
        return idx >= 0 && idx < ModConfig.rocketLevelEnabled.length
                && ModConfig.rocketLevelEnabled[idx];
    }

    /**
     * Finds the stack by reference. For the main hand or off hand it sends the hand ordinal with
     * slot -1; otherwise it sends the inventory index with hand -1. If the stack is found nowhere,
     * no packet is sent.
     */
    private void sendConsumeRocketPacket(Player player, ItemStack stack) {
        InteractionHand hand = null;
        int slot = -1;
        ItemStack mh = player.getMainHandItem();
        ItemStack oh = player.getOffhandItem();

        if (mh == stack) {
            hand = InteractionHand.MAIN_HAND;
        } else if (oh == stack) {
            hand = InteractionHand.OFF_HAND;
        } else {
            for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                if (player.getInventory().getItem(i) == stack) {
                    slot = i;
                    break;
                }
            }
        }

        if (hand != null || slot >= 0) {
            int ho = hand != null ? hand.ordinal() : -1;
            ClientPlayNetworking.send(new PowerRocketMod.ConsumeRocketC2SPayload(ho, slot));
        }
    }

    /**
     * Clearing the start tick before storing the new data makes a relaunch during a running boost
     * start a full new 40-tick push, instead of keeping the old start.
     */
    private void setBoostDataAndSync(Player player, int duration, int accel) {
        localBoostStartTick.remove(player.getUUID());
        PowerRocketItem.setBoostData(player.getUUID(), duration, accel);
    }

    /**
     * True means no rocket was found, and callers return without any effect or message.
     */
    private boolean handleNoRocket(ItemStack stack) {
        return stack == null;
    }

    /**
     * Takeoff pre-check: any power rocket counts regardless of the level filter, and vanilla
     * fireworks count only when integration is on.
     */
    private boolean hasUsableRocket(Player player) {
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack s = player.getInventory().getItem(i);
            if (s.getItem() instanceof PowerRocketItem) return true;
            if (ModConfig.enableFireworkIntegration && s.getItem() == Items.FIREWORK_ROCKET) return true;
        }
        return false;
    }

    private void useVanillaFirework(Player player) {
        Minecraft cl = Minecraft.getInstance();
        if (cl.player == null || cl.level == null) return;
        int slot = findVanillaFireworkSlot(player);
        if (slot == -1) return;
        ClientPlayNetworking.send(new PowerRocketMod.UseVanillaFireworkC2SPayload(slot));
    }

    /**
     * Uses the same slot codes as findBestRocket: -3 main hand, -2 off hand, otherwise an
     * inventory index, and -1 for none. The hands are checked first.
     */
    private int findVanillaFireworkSlot(Player player) {
        if (player.getMainHandItem().getItem() == Items.FIREWORK_ROCKET) return -3;
        if (player.getOffhandItem().getItem() == Items.FIREWORK_ROCKET) return -2;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            if (player.getInventory().getItem(i).getItem() == Items.FIREWORK_ROCKET) return i;
        }
        return -1;
    }

    /**
     * Maps an already chosen firework stack to its slot code by reference; nothing is sent if the
     * stack is no longer in a hand or the inventory.
     */
    private void useVanillaFireworkFromStack(Player player, ItemStack stack) {
        int slot = -1;
        if (player.getMainHandItem() == stack) {
            slot = -3;
        } else if (player.getOffhandItem() == stack) {
            slot = -2;
        } else {
            for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                if (player.getInventory().getItem(i) == stack) {
                    slot = i;
                    break;
                }
            }
        }
        if (slot != -1) {
            ClientPlayNetworking.send(new PowerRocketMod.UseVanillaFireworkC2SPayload(slot));
        }
    }

    /**
     * Drops one pending click on the settings key, for callers that handle that key themselves.
     */
    public static void consumeSettingsKey() {
        if (openSettingsKeyBinding != null) openSettingsKeyBinding.consumeClick();
    }

    /**
     * Registers the use-rocket mapping at most once. Later calls while the field is set do
     * nothing, so the given key code matters only the first time.
     */
    public static void createUseRocketKeyBinding(int keyCode) {
        if (useRocketKeyBinding == null) {
            useRocketKeyBinding = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                    "key.powerrocket.use_rocket", InputConstants.Type.KEYSYM, keyCode,
                    ModKeyCategories.POWER_ROCKET_CATEGORY));
        }
    }

    /**
     * When not gliding, only power rockets are used; vanilla fireworks are considered only in
     * flight.
     */
    private boolean shouldForcePowerRocket(Player player) {
        return !player.isFallFlying();
    }

    private int findElytraInInventory(Player player) {
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            if (player.getInventory().getItem(i).getItem() == Items.ELYTRA) return i;
        }
        return -1;
    }

    /**
     * Applies the stored boost each tick. bd[0] is the duration and bd[1] the acceleration in
     * thousandths. The first call records tickCount as the start. Once tickCount - start reaches
     * the duration, all flags clear, the boost is zeroed and the entry is removed. With a duration
     * of 40 and a start of 1000, the player is pushed on ticks 1000 to 1039. While the game is
     * paused the tick is skipped entirely.
     */
    private void handleBoostEffect(Player player) {
        if (Minecraft.getInstance().isPaused()) return;
        int[] bd = PowerRocketItem.getBoostData(player.getUUID());
        if (bd == null || bd[0] <= 0) return;
        Integer elapsed = localBoostStartTick.compute(player.getUUID(), (uuid, start) -> {
            if (start == null) {
                return player.tickCount;
            }
            if (player.tickCount - start >= bd[0]) {
                isHighAltitudeProtectionActive = false;
                isLowAltitudeProtectionActive = false;
                isVoidProtectionActive = false;
                isLowSpeedProtectionActive = false;
                isVerticalLaunchActive = false;
                isVerticalDownLaunchActive = false;
                isDiagonalUpLaunchActive = false;
                isBackwardLaunchActive = false;
                PowerRocketItem.updateBoostData(player.getUUID(), 0);
                return null;
            }
            return start;
        });
        if (elapsed == null) return;
        double accel = bd[1] / 1000.0;
        Entity veh = player.getVehicle();
        Vec3 dir;
        // The direction priority follows the order of the checks. The look vector is the fallback,
        // used for example by normal use-key launches and low-speed protection.
        if (isVerticalLaunchActive) {
            dir = new Vec3(0.0D, 1.0D, 0.0D);
        } else if (isVerticalDownLaunchActive) {
            dir = new Vec3(0.0D, -1.0D, 0.0D);
        } else if (isDiagonalUpLaunchActive) {
            dir = getDiagonalUpVector(player.getYRot(), -45.0F);
        } else if (isBackwardLaunchActive) {
            Vec3 f = player.getLookAngle();
            dir = new Vec3(-f.x, -f.y, -f.z).normalize();
        } else if (isHighAltitudeProtectionActive || isLowAltitudeProtectionActive) {
            dir = getDiagonalUpVector(player.getYRot(), -45.0F);
        } else if (isVoidProtectionActive) {
            dir = new Vec3(0.0D, 1.0D, 0.0D);
        } else {
            dir = player.getLookAngle();
        }
        // When the player is riding, the vehicle is pushed instead of the player.
        if (veh != null) {
            veh.addDeltaMovement(dir.scale(accel));
        } else {
            player.addDeltaMovement(dir.scale(accel));
        }
        generateBoostParticles(player, dir, bd[1]);
    }

    /**
     * Each velocity component is drawn from a Gaussian with standard deviation equal to speed.
     */
    private static void spawnParticle(Level world, ParticleOptions particle, double x, double y, double z, double speed) {
        RandomSource random = world.getRandom();
        world.addParticle(particle, x, y, z,
                random.nextGaussian() * speed,
                random.nextGaussian() * speed,
                random.nextGaussian() * speed);
    }

    /**
     * Particle strength comes from the acceleration in thousandths: level = value / 500, clamped
     * to 1..5, gives 10 particles per level and a spread of 0.4 + 0.08 per level. A value of 1200
     * gives level 2, 20 particles and a spread of 0.56. Each particle sits 0.3 to 0.8 blocks
     * behind the player along the boost direction, with half the spread vertically.
     */
    private void generateBoostParticles(Player player, Vec3 boostDirection, int accelerationValue) {
        if (!ModConfig.particleEffectsEnabled) return;
        Level world = player.level();

        int level = Math.max(1, Math.min(5, accelerationValue / 500));

        int particleCount = switch (level) {
            case 1 -> 10;
            case 2 -> 20;
            case 3 -> 30;
            case 4 -> 40;
            case 5 -> 50;
            default -> 10;
        };

        double spread = 0.4D + (level * 0.08D);

        RandomSource random = world.getRandom();
        double startX = player.getX();
        double startY = player.getY();
        double startZ = player.getZ();

        boolean isRaining = world.isRaining();

        for (int i = 0; i < particleCount; i++) {
            double offsetX = (random.nextDouble() - 0.5D) * spread;
            double offsetZ = (random.nextDouble() - 0.5D) * spread;
            double offsetY = (random.nextDouble() - 0.5D) * spread * 0.5D;

            double backwardDistance = 0.3D + random.nextDouble() * 0.5D;
            double particleX = startX - boostDirection.x * backwardDistance + offsetX;
            double particleY = startY - boostDirection.y * backwardDistance + offsetY;
            double particleZ = startZ - boostDirection.z * backwardDistance + offsetZ;

            BlockPos particleBlockPos = BlockPos.containing(particleX, particleY, particleZ);
            BlockState blockState = world.getBlockState(particleBlockPos);
            boolean isParticleInWater = blockState.getBlock() == Blocks.WATER || blockState.getBlock() == Blocks.BUBBLE_COLUMN;

            // In water or a bubble column the particles are bubbles. Elsewhere, one particle in
            // five is campfire smoke when it is raining, the biome has precipitation and neither
            // of the two blocks above occludes. The remaining particles are large smoke one time
            // in twenty and flame otherwise.
            if (isParticleInWater) {
                spawnParticle(world, ParticleTypes.BUBBLE, particleX, particleY, particleZ, 0.1D);
            } else {
                boolean isParticleExposedToRain = false;
                if (isRaining) {
                    Biome biome = world.getBiome(particleBlockPos).value();
                    if (biome.hasPrecipitation()) {
                        boolean hasBlockAbove = false;
                        for (int y = 1; y <= 2; y++) {
                            if (world.getBlockState(particleBlockPos.above(y)).canOcclude()) {
                                hasBlockAbove = true;
                                break;
                            }
                        }
                        isParticleExposedToRain = !hasBlockAbove;
                    }
                }

                if (isParticleExposedToRain && random.nextInt(5) == 0) {
                    spawnParticle(world, ParticleTypes.CAMPFIRE_COSY_SMOKE, particleX, particleY, particleZ, 0.05D);
                } else {
                    if (random.nextInt(20) == 0) {
                        spawnParticle(world, ParticleTypes.LARGE_SMOKE, particleX, particleY, particleZ, 0.05D);
                    } else {
                        spawnParticle(world, ParticleTypes.FLAME, particleX, particleY, particleZ, 0.2D);
                    }
                }
            }
        }
    }

    /**
     * Trail while gliding: the point sits 0.2 blocks behind along the look vector and 0.2 up. A
     * particle is emitted only after the point has moved at least one block from the last emitted
     * one, so the spacing is about one block at any speed. Mode 0 emits nothing but still tracks
     * the point.
     */
    private void generateTrailParticles(Player player) {
        if (!player.isFallFlying()) {
            lastTrailPos = null;
            return;
        }
        Vec3 rotation = player.getLookAngle();
        Vec3 currentPos = new Vec3(
                player.getX() - rotation.x * 0.2D,
                player.getY() + 0.2D - rotation.y * 0.2D,
                player.getZ() - rotation.z * 0.2D);
        if (lastTrailPos == null) {
            lastTrailPos = currentPos;
            return;
        }
        if (currentPos.distanceTo(lastTrailPos) < 1.0D) return;

        if (ModConfig.trailParticleMode != 0) {
            ParticleOptions particle;

            if (ModConfig.trailParticleMode == 2) {
                // Rainbow mode: the hue advances one degree every 100 ms, and red, green and blue
                // are sines offset by 120 degrees, mapped to 0..255. At hue 0 this gives r 127, g
                // 237 and b 17, packed with full alpha as 0xFF7FED11.
                int hue = (int) (System.currentTimeMillis() / 100L) % 360;
                int r = (int) ((Mth.sin(hue * 0.017453292F) * 0.5F + 0.5F) * 255.0F);
                int g = (int) ((Mth.sin((hue + 120) * 0.017453292F) * 0.5F + 0.5F) * 255.0F);
                int b = (int) ((Mth.sin((hue + 240) * 0.017453292F) * 0.5F + 0.5F) * 255.0F);
                int color = 0xFF000000 | (r << 16) | (g << 8) | b;
                particle = new DustParticleOptions(color, 2.0F);
            } else {
                particle = ParticleTypes.END_ROD;
            }

            player.level().addParticle(particle,
                    currentPos.x,
                    currentPos.y,
                    currentPos.z,
                    0.0D, 0.0D, 0.0D);
        }
        lastTrailPos = currentPos;
    }

    public static float getShakeX() { return shakeX; }
    public static float getShakeY() { return shakeY; }
    public static float getShakeZ() { return shakeZ; }

    /**
     * Picks a uniformly random direction on the unit sphere, with z uniform in [-1, 1] and the
     * angle around it uniform, then scales the offsets to length 0.02.
     */
    private static void randomizeShakeDirection() {
        double u = shakeRandom.nextDouble() * 2.0D - 1.0D;
        double theta = shakeRandom.nextDouble() * Math.PI * 2.0D;
        double r = Math.sqrt(Math.max(0.0D, 1.0D - u * u));
        float amp = 0.02F;
        shakeX = (float)(r * Math.cos(theta)) * amp;
        shakeY = (float)(r * Math.sin(theta)) * amp;
        shakeZ = (float)(u) * amp;
    }

    /**
     * Shake is off, with the offsets zeroed, when there is no player, the option is off or the
     * speed is zero. The first moving tick only draws a direction. After that the timer grows by
     * speed / 200 per tick, so a speed of 40 adds 0.2 per tick and gives a new direction every 5
     * ticks; faster flight changes direction more often.
     */
    private static void updateFlightShake(Minecraft client) {
        if (!ModConfig.enableFlightShake || client.player == null) {
            shakeActive = false;
            shakeTimer = 0.0D;
            shakeZ = 0.0F;
            shakeY = 0.0F;
            shakeX = 0.0F;
            return;
        }
        double speed = SpeedCalculator.getFilteredSpeed();
        if (speed <= 0.0D) {
            shakeActive = false;
            shakeTimer = 0.0D;
            shakeZ = 0.0F;
            shakeY = 0.0F;
            shakeX = 0.0F;
            return;
        }
        if (!shakeActive) {
            shakeActive = true;
            shakeTimer = 0.0D;
            randomizeShakeDirection();
            return;
        }
        shakeTimer += speed / 200.0D;
        if (shakeTimer >= 1.0D) {
            shakeTimer -= 1.0D;
            randomizeShakeDirection();
        }
    }

    /**
     * Converts yaw and pitch in degrees into a unit direction, in the form Minecraft uses for look
     * vectors. A pitch of -45 points upward: with yaw 0 the result is about (0, 0.707, 0.707),
     * forward along +z and up at 45 degrees.
     */
    private static Vec3 getDiagonalUpVector(float yaw, float pitch) {
        float yr = yaw * 0.017453292F;
        float pr = pitch * 0.017453292F;
        return new Vec3(-Math.sin(yr) * Math.cos(pr), -Math.sin(pr), Math.cos(yr) * Math.cos(pr)).normalize();
    }

    /**
     * Looks for a landing three to nine blocks below while the player falls faster than 0.324 per
     * tick. It skips when already triggered, in water, in another fluid, in powder snow or on the
     * ground. Only the first non-air block within ten is tested. With the feet at y=80.0 and the
     * first solid block at 74, the gap is 80 - 75 = 5, so a fall speed of 0.5 triggers.
     */
    private void checkFallProtection(Player player, Minecraft client) {
        if (fallProtectionTriggered) return;
        if (player.isInWater()) return;
        if (client.level == null) return;
        BlockPos playerBP = player.blockPosition();
        FluidState fluidState = client.level.getFluidState(playerBP);
        if (!fluidState.isEmpty() && !fluidState.is(Fluids.WATER)) return;
        BlockState blockState = client.level.getBlockState(playerBP);
        if (blockState.getBlock() == Blocks.POWDER_SNOW) return;

        // 检查玩家是否在下落中（垂直速度为负）
        if (player.onGround()) return;
        if (player.getDeltaMovement().y >= 0) return;  // 上升或静止中不触发

        for (int i = 1; i <= 10; i++) {
            BlockPos cp = playerBP.below(i);
            if (client.level.getBlockState(cp).isAir()) continue;
            double dist = player.getY() - (cp.getY() + 1);
            double vs = -player.getDeltaMovement().y;
            if (dist >= 3.0 && dist <= 9.0 && vs > 0.324) {
                fallProtectionTriggered = true;
                executeFallProtection(player, client, cp);
            }
            break;
        }
    }

    /**
     * Mode 1 places water (but not in the Nether) and mode 2 powder snow, at the player's x and z
     * on top of the ground block found. Every failure clears fallProtectionTriggered so the next
     * tick can try again. On success it records the position and sets isBucketPlaced for the later
     * pickup.
     */
    private void executeFallProtection(Player player, Minecraft client, BlockPos groundPos) {
        int mode = ModConfig.fallProtectionMode;
        if (mode < 1 || mode > 2) {
            fallProtectionTriggered = false; return;
        }
        int slot = findBucketInInventory(player, FALL_PROTECTION_BUCKETS[mode]);
        if (slot == -1) { fallProtectionTriggered = false; return; }
        if (mode == 1 && client.level != null
                && client.level.dimension() == Level.NETHER) {
            fallProtectionTriggered = false; return;
        }
        double px = player.getX();
        double py = groundPos.getY() + 1;
        double pz = player.getZ();
        if (client.level != null) {
            int worldH = client.level.getMaxY();
            if (py > worldH) {
                fallProtectionTriggered = false; return;
            }
        }
        BlockPos placePos = BlockPos.containing(px, py, pz);
        if (client.level != null
                && !client.level.getBlockState(placePos).isAir()) {
            fallProtectionTriggered = false; return;
        }
        placedWaterX = px; placedWaterY = py; placedWaterZ = pz;
        ClientPlayNetworking.send(
                new PowerRocketMod.PlaceBucketC2SPayload(px, py, pz, slot));
        isBucketPlaced = true;
    }

    /**
     * Indexed by fallProtectionMode. Index 0 is never read, because mode 0 turns protection off
     * before execution.
     */
    private static final Item[] FALL_PROTECTION_BUCKETS = {
            null, Items.WATER_BUCKET, Items.POWDER_SNOW_BUCKET
    };

    /**
     * Returns an inventory index. A held bucket is preferred, found through the held stack's own
     * inventory slot by reference; otherwise the first inventory slot with the bucket type is
     * used, or -1 if there is none.
     */
    private int findBucketInInventory(Player player, Item bucketType) {
        ItemStack mh = player.getMainHandItem();
        if (!mh.isEmpty() && mh.getItem() == bucketType) {
            for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                if (player.getInventory().getItem(i) == mh) return i;
            }
        }
        ItemStack oh = player.getOffhandItem();
        if (!oh.isEmpty() && oh.getItem() == bucketType) {
            for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                if (player.getInventory().getItem(i) == oh) return i;
            }
        }
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            if (player.getInventory().getItem(i).getItem() == bucketType) return i;
        }
        return -1;
    }

    /**
     * Returns the first matching inventory index or -1; the index goes straight into the swap
     * payload.
     */
    private static int findChestplateInInventory(Player player) {
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack s = player.getInventory().getItem(i);
            if (s.isEmpty()) continue;
            // Chestplates are found by the text of the item's toString containing "chestplate", so
            // no chest block such as an ender chest is taken. The elytra is excluded explicitly, and
            // the first matching slot wins.
            String n = s.getItem().toString();
            if (n.contains("chestplate")
                    && s.getItem() != Items.ELYTRA) {
                return i;
            }
        }
        return -1;
    }

    /**
     * This clears the protection, launch, takeoff and bucket state and ends each running boost, as
     * handleBoostEffect does when one runs out. Key hold state and the landing swap timers are
     * left untouched.
     */
    public static void resetAllState() {
        wasAboveHighAltitudeThreshold = false; highAltitudeCooldownRemaining = 0;
        isHighAltitudeProtectionActive = false;
        lowAltitudeCooldownRemaining = 0; isLowAltitudeProtectionActive = false;
        wasAboveSpeedThreshold = false; lowSpeedCooldownRemaining = 0;
        isLowSpeedProtectionActive = false; isVoidProtectionActive = false;
        voidProtectionCooldownRemaining = 0; isVerticalLaunchActive = false;
        isVerticalDownLaunchActive = false; isDiagonalUpLaunchActive = false;
        isBackwardLaunchActive = false; currentStep = 0;
        powerRocketStepDelayTimer = 0; isVanillaFireworkTakeoff = false; elytraSwapCooldown = 0;
        // Boost data is zeroed for every UUID with a recorded start before the map is cleared,
        // because after clearing those UUIDs are no longer known here.
        localBoostStartTick.keySet().forEach(uuid -> PowerRocketItem.updateBoostData(uuid, 0));
        localBoostStartTick.clear(); lastTrailPos = null; fallProtectionTriggered = false;
        isBucketPlaced = false;
    }

    /**
     * Sums the stack counts, so two stacks of 16 give 32.
     */
    private static int countItemInInventory(Player player, Item item) {
        int n = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack s = player.getInventory().getItem(i);
            if (!s.isEmpty() && s.getItem() == item) n += s.getCount();
        }
        return n;
    }

    private static int countFireworkRockets(Player player) {
        return countItemInInventory(player, Items.FIREWORK_ROCKET);
    }

    /**
     * Runs every tick while no screen is open. When no vanilla fireworks are left and there is at
     * least one paper and one gunpowder, a craft request is sent. When materials are lacking, auto
     * refill is switched off and saved, so it does not resume on its own.
     */
    private static void tryAutoRefillFireworkRocket(Player player) {
        if (countFireworkRockets(player) > 0) return;
        int pc = countItemInInventory(player, Items.PAPER);
        int gc = countItemInInventory(player, Items.GUNPOWDER);
        if (pc >= 1 && gc >= 1) {
            tryAutoCraftFireworkRocket(player);
        } else {
            ModConfig.autoRefillMode = 0;
            ModConfig.save();
        }
    }

    /**
     * Sends the first paper slot and the first gunpowder slot found, and returns false when either
     * is missing.
     */
    private static boolean tryAutoCraftFireworkRocket(Player player) {
        int ps = -1, gs = -1;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack s = player.getInventory().getItem(i);
            if (s.isEmpty()) continue;
            if (ps == -1 && s.getItem() == Items.PAPER) ps = i;
            if (gs == -1 && s.getItem() == Items.GUNPOWDER) gs = i;
            if (ps != -1 && gs != -1) break;
        }
        if (ps == -1 || gs == -1) return false;
        ClientPlayNetworking.send(
                new PowerRocketMod.AutoCraftFireworkC2SPayload(ps, gs));
        return true;
    }

    /**
     * Same scheme for power rockets: it checks only the level-1 stock and needs 1 paper, 1 fire
     * charge and 2 gunpowder.
     */
    private static void tryAutoRefillPowerRocket(Player player) {
        if (countItemInInventory(player, PowerRocketMod.POWER_ROCKET_LEVEL_1) > 0) return;
        int pc = countItemInInventory(player, Items.PAPER);
        int fc = countItemInInventory(player, Items.FIRE_CHARGE);
        int gc = countItemInInventory(player, Items.GUNPOWDER);
        if (pc >= 1 && fc >= 1 && gc >= 2) {
            tryAutoCraftPowerRocket(player);
        } else {
            ModConfig.autoRefillMode = 0;
            ModConfig.save();
        }
    }

    /**
     * Two gunpowder slots are sent. If the first stack holds at least two, both are that slot;
     * otherwise the second is the next gunpowder slot. One gunpowder in slot 3 and five in slot 7
     * give 3 and 7, while four in slot 3 give 3 and 3.
     */
    private static boolean tryAutoCraftPowerRocket(Player player) {
        int ps = -1, fcs = -1, gs1 = -1, gs2 = -1;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack s = player.getInventory().getItem(i);
            if (s.isEmpty()) continue;
            if (ps == -1 && s.getItem() == Items.PAPER) ps = i;
            if (fcs == -1 && s.getItem() == Items.FIRE_CHARGE) fcs = i;
            if (s.getItem() == Items.GUNPOWDER) {
                if (gs1 == -1) { gs1 = i; if (s.getCount() >= 2) gs2 = i; }
                else if (gs2 == -1 && i != gs1) gs2 = i;
            }
            if (ps != -1 && fcs != -1 && gs1 != -1 && gs2 != -1) break;
        }
        if (ps == -1 || fcs == -1 || gs1 == -1 || gs2 == -1) return false;
        ClientPlayNetworking.send(
                new PowerRocketMod.AutoCraftPowerRocketC2SPayload(ps, fcs, gs1, gs2));
        return true;
    }

    /**
     * Per-player spin and tilt state, written by triggerRotation and counted down in the tick
     * handler.
     */
    public static class RemotePlayerRotation {
        public UUID playerUuid;
        public boolean isRotating;
        public boolean isClockwise;
        public boolean isBackwardTiltActive;
        public boolean isDiagonalTiltActive;
        public long startTime;
        public int remainingTicks;
        public float rotationSpeed;

        public RemotePlayerRotation(UUID uuid) {
            this.playerUuid = uuid;
        }

        /**
         * Angle in radians from elapsed ticks times speed, wrapped into [0, 2π). With 50 ticks
         * left and speed 1, 10 radians have passed: clockwise gives 10 mod 2π ≈ 3.717, and the
         * other direction gives -3.717 shifted up by 2π ≈ 2.566. The angle is zero when the entry
         * is neither spinning nor diagonally tilted, or when it has expired.
         */
        public float getCurrentRotationAngle() {
            if (!this.isRotating && !this.isDiagonalTiltActive) return 0.0F;
            if (this.remainingTicks <= 0) return 0.0F;
            float speed = this.rotationSpeed > 0.0F ? this.rotationSpeed : 1.0F;
            float angle = (PowerRocketClientMod.ROTATION_DURATION_TICKS - this.remainingTicks) * speed;
            if (this.isClockwise) {
                angle = angle % ((float)(2.0D * Math.PI));
            } else {
                angle = -angle % ((float)(2.0D * Math.PI));
                if (angle < 0) angle = (float)(angle + 2.0D * Math.PI);
            }
            return angle;
        }
    }
}
