/*
 * Exercises the server side of the mod by sending client-to-server payloads from the console and
 * checking inventory, status, entity, log and world-file output afterwards. Each test begins with
 * a reconnect, tick and log, so join traffic is read off before the test's own commands. The game
 * is shared across tests, so op status, game mode and the world file carry over unless a test
 * restores them. Static server fields are read by reflection through TestGame.get to check
 * per-player maps and sets and the saved switches.
 */
package com.mivalor.powerrocket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Server jobs (11-13, 18) and every server payload handler, driven by payloads sent from the console's client. */
class ServerHandlersTest {
    private static final String MOD = "com.mivalor.powerrocket.PowerRocketMod";
    /**
     * This is the console's own player. The low 64 bits of its UUID are 0xaa, which appears as
     * uuidLeastSig=170 in the position payloads.
     */
    private static final UUID STEVE = UUID.fromString("00000000-0000-0000-0000-0000000000aa");

    @BeforeEach
    void freshPlayer() {
        TestGame.run("reconnect", "tick", "log");
    }

    @Test
    void worldFileIsWrittenOnFirstJoinAndReadOnEveryJoin() throws Exception {
        var file = TestGame.run.resolve("world/data/powerrocket.properties");
        // The first join writes a header line and both switches off.
        assertEquals("#Power Rocket Config\nenableEntityRocket=false\nenableInfiniteAcceleration=false\n", Files.readString(file));
        // Edited values take effect on the next join, which syncs both switches to the client.
        Files.writeString(file, "enableEntityRocket=true\nenableInfiniteAcceleration=true\n");
        String log = TestGame.run("reconnect", "tick", "log");
        assertTrue(log.contains("SyncEntityRocketConfigS2CPayload[enabled=true]") && log.contains("SyncInfiniteAccelerationS2CPayload[enabled=true]"), log);
        // Once the file is deleted, the next join falls back to false and writes the file again.
        Files.delete(file);
        assertTrue(TestGame.run("reconnect", "tick", "log").contains("SyncEntityRocketConfigS2CPayload[enabled=false]"));
        assertTrue(Files.exists(file));
    }

    @Test
    void everyPlayersPositionIsSentEveryTwentyTicksAndDisconnectClearsPlayerData() {
        // A second player joins in the air at 10 64 10. After 20 ticks both positions have been
        // sent: the console player's on the ground at spawn and Alex's with onGround=false.
        TestGame.run("join Alex 10 64 10", "tick 20");
        String log = TestGame.run("log");
        assertTrue(log.contains("uuidLeastSig=170, x=0.5, y=64.0, z=0.5, dimensionId=minecraft:overworld, onGround=true]"), log);
        assertTrue(log.contains("x=10.0, y=64.0, z=10.0, dimensionId=minecraft:overworld, onGround=false]"), log);
        Map<?, ?> cache = (Map<?, ?>) TestGame.get("com.mivalor.powerrocket.PlayerNavigationManager", "cachedPlayerPositions");
        // The cache is keyed by UUIDs built from the UTF-8 name, so the key can be rebuilt here.
        assertTrue(cache.containsKey(UUID.nameUUIDFromBytes("Alex".getBytes(StandardCharsets.UTF_8))));

        // Turning creative flight off and using a rocket fill the two per-player stores that a
        // disconnect must clear.
        TestGame.run("send CreativeFlightC2SPayload true", "hand main powerrocket:powerrocket_1", "use", "tick");
        Set<?> noFlight = (Set<?>) TestGame.get(MOD, "creativeFlightDisabled");
        Map<?, ?> boost = (Map<?, ?>) TestGame.get("com.mivalor.powerrocket.PowerRocketItem", "playerBoostData");
        assertTrue(noFlight.contains(STEVE) && boost.containsKey(STEVE));
        TestGame.run("disconnect");
        assertFalse(noFlight.contains(STEVE) || boost.containsKey(STEVE));
    }

