/*
 * Server-side core of the mod: it registers six PowerRocketItem levels, declares every
 * client/server payload with its wire codec, and sets up receivers that act on those payloads.
 * Static maps keyed by player UUID or entity id hold rotation flags, last trail points and
 * per-fireball rocket data, shared between receivers, per-tick handlers and PowerRocketItem.
 * onInitialize must run first: it assigns the item fields, loads the entity-rocket switch from a
 * properties file, registers payload types, receivers and connection events, then an end-of-tick
 * hook. That hook emits boost and trail particles every tick and broadcasts player positions every
 * 20 ticks.
 */
package com.mivalor;

import com.mivalor.mixin.EntityAccessor;
import com.mivalor.mixin.FireballEntityAccessor;

import java.util.List;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Power Rocket Mod 主类
 * 注册火药物品，管理玩家状态，处理网络通信
 */
public class PowerRocketMod implements ModInitializer {
	/**
	 * Namespace for every identifier built here. Several payload types spell the same text as a
	 * literal instead of using this constant, so renaming it means changing those literals too.
	 */
	public static final String MOD_ID = "powerrocket";
	/**
	 * Shared logger for the config and toggle messages below.
	 */
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	/**
	 * Rotation flags per player, written only by updatePlayerRotationState and dropped in
	 * removePlayerData. Plain HashMaps without synchronization, like the other maps here.
	 */
	private static final java.util.Map<UUID, PlayerRotationState> playerRotationStates = new java.util.HashMap<>();

	/**
	 * Per-fireball values filled together when an EntityRocketLaunchC2SPayload spawns a fireball,
	 * keyed by the int from method_5628. removeEntityRocketData clears both maps together, so the
	 * two always hold the same keys.
	 */
	private static final java.util.Map<Integer, Double> entityRocketAccelerations = new java.util.HashMap<>();
	private static final java.util.Map<Integer, Integer> entityRocketLevels = new java.util.HashMap<>();

	/**
	 * Last point where a trail particle was emitted, or the first point seen, for each player
	 * while method_6128 is true. generateTrailParticles removes the entry as soon as that check
	 * fails, so each new flight starts fresh.
	 */
	private static final java.util.Map<UUID, net.minecraft.class_243> playerLastPositions = new java.util.HashMap<>();

	/**
	 * Creates the state on first use and overwrites all four flags on every call. startTime
	 * becomes 0 when isRotating and both tilt flags are false (isClockwise does not count), and
	 * otherwise the current millisecond time on every call, not just the first: a call at 1000 ms
	 * with isRotating true, then another at 1500 ms still rotating, leaves 1500.
	 */
	public static void updatePlayerRotationState(UUID playerUuid, boolean isRotating, boolean isClockwise, boolean isBackwardTiltActive, boolean isDiagonalTiltActive) {
		PlayerRotationState state = playerRotationStates.get(playerUuid);
		if (state == null) {
			state = new PlayerRotationState(playerUuid);
			playerRotationStates.put(playerUuid, state);
		}

		state.isRotating = isRotating;
		state.isClockwise = isClockwise;
		state.isBackwardTiltActive = isBackwardTiltActive;
		state.isDiagonalTiltActive = isDiagonalTiltActive;
		if (!isRotating && !isBackwardTiltActive && !isDiagonalTiltActive) {
			state.startTime = 0;
		} else {
			state.startTime = System.currentTimeMillis();
		}
	}

	/**
	 * Returns null for an id never launched through this class or already removed, so callers must
	 * check before unboxing. The level getter below behaves the same way.
	 */
	public static Double getEntityRocketAccelerationFromMap(int entityId) {
		return entityRocketAccelerations.get(entityId);
	}
	public static Integer getEntityRocketLevelFromMap(int entityId) {
		return entityRocketLevels.get(entityId);
	}

	/**
	 * Removes the id from both maps at once, keeping them in step. An id that is not present
	 * changes nothing.
	 */
	public static void removeEntityRocketData(int entityId) {
		entityRocketAccelerations.remove(entityId);
		entityRocketLevels.remove(entityId);
	}
	
	/**
	 * Called from the disconnect event. It clears the two player maps here, then passes the UUID
	 * to PowerRocketItem.removePlayerData for that class's own state. Entity rocket entries are
	 * keyed by entity id, not player, and are left as they are.
	 */
	public static void removePlayerData(UUID playerUuid) {
		playerRotationStates.remove(playerUuid);
		playerLastPositions.remove(playerUuid);

		PowerRocketItem.removePlayerData(playerUuid);
	}
	
	/**
	 * Returns null for a player who has never sent a rotation update or whose data was removed on
	 * disconnect.
	 */
	public static PlayerRotationState getPlayerRotationState(UUID playerUuid) {
		return playerRotationStates.get(playerUuid);
	}
	
	/**
	 * Requests use of a field_8639 stack. Besides real inventory indexes, the receiver reads -2
	 * and -3 as choosing the stacks from method_6079 and method_6047.
	 */
	public record UseVanillaFireworkC2SPayload(int slot) implements class_8710 {
		public static final class_8710.class_9154<UseVanillaFireworkC2SPayload> TYPE = new class_8710.class_9154<>(
			class_2960.method_60655(MOD_ID, "use_vanilla_firework"));
		/**
		 * One-field codec: the slot int is written with class_9135.field_49675 and the record is
		 * rebuilt from it by the constructor reference.
		 */
		public static final class_9139<class_9129, UseVanillaFireworkC2SPayload> CODEC = class_9139.method_56434(
			class_9135.field_49675, UseVanillaFireworkC2SPayload::slot,
			UseVanillaFireworkC2SPayload::new);
		@Override
		public class_8710.class_9154<? extends class_8710> method_56479() {
			return TYPE;
		}
	}
	
	/**
	 * Tells a client the isGliding value for a player. Receivers send either a literal true or the
	 * current state of bit 0x80 of the synced flags byte.
	 */
	public record SyncFlightAttitudeS2CPayload(UUID playerUuid, boolean isGliding) implements class_8710 {
		public static final class_8710.class_9154<SyncFlightAttitudeS2CPayload> TYPE = new class_8710.class_9154<>(
			class_2960.method_60655("powerrocket", "sync_flight_attitude"));

		@Override
		public class_8710.class_9154<? extends class_8710> method_56479() {
			return TYPE;
		}

		/**
		 * decode must read fields in exactly the order encode writes them: UUID high long, UUID
		 * low long, then the boolean. Reordering one side alone shifts every later field.
		 */
		public static final class_9139<class_9129, SyncFlightAttitudeS2CPayload> CODEC = new class_9139<class_9129, SyncFlightAttitudeS2CPayload>() {
			@Override
			public SyncFlightAttitudeS2CPayload decode(class_9129 buf) {
				long mostSigBits = buf.readLong();
				long leastSigBits = buf.readLong();
				UUID uuid = new UUID(mostSigBits, leastSigBits);
				boolean isGliding = buf.readBoolean();
				return new SyncFlightAttitudeS2CPayload(uuid, isGliding);
			}

			@Override
			public void encode(class_9129 buf, SyncFlightAttitudeS2CPayload payload) {
				buf.method_52974(payload.playerUuid().getMostSignificantBits());
				buf.method_52974(payload.playerUuid().getLeastSignificantBits());
				buf.method_52964(payload.isGliding());
			}
		};
	}

	/**
	 * Server-to-all echo of one player's rotation flags. It matches SyncRotationC2SPayload plus
	 * the sender's UUID, so a receiver can tell whose state changed.
	 */
	public record SyncRotationS2CPayload(UUID playerUuid, boolean isRotating, boolean isClockwise, boolean isBackwardTiltActive, boolean isDiagonalTiltActive) implements class_8710 {
		public static final class_8710.class_9154<SyncRotationS2CPayload> TYPE = new class_8710.class_9154<>(
			class_2960.method_60655("powerrocket", "sync_rotation"));
		
		@Override
		public class_8710.class_9154<? extends class_8710> method_56479() {
			return TYPE;
		}
		
		/**
		 * Wire layout is UUID high long, UUID low long, then the four flags in record order.
		 * decode and encode must keep that order in step.
		 */
		public static final class_9139<class_9129, SyncRotationS2CPayload> CODEC = new class_9139<class_9129, SyncRotationS2CPayload>() {
			@Override
			public SyncRotationS2CPayload decode(class_9129 buf) {
				long mostSigBits = buf.readLong();
				long leastSigBits = buf.readLong();
				UUID uuid = new UUID(mostSigBits, leastSigBits);
				boolean isRotating = buf.readBoolean();
				boolean isClockwise = buf.readBoolean();
				boolean isBackwardTiltActive = buf.readBoolean();
				boolean isDiagonalTiltActive = buf.readBoolean();
				return new SyncRotationS2CPayload(uuid, isRotating, isClockwise, isBackwardTiltActive, isDiagonalTiltActive);
			}
			
			@Override
			public void encode(class_9129 buf, SyncRotationS2CPayload payload) {
				buf.method_52974(payload.playerUuid().getMostSignificantBits());
				buf.method_52974(payload.playerUuid().getLeastSignificantBits());
				buf.method_52964(payload.isRotating());
				buf.method_52964(payload.isClockwise());
				buf.method_52964(payload.isBackwardTiltActive());
				buf.method_52964(payload.isDiagonalTiltActive());
			}
		};
	}
	
	/**
	 * Carries only a UUID. Receivers here send it to the acting player after an equipment or
	 * inventory change, as a signal that holds no item data.
	 */
	public record SyncEquipmentS2CPayload(UUID playerUuid) implements class_8710 {
		public static final class_8710.class_9154<SyncEquipmentS2CPayload> TYPE = new class_8710.class_9154<>(
			class_2960.method_60655("powerrocket", "sync_equipment"));
		
		@Override
		public class_8710.class_9154<? extends class_8710> method_56479() {
			return TYPE;
		}
		
		public static final class_9139<class_9129, SyncEquipmentS2CPayload> CODEC = new class_9139<class_9129, SyncEquipmentS2CPayload>() {
			@Override
			public SyncEquipmentS2CPayload decode(class_9129 buf) {
				long mostSigBits = buf.readLong();
				long leastSigBits = buf.readLong();
				UUID uuid = new UUID(mostSigBits, leastSigBits);
				return new SyncEquipmentS2CPayload(uuid);
			}
			
			@Override
			public void encode(class_9129 buf, SyncEquipmentS2CPayload payload) {
				buf.method_52974(payload.playerUuid().getMostSignificantBits());
				buf.method_52974(payload.playerUuid().getLeastSignificantBits());
			}
		};
	}
	
	/**
	 * Empty payloads like this one use class_9139.method_56431 with a single shared instance, so
	 * the codec carries no fields.
	 */
	public record MaintainGlidingEndC2SPayload() implements class_8710 {
		public static final class_8710.class_9154<MaintainGlidingEndC2SPayload> TYPE = new class_8710.class_9154<>(
			class_2960.method_60655("powerrocket", "maintain_gliding_end"));
		
		@Override
		public class_8710.class_9154<? extends class_8710> method_56479() {
			return TYPE;
		}
		
		public static final class_9139<class_9129, MaintainGlidingEndC2SPayload> CODEC = class_9139.method_56431(new MaintainGlidingEndC2SPayload());
	}
	
	public record ForceGlideC2SPayload() implements class_8710 {
		public static final class_8710.class_9154<ForceGlideC2SPayload> TYPE = new class_8710.class_9154<>(
			class_2960.method_60655("powerrocket", "force_glide"));
		
