/*
 * Exercises each automatic protection through the client tick listeners. fresh turns on only the
 * feature under test, level 2 rockets go in slot 7, and fall places the player with a vertical
 * speed and runs the ticks. A protection counts as fired when the client's payloads start with
 * LAUNCH. Motion checks confirm the launch direction and strength, and sneaking or cooldowns must
 * hold a launch back.
 */
package com.mivalor.powerrocket;

import static com.mivalor.powerrocket.FlightKeysTest.fresh;
import static com.mivalor.powerrocket.FlightKeysTest.motion;
import static com.mivalor.powerrocket.FlightKeysTest.sent;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The automatic protections and helpers of jobs 23-26, through the mod's client tick listeners. */
class ProtectionsTest {
    /**
     * A rocket taken from inventory slot 7 (handOrdinal -1), followed by a sound payload whose
     * details are not compared, so only its prefix is matched.
     */
    private static final String LAUNCH = "C2S powerrocket:consume_rocket ConsumeRocketC2SPayload[handOrdinal=-1, inventorySlot=7]\n"
        + "C2S powerrocket:play_sound";

    /** Puts the player at y with that vertical motion, runs the ticks and returns what the client sent. */
    private static String fall(double y, double dy, int ticks) {
        // Position and motion are set before the ticks, so each call starts from exactly y and dy.
        TestGame.run("set pos 0.5 " + y + " 0.5", "set motion 0 " + dy + " 0", "tick " + ticks);
        return sent();
    }

    @Test
    void highAltitudeFiresOnceWhenFallingThroughTheThreshold() {
        fresh("enableHighAltitudeProtection", true, "highAltitudeThreshold", 100);
        TestGame.run("give powerrocket:powerrocket_2 9 7", "set ground off");
        // From 100.6 one tick at -0.5 reaches 100.1, still above 100, so nothing fires. From 100.1
        // it crosses the threshold.
        assertEquals("", fall(100.6, -0.5, 1));
        assertTrue(fall(100.1, -0.5, 1).startsWith(LAUNCH));
        // The level 2 launch adds 3 at 45 degrees up and forward to the -0.5 fall.
        motion(0, -0.5 + 3 * Math.sqrt(0.5), 3 * Math.sqrt(0.5));
        TestGame.run("tick 41");
        assertEquals("", fall(100.6, -0.5, 2)); // cooldown of 100 ticks
        TestGame.run("tick 60");
        assertEquals("", fall(100.1, -0.05, 3)); // too slow
        TestGame.run("set sneak on");
        assertEquals("", fall(100.6, -0.5, 2));
        TestGame.run("set sneak off");
        // More than 100 ticks have passed since the first launch, so a normal crossing fires
        // again.
        assertTrue(fall(100.6, -0.5, 2).startsWith(LAUNCH));
    }

    @Test
    void lowSpeedFiresWhenTheSpeedDropsWhileStillMoving() {
        fresh("enableLowSpeedProtection", true, "lowSpeedThreshold", 15);
        // Motion of 1 a tick is 20 m/s, above the threshold of 15.
        TestGame.run("give powerrocket:powerrocket_2 9 7", "set ground off", "set motion 0 0 1", "tick 2", "set motion 0 0 0");
        TestGame.run("tick");
        assertEquals("", sent()); // stopped, not moving
        TestGame.run("set motion 0 0 1", "tick 2", "set sneak on", "set motion 0 0 0.5", "tick", "set sneak off");
        assertEquals("", sent());
        // 0.5 a tick is 10 m/s, below 15 while still moving, so it fires.
        TestGame.run("set motion 0 0 1", "tick 2", "set motion 0 0 0.5", "tick");
        assertTrue(sent().startsWith(LAUNCH));
        // The level 2 launch adds 3 along the look (+z): 0.5 + 3 = 3.5.
        motion(0, 0, 3.5);
    }

    @Test
    void lowAltitudeFiresThreeToFiveBlocksAboveGroundWhileDescending() {
        fresh("enableLowAltitudeProtection", true);
        TestGame.run("give powerrocket:powerrocket_2 9 7", "set ground off");
        assertEquals("", fall(66.5, -0.5, 1)); // 2 blocks of air
        assertEquals("", fall(70.5, -0.5, 1)); // 6
        assertEquals("", fall(69.5, 0.5, 1)); // rising
        // Starting at 70, one tick at -0.5 descends into the range of three to five blocks of air
        // below.
        assertTrue(fall(70, -0.5, 1).startsWith(LAUNCH)); // 5
        motion(0, -0.5 + 3 * Math.sqrt(0.5), 3 * Math.sqrt(0.5));
        assertEquals("", fall(67.5, -0.5, 1)); // 20 ticks cooldown
        TestGame.run("tick 41", "set sneak on");
        assertEquals("", fall(67.5, -0.5, 1));
        TestGame.run("set sneak off");
        assertTrue(fall(67.5, -0.5, 1).startsWith(LAUNCH)); // 3
    }