    @Test
    void creativeFlightOffTakesMayflyAtOnceAndEveryTwentyTicks() {
        // a survival player is only recorded; the tick hook applies it once in creative
        TestGame.run("send CreativeFlightC2SPayload true", "tick", "set mode creative");
        // Right after switching to creative, mayfly is still true. Within 20 ticks the periodic
        // check takes it away.
        assertTrue(TestGame.run("status").contains("mayfly true"));
        assertTrue(TestGame.run("tick 20", "status").contains("mode CREATIVE mayfly false flying false"));
        // Turning flight back on restores mayfly at once. Turning it off again while in creative
        // removes it at once, without waiting for the 20-tick check.
        assertTrue(TestGame.run("send CreativeFlightC2SPayload false", "tick", "status").contains("mayfly true flying false"));
        assertTrue(TestGame.run("send CreativeFlightC2SPayload true", "tick", "status").contains("mayfly false flying false"));
        // Flight is turned back on at the end, so the shared game does not keep later tests
        // grounded.
        TestGame.run("send CreativeFlightC2SPayload false", "tick");
    }

    @Test
    void bucketsAndChestSwapsCheckSlotReachBlockAndElytra() {
        // The water bucket is in slot 3 and an empty bucket in slot 7. The three placements each
        // fail one check: Y 63 fails the block check, slot 41 the slot check, and Z 12.5 the reach
        // check.
        TestGame.run("give minecraft:water_bucket 1 3", "give minecraft:bucket 1 7",
            "send PlaceBucketC2SPayload 0.5 63 2.5 3", "send PlaceBucketC2SPayload 0.5 64 2.5 41", "send PlaceBucketC2SPayload 0.5 64 12.5 3", "tick");
        assertTrue(TestGame.run("inv").contains("slot 3: 1 minecraft:water_bucket"));
        // The same target at Y 64 with slot 3 places the water and leaves an empty bucket in slot
        // 3.
        TestGame.run("send PlaceBucketC2SPayload 0.5 64 2.5 3", "tick");
        assertTrue(TestGame.run("inv").contains("slot 3: 1 minecraft:bucket"));
        // Z 9.5 is out of reach, and Z 3.5 holds no water, so no bucket is filled.
        TestGame.run("block 0 64 9 minecraft:water", "send CollectBucketC2SPayload 0.5 64 9.5", "send CollectBucketC2SPayload 0.5 64 3.5", "tick");
        assertFalse(TestGame.run("inv").contains("water_bucket"));
        // the water placed above is collected into the first empty bucket
        TestGame.run("send CollectBucketC2SPayload 0.5 64 2.5", "tick");
        assertTrue(TestGame.run("inv").contains("slot 3: 1 minecraft:water_bucket\nslot 7: 1 minecraft:bucket"));
        // from a stack of empty buckets one is filled and the rest stay
        TestGame.run("give minecraft:bucket 3 7", "block 0 64 2 minecraft:water", "send CollectBucketC2SPayload 0.5 64 2.5", "tick");
        String buckets = TestGame.run("inv");
        // The filled bucket goes to slot 0, while slot 7 keeps the other two.
        assertTrue(buckets.contains("slot 0: 1 minecraft:water_bucket") && buckets.contains("slot 7: 2 minecraft:bucket"), buckets);

        // A chestplate swap with no elytra worn is refused, so the chest slot stays empty.
        TestGame.run("give minecraft:diamond_chestplate 1 5", "send SwapChestplateC2SPayload 5", "tick");
        assertTrue(TestGame.run("inv").contains("chest: 0 minecraft:air"));
        // Slot 41 is refused while the elytra is worn. Slot 5 then swaps the diamond chestplate
        // onto the chest and puts the elytra in slot 5.
        TestGame.run("wear minecraft:elytra", "send SwapChestplateC2SPayload 41", "tick");
        assertTrue(TestGame.run("inv").contains("chest: 1 minecraft:elytra"));
        TestGame.run("send SwapChestplateC2SPayload 5", "tick");
        String inv = TestGame.run("inv");
        assertTrue(inv.contains("chest: 1 minecraft:diamond_chestplate") && inv.contains("slot 5: 1 minecraft:elytra"), inv);
        // Slot -1 does nothing, and slot 5 puts the elytra back on.
        TestGame.run("send SwapElytraC2SPayload -1", "send SwapElytraC2SPayload 5", "tick");
        inv = TestGame.run("inv");
        assertTrue(inv.contains("chest: 1 minecraft:elytra") && inv.contains("slot 5: 1 minecraft:diamond_chestplate"), inv);
    }