		@Override
		public class_8710.class_9154<? extends class_8710> method_56479() {
			return TYPE;
		}
		
		public static final class_9139<class_9129, ForceGlideC2SPayload> CODEC = class_9139.method_56431(new ForceGlideC2SPayload());
	}
	
	/**
	 * Rotation flags from a client, with no UUID. The receiver takes the player from the
	 * connection context and adds the UUID itself when it rebroadcasts.
	 */
	public record SyncRotationC2SPayload(boolean isRotating, boolean isClockwise, boolean isBackwardTiltActive, boolean isDiagonalTiltActive) implements class_8710 {
		public static final class_8710.class_9154<SyncRotationC2SPayload> TYPE = new class_8710.class_9154<>(
			class_2960.method_60655("powerrocket", "sync_rotation_c2s"));
		
		@Override
		public class_8710.class_9154<? extends class_8710> method_56479() {
			return TYPE;
		}
		
		/**
		 * The four booleans travel in declaration order. Both sides of this codec must change
		 * together.
		 */
		public static final class_9139<class_9129, SyncRotationC2SPayload> CODEC = new class_9139<class_9129, SyncRotationC2SPayload>() {
			@Override
			public SyncRotationC2SPayload decode(class_9129 buf) {
				boolean isRotating = buf.readBoolean();
				boolean isClockwise = buf.readBoolean();
				boolean isBackwardTiltActive = buf.readBoolean();
				boolean isDiagonalTiltActive = buf.readBoolean();
				return new SyncRotationC2SPayload(isRotating, isClockwise, isBackwardTiltActive, isDiagonalTiltActive);
			}
			
			@Override
			public void encode(class_9129 buf, SyncRotationC2SPayload payload) {
				buf.method_52964(payload.isRotating());
				buf.method_52964(payload.isClockwise());
				buf.method_52964(payload.isBackwardTiltActive());
				buf.method_52964(payload.isDiagonalTiltActive());
			}
		};
	}
	
	/**
	 * Target point and inventory slot for placing a fluid. The wire order is x, y, z, slot, which
	 * differs from CollectBucketC2SPayload, so the two codecs are not interchangeable.
	 */
	public record PlaceBucketC2SPayload(double x, double y, double z, int slot) implements class_8710 {
		public static final class_8710.class_9154<PlaceBucketC2SPayload> TYPE = new class_8710.class_9154<>(
			class_2960.method_60655("powerrocket", "place_bucket"));
		
		@Override
		public class_8710.class_9154<? extends class_8710> method_56479() {
			return TYPE;
		}
		
		public static final class_9139<class_9129, PlaceBucketC2SPayload> CODEC = class_9139.method_56905(
			class_9135.field_48553, PlaceBucketC2SPayload::x,
			class_9135.field_48553, PlaceBucketC2SPayload::y,
			class_9135.field_48553, PlaceBucketC2SPayload::z,
			class_9135.field_49675, PlaceBucketC2SPayload::slot,
			PlaceBucketC2SPayload::new);
	}
	
	/**
	 * Same kinds of fields as the place request, but the slot comes first on the wire, in the
	 * order given to class_9139.method_56905.
	 */
	public record CollectBucketC2SPayload(int slot, double x, double y, double z) implements class_8710 {
		public static final class_8710.class_9154<CollectBucketC2SPayload> TYPE = new class_8710.class_9154<>(
			class_2960.method_60655("powerrocket", "collect_bucket"));
		
		@Override
		public class_8710.class_9154<? extends class_8710> method_56479() {
			return TYPE;
		}
		
		public static final class_9139<class_9129, CollectBucketC2SPayload> CODEC = class_9139.method_56905(
			class_9135.field_49675, CollectBucketC2SPayload::slot,
			class_9135.field_48553, CollectBucketC2SPayload::x,
			class_9135.field_48553, CollectBucketC2SPayload::y,
			class_9135.field_48553, CollectBucketC2SPayload::z,
			CollectBucketC2SPayload::new);
	}
	
	/**
	 * Two inventory indexes chosen by the client for the paper and gunpowder stacks. The receiver
	 * checks both items again itself before crafting anything.
	 */
	public record AutoCraftFireworkC2SPayload(int paperSlot, int gunpowderSlot) implements class_8710 {
		public static final class_8710.class_9154<AutoCraftFireworkC2SPayload> TYPE = new class_8710.class_9154<>(
			class_2960.method_60655("powerrocket", "auto_craft_firework"));
		
		@Override
		public class_8710.class_9154<? extends class_8710> method_56479() {
			return TYPE;
		}
		
		public static final class_9139<class_9129, AutoCraftFireworkC2SPayload> CODEC = class_9139.method_56435(
			class_9135.field_49675, AutoCraftFireworkC2SPayload::paperSlot,
			class_9135.field_49675, AutoCraftFireworkC2SPayload::gunpowderSlot,
			AutoCraftFireworkC2SPayload::new);
	}
	
	/**
	 * Four inventory indexes. gunpowderSlot1 and gunpowderSlot2 may name the same slot, in which
	 * case the receiver requires two items there and takes both from it.
	 */
	public record AutoCraftPowerRocketC2SPayload(int paperSlot, int fireChargeSlot, int gunpowderSlot1, int gunpowderSlot2) implements class_8710 {
		public static final class_8710.class_9154<AutoCraftPowerRocketC2SPayload> TYPE = new class_8710.class_9154<>(
			class_2960.method_60655("powerrocket", "auto_craft_power_rocket"));
		
		@Override
		public class_8710.class_9154<? extends class_8710> method_56479() {
			return TYPE;
		}
		
		public static final class_9139<class_9129, AutoCraftPowerRocketC2SPayload> CODEC = class_9139.method_56905(
			class_9135.field_49675, AutoCraftPowerRocketC2SPayload::paperSlot,
			class_9135.field_49675, AutoCraftPowerRocketC2SPayload::fireChargeSlot,
			class_9135.field_49675, AutoCraftPowerRocketC2SPayload::gunpowderSlot1,
			class_9135.field_49675, AutoCraftPowerRocketC2SPayload::gunpowderSlot2,
			AutoCraftPowerRocketC2SPayload::new);
	}
	
	/**
	 * Damage display data sent to a client. class_9139.method_58025 encodes it in field order:
	 * translation key, float amount, then the four flags.
	 */
	public record ShowDamageS2CPayload(String targetTranslationKey, float damageAmount, boolean isKill, boolean isRanged, boolean isExplosion, boolean isPlayer) implements class_8710 {
		public static final class_8710.class_9154<ShowDamageS2CPayload> TYPE = new class_8710.class_9154<>(
			class_2960.method_60655("powerrocket", "show_damage"));
		
		@Override
		public class_8710.class_9154<? extends class_8710> method_56479() {
			return TYPE;
		}
		
		/**
		 * Six field codecs in record order. field_48554 writes the key, field_48552 the float, and
		 * field_48547 each flag.
		 */
		public static final class_9139<class_9129, ShowDamageS2CPayload> CODEC = class_9139.method_58025(
			class_9135.field_48554, ShowDamageS2CPayload::targetTranslationKey,
			class_9135.field_48552, ShowDamageS2CPayload::damageAmount,
			class_9135.field_48547, ShowDamageS2CPayload::isKill,
			class_9135.field_48547, ShowDamageS2CPayload::isRanged,
			class_9135.field_48547, ShowDamageS2CPayload::isExplosion,
			class_9135.field_48547, ShowDamageS2CPayload::isPlayer,
			ShowDamageS2CPayload::new);
	}
	
	// ==================== 各等级火药物品定义 ====================

	public static PowerRocketItem POWER_ROCKET_LEVEL_1;

	/**
	 * Each level field is assigned once in onInitialize. Code that reads one before then sees
	 * null.
	 */
	public static PowerRocketItem POWER_ROCKET_LEVEL_2;

	public static PowerRocketItem POWER_ROCKET_LEVEL_3;

	public static PowerRocketItem POWER_ROCKET_LEVEL_4;

	public static PowerRocketItem POWER_ROCKET_LEVEL_5;

	/**
	 * POWER_ROCKET_X is registered with level 10, the same number the entity-rocket tables below
	 * use for their top tier.
	 */
	public static PowerRocketItem POWER_ROCKET_X;
	
	// ==================== Payload类定义 ====================
	
	public record ConsumeRocketC2SPayload(int handOrdinal, int inventorySlot) implements class_8710 {
		/**
		 * The receiver tries handOrdinal first and uses inventorySlot only when the ordinal is out
		 * of range. Sending an ordinal such as -1 therefore selects the slot path.
		 */
		public static final class_2960 ID = class_2960.method_60655(MOD_ID, "consume_rocket");
		public static final class_8710.class_9154<ConsumeRocketC2SPayload> TYPE = new class_8710.class_9154<>(ID);
		public static final class_9139<class_9129, ConsumeRocketC2SPayload> CODEC = class_9139.method_56435(
			class_9135.field_49675, ConsumeRocketC2SPayload::handOrdinal,
			class_9135.field_49675, ConsumeRocketC2SPayload::inventorySlot,
			ConsumeRocketC2SPayload::new);
		
		/**
		 * Maps the ordinal back through values()[handOrdinal], which is valid from 0 to
		 * values().length - 1.
		 */
		public class_1268 hand() {
			return class_1268.values()[handOrdinal];
		}
		
		@Override
		public class_8710.class_9154<? extends class_8710> method_56479() {
			return TYPE;
		}
	}
	
	/**
	 * chestplateHand -99 or -88 picks the stack from method_6047 or method_6079. Any other value
	 * makes the receiver use chestplateSlot as an inventory index.
	 */
	public record SwapChestplateC2SPayload(int chestplateSlot, int chestplateHand) implements class_8710 {
		public static final class_2960 ID = class_2960.method_60655(MOD_ID, "swap_chestplate");
		public static final class_8710.class_9154<SwapChestplateC2SPayload> TYPE = new class_8710.class_9154<>(ID);
		public static final class_9139<class_9129, SwapChestplateC2SPayload> CODEC = class_9139.method_56435(
			class_9135.field_49675, SwapChestplateC2SPayload::chestplateSlot,
			class_9135.field_49675, SwapChestplateC2SPayload::chestplateHand,
			SwapChestplateC2SPayload::new);
		
		@Override
		public class_8710.class_9154<? extends class_8710> method_56479() {
			return TYPE;
		}
	}
	
	/**
	 * Same slot and hand convention as the chestplate swap, plus a special pair: elytraSlot and
	 * elytraHand both -1 skip the swap and only set bit 0x80.
	 */
	public record SwapElytraC2SPayload(int elytraSlot, int elytraHand) implements class_8710 {
		public static final class_2960 ID = class_2960.method_60655(MOD_ID, "swap_elytra");
		public static final class_8710.class_9154<SwapElytraC2SPayload> TYPE = new class_8710.class_9154<>(ID);
		public static final class_9139<class_9129, SwapElytraC2SPayload> CODEC = class_9139.method_56435(
			class_9135.field_49675, SwapElytraC2SPayload::elytraSlot,
			class_9135.field_49675, SwapElytraC2SPayload::elytraHand,
			SwapElytraC2SPayload::new);
		
		@Override
		public class_8710.class_9154<? extends class_8710> method_56479() {
			return TYPE;
		}
	}
	