    @Test
    void voidFiresBelowTheMinimumYAndLaunchesStraightUp() {
        fresh("enableVoidProtection", true);
        TestGame.run("give powerrocket:powerrocket_2 9 7", "set ground off");
        assertEquals("", fall(-63.5, -0.4, 1));
        // Starting at -64, the fall takes the player below the minimum Y, which fires.
        assertTrue(fall(-64, -0.5, 1).startsWith(LAUNCH));
        // The launch goes straight up: -0.5 + 3 = 2.5.
        motion(0, 2.5, 0);
        assertEquals("", fall(-70, -0.5, 19));
        // The first launch plus 19 quiet ticks is 20 ticks, so the next tick below the limit fires
        // again.
        assertTrue(fall(-70, -0.5, 1).startsWith(LAUNCH));
        // no rocket: nothing
        fresh("enableVoidProtection", true);
        assertEquals("", fall(-70, -0.5, 2));
    }
    @Test
    void fallProtectionPlacesWaterWhereThePlayerLandsAndCollectsItOnceSlowed() {
        fresh("fallProtectionMode", 1);
        TestGame.run("give minecraft:water_bucket 1 4", "set ground off");
        assertEquals("", fall(67.2, -0.5, 1)); // 2.7 blocks of air below
        assertEquals("", fall(74, -0.5, 1)); // 9.5
        assertEquals("", fall(68, -0.3, 1)); // too slow
        TestGame.run("set dim nether");
        assertEquals("", fall(68, -0.5, 1)); // no water in the Nether
        TestGame.run("set dim overworld");
        // The bucket targets the ground block top at y 64, under the player's feet, using slot 4.
        assertEquals("C2S powerrocket:place_bucket PlaceBucketC2SPayload[x=0.5, y=64.0, z=0.5, slot=4]", fall(68, -0.5, 1));
        // One tick lets the server place the water and empty the bucket.
        assertEquals("block minecraft:water", TestGame.run("tick", "block 0 64 0"));
        assertTrue(TestGame.run("inv").contains("slot 4: 1 minecraft:bucket"));
        // Falling at only -0.05, the player has slowed enough for the water to be taken back into
        // the bucket.
        assertEquals("C2S powerrocket:collect_bucket CollectBucketC2SPayload[x=0.5, y=64.0, z=0.5]", fall(66, -0.05, 1));
        assertEquals("block minecraft:air", TestGame.run("tick", "block 0 64 0"));
        assertTrue(TestGame.run("inv").contains("slot 4: 1 minecraft:water_bucket"));
        // a fast fall asks for the spot 9 blocks below the feet: the server still places it
        assertTrue(fall(90, -1, 20).startsWith("C2S powerrocket:place_bucket PlaceBucketC2SPayload[x=0.5, y=64.0, z=0.5, slot=4]"));
        assertEquals("block minecraft:water", TestGame.run("block 0 64 0"));
        assertTrue(TestGame.run("inv").contains("slot 4: 1 minecraft:bucket"));
        // The block is cleared so the powder snow case below starts on bare ground.
        TestGame.run("block 0 64 0 minecraft:air");

        fresh("fallProtectionMode", 2);
        TestGame.run("give minecraft:powder_snow_bucket 1 4", "set ground off", "set dim nether");
        // Powder snow is placed even in the Nether, where water was refused.
        assertTrue(fall(68, -0.5, 2).startsWith("C2S powerrocket:place_bucket"));
        assertEquals("block minecraft:powder_snow", TestGame.run("set dim overworld", "block 0 64 0"));
        TestGame.run("block 0 64 0 minecraft:air");
    }

    @Test
    void landingSwapsTheElytraForTheFirstChestplateFourTicksAfterGlidingStops() {
        fresh("enableLandingChestplate", true, "enableGlideCancellation", true);
        FlightKeysTest.gliding(100);
        // Slot 8 holds a non-chestplate item, so the first chestplate found is the diamond one in
        // slot 9.
        TestGame.run("give minecraft:ender_chest 1 8", "give minecraft:diamond_chestplate 1 9", "key key.back down", "key key.jump down", "tick", "key key.back up", "key key.jump up", "tick");
        assertTrue(TestGame.run("status").contains("gliding false"));
        TestGame.run("tick 3");
        assertEquals("C2S powerrocket:cancel_glide CancelGlideC2SPayload[]", sent());
        TestGame.run("tick");
        // The swap is sent on the fourth tick after gliding stops. The elytra then takes the
        // chestplate's slot.
        assertEquals("C2S powerrocket:swap_chestplate SwapChestplateC2SPayload[chestplateSlot=9]", sent());
        assertTrue(TestGame.run("tick", "inv").contains("chest: 1 minecraft:diamond_chestplate\nslot 8: 1 minecraft:ender_chest\nslot 9: 1 minecraft:elytra"));
    }

    @Test
    void autoRefillCraftsFireworksOrALevelOneRocketAndSwitchesOffWithoutMaterials() throws Exception {
        fresh();
        TestGame.run("give minecraft:paper 2 3", "give minecraft:gunpowder 2 4");
        TestGame.set(FlightKeysTest.CONFIG, "autoRefillMode", 1);
        // One paper and one gunpowder make three fireworks in slot 0, and one of each is left.
        assertTrue(TestGame.run("tick 5", "inv").contains("slot 0: 3 minecraft:firework_rocket\nslot 3: 1 minecraft:paper\nslot 4: 1 minecraft:gunpowder"));
        TestGame.set(FlightKeysTest.CONFIG, "autoRefillMode", 2);
        TestGame.run("give minecraft:fire_charge 1 5", "give minecraft:gunpowder 1 6");
        // Mode 2 turns a fire charge and gunpowder into a level 1 rocket.
        assertTrue(TestGame.run("tick 5", "inv").contains("slot 1: 1 powerrocket:powerrocket_1"));
        assertEquals(2, TestGame.get(FlightKeysTest.CONFIG, "autoRefillMode"));
        TestGame.run("give minecraft:bucket 1 1", "tick 2");
        // Once a tick finds no materials for the mode, it switches itself to 0 and saves that to
        // the config file.
        assertEquals(0, TestGame.get(FlightKeysTest.CONFIG, "autoRefillMode"));
        assertTrue(java.nio.file.Files.readString(TestGame.run.resolve("config/powerrocket.properties")).contains("autoRefillMode=0"));
    }
}