    @Test
    void fireworksRocketsConsumedAndGlideCancelled() {
        // The counts below show what each value took while gliding: -3 took from the main hand, -2
        // from the off hand, 9 from slot 9, and 41 took nothing. The three fireworks used became
        // three entities.
        TestGame.run("hand main minecraft:firework_rocket 5", "hand off minecraft:firework_rocket 4", "give minecraft:firework_rocket 3 9", "wear minecraft:elytra",
            "set pos 0.5 80 0.5", "set ground off", "glide", "send UseVanillaFireworkC2SPayload -3", "send UseVanillaFireworkC2SPayload -2",
            "send UseVanillaFireworkC2SPayload 9", "send UseVanillaFireworkC2SPayload 41", "tick");
        assertTrue(TestGame.run("inv").contains("main hand: 4 minecraft:firework_rocket\noff hand: 3 minecraft:firework_rocket"));
        assertTrue(TestGame.run("inv").contains("slot 9: 2 minecraft:firework_rocket"));
        assertEquals(3, TestGame.run("entities").split("minecraft:firework_rocket pos").length - 1);

        TestGame.run("send CancelGlideC2SPayload", "tick");
        assertTrue(TestGame.run("status").contains("gliding false"));
        // not gliding: neither the hand use nor an inventory slot takes a firework
        TestGame.run("send UseVanillaFireworkC2SPayload -3", "send UseVanillaFireworkC2SPayload 9", "tick");
        assertTrue(TestGame.run("inv").contains("main hand: 4 minecraft:firework_rocket"));
        assertTrue(TestGame.run("inv").contains("slot 9: 2 minecraft:firework_rocket"));

        // the hand ordinal wins over the slot; only power rockets go; an out-of-range ordinal reads the slot
        TestGame.run("hand main powerrocket:powerrocket_2 5", "hand off minecraft:paper 5", "give powerrocket:powerrocket_4 5 12",
            "send ConsumeRocketC2SPayload 0 12", "send ConsumeRocketC2SPayload 1 12", "send ConsumeRocketC2SPayload 2 12",
            "send ConsumeRocketC2SPayload -1 40", "send ConsumeRocketC2SPayload -1 41", "tick");
        // Ordinal 0 took from the main hand, not slot 12. Ordinal 1 found paper and took nothing.
        // Ordinal 2 fell back to slot 12 and took one. Slots 40 and 41 took nothing.
        String inv = TestGame.run("inv");
        assertTrue(inv.contains("main hand: 4 powerrocket:powerrocket_2\noff hand: 5 minecraft:paper") && inv.contains("slot 12: 4 powerrocket:powerrocket_4"), inv);
        // In creative, neither a hand consume nor a slot consume changes the inventory.
        TestGame.run("set mode creative", "send ConsumeRocketC2SPayload 0 -1", "send ConsumeRocketC2SPayload -1 12", "tick");
        assertEquals(inv, TestGame.run("inv"));
    }