	public record PlayerJumpC2SPayload() implements class_8710 {
		public static final class_2960 ID = class_2960.method_60655(MOD_ID, "player_jump");
		public static final class_8710.class_9154<PlayerJumpC2SPayload> TYPE = new class_8710.class_9154<>(ID);
		public static final class_9139<class_9129, PlayerJumpC2SPayload> CODEC = class_9139.method_56431(new PlayerJumpC2SPayload());
		
		@Override
		public class_8710.class_9154<? extends class_8710> method_56479() {
			return TYPE;
		}
	}
	
	/**
	 * Boost state snapshot: the UUID as two longs, duration and acceleration ints, eight flags and
	 * a trail mode. The receiver drops it unless the UUID matches the connection's player, then
	 * stores the rest through PowerRocketItem.
	 */
	public record SyncBoostStateC2SPayload(
		long playerUuidMostSig, long playerUuidLeastSig,
		int durationTicks, int accelerationValue,
		boolean isVerticalLaunchActive, boolean isVerticalDownLaunchActive, boolean isDiagonalUpLaunchActive,
		boolean isBackwardLaunchActive, boolean isHighAltitudeProtectionActive, boolean isLowAltitudeProtectionActive,
		boolean isVoidProtectionActive, boolean particleEffectsEnabled, int trailParticleMode
	) implements class_8710 {
		public static final class_2960 ID = class_2960.method_60655(MOD_ID, "sync_boost_state");
		public static final class_8710.class_9154<SyncBoostStateC2SPayload> TYPE = new class_8710.class_9154<>(ID);
		
		/**
		 * Wire order is two longs, two ints, eight booleans, then one int. decode reads in the
		 * same sequence, so a new field must go at the same position on both sides.
		 */
		public static final class_9139<class_9129, SyncBoostStateC2SPayload> CODEC = new class_9139<class_9129, SyncBoostStateC2SPayload>() {
			@Override
			public SyncBoostStateC2SPayload decode(class_9129 buf) {
				long mostSig = buf.readLong();
				long leastSig = buf.readLong();
				int duration = buf.readInt();
				int accel = buf.readInt();
				boolean verticalLaunch = buf.readBoolean();
				boolean verticalDownLaunch = buf.readBoolean();
				boolean diagonalUpLaunch = buf.readBoolean();
				boolean backwardLaunch = buf.readBoolean();
				boolean highAltitudeProtection = buf.readBoolean();
				boolean lowAltitudeProtection = buf.readBoolean();
				boolean voidProtection = buf.readBoolean();
				boolean particleEffectsEnabled = buf.readBoolean();
				int trailMode = buf.readInt();
				return new SyncBoostStateC2SPayload(mostSig, leastSig, duration, accel, verticalLaunch, verticalDownLaunch, diagonalUpLaunch, backwardLaunch, highAltitudeProtection, lowAltitudeProtection, voidProtection, particleEffectsEnabled, trailMode);
			}
			
			@Override
			public void encode(class_9129 buf, SyncBoostStateC2SPayload payload) {
				buf.method_52974(payload.playerUuidMostSig());
				buf.method_52974(payload.playerUuidLeastSig());
				buf.method_53002(payload.durationTicks());
				buf.method_53002(payload.accelerationValue());
				buf.method_52964(payload.isVerticalLaunchActive());
				buf.method_52964(payload.isVerticalDownLaunchActive());
				buf.method_52964(payload.isDiagonalUpLaunchActive());
				buf.method_52964(payload.isBackwardLaunchActive());
				buf.method_52964(payload.isHighAltitudeProtectionActive());
				buf.method_52964(payload.isLowAltitudeProtectionActive());
				buf.method_52964(payload.isVoidProtectionActive());
				buf.method_52964(payload.particleEffectsEnabled());
				buf.method_53002(payload.trailParticleMode());
			}
		};
		
		@Override
		public class_8710.class_9154<? extends class_8710> method_56479() {
			return TYPE;
		}
	}

	/**
	 * List of every online player's position and dimension id, built and sent to each client by
	 * syncAllPlayerPositions.
	 */
	public record SyncPlayerPositionsS2CPayload(List<PlayerPositionData> players) implements class_8710 {
		public static final class_2960 ID = class_2960.method_60655(MOD_ID, "sync_player_positions");
		public static final class_8710.class_9154<SyncPlayerPositionsS2CPayload> TYPE = new class_8710.class_9154<>(ID);

		@Override
		public class_8710.class_9154<? extends class_8710> method_56479() {
			return TYPE;
		}

		/**
		 * The UUID is kept as two longs, most significant first, the same split the other codecs
		 * use. dimensionId is the toString of the world key's method_29177 value.
		 */
		public record PlayerPositionData(long uuidMostSig, long uuidLeastSig, double x, double y, double z, String dimensionId) {
		}

		/**
		 * Layout is an int count followed by that many entries, each with two longs, three doubles
		 * and a string. An empty list encodes as a lone count of 0 and decodes to an empty
		 * ArrayList.
		 */
		public static final class_9139<class_9129, SyncPlayerPositionsS2CPayload> CODEC = new class_9139<class_9129, SyncPlayerPositionsS2CPayload>() {
			@Override
			public SyncPlayerPositionsS2CPayload decode(class_9129 buf) {
				// The loop reads exactly as many entries as the count says, so encode must write
				// the size before the entries, as it does.
				int count = buf.readInt();
				java.util.List<PlayerPositionData> players = new java.util.ArrayList<>();
				for (int i = 0; i < count; i++) {
					long mostSig = buf.readLong();
					long leastSig = buf.readLong();
					double x = buf.readDouble();
					double y = buf.readDouble();
					double z = buf.readDouble();
					String dimensionId = buf.method_19772();
					players.add(new PlayerPositionData(mostSig, leastSig, x, y, z, dimensionId));
				}
				return new SyncPlayerPositionsS2CPayload(players);
			}

			@Override
			public void encode(class_9129 buf, SyncPlayerPositionsS2CPayload payload) {
				buf.method_53002(payload.players().size());
				for (PlayerPositionData data : payload.players()) {
					buf.method_52974(data.uuidMostSig());
					buf.method_52974(data.uuidLeastSig());
					buf.method_52940(data.x());
					buf.method_52940(data.y());
					buf.method_52940(data.z());
					buf.method_10814(data.dimensionId());
				}
			}
		};
	}
	
	/**
	 * Position plus a sound type. The receiver acts only on type 0.
	 */
	public record PlaySoundC2SPayload(double x, double y, double z, int soundType) implements class_8710 {
		public static final class_2960 ID = class_2960.method_60655(MOD_ID, "play_sound");
		public static final class_8710.class_9154<PlaySoundC2SPayload> TYPE = new class_8710.class_9154<>(ID);

		@Override
		public class_8710.class_9154<? extends class_8710> method_56479() {
			return TYPE;
		}

		public static final class_9139<class_9129, PlaySoundC2SPayload> CODEC = class_9139.method_56905(
			class_9135.field_48553, PlaySoundC2SPayload::x,
			class_9135.field_48553, PlaySoundC2SPayload::y,
			class_9135.field_48553, PlaySoundC2SPayload::z,
			class_9135.field_49675, PlaySoundC2SPayload::soundType,
			PlaySoundC2SPayload::new
		);
	}

	/**
	 * Spawn point, direction and power level for a fireball created on the server.
	 */
	public record EntityRocketLaunchC2SPayload(
		int entityId,
		double posX, double posY, double posZ,
		double dirX, double dirY, double dirZ,
		int powerLevel
	) implements class_8710 {
		public static final class_2960 ID = class_2960.method_60655(MOD_ID, "entity_rocket_launch");
		public static final class_8710.class_9154<EntityRocketLaunchC2SPayload> TYPE = new class_8710.class_9154<>(ID);

		@Override
		public class_8710.class_9154<? extends class_8710> method_56479() {
			return TYPE;
		}

		/**
		 * Eight field codecs in declaration order through class_9139.method_65036: int, six
		 * doubles, int.
		 */
		public static final class_9139<class_9129, EntityRocketLaunchC2SPayload> CODEC = class_9139.method_65036(
			class_9135.field_49675, EntityRocketLaunchC2SPayload::entityId,
			class_9135.field_48553, EntityRocketLaunchC2SPayload::posX,
			class_9135.field_48553, EntityRocketLaunchC2SPayload::posY,
			class_9135.field_48553, EntityRocketLaunchC2SPayload::posZ,
			class_9135.field_48553, EntityRocketLaunchC2SPayload::dirX,
			class_9135.field_48553, EntityRocketLaunchC2SPayload::dirY,
			class_9135.field_48553, EntityRocketLaunchC2SPayload::dirZ,
			class_9135.field_49675, EntityRocketLaunchC2SPayload::powerLevel,
			EntityRocketLaunchC2SPayload::new
		);
	}

	/**
	 * Empty request that flips serverEnableEntityRocket when the sender passes the method_14569
	 * check.
	 */
	public record ToggleEntityRocketC2SPayload() implements class_8710 {
		public static final class_2960 ID = class_2960.method_60655(MOD_ID, "toggle_entity_rocket");
		public static final class_8710.class_9154<ToggleEntityRocketC2SPayload> TYPE = new class_8710.class_9154<>(ID);

		@Override
		public class_8710.class_9154<? extends class_8710> method_56479() {
			return TYPE;
		}

		public static final class_9139<class_9129, ToggleEntityRocketC2SPayload> CODEC = class_9139.method_56431(new ToggleEntityRocketC2SPayload());
	}

	/**
	 * Carries the current serverEnableEntityRocket value. It is sent on join and broadcast after
	 * each toggle.
	 */
	public record SyncEntityRocketConfigS2CPayload(boolean enabled) implements class_8710 {
		public static final class_2960 ID = class_2960.method_60655(MOD_ID, "sync_entity_rocket_config");
		public static final class_8710.class_9154<SyncEntityRocketConfigS2CPayload> TYPE = new class_8710.class_9154<>(ID);

		@Override
		public class_8710.class_9154<? extends class_8710> method_56479() {
			return TYPE;
		}

		public static final class_9139<class_9129, SyncEntityRocketConfigS2CPayload> CODEC = class_9139.method_56434(
			class_9135.field_48547, SyncEntityRocketConfigS2CPayload::enabled,
			SyncEntityRocketConfigS2CPayload::new
		);
	}
	
	// ==================== Mod初始化 ====================

	public static boolean serverEnableEntityRocket = false;
	/**
	 * serverEnableEntityRocket, declared just above with a default of false, is the one switch
	 * that gates EntityRocketLaunchC2SPayload. This relative path resolves against the process
	 * working directory.
	 */
	private static final java.nio.file.Path SERVER_CONFIG_PATH = java.nio.file.Path.of("config", "powerrocket-server.properties");

	/**
	 * Reads enableEntityRocket when the file exists. Boolean.parseBoolean accepts only "true",
	 * ignoring case, so "yes" or "1" read as false. A missing file is created holding false
	 * through saveServerConfig, and any exception during the read also leaves the switch false.
	 */
	private static void loadServerConfig() {
		try {
			if (java.nio.file.Files.exists(SERVER_CONFIG_PATH)) {
				java.util.Properties props = new java.util.Properties();
				try (java.io.InputStream in = java.nio.file.Files.newInputStream(SERVER_CONFIG_PATH)) {
					props.load(in);
				}
				String val = props.getProperty("enableEntityRocket", "false");
				serverEnableEntityRocket = Boolean.parseBoolean(val);
				LOGGER.info("已加载服务端实体火箭配置: enableEntityRocket={}", serverEnableEntityRocket);
			} else {
				serverEnableEntityRocket = false;
				saveServerConfig();
				LOGGER.info("已创建服务端实体火箭配置 (默认关闭)");
			}
		} catch (Exception e) {
			LOGGER.error("加载服务端实体火箭配置失败", e);
			serverEnableEntityRocket = false;
		}
	}

	/**
	 * Writes the current switch, creating the config directory first so the first save on a fresh
	 * setup can open the file. A failure is only logged, and the in-memory value stays as it is.
	 */
	private static void saveServerConfig() {
		try {
			java.util.Properties props = new java.util.Properties();
			props.setProperty("enableEntityRocket", String.valueOf(serverEnableEntityRocket));
			java.nio.file.Files.createDirectories(SERVER_CONFIG_PATH.getParent());
			try (java.io.OutputStream out = java.nio.file.Files.newOutputStream(SERVER_CONFIG_PATH)) {
				props.store(out, "Power Rocket Server Config");
			}
			LOGGER.info("已保存服务端实体火箭配置: enableEntityRocket={}", serverEnableEntityRocket);
		} catch (Exception e) {
			LOGGER.error("保存服务端实体火箭配置失败", e);
		}
	}

	/**
	 * Sends the current switch to one player. A null player is skipped.
	 */
	private static void sendServerConfigToPlayer(net.minecraft.class_3222 player) {
		if (player != null) {
			SyncEntityRocketConfigS2CPayload payload = new SyncEntityRocketConfigS2CPayload(serverEnableEntityRocket);
			ServerPlayNetworking.send(player, payload);
		}
	}

	/**
	 * Sends one shared payload instance to every player in method_14571. It is used after a toggle
	 * so all clients get the new value.
	 */
	private static void broadcastServerConfig(net.minecraft.server.MinecraftServer server) {
		SyncEntityRocketConfigS2CPayload payload = new SyncEntityRocketConfigS2CPayload(serverEnableEntityRocket);
		for (net.minecraft.class_3222 player : server.method_3760().method_14571()) {
			ServerPlayNetworking.send(player, payload);
		}
	}