    @Test
    void autoCraftingNeedsItsItemsAndTheSameSlotGunpowderRuleAndDropsWhenFull() {
        TestGame.run("give minecraft:paper 2 1", "give minecraft:gunpowder 3 2", "give minecraft:fire_charge 2 3",
            "send AutoCraftFireworkC2SPayload 2 1", "send AutoCraftFireworkC2SPayload 1 41", "send AutoCraftFireworkC2SPayload 1 2", "tick");
        // Only the request naming paper slot 1 and gunpowder slot 2 went through. The swapped
        // order and slot 41 were refused. The three fireworks land in slot 0, which is also the
        // main hand.
        assertEquals("main hand: 3 minecraft:firework_rocket\noff hand: 0 minecraft:air\nchest: 0 minecraft:air\nslot 0: 3 minecraft:firework_rocket\n"
            + "slot 1: 1 minecraft:paper\nslot 2: 2 minecraft:gunpowder\nslot 3: 2 minecraft:fire_charge", TestGame.run("inv"));
        // The arguments name the paper, fire charge and two gunpowder slots. Naming -1 or putting
        // the slots in the wrong order is refused. Slot 2 named twice supplies both gunpowder
        // because it holds two. The rocket takes the emptied paper slot.
        TestGame.run("send AutoCraftPowerRocketC2SPayload 1 3 2 -1", "send AutoCraftPowerRocketC2SPayload 1 2 3 2", "send AutoCraftPowerRocketC2SPayload 1 3 2 2", "tick");
        assertTrue(TestGame.run("inv").endsWith("slot 1: 1 powerrocket:powerrocket_1\nslot 3: 1 minecraft:fire_charge"));

        // one gunpowder named twice is refused; with every main slot full the result is dropped
        for (int i = 0; i < 36; i++) TestGame.run("give minecraft:stone 64 " + i);
        TestGame.run("give minecraft:paper 2 40", "give minecraft:fire_charge 2 36", "give minecraft:gunpowder 1 37",
            "send AutoCraftPowerRocketC2SPayload 40 36 37 37", "tick");
        assertFalse(TestGame.run("entities").contains("minecraft:item"));
        // With three gunpowder in slot 37, both crafts go through and drop their results as item
        // entities.
        TestGame.run("give minecraft:gunpowder 3 37", "send AutoCraftPowerRocketC2SPayload 40 36 37 37", "send AutoCraftFireworkC2SPayload 40 37", "tick");
        String entities = TestGame.run("entities");
        assertTrue(entities.contains("item 1 powerrocket:powerrocket_1") && entities.contains("item 3 minecraft:firework_rocket"), entities);
    }

    @Test
    void serverSwitchesAreForOpsOnlySavedAndBroadcast() throws Exception {
        // Without op, each request gets the permission message, nothing is synced, and the stored
        // switch stays false.
        TestGame.run("set op off", "send ToggleEntityRocketC2SPayload", "send SetInfiniteAccelerationC2SPayload true", "tick");
        String log = TestGame.run("log");
        // The limit -1 keeps trailing empty parts, so the part count minus one is the number of
        // times the message appears.
        assertEquals(2, log.split("action bar: You do not have operator permission!<#FF5555>", -1).length - 1, log);
        assertFalse(log.contains("SyncEntityRocketConfig") || log.contains("SyncInfiniteAcceleration"), log);
        assertEquals(false, TestGame.get(MOD, "serverEnableEntityRocket"));

        // Setting infinite acceleration true twice still leaves it true. Both switches are synced
        // and saved to the world file.
        TestGame.run("set op on", "send ToggleEntityRocketC2SPayload", "send SetInfiniteAccelerationC2SPayload true", "send SetInfiniteAccelerationC2SPayload true", "tick");
        log = TestGame.run("log");
        assertTrue(log.contains("S2C powerrocket:sync_entity_rocket_config SyncEntityRocketConfigS2CPayload[enabled=true]"), log);
        assertTrue(log.contains("S2C powerrocket:sync_infinite_acceleration SyncInfiniteAccelerationS2CPayload[enabled=true]"), log);
        assertEquals("#Power Rocket Config\nenableEntityRocket=true\nenableInfiniteAcceleration=true\n",
            Files.readString(TestGame.run.resolve("world/data/powerrocket.properties")));
        // Toggling turns the entity rocket off again, and infinite acceleration is set back to
        // false, leaving the world as the other tests expect.
        TestGame.run("send ToggleEntityRocketC2SPayload", "send SetInfiniteAccelerationC2SPayload false", "tick");
        assertEquals(false, TestGame.get(MOD, "serverEnableEntityRocket"));
    }
}