	/**
	 * Order matters here. The item fields are assigned before anything reads POWER_ROCKET_LEVEL_1,
	 * the config is loaded before the JOIN handler can send it, and each payload type is
	 * registered with PayloadTypeRegistry before its receiver is registered or a payload of it is
	 * sent.
	 */
	@Override
	public void onInitialize() {
		// ==================== 注册物品 ====================
		
		// 注册各等级火药
		var powerRocketLevel1Key = net.minecraft.class_5321.method_29179(
			net.minecraft.class_7924.field_41197, 
			net.minecraft.class_2960.method_60655(MOD_ID, "powerrocket_1")
		);
		// Each key pairs MOD_ID with a fixed path under class_7924.field_41197. The same key
		// object is passed both to the item's settings through method_63686 and to
		// class_2378.method_39197, which keeps the two matched.
		var powerRocketLevel2Key = net.minecraft.class_5321.method_29179(
			net.minecraft.class_7924.field_41197, 
			net.minecraft.class_2960.method_60655(MOD_ID, "powerrocket_2")
		);
		var powerRocketLevel3Key = net.minecraft.class_5321.method_29179(
			net.minecraft.class_7924.field_41197, 
			net.minecraft.class_2960.method_60655(MOD_ID, "powerrocket_3")
		);
		var powerRocketLevel4Key = net.minecraft.class_5321.method_29179(
			net.minecraft.class_7924.field_41197, 
			net.minecraft.class_2960.method_60655(MOD_ID, "powerrocket_4")
		);
		var powerRocketLevel5Key = net.minecraft.class_5321.method_29179(
			net.minecraft.class_7924.field_41197, 
			net.minecraft.class_2960.method_60655(MOD_ID, "powerrocket_5")
		);
		var powerRocketLevelXKey = net.minecraft.class_5321.method_29179(
			net.minecraft.class_7924.field_41197,
			net.minecraft.class_2960.method_60655(MOD_ID, "powerrocket_x")
		);

		// The second constructor argument is the item's level, 1 to 5 for these five. Each item's
		// settings also get method_7889(64).
		POWER_ROCKET_LEVEL_1 = net.minecraft.class_2378.method_39197(
			net.minecraft.class_7923.field_41178,
			powerRocketLevel1Key,
			new PowerRocketItem(
				new net.minecraft.class_1792.class_1793().method_63686(powerRocketLevel1Key).method_7889(64),
				1
			)
		);

		POWER_ROCKET_LEVEL_2 = net.minecraft.class_2378.method_39197(
			net.minecraft.class_7923.field_41178,
			powerRocketLevel2Key,
			new PowerRocketItem(
				new net.minecraft.class_1792.class_1793().method_63686(powerRocketLevel2Key).method_7889(64),
				2
			)
		);

		POWER_ROCKET_LEVEL_3 = net.minecraft.class_2378.method_39197(
			net.minecraft.class_7923.field_41178,
			powerRocketLevel3Key,
			new PowerRocketItem(
				new net.minecraft.class_1792.class_1793().method_63686(powerRocketLevel3Key).method_7889(64),
				3
			)
		);

		POWER_ROCKET_LEVEL_4 = net.minecraft.class_2378.method_39197(
			net.minecraft.class_7923.field_41178,
			powerRocketLevel4Key,
			new PowerRocketItem(
				new net.minecraft.class_1792.class_1793().method_63686(powerRocketLevel4Key).method_7889(64),
				4
			)
		);

		POWER_ROCKET_LEVEL_5 = net.minecraft.class_2378.method_39197(
			net.minecraft.class_7923.field_41178,
			powerRocketLevel5Key,
			new PowerRocketItem(
				new net.minecraft.class_1792.class_1793().method_63686(powerRocketLevel5Key).method_7889(64),
				5
			)
		);

		// The top item uses level 10 rather than 6. That matches the case 10 entries in the
		// entity-rocket tables and the value PowerRocketItem receives.
		POWER_ROCKET_X = net.minecraft.class_2378.method_39197(
			net.minecraft.class_7923.field_41178,
			powerRocketLevelXKey,
			new PowerRocketItem(
				new net.minecraft.class_1792.class_1793().method_63686(powerRocketLevelXKey).method_7889(64),
				10
			)
		);

		// Loaded after the items and before the JOIN handler below is registered, so the first
		// joining player already gets the value from the file.
		loadServerConfig();

		// ==================== 注册网络通道 ====================
		
		PayloadTypeRegistry.playC2S().register(ConsumeRocketC2SPayload.TYPE, ConsumeRocketC2SPayload.CODEC);
		// Client-to-server types, registered together with the one on the line above. A type left
		// out here cannot have a receiver registered for it.
		PayloadTypeRegistry.playC2S().register(SwapChestplateC2SPayload.TYPE, SwapChestplateC2SPayload.CODEC);
		PayloadTypeRegistry.playC2S().register(SwapElytraC2SPayload.TYPE, SwapElytraC2SPayload.CODEC);
		PayloadTypeRegistry.playC2S().register(UseVanillaFireworkC2SPayload.TYPE, UseVanillaFireworkC2SPayload.CODEC);
		PayloadTypeRegistry.playC2S().register(MaintainGlidingEndC2SPayload.TYPE, MaintainGlidingEndC2SPayload.CODEC);
		PayloadTypeRegistry.playC2S().register(PlayerJumpC2SPayload.TYPE, PlayerJumpC2SPayload.CODEC);
		PayloadTypeRegistry.playC2S().register(ForceGlideC2SPayload.TYPE, ForceGlideC2SPayload.CODEC);
		PayloadTypeRegistry.playC2S().register(SyncBoostStateC2SPayload.TYPE, SyncBoostStateC2SPayload.CODEC);
		PayloadTypeRegistry.playC2S().register(EntityRocketLaunchC2SPayload.TYPE, EntityRocketLaunchC2SPayload.CODEC);
		PayloadTypeRegistry.playC2S().register(PlaySoundC2SPayload.TYPE, PlaySoundC2SPayload.CODEC);
		PayloadTypeRegistry.playC2S().register(PlaceBucketC2SPayload.TYPE, PlaceBucketC2SPayload.CODEC);
		PayloadTypeRegistry.playC2S().register(CollectBucketC2SPayload.TYPE, CollectBucketC2SPayload.CODEC);
		PayloadTypeRegistry.playC2S().register(SyncRotationC2SPayload.TYPE, SyncRotationC2SPayload.CODEC);
		PayloadTypeRegistry.playC2S().register(AutoCraftFireworkC2SPayload.TYPE, AutoCraftFireworkC2SPayload.CODEC);
		PayloadTypeRegistry.playC2S().register(AutoCraftPowerRocketC2SPayload.TYPE, AutoCraftPowerRocketC2SPayload.CODEC);
		PayloadTypeRegistry.playC2S().register(ToggleEntityRocketC2SPayload.TYPE, ToggleEntityRocketC2SPayload.CODEC);

		// Server-to-client types. ServerPlayNetworking.send for any of these needs the entry here.
		PayloadTypeRegistry.playS2C().register(SyncFlightAttitudeS2CPayload.TYPE, SyncFlightAttitudeS2CPayload.CODEC);
		PayloadTypeRegistry.playS2C().register(SyncEntityRocketConfigS2CPayload.TYPE, SyncEntityRocketConfigS2CPayload.CODEC);
		PayloadTypeRegistry.playS2C().register(SyncRotationS2CPayload.TYPE, SyncRotationS2CPayload.CODEC);
		PayloadTypeRegistry.playS2C().register(SyncEquipmentS2CPayload.TYPE, SyncEquipmentS2CPayload.CODEC);
		PayloadTypeRegistry.playS2C().register(SyncPlayerPositionsS2CPayload.TYPE, SyncPlayerPositionsS2CPayload.CODEC);
		PayloadTypeRegistry.playS2C().register(ShowDamageS2CPayload.TYPE, ShowDamageS2CPayload.CODEC);
		
		// ==================== 服务器端接收器 ====================
		
		ServerPlayNetworking.registerGlobalReceiver(UseVanillaFireworkC2SPayload.TYPE,
			(payload, context) -> {
				// Each handler moves its work onto the server thread through execute before
				// touching the player, the world or the static maps.
				context.server().execute(() -> {
					net.minecraft.class_3222 player = context.player();
					int slot = payload.slot();

					net.minecraft.class_1799 fireworkStack = null;
					net.minecraft.class_1268 handToUse = null;

					// -2 reads method_6079 with hand field_5810, -3 reads method_6047 with
					// field_5808, and a valid inventory index reads that slot with field_5808. Any
					// other value leaves fireworkStack null, and the request does nothing.
					if (slot == -2) {
						fireworkStack = player.method_6079();
						handToUse = net.minecraft.class_1268.field_5810;
					} else if (slot == -3) {
						fireworkStack = player.method_6047();
						handToUse = net.minecraft.class_1268.field_5808;
					} else if (slot >= 0 && slot < player.method_31548().method_5439()) {
						fireworkStack = player.method_31548().method_5438(slot);
						handToUse = net.minecraft.class_1268.field_5808;
					}

					if (fireworkStack != null && !fireworkStack.method_7960()) {
						if (fireworkStack.method_7909() == net.minecraft.class_1802.field_8639) {
							net.minecraft.class_3218 world = player.method_51469();

							// Hand choices go through the item's own method_7836 with the chosen
							// hand. An inventory index instead spawns a class_1671 directly, and
							// only while method_6128 is true.
							if (slot == -2 || slot == -3) {
								// The item's own use takes the firework, so nothing more is taken here.
								fireworkStack.method_7909().method_7836(
									world,
									player,
									handToUse
								);
							} else {
								if (player.method_6128()) {
									net.minecraft.class_1671 fireworkEntity = new net.minecraft.class_1671(world, fireworkStack, player);
									world.method_8649(fireworkEntity);

									// One item is taken unless method_68878 returns true. A stack
									// of 5 drops to 4 after one launch.
									if (!player.method_68878()) {
										fireworkStack.method_7934(1);
									}
								}
							}

							// Sent whenever the stack matched field_8639, even when the inventory
							// branch spawned nothing because method_6128 was false.
							SyncEquipmentS2CPayload syncPayload = new SyncEquipmentS2CPayload(player.method_5667());
							ServerPlayNetworking.send(player, syncPayload);
						}
					}
				});
			});
		
		ServerPlayNetworking.registerGlobalReceiver(PlaySoundC2SPayload.TYPE,
			(payload, context) -> {
				context.server().execute(() -> {
					net.minecraft.class_3222 requester = context.player();
					net.minecraft.class_3218 world = requester.method_51469();

					// Only soundType 0 plays anything, at the payload's point with fixed 1F volume
					// and pitch. Every other number is ignored.
					if (payload.soundType() == 0) {
						world.method_43128(
							null,
							payload.x(),
							payload.y(),
							payload.z(),
							net.minecraft.class_3417.field_15013,
							net.minecraft.class_3419.field_15248,
							1F, 1F
						);
					}
				});
			});
		
		ServerPlayNetworking.registerGlobalReceiver(ConsumeRocketC2SPayload.TYPE,
			(payload, context) -> {
				context.server().execute(() -> {
					net.minecraft.class_1657 player = context.player();
					int handOrdinal = payload.handOrdinal();
					int inventorySlot = payload.inventorySlot();

					// Nothing is taken while method_68878 is true. A valid hand ordinal always
					// wins. For example, handOrdinal -1 with inventorySlot 7 takes from slot 7,
					// while handOrdinal 0 ignores inventorySlot entirely.
					if (!player.method_68878()) {
						if (handOrdinal >= 0 && handOrdinal < net.minecraft.class_1268.values().length) {
							net.minecraft.class_1268 hand = net.minecraft.class_1268.values()[handOrdinal];
							net.minecraft.class_1799 itemStack = player.method_5998(hand);

							// Only PowerRocketItem stacks lose an item, so a hand or slot that
							// holds something else leaves the inventory unchanged.
							if (itemStack.method_7909() instanceof PowerRocketItem) {
								itemStack.method_7934(1);
							}
						} else if (inventorySlot >= 0 && inventorySlot < player.method_31548().method_5439()) {
							net.minecraft.class_1799 itemStack = player.method_31548().method_5438(inventorySlot);

							if (itemStack.method_7909() instanceof PowerRocketItem) {
								itemStack.method_7934(1);
							}
						}
					}
				});
			});
		
		ServerPlayNetworking.registerGlobalReceiver(SwapChestplateC2SPayload.TYPE,
			(payload, context) -> {
				context.server().execute(() -> {
					net.minecraft.class_3222 player = context.player();
					int chestplateSlot = payload.chestplateSlot();
					int chestplateHand = payload.chestplateHand();

					net.minecraft.class_1799 chestStack = player.method_6118(net.minecraft.class_1304.field_6174);

					// The swap runs only while the chest slot holds field_8833. Otherwise no items
					// move and no sync is sent.
					if (chestStack.method_7909() == net.minecraft.class_1802.field_8833) {
						net.minecraft.class_1799 chestplateStack;

						// The incoming stack is read before its place is overwritten with the old
						// chest stack, and it is equipped last. Swapping these steps would lose
						// one of the two stacks. -99 uses method_6047 with field_5808, -88 uses
						// method_6079 with field_5810, and any other value uses chestplateSlot.
						if (chestplateHand == -99) {
							chestplateStack = player.method_6047();
							player.method_6122(net.minecraft.class_1268.field_5808, chestStack);
						} else if (chestplateHand == -88) {
							chestplateStack = player.method_6079();
							player.method_6122(net.minecraft.class_1268.field_5810, chestStack);
						} else {
							chestplateStack = player.method_31548().method_5438(chestplateSlot);
							player.method_31548().method_5447(chestplateSlot, chestStack);
						}

						player.method_5673(net.minecraft.class_1304.field_6174, chestplateStack);

						SyncEquipmentS2CPayload syncPayload = new SyncEquipmentS2CPayload(player.method_5667());
						ServerPlayNetworking.send(player, syncPayload);
					}
				});
			});
		
		ServerPlayNetworking.registerGlobalReceiver(SwapElytraC2SPayload.TYPE,
			(payload, context) -> {
				context.server().execute(() -> {
					net.minecraft.class_3222 player = context.player();
					int elytraSlot = payload.elytraSlot();
					int elytraHand = payload.elytraHand();

					// The -1/-1 pair skips the swap. It ORs 0x80 into the flags byte read through
					// EntityAccessor.getFlags(), reports true, and requests an equipment sync,
					// then returns before any item moves.
					if (elytraSlot == -1 && elytraHand == -1) {
						byte flags = player.method_5841().method_12789(EntityAccessor.getFlags());
						player.method_5841().method_12778(EntityAccessor.getFlags(), (byte)(flags | 0x80));

						SyncFlightAttitudeS2CPayload syncPayload = new SyncFlightAttitudeS2CPayload(player.method_5667(), true);
						ServerPlayNetworking.send(player, syncPayload);

						SyncEquipmentS2CPayload equipSyncPayload = new SyncEquipmentS2CPayload(player.method_5667());
						ServerPlayNetworking.send(player, equipSyncPayload);
						return;
					}

					// Unlike the chestplate swap, neither side has an item check here. Whatever
					// the chest slot holds trades places with the chosen stack, in the same
					// read-then-overwrite order.
					net.minecraft.class_1799 chestStack = player.method_6118(net.minecraft.class_1304.field_6174);
					net.minecraft.class_1799 elytraStack;

					if (elytraHand == -99) {
						elytraStack = player.method_6047();
						player.method_6122(net.minecraft.class_1268.field_5808, chestStack);
					} else if (elytraHand == -88) {
						elytraStack = player.method_6079();
						player.method_6122(net.minecraft.class_1268.field_5810, chestStack);
					} else {
						elytraStack = player.method_31548().method_5438(elytraSlot);
						player.method_31548().method_5447(elytraSlot, chestStack);
					}

					player.method_5673(net.minecraft.class_1304.field_6174, elytraStack);

					SyncEquipmentS2CPayload equipSyncPayload = new SyncEquipmentS2CPayload(player.method_5667());
					ServerPlayNetworking.send(player, equipSyncPayload);
				});
			});
		
		ServerPlayNetworking.registerGlobalReceiver(MaintainGlidingEndC2SPayload.TYPE,
			(payload, context) -> {
				context.server().execute(() -> {
					net.minecraft.class_3222 player = context.player();

					// Bit 0x80 is cleared only when method_24828 is true. The reply then reports
					// the bit as it stands after that step, so a player for whom method_24828 is
					// false gets back whatever was already set.
					if (player.method_24828()) {
						byte flags = player.method_5841().method_12789(EntityAccessor.getFlags());
						player.method_5841().method_12778(EntityAccessor.getFlags(), (byte)(flags & ~0x80));
					}

					boolean isGliding = (player.method_5841().method_12789(EntityAccessor.getFlags()) & 0x80) != 0;
					
					SyncFlightAttitudeS2CPayload syncPayload = new SyncFlightAttitudeS2CPayload(player.method_5667(), isGliding);
					ServerPlayNetworking.send(player, syncPayload);
				});
			});
		
		ServerPlayNetworking.registerGlobalReceiver(ForceGlideC2SPayload.TYPE,
			(payload, context) -> {
				context.server().execute(() -> {
					net.minecraft.class_3222 player = context.player();
					
					// ORs 0x80 in and leaves every other bit of the byte unchanged, then confirms
					// true to the sender.
					byte flags = player.method_5841().method_12789(EntityAccessor.getFlags());
					player.method_5841().method_12778(EntityAccessor.getFlags(), (byte)(flags | 0x80));

					SyncFlightAttitudeS2CPayload syncPayload = new SyncFlightAttitudeS2CPayload(player.method_5667(), true);
					ServerPlayNetworking.send(player, syncPayload);
				});
			});
		
		ServerPlayNetworking.registerGlobalReceiver(PlayerJumpC2SPayload.TYPE,
			(payload, context) -> {
				context.server().execute(() -> {
					net.minecraft.class_1657 player = context.player();
				});
			});
		
		ServerPlayNetworking.registerGlobalReceiver(SyncBoostStateC2SPayload.TYPE,
			(payload, context) -> {
				context.server().execute(() -> {
					net.minecraft.class_1657 player = context.player();
					int durationTicks = payload.durationTicks();
					int accelerationValue = payload.accelerationValue();

					// Rebuilt from the two longs. A payload naming any UUID other than the
					// connection's player is dropped before anything is stored.
					UUID playerUuid = new UUID(payload.playerUuidMostSig(), payload.playerUuidLeastSig());
					if (!player.method_5667().equals(playerUuid)) {
						return;
					}

					// Values reach PowerRocketItem in three calls: duration and acceleration, then
					// the eight flags, then the trail mode. broadcastBoostParticles and
					// generateTrailParticles read them back each tick.
					PowerRocketItem.setBoostData(playerUuid, durationTicks, accelerationValue);
					PowerRocketItem.setBoostStates(playerUuid,
						payload.isVerticalLaunchActive(),
						payload.isVerticalDownLaunchActive(),
						payload.isDiagonalUpLaunchActive(),
						payload.isBackwardLaunchActive(),
						payload.isHighAltitudeProtectionActive(),
						payload.isLowAltitudeProtectionActive(),
						payload.isVoidProtectionActive(),
						payload.particleEffectsEnabled()
					);
					PowerRocketItem.setTrailParticleMode(playerUuid, payload.trailParticleMode());
				});
			});

		ServerPlayNetworking.registerGlobalReceiver(EntityRocketLaunchC2SPayload.TYPE,
			(payload, context) -> {
				context.server().execute(() -> {
					net.minecraft.class_3222 player = context.player();

					// Every launch is refused while the switch is off, before any position check
					// or entity creation.
					if (!serverEnableEntityRocket) {
						return;
					}

					// The client launches 1 block ahead of the eyes; a point beyond the block reach
					// (more for a fast player, whose client may run ahead) is refused, and so is NaN.
					double launchReach = 4.5 + player.method_18798().method_1033();
					double dx = payload.posX() - player.method_23317(), dy = payload.posY() - player.method_23318(), dz = payload.posZ() - player.method_23321();
					// Squared lengths avoid a square root. With a method_18798 length of 1.5 the
					// reach is 6.0, so a point 5 away (25) passes and one 7 away (49) is refused.
					if (!(dx * dx + dy * dy + dz * dz <= launchReach * launchReach)) {
						return;
					}

					net.minecraft.class_3218 world = player.method_51469();

					// If method_5883 returns null, nothing is spawned and no map entries are made.
					net.minecraft.class_1674 fireball = net.minecraft.class_1299.field_6066.method_5883(world, net.minecraft.class_3730.field_16461);
					if (fireball != null) {
						fireball.method_5814(payload.posX(), payload.posY(), payload.posZ());
						fireball.method_7432(player);

						// All three values come from the same powerLevel. Level 3 gives initial
						// speed 12.0, acceleration 40.0 and explosion power 3. Levels outside 1 to
						// 5 and 10 fall back to level 1's numbers.
						int powerLevel = payload.powerLevel();
						double initialSpeed = getEntityRocketInitialSpeed(powerLevel);
						double acceleration = getEntityRocketAcceleration(powerLevel);
						int explosionPower = getEntityRocketExplosionPower(powerLevel);

						net.minecraft.class_243 direction = new net.minecraft.class_243(
							payload.dirX(), payload.dirY(), payload.dirZ()
						).method_1029();

						double playerSpeed = player.method_18798().method_1033();
						// Twice the player's current speed is added. At level 3 with a player
						// speed of 0.5, the fireball starts at 12.0 + 1.0 = 13.0 along the
						// direction.
						double totalSpeed = initialSpeed + playerSpeed * 2.0;

						net.minecraft.class_243 finalVelocity = direction.method_1021(totalSpeed);
						fireball.method_18799(finalVelocity);

						// The explosion power is set through FireballEntityAccessor before the
						// entity is added to the world.
						FireballEntityAccessor accessor = (FireballEntityAccessor) fireball;
						accessor.setExplosionPower(explosionPower);

						// Acceleration and level are stored under the id read before method_8649.
						// Both entries stay until removeEntityRocketData is called for that id.
						entityRocketAccelerations.put(fireball.method_5628(), acceleration);
						entityRocketLevels.put(fireball.method_5628(), powerLevel);

						world.method_8649(fireball);
					}
				});
			});

		ServerPlayNetworking.registerGlobalReceiver(ToggleEntityRocketC2SPayload.TYPE,
			(payload, context) -> {
				context.server().execute(() -> {
					net.minecraft.class_3222 player = context.player();

					// A player for whom method_14569 returns false gets the red message, and
					// nothing changes. Otherwise the switch flips, is saved, then broadcast. The
					// broadcast still happens if the save fails, so every client matches the
					// in-memory value.
					if (!context.server().method_3760().method_14569(player.method_72498())) {
						player.method_7353(net.minecraft.class_2561.method_43470("§c你没有管理员权限！"), true);
						return;
					}

					serverEnableEntityRocket = !serverEnableEntityRocket;
					saveServerConfig();
					broadcastServerConfig(context.server());
					LOGGER.info("管理员 {} 切换实体火箭为: {}", player.method_5477().getString(), serverEnableEntityRocket);
				});
			});

		ServerPlayConnectionEvents.JOIN.register((new ServerPlayConnectionEvents.Join() {
			@Override
			public void onPlayReady(net.minecraft.class_3244 handler, net.fabricmc.fabric.api.networking.v1.PacketSender sender, net.minecraft.server.MinecraftServer server) {
				// Each joining player receives the current switch once ready to play. Later
				// changes arrive through broadcastServerConfig.
				sendServerConfigToPlayer(handler.method_32311());
			}
		}));

		ServerPlayConnectionEvents.DISCONNECT.register((new ServerPlayConnectionEvents.Disconnect() {
			@Override
			public void onPlayDisconnect(net.minecraft.class_3244 handler, net.minecraft.server.MinecraftServer server) {
				// Drops this player's per-UUID state so the maps keep no entries for players who
				// have left.
				removePlayerData(handler.method_32311().method_5667());
			}
		}));
		
		ServerPlayNetworking.registerGlobalReceiver(PlaceBucketC2SPayload.TYPE,
			(payload, context) -> {
				context.server().execute(() -> {
					net.minecraft.class_3222 player = context.player();
					net.minecraft.class_3218 world = player.method_51469();
					
					double x = payload.x();
					double y = payload.y();
					double z = payload.z();
					int slot = payload.slot();
					
					// The slot must be a valid index, and the point must be within reach, before
					// the stack is even read.
					if (slot < 0 || slot >= player.method_31548().method_5439()) {
						return;
					}
					// The client places at most 10 blocks below the feet; farther (or NaN) is refused.
					double dx = x - player.method_23317(), dy = y - player.method_23318(), dz = z - player.method_23321();
					// 121 is 11 squared. A point 10.5 away (110.25) passes, and one 11.5 away
					// (132.25) does not.
					if (!(dx * dx + dy * dy + dz * dz <= 11 * 11)) {
						return;
					}
					
					net.minecraft.class_1799 bucketStack = player.method_31548().method_5438(slot);
					boolean isWaterBucket = bucketStack.method_7909() == net.minecraft.class_1802.field_8705;
					boolean isPowderSnowBucket = bucketStack.method_7909() == net.minecraft.class_1802.field_27876;
					boolean isLavaBucket = bucketStack.method_7909() == net.minecraft.class_1802.field_8187;
					
					// Only the three bucket items qualify. The point is floored on each axis, so x
					// = -0.3 maps to block -1, not 0.
					if (!bucketStack.method_7960() && (isWaterBucket || isPowderSnowBucket || isLavaBucket)) {
						net.minecraft.class_2338 pos = new net.minecraft.class_2338(
							(int) Math.floor(x),
							(int) Math.floor(y),
							(int) Math.floor(z)
						);

						// The target must be method_26215 or already hold one of the three fluid
						// blocks in any state. That state is then replaced by the new block's
						// method_9564 state.
						if (world.method_8320(pos).method_26215() || 
							world.method_8320(pos).method_26204() == net.minecraft.class_2246.field_10382 ||
							world.method_8320(pos).method_26204() == net.minecraft.class_2246.field_27879 ||
							world.method_8320(pos).method_26204() == net.minecraft.class_2246.field_10164) {
							
							// Each branch sets the block, then puts a new single field_8550 stack
							// into the same slot, so the used stack is replaced rather than
							// shrunk.
							if (isWaterBucket) {
								world.method_8501(pos, net.minecraft.class_2246.field_10382.method_9564());
								bucketStack = new net.minecraft.class_1799(net.minecraft.class_1802.field_8550);
								player.method_31548().method_5447(slot, bucketStack);
								player.method_31548().method_7381();
							} else if (isPowderSnowBucket) {
								world.method_8501(pos, net.minecraft.class_2246.field_27879.method_9564());
								bucketStack = new net.minecraft.class_1799(net.minecraft.class_1802.field_8550);
								player.method_31548().method_5447(slot, bucketStack);
								player.method_31548().method_7381();
							} else if (isLavaBucket) {
								world.method_8501(pos, net.minecraft.class_2246.field_10164.method_9564());
								bucketStack = new net.minecraft.class_1799(net.minecraft.class_1802.field_8550);
								player.method_31548().method_5447(slot, bucketStack);
								player.method_31548().method_7381();
							}
						}
					}
				});
			});
		
		ServerPlayNetworking.registerGlobalReceiver(CollectBucketC2SPayload.TYPE,
			(payload, context) -> {
				context.server().execute(() -> {
					net.minecraft.class_3222 player = context.player();
					net.minecraft.class_3218 world = player.method_51469();
					int slot = payload.slot();
					double x = payload.x();
					double y = payload.y();
					double z = payload.z();

					// The same reach as the place request it follows; farther (or NaN) is refused.
					double dx = x - player.method_23317(), dy = y - player.method_23318(), dz = z - player.method_23321();
					if (!(dx * dx + dy * dy + dz * dz <= 11 * 11)) {
						return;
					}

					// Floored the same way as in the place handler, so a collect at the same point
					// reaches the same block.
					net.minecraft.class_2338 waterPos = new net.minecraft.class_2338(
						(int) Math.floor(x),
						(int) Math.floor(y),
						(int) Math.floor(z)
					);

					// Water and lava are only taken from a source block.
					boolean isSource = world.method_8316(waterPos).method_15771();
					// Powder snow has no isSource requirement; water and lava need it.
					boolean hasWater = world.method_8320(waterPos).method_26204() == net.minecraft.class_2246.field_10382 && isSource;
					boolean hasPowderSnow = world.method_8320(waterPos).method_26204() == net.minecraft.class_2246.field_27879;
					boolean hasLava = world.method_8320(waterPos).method_26204() == net.minecraft.class_2246.field_10164 && isSource;

					if (hasWater || hasPowderSnow || hasLava) {
						int emptyBucketSlot = -1;
						// The first non-empty field_8550 stack found in index order is used,
						// wherever it sits.
						for (int i = 0; i < player.method_31548().method_5439(); i++) {
							net.minecraft.class_1799 stack = player.method_31548().method_5438(i);
							if (!stack.method_7960() && stack.method_7909() == net.minecraft.class_1802.field_8550) {
								emptyBucketSlot = i;
								break;
							}
						}

						// With no empty bucket the block stays and nothing is given.
						if (emptyBucketSlot < 0) {
							return;
						}
						// The block is cleared only after an empty bucket has been found, so a
						// failed search leaves the world untouched.
						world.method_8501(waterPos, net.minecraft.class_2246.field_10124.method_9564());

						// A single bucket is filled in its slot; from a stack one is taken and the
						// filled bucket goes to the inventory.
						net.minecraft.class_1799 emptyBuckets = player.method_31548().method_5438(emptyBucketSlot);
						// A slot holding one empty bucket becomes the filled bucket in place. A
						// slot holding 3 drops to 2, and the filled bucket goes to method_7398.
						if (emptyBuckets.method_7947() == 1) {
							if (hasWater) {
								player.method_31548().method_5447(emptyBucketSlot, new net.minecraft.class_1799(net.minecraft.class_1802.field_8705));
							} else if (hasPowderSnow) {
								player.method_31548().method_5447(emptyBucketSlot, new net.minecraft.class_1799(net.minecraft.class_1802.field_27876));
							} else {
								player.method_31548().method_5447(emptyBucketSlot, new net.minecraft.class_1799(net.minecraft.class_1802.field_8187));
							}
							player.method_31548().method_7381();
						} else {
							emptyBuckets.method_7934(1);
							if (hasWater) {
								player.method_31548().method_7398(new net.minecraft.class_1799(net.minecraft.class_1802.field_8705));
							} else if (hasPowderSnow) {
								player.method_31548().method_7398(new net.minecraft.class_1799(net.minecraft.class_1802.field_27876));
							} else {
								player.method_31548().method_7398(new net.minecraft.class_1799(net.minecraft.class_1802.field_8187));
							}
						}
					}
				});
			});
		
		ServerPlayNetworking.registerGlobalReceiver(SyncRotationC2SPayload.TYPE,
			(payload, context) -> {
				context.server().execute(() -> {
					net.minecraft.class_3222 sender = context.player();
					UUID senderUuid = sender.method_5667();
					
					// The state is stored first. Then the same flags plus the sender's UUID go to
					// every player, the sender included.
					updatePlayerRotationState(senderUuid, payload.isRotating(), payload.isClockwise(), payload.isBackwardTiltActive(), payload.isDiagonalTiltActive());
					
					SyncRotationS2CPayload syncPayload = new SyncRotationS2CPayload(senderUuid, payload.isRotating(), payload.isClockwise(), payload.isBackwardTiltActive(), payload.isDiagonalTiltActive());
					for (net.minecraft.class_3222 player : context.server().method_3760().method_14571()) {
						ServerPlayNetworking.send(player, syncPayload);
					}
				});
			});
		
		ServerPlayNetworking.registerGlobalReceiver(AutoCraftFireworkC2SPayload.TYPE,
			(payload, context) -> {
				context.server().execute(() -> {
					net.minecraft.class_3222 player = context.player();
					int paperSlot = payload.paperSlot();
					int gunpowderSlot = payload.gunpowderSlot();

					// Both indexes are range-checked before any read. An out-of-range value ends
					// the request with nothing changed.
					if (paperSlot < 0 || paperSlot >= player.method_31548().method_5439() ||
						gunpowderSlot < 0 || gunpowderSlot >= player.method_31548().method_5439()) {
						return;
					}

					net.minecraft.class_1799 paperStack = player.method_31548().method_5438(paperSlot);
					net.minecraft.class_1799 gunpowderStack = player.method_31548().method_5438(gunpowderSlot);

					// Each stack must be non-empty and hold the exact item. Because the two items
					// differ, one slot can never satisfy both checks.
					if (paperStack.method_7960() || paperStack.method_7909() != net.minecraft.class_1802.field_8407 ||
						gunpowderStack.method_7960() || gunpowderStack.method_7909() != net.minecraft.class_1802.field_8054) {
						return;
					}

					// The last item of a stack is replaced with class_1799.field_8037 instead of
					// shrinking to zero. With 4 paper the slot keeps 3; with 1 it becomes
					// field_8037.
					if (paperStack.method_7947() > 1) {
						paperStack.method_7934(1);
					} else {
						player.method_31548().method_5447(paperSlot, net.minecraft.class_1799.field_8037);
					}

					if (gunpowderStack.method_7947() > 1) {
						gunpowderStack.method_7934(1);
					} else {
						player.method_31548().method_5447(gunpowderSlot, net.minecraft.class_1799.field_8037);
					}

					// One paper and one gunpowder yield 3 of field_8639. If method_7394 returns
					// false, the stack is passed to method_7328 with false instead.
					net.minecraft.class_1799 fireworkStack = new net.minecraft.class_1799(net.minecraft.class_1802.field_8639, 3);
					if (!player.method_31548().method_7394(fireworkStack)) {
						player.method_7328(fireworkStack, false);
					}

					player.method_31548().method_7381();
				});
			});
		
		ServerPlayNetworking.registerGlobalReceiver(AutoCraftPowerRocketC2SPayload.TYPE,
			(payload, context) -> {
				context.server().execute(() -> {
					net.minecraft.class_3222 player = context.player();
					int paperSlot = payload.paperSlot();
					int fireChargeSlot = payload.fireChargeSlot();
					int gunpowderSlot1 = payload.gunpowderSlot1();
					int gunpowderSlot2 = payload.gunpowderSlot2();

					// All four indexes must be in range, or the request ends before any stack is
					// read.
					if (paperSlot < 0 || paperSlot >= player.method_31548().method_5439() ||
						fireChargeSlot < 0 || fireChargeSlot >= player.method_31548().method_5439() ||
						gunpowderSlot1 < 0 || gunpowderSlot1 >= player.method_31548().method_5439() ||
						gunpowderSlot2 < 0 || gunpowderSlot2 >= player.method_31548().method_5439()) {
						return;
					}

					net.minecraft.class_1799 paperStack = player.method_31548().method_5438(paperSlot);
					net.minecraft.class_1799 fireChargeStack = player.method_31548().method_5438(fireChargeSlot);
					net.minecraft.class_1799 gunpowderStack1 = player.method_31548().method_5438(gunpowderSlot1);
					net.minecraft.class_1799 gunpowderStack2 = player.method_31548().method_5438(gunpowderSlot2);

					if (paperStack.method_7960() || paperStack.method_7909() != net.minecraft.class_1802.field_8407 ||
						fireChargeStack.method_7960() || fireChargeStack.method_7909() != net.minecraft.class_1802.field_8814 ||
						gunpowderStack1.method_7960() || gunpowderStack1.method_7909() != net.minecraft.class_1802.field_8054 ||
						gunpowderStack2.method_7960() || gunpowderStack2.method_7909() != net.minecraft.class_1802.field_8054) {
						return;
					}

					// When both gunpowder indexes are the same, that stack must hold at least 2,
					// because both units come from it.
					if (gunpowderSlot1 == gunpowderSlot2 && gunpowderStack1.method_7947() < 2) {
						return;
					}

					if (paperStack.method_7947() > 1) {
						paperStack.method_7934(1);
					} else {
						player.method_31548().method_5447(paperSlot, net.minecraft.class_1799.field_8037);
					}

					if (fireChargeStack.method_7947() > 1) {
						fireChargeStack.method_7934(1);
					} else {
						player.method_31548().method_5447(fireChargeSlot, net.minecraft.class_1799.field_8037);
					}

					// For one shared slot, a stack of more than 2 loses 2 (5 leaves 3), and
					// exactly 2 empties the slot. For two slots, each loses one in the usual way.
					if (gunpowderSlot1 == gunpowderSlot2) {
						if (gunpowderStack1.method_7947() > 2) {
							gunpowderStack1.method_7934(2);
						} else {
							player.method_31548().method_5447(gunpowderSlot1, net.minecraft.class_1799.field_8037);
						}
					} else {
						if (gunpowderStack1.method_7947() > 1) {
							gunpowderStack1.method_7934(1);
						} else {
							player.method_31548().method_5447(gunpowderSlot1, net.minecraft.class_1799.field_8037);
						}

						if (gunpowderStack2.method_7947() > 1) {
							gunpowderStack2.method_7934(1);
						} else {
							player.method_31548().method_5447(gunpowderSlot2, net.minecraft.class_1799.field_8037);
						}
					}

					// The result is one POWER_ROCKET_LEVEL_1, so this handler depends on
					// onInitialize having assigned that field.
					net.minecraft.class_1799 powerRocketStack = new net.minecraft.class_1799(POWER_ROCKET_LEVEL_1, 1);
					if (!player.method_31548().method_7394(powerRocketStack)) {
						player.method_7328(powerRocketStack, false);
					}

					player.method_31548().method_7381();
				});
			});
		
		// ==================== 事件监听 ====================
		
		LOGGER.info("Power Rocket Mod initialized!");

		// Runs at the end of every server tick: boost particles and their countdown first, trail
		// particles second, and player positions only when method_3780() is a multiple of 20,
		// which is one tick in twenty.
		ServerTickEvents.END_SERVER_TICK.register(server -> {
			broadcastBoostParticles(server);
			generateTrailParticles(server);
			if (server.method_3780() % 20 == 0) {
				syncAllPlayerPositions(server);
			}
		});
	}
	
	/**
	 * 在服务端广播火药推进粒子动画
	 * 推进期间每 tick 调用，让所有玩家（包括自己）都能看到粒子
	 */
	private static void broadcastBoostParticles(net.minecraft.server.MinecraftServer server) {
		for (net.minecraft.class_3222 player : server.method_3760().method_14571()) {
			// boostData[0] is the remaining tick count and boostData[1] the acceleration value.
			// Players with no data or a count of 0 or less are skipped, so the countdown stops at
			// 0.
			int[] boostData = PowerRocketItem.getBoostData(player.method_5667());
			if (boostData == null || boostData[0] <= 0) continue;

			int remainingTicks = boostData[0];
			int accelerationValue = boostData[1];
			// 2500 marks the X tier. 2500 gets the 100-particle look, and 2499 gets the
			// level-based one.
			boolean isRocketX = accelerationValue >= 2500;

			double posX = player.method_23317();
			double posY = player.method_23318();
			double posZ = player.method_23321();
			net.minecraft.class_243 direction = player.method_5720();

			// states holds the eight flags in SyncBoostStateC2SPayload order. A missing array
			// turns every launch flag off but leaves particles on, and so does an array of 7 or
			// fewer entries for the particle flag.
			boolean[] states = PowerRocketItem.getBoostStates(player.method_5667());
			boolean isVerticalLaunchActive = states != null && states[0];
			boolean isVerticalDownLaunchActive = states != null && states[1];
			boolean isDiagonalUpLaunchActive = states != null && states[2];
			boolean isBackwardLaunchActive = states != null && states[3];
			boolean isHighAltitudeProtectionActive = states != null && states[4];
			boolean isLowAltitudeProtectionActive = states != null && states[5];
			boolean isVoidProtectionActive = states != null && states[6];
			boolean particleEffectsEnabled = states == null || states.length <= 7 || states[7];

			net.minecraft.class_243 boostDirection;
			// The first true flag in this order wins: straight up, straight down, diagonal up,
			// backward, the two altitude protections (both use the diagonal), and void protection
			// (straight up). Otherwise the method_5720 vector is used.
			if (isVerticalLaunchActive) {
				boostDirection = new net.minecraft.class_243(0, 1, 0);
			} else if (isVerticalDownLaunchActive) {
				boostDirection = new net.minecraft.class_243(0, -1, 0);
			} else if (isDiagonalUpLaunchActive) {
				boostDirection = getDiagonalUpVector(player.method_36454(), -45f);
			} else if (isBackwardLaunchActive) {
				net.minecraft.class_243 forward = player.method_5720();
				// Backward is the method_5720 vector with every component negated.
				boostDirection = new net.minecraft.class_243(-forward.field_1352, -forward.field_1351, -forward.field_1350).method_1029();
			} else if (isHighAltitudeProtectionActive) {
				boostDirection = getDiagonalUpVector(player.method_36454(), -45f);
			} else if (isLowAltitudeProtectionActive) {
				boostDirection = getDiagonalUpVector(player.method_36454(), -45f);
			} else if (isVoidProtectionActive) {
				boostDirection = new net.minecraft.class_243(0, 1, 0);
			} else {
				boostDirection = direction;
			}

			boolean isInWater = player.method_5799();

			boolean isRaining = player.method_51469().method_8419();

			// The countdown below runs whether or not particles are shown, so turning effects off
			// never lengthens a boost.
			if (particleEffectsEnabled) {
				generateBoostParticlesOnServer(player.method_51469(), posX, posY, posZ, boostDirection, isRocketX, accelerationValue, isInWater, isRaining);
			}

			// Decrements once per tick, so a boost of 40 ticks ends after 40 server ticks.
			PowerRocketItem.updateBoostData(player.method_5667(), remainingTicks - 1);
		}
	}
	
	/**
	 * 在服务端生成火药推进粒子效果
	 */
	private static void generateBoostParticlesOnServer(net.minecraft.class_3218 world, double startX, double startY, double startZ,
													   net.minecraft.class_243 boostDirection, boolean isRocketX,
													   int accelerationValue, boolean isInWater, boolean isRaining) {
		int particleCount;
		double spread;
		double baseVelocity;

		if (isRocketX) {
			particleCount = 100;
			spread = 0.8;
			baseVelocity = 10.0;
		} else {
			// Non-X boosts use level = accelerationValue / 250 with integer division, clamped to 1
			// to 5. 600 gives 2, which means 20 particles, spread 0.56 and base velocity 4.0. 100
			// gives 0, which is raised to 1.
			int level = accelerationValue / 250;

			if (level < 1) {
				level = 1;
			}
			if (level > 5) {
				level = 5;
			}

			switch (level) {
				case 1: particleCount = 10; break;
				case 2: particleCount = 20; break;
				case 3: particleCount = 30; break;
				case 4: particleCount = 40; break;
				case 5: particleCount = 50; break;
				default: particleCount = 10; break;
			}

			spread = 0.4 + level * 0.08;
			baseVelocity = level * 2.0;
		}

		net.minecraft.class_5819 random = world.method_8409();
		for (int i = 0; i < particleCount; i++) {
			// Horizontal offsets span plus or minus half the spread, and the vertical offset only
			// half that, so the cloud is flatter than it is wide.
			double offsetX = (random.method_43058() - 0.5) * spread;
			double offsetZ = (random.method_43058() - 0.5) * spread;
			double offsetY = (random.method_43058() - 0.5) * spread * 0.5;

			// Each particle is placed 0.3 plus 0.5 times method_43058 behind the start along
			// boostDirection, before the random offset is added.
			double backwardDistance = 0.3 + random.method_43058() * 0.5;
			double particleX = startX - boostDirection.field_1352 * backwardDistance + offsetX;
			double particleY = startY - boostDirection.field_1351 * backwardDistance + offsetY;
			double particleZ = startZ - boostDirection.field_1350 * backwardDistance + offsetZ;

			double sprayFactor = 0.3 + random.method_43058() * 0.2;
			double velocityX = -boostDirection.field_1352 * sprayFactor * baseVelocity + (random.method_43058() - 0.5) * 0.1;
			double velocityY = -boostDirection.field_1351 * sprayFactor * baseVelocity + (random.method_43058() - 0.5) * 0.1;
			double velocityZ = -boostDirection.field_1350 * sprayFactor * baseVelocity + (random.method_43058() - 0.5) * 0.1;

			// For X boosts, the even-indexed particles (half of the 100) may use field_22246.
			boolean isRocketXFlame = isRocketX && (i % 2 == 0);

			net.minecraft.class_2338 particleBlockPos = new net.minecraft.class_2338((int) Math.floor(particleX), (int) Math.floor(particleY), (int) Math.floor(particleZ));
			net.minecraft.class_2680 blockState = world.method_8320(particleBlockPos);
			// The block at the particle's own floored position decides the water look, not the
			// player's position.
			boolean isParticleInWater = blockState.method_26204() == net.minecraft.class_2246.field_10382 ||
									   blockState.method_26204() == net.minecraft.class_2246.field_10422;

			if (isParticleInWater) {
				world.method_65096(net.minecraft.class_2398.field_11247, particleX, particleY, particleZ, 1, 0, 0, 0, 0.1);
			} else {
				boolean isParticleExposedToRain = false;
				// The rain look needs the world's method_8419 rain, method_48163 true for the
				// biome entry at that block, and no block with method_26225 true in the two blocks
				// directly above.
				if (isRaining) {
					if (world.method_23753(particleBlockPos).comp_349().method_48163()) {
						boolean hasBlockAbove = false;
						for (int y = 1; y <= 2; y++) {
							net.minecraft.class_2338 checkPos = particleBlockPos.method_10086(y);
							net.minecraft.class_2680 checkState = world.method_8320(checkPos);
							if (checkState.method_26225()) {
								hasBlockAbove = true;
								break;
							}
						}
						isParticleExposedToRain = !hasBlockAbove;
					}
				}

				// An exposed particle takes field_17430 when method_43048(5) returns 0. Failing
				// that, any particle takes field_11237 when method_43048(20) returns 0, then X
				// flames use field_22246, and the rest use field_11240.
				if (isParticleExposedToRain && random.method_43048(5) == 0) {
					world.method_65096(net.minecraft.class_2398.field_17430, particleX, particleY, particleZ, 1, 0, 0, 0, 0.05);
				} else if (random.method_43048(20) == 0) {
					world.method_65096(net.minecraft.class_2398.field_11237, particleX, particleY, particleZ, 1, 0, 0, 0, 0.05);
				} else if (isRocketXFlame) {
					world.method_65096(net.minecraft.class_2398.field_22246, particleX, particleY, particleZ, 1, 0, 0, 0, 0.2);
				} else {
					world.method_65096(net.minecraft.class_2398.field_11240, particleX, particleY, particleZ, 1, 0, 0, 0, 0.2);
				}
			}
		}
	}

	/**
	 * 在服务端为滑翔中的玩家生成持续拖尾粒子效果
	 * 每当玩家与上次位置的距离 >= 1 格时生成一个粒子，模式 2 为彩色粒子
	 */
	private static void generateTrailParticles(net.minecraft.server.MinecraftServer server) {
		for (net.minecraft.class_3222 player : server.method_3760().method_14571()) {
			if (player == null) continue;
			// Players for whom method_6128 is false lose their stored point here, so their next
			// flight starts from a fresh sample.
			if (!player.method_6128()) {
				playerLastPositions.remove(player.method_5667());
				continue;
			}

			UUID playerUuid = player.method_5667();
			net.minecraft.class_243 rotation = player.method_5720();
			// The sample point sits 0.2 behind the player along method_5720 and 0.2 higher.
			net.minecraft.class_243 currentPos = new net.minecraft.class_243(
				player.method_23317() - rotation.field_1352 * 0.2,
				player.method_23318() + 0.2 - rotation.field_1351 * 0.2,
				player.method_23321() - rotation.field_1350 * 0.2
			);

			net.minecraft.class_243 lastPos = playerLastPositions.get(playerUuid);
			// The first tick of a flight only records the point. Particles start once the player
			// has moved 1 block from it.
			if (lastPos == null) {
				playerLastPositions.put(playerUuid, currentPos);
				continue;
			}

			// Distance is measured from the last emitted point, which changes only when a particle
			// is due, so small steps add up. Three straight ticks of 0.4 reach 1.2 and emit on the
			// third.
			double distMoved = currentPos.method_1022(lastPos);
			if (distMoved >= 1.0) {
				int trailMode = PowerRocketItem.getTrailParticleMode(playerUuid);
				// Mode 0 emits nothing but still moves the stored point forward. Mode 2 emits a
				// colour-cycling particle, and any other value uses field_11207.
				if (trailMode != 0) {
					net.minecraft.class_2394 particleEffect;
					if (trailMode == 2) {
						// The hue moves by one every 100 ms. 0.017453292f turns degrees into
						// radians, and the three channels sit 120 degrees apart.
						int hue = (int) (System.currentTimeMillis() / 100) % 360;
						// Each channel maps a method_15374 value v through (v*0.5+0.5)*255 and
						// truncates, so v = 0 gives 127 and v = 1 gives 255.
						int r = (int)((net.minecraft.class_3532.method_15374(hue * 0.017453292f) * 0.5f + 0.5f) * 255);
						int g = (int)((net.minecraft.class_3532.method_15374((hue + 120) * 0.017453292f) * 0.5f + 0.5f) * 255);
						int b = (int)((net.minecraft.class_3532.method_15374((hue + 240) * 0.017453292f) * 0.5f + 0.5f) * 255);
						// Full alpha in the top byte, then red, green and blue. Channels of 127,
						// 237 and 17 pack to 0xFF7FED11.
						int color = 0xFF000000 | (r << 16) | (g << 8) | b;
						particleEffect = new net.minecraft.class_2390(color, 2.0f);
					} else {
						particleEffect = net.minecraft.class_2398.field_11207;
					}
					player.method_51469().method_65096(particleEffect, currentPos.field_1352, currentPos.field_1351, currentPos.field_1350, 1, 0, 0, 0, 0.0);
				}
				playerLastPositions.put(playerUuid, currentPos);
			}
		}
	}

	/**
	 * 服务器定期同步所有玩家位置给每个客户端
	 */
	private static void syncAllPlayerPositions(net.minecraft.server.MinecraftServer server) {
		// Gathers every online player's UUID, coordinates and dimension id string before anything
		// is sent, so every client gets the same snapshot.
		java.util.List<SyncPlayerPositionsS2CPayload.PlayerPositionData> playerData = new java.util.ArrayList<>();

		for (net.minecraft.class_3222 player : server.method_3760().method_14571()) {
			if (player == null) continue;
			UUID uuid = player.method_5667();
			String dimensionId = player.method_51469().method_27983().method_29177().toString();
			playerData.add(new SyncPlayerPositionsS2CPayload.PlayerPositionData(
				uuid.getMostSignificantBits(), uuid.getLeastSignificantBits(),
				player.method_23317(), player.method_23318(), player.method_23321(),
				dimensionId
			));
		}

		// With one player or none, nothing is sent, since a single entry would describe only the
		// receiver.
		if (playerData.size() <= 1) return;

		SyncPlayerPositionsS2CPayload payload = new SyncPlayerPositionsS2CPayload(playerData);
		for (net.minecraft.class_3222 player : server.method_3760().method_14571()) {
			ServerPlayNetworking.send(player, payload);
		}
	}
	
	/**
	 * Turns yaw and pitch in degrees into a direction vector. With pitch -45 the y part is sin
	 * 45°, about 0.707, and the horizontal part is the same size, so yaw 0 gives about (0, 0.707,
	 * 0.707).
	 */
	private static net.minecraft.class_243 getDiagonalUpVector(float yaw, float pitch) {
		float yawRadians = yaw * 0.017453292f;
		float pitchRadians = pitch * 0.017453292f;
		double x = -Math.sin(yawRadians) * Math.cos(pitchRadians);
		double y = -Math.sin(pitchRadians);
		double z = Math.cos(yawRadians) * Math.cos(pitchRadians);
		return new net.minecraft.class_243(x, y, z).method_1029();
	}

	/**
	 * Mutable holder stored in playerRotationStates. Its public fields are changed in place by
	 * updatePlayerRotationState.
	 */
	public static class PlayerRotationState {
		public UUID playerUuid;
		public boolean isRotating;
		public boolean isClockwise;
		public boolean isBackwardTiltActive;
		public boolean isDiagonalTiltActive;
		/**
		 * 0 when isRotating and both tilt flags are off; otherwise the currentTimeMillis of the
		 * latest update.
		 */
		public long startTime;
		
		public PlayerRotationState(UUID uuid) {
			this.playerUuid = uuid;
			this.isRotating = false;
			this.isClockwise = false;
			this.isBackwardTiltActive = false;
			this.isDiagonalTiltActive = false;
			this.startTime = 0;
		}
	}

	/**
	 * Levels 1 to 5 step by 4.0, and level 10 gives 30.0. Any other value, such as 0 or 6, gets
	 * level 1's 4.0.
	 */
	private static double getEntityRocketInitialSpeed(int powerLevel) {
		return switch (powerLevel) {
			case 1 -> 4.0;
			case 2 -> 8.0;
			case 3 -> 12.0;
			case 4 -> 16.0;
			case 5 -> 20.0;
			case 10 -> 30.0;
			default -> 4.0;
		};
	}

	/**
	 * Rises by 10.0 from 20.0 at level 1 to 60.0 at level 5, with 80.0 at level 10. The launch
	 * handler stores this in entityRocketAccelerations rather than applying it to the starting
	 * velocity.
	 */
	private static double getEntityRocketAcceleration(int powerLevel) {
		return switch (powerLevel) {
			case 1 -> 20.0;
			case 2 -> 30.0;
			case 3 -> 40.0;
			case 4 -> 50.0;
			case 5 -> 60.0;
			case 10 -> 80.0;
			default -> 20.0;
		};
	}

	/**
	 * Explosion power equals the level for 1 to 5 and is 7 for level 10. Anything else gives 1.
	 */
	private static int getEntityRocketExplosionPower(int powerLevel) {
		return switch (powerLevel) {
			case 1 -> 1;
			case 2 -> 2;
			case 3 -> 3;
			case 4 -> 4;
			case 5 -> 5;
			case 10 -> 7;
			default -> 1;
		};
	}
}
