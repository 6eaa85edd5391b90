/*
 * Drives the mod's client through the TestGame console and checks each flight key by three things:
 * the payloads the client logs, the player's motion, and the status lines. Every test starts with
 * fresh, which reconnects with the automatic features off so their ticks add no payloads of their
 * own, and then usually calls gliding to place the player. The helpers vec and motion parse the
 * status output, sent keeps only the client-to-server log lines, and count tallies occurrences of
 * a text. Each "log" read returns only what happened since the previous read, so assertions see
 * just the steps run in between.
 */
package com.mivalor.powerrocket;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

/** The flight keys (jobs 19-22, 10, 27-29) and the client side of job 12, through the mod's client tick listeners. */
class FlightKeysTest {
    /**
     * Fully qualified name that TestGame.set and TestGame.get use to reach the config's static
     * fields by name.
     */
    static final String CONFIG = "com.mivalor.powerrocket.ModConfig";
    /**
     * The trailing space lets an action be appended, so USE + "tap" runs "key
     * key.powerrocket.use_rocket tap".
     */
    static final String USE = "key key.powerrocket.use_rocket ";

    /** A new connection (the join resets the client state) with every automatic feature off but the given ones, log cleared. */
    static void fresh(Object... config) {
        TestGame.start(null); // the start reads the config file: set the fields after it
        // Name and value pairs. The caller's pairs are applied after these, so a feature named in
        // config overrides its base value.
        Object[] base = {"enableHighAltitudeProtection", false, "enableLowSpeedProtection", false, "enableLowAltitudeProtection", false,
            "enableVoidProtection", false, "fallProtectionMode", 0, "enableLandingChestplate", false, "autoRefillMode", 0, "enableOneKeyTakeoff", 0,
            "enableFlightControl", false, "enableTransparentView", false, "enableGroundHuggingFlight", false, "enableGlideCancellation", false,
            "trailParticleMode", 0, "enableFlightShake", false, "preferHandRocket", true, "preferHighLevelRocket", false,
            "enableRocketLevelSelection", false, "enableFireworkIntegration", true, "enableCreativeFlight", true};
        // Base first, then config, so a field given in both ends with the caller's value.
        for (Object[] kv : new Object[][] {base, config})
            for (int i = 0; i < kv.length; i += 2) TestGame.set(CONFIG, (String) kv[i], kv[i + 1]);
        // The final "log" read throws away what the join and these ticks logged, so each test
        // starts with an empty log.
        TestGame.run("reconnect", "tick 41", "log");
    }

    /** Gliding in the air at the given height with an elytra worn, still. */
    static void gliding(double y) {
        // Motion and look are zeroed and the ground flag is cleared, so later motion checks count
        // only what a launch adds.
        TestGame.run("set pos 0.5 " + y + " 0.5", "set ground off", "wear minecraft:elytra", "glide", "set motion 0 0 0", "set look 0 0");
    }

    /**
     * Takes the first "<what> (x, y, z)" in the status text. For example, "motion (-1.5, 0.0,
     * 0.0)" gives {-1.5, 0, 0}. The assertTrue fails the test if the label is absent.
     */
    static double[] vec(String what) {
        Matcher m = Pattern.compile(what + " \\((\\S+), (\\S+), (\\S+)\\)").matcher(TestGame.run("status"));
        assertTrue(m.find());
        return new double[] {Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)), Double.parseDouble(m.group(3))};
    }

    /**
     * Each component must match within 0.001.
     */
    static void motion(double x, double y, double z) { assertArrayEquals(new double[] {x, y, z}, vec("motion"), 0.001); }

    /** The payloads the client sent since the last look, one a line. */
    static String sent() { return String.join("\n", TestGame.run("log").lines().filter(l -> l.startsWith("C2S")).toList()); }

    /**
     * The limit -1 keeps trailing empty pieces, so a match at the very end still counts: "a x a"
     * split on "a" gives three pieces, so the count is 2. Pattern.quote makes brackets in part
     * literal.
     */
    static int count(String text, String part) { return text.split(Pattern.quote(part), -1).length - 1; }

    @Test
    void useRocketKeyPicksTheRocketByTheRulesAndRepeatsOnlyAfterTheCooldown() {
        fresh();
        gliding(100);
        // Level 1 goes in slot 0 (the selected hotbar slot), level 2 in slot 3 and level 4 in slot
        // 5. Yaw 90 faces -x, which is why the launch below shows up as x motion.
        TestGame.run("give powerrocket:powerrocket_1 5 0", "give powerrocket:powerrocket_2 5 3", "give powerrocket:powerrocket_4 5 5", "set look 90 0");
        // With preferHandRocket on, the level 1 stack in the selected slot is used as the main
        // hand (handOrdinal 0, inventorySlot -1).
        assertTrue(TestGame.run(USE + "tap", "log").contains("ConsumeRocketC2SPayload[handOrdinal=0, inventorySlot=-1]"));
        // A level 1 launch sets 1.5 along the look: yaw 90 gives (-1.5, 0, 0).
        motion(-1.5, 0, 0);
        TestGame.set(CONFIG, "preferHandRocket", false);
        TestGame.set(CONFIG, "preferHighLevelRocket", true);
        // Preferring high levels over the hand picks the level 4 stack in slot 5.
        assertTrue(TestGame.run("tick", USE + "tap", "log").contains("inventorySlot=5]"));
        TestGame.set(CONFIG, "enableRocketLevelSelection", true);
        // Index 3 (level 4) is disabled, so the highest enabled level present is level 2 in slot
        // 3.
        TestGame.set(CONFIG, "rocketLevelEnabled", new boolean[] {true, true, true, false, true});
        assertTrue(TestGame.run("tick", USE + "tap", "log").contains("inventorySlot=3]"));
        // preferring low levels ranks a vanilla firework first, but only while gliding
        TestGame.set(CONFIG, "preferHighLevelRocket", false);
        TestGame.run("give minecraft:firework_rocket 2 8");
        assertTrue(TestGame.run("tick", USE + "tap", "log").contains("UseVanillaFireworkC2SPayload[slot=8]"));
        TestGame.set(CONFIG, "enableFireworkIntegration", false);
        // With firework integration off, the firework in slot 8 is ignored and the ranking falls
        // back to the level 1 stack in the main hand.
        assertTrue(TestGame.run("tick", USE + "tap", "log").contains("ConsumeRocketC2SPayload[handOrdinal=0, inventorySlot=-1]"));
        TestGame.set(CONFIG, "enableFireworkIntegration", true);
        TestGame.set(CONFIG, "enableGlideCancellation", true);
        // Holding back and jump together for two ticks ends the glide, because glide cancellation
        // is now on.
        TestGame.run("key key.back down", "key key.jump down", "tick 2", "key key.back up", "key key.jump up", "tick");
        assertTrue(TestGame.run("status").contains("gliding false"));
        // not gliding: power rockets only (level 1 in slot 0, the selected hotbar slot, so sent as the main hand)
        String log = TestGame.run(USE + "tap", "log");
        assertTrue(log.contains("ConsumeRocketC2SPayload[handOrdinal=0, inventorySlot=-1]") && !log.contains("UseVanillaFirework"), log);
        // All levels are enabled again, so the hold test below uses the slot 0 stack.
        TestGame.set(CONFIG, "rocketLevelEnabled", new boolean[] {true, true, true, true, true});

        // held: a launch on the press, then one each 40 ticks
        assertEquals(1, count(TestGame.run("tick", USE + "down", "tick 40", "log"), "consume_rocket"));
        // This is the 41st tick after the press, 40 ticks after the launch, so the first repeat
        // comes here. The next needs 40 more: 39 quiet ticks, then one launch.
        assertEquals(1, count(TestGame.run("tick", "log"), "consume_rocket"));
        assertEquals(0, count(TestGame.run("tick 39", "log"), "consume_rocket"));
        assertEquals(1, count(TestGame.run("tick", "log"), "consume_rocket"));
        // Releasing the key stops the repeats so they don't carry into the next part.
        TestGame.run(USE + "up", "tick");

        // nothing usable: nothing happens
        fresh();
        gliding(100);
        // Paper is not a rocket, so no payload is sent and the motion stays zero.
        TestGame.run("give minecraft:paper 3", USE + "tap");
        assertEquals("", sent());
        motion(0, 0, 0);
    }
    @Test
    void directionKeysLaunchUpDownDiagonalAndBackwardAndTheBoostKeepsThatDirection() {
        fresh();
        gliding(100);
        TestGame.run("give powerrocket:powerrocket_1 10 4", "set look 90 0");
        // Each entry is a key name and the expected unit direction while looking along -x (yaw
        // 90). Backward is +x, and diagonal up is halfway between the look and straight up:
        // (-√0.5, √0.5, 0).
        Object[][] keys = {{"vertical_launch", 0, 1, 0}, {"vertical_down_launch", 0, -1, 0},
            {"diagonal_up_launch", -Math.sqrt(0.5), Math.sqrt(0.5), 0}, {"backward_launch", 1, 0, 0}};
        for (Object[] k : keys) {
            double x = ((Number) k[1]).doubleValue(), y = ((Number) k[2]).doubleValue(), z = ((Number) k[3]).doubleValue();
            // The tap launches at 1.5 along the key's direction, for example (0, 1.5, 0) for
            // vertical_launch.
            TestGame.run("set motion 0 0 0", "key key.powerrocket." + k[0] + " tap");
            motion(1.5 * x, 1.5 * y, 1.5 * z);
            // 40 ticks of 0.5 a tick along the launch direction (not the look), then the boost ends
            TestGame.run("set motion 0 0 0", "tick 40");
            // 40 ticks × 0.5 = 20 per unit of direction, for example (-14.14, 14.14, 0) for the
            // diagonal.
            motion(20 * x, 20 * y, 20 * z);
            TestGame.run("tick");
            // The extra tick adds nothing, which shows the boost stopped after 40 ticks.
            motion(20 * x, 20 * y, 20 * z);
        }
        // Slot 4 is not the selected hotbar slot, so all four launches name it as an inventory
        // slot with handOrdinal -1.
        assertEquals(4, count(TestGame.run("log"), "ConsumeRocketC2SPayload[handOrdinal=-1, inventorySlot=4]"));
    }
    @Test
    void oneKeyTakeoffRunsItsStepsTwoTicksApartAndStopsWithoutAnElytra() {
        fresh("enableOneKeyTakeoff", 2);
        // Trace with mode 2 and the steps two ticks apart: ticks 1–2 send nothing, tick 3 swaps in
        // the elytra from slot 5, tick 4 shows it worn, tick 5 jumps (0.4 up), tick 7 holds jump
        // for one tick, and tick 9 fires the level 2 rocket from slot 7.
        TestGame.run("give minecraft:elytra 1 5", "give powerrocket:powerrocket_2 3 7", USE + "tap", "tick 2");
        assertEquals("", sent());
        assertTrue(TestGame.run("tick", "log").contains("SwapElytraC2SPayload[elytraSlot=5]"));
        assertTrue(TestGame.run("tick", "inv").contains("chest: 1 minecraft:elytra"));
        TestGame.run("tick");
        motion(0, 0.4, 0);
        TestGame.run("tick");
        assertEquals("held: none", TestGame.run("keys"));
        assertEquals("held: key.jump", TestGame.run("tick", "keys"));
        assertEquals("held: none", TestGame.run("tick", "keys"));
        assertEquals("", sent());
        assertTrue(TestGame.run("tick", "log").contains("ConsumeRocketC2SPayload[handOrdinal=-1, inventorySlot=7]"));
        // The level 2 launch adds 3 along the default look (+z), and the 0.4 rise from the jump
        // remains.
        motion(0, 0.4, 3);

        // the vanilla firework key with the firework in a hand: the same steps, then that hand's firework
        fresh("enableOneKeyTakeoff", 1);
        // Mode 1 with the vanilla firework key runs the same sequence. It ends with the off-hand
        // firework, which is sent as slot=-2, within 12 ticks.
        TestGame.run("give minecraft:elytra 1 3", "hand off minecraft:firework_rocket 4", "key key.powerrocket.vanilla_firework tap", "tick 12");
        assertEquals("C2S powerrocket:swap_elytra SwapElytraC2SPayload[elytraSlot=3]\n"
            + "C2S powerrocket:use_vanilla_firework UseVanillaFireworkC2SPayload[slot=-2]", sent());

        fresh("enableOneKeyTakeoff", 2);
        // Without an elytra the takeoff stops before its first step: nothing is sent and no jump
        // happens.
        TestGame.run("give powerrocket:powerrocket_2 3 7", USE + "tap", "tick 12");
        assertEquals("", sent());
        motion(0, 0, 0);
    }
    @Test
    void vanillaFireworkKeyUsesAHandFireworkOrSpawnsOneFromTheInventory() {
        fresh();
        gliding(100);
        String key = "key key.powerrocket.vanilla_firework tap";
        // An off-hand firework is used in place: the stack drops from 3 to 2, one firework entity
        // appears, and the player is pushed along +z (the look) beyond 0.5.
        TestGame.run("hand off minecraft:firework_rocket 3", key, "tick");
        assertEquals("C2S powerrocket:use_vanilla_firework UseVanillaFireworkC2SPayload[slot=-2]", sent());
        assertTrue(TestGame.run("inv").contains("off hand: 2 minecraft:firework_rocket"));
        assertEquals(1, count(TestGame.run("entities"), "minecraft:firework_rocket pos"));
        assertTrue(vec("motion")[2] > 0.5);
        // With the off hand empty, the firework in inventory slot 12 is sent by its index. One is
        // taken from the stack, and a second firework entity exists.
        TestGame.run("hand off minecraft:air", "give minecraft:firework_rocket 2 12", "tick", key, "tick");
        assertEquals("C2S powerrocket:use_vanilla_firework UseVanillaFireworkC2SPayload[slot=12]", sent());
        assertTrue(TestGame.run("inv").contains("slot 12: 1 minecraft:firework_rocket"));
        assertEquals(2, count(TestGame.run("entities"), "minecraft:firework_rocket pos"));
    }

    @Test
    void infiniteAccelerationKeyGlidesAndPushesWhileHeldWhenTheServerAllowsIt() throws Exception {
        String key = "key key.powerrocket.infinite_acceleration ";
        // Level 3 is set, but the server has not enabled the feature. Holding the key for five
        // ticks gives one action bar notice and no motion.
        fresh("infiniteAccelerationLevel", 3);
        TestGame.run("set ground off", "set look 0 -90", key + "down", "tick 5", key + "up", "tick");
        assertEquals(1, count(TestGame.run("log"), "action bar: [Infinite Acceleration] <#FF8800 bold>Not enabled on this server<#FF5555"));
        motion(0, 0, 0);
        // Server-side settings file in the run folder's world data. The reconnect below makes the
        // changed value take effect.
        var file = TestGame.run.resolve("world/data/powerrocket.properties");
        Files.writeString(file, "enableInfiniteAcceleration=true\n");
        // With pitch -90 the push points straight up. Holding the key starts a glide and adds 0.4
        // a tick: 0.4 after one tick, 0.8 after two.
        TestGame.run("reconnect", "set ground off", "set look 0 -90", key + "down", "tick");
        assertTrue(TestGame.run("status").contains("gliding true"));
        motion(0, 0.4, 0);
        TestGame.run("tick");
        motion(0, 0.8, 0);
        // Releasing the key ends the glide and keeps the motion reached so far.
        assertTrue(TestGame.run(key + "up", "tick", "status").contains("gliding false"));
        motion(0, 0.8, 0);
        // The run folder is shared between tests, so the setting is turned off again for the ones
        // that follow.
        Files.writeString(file, "enableInfiniteAcceleration=false\n");
    }

    @Test
    void joinSendsTheCreativeFlightPreference() {
        fresh();
        // The config change alone sends nothing. The preference goes out on the next join, as a
        // disable flag that is the inverse of the setting.
        TestGame.set(CONFIG, "enableCreativeFlight", false);
        TestGame.run("reconnect");
        assertEquals("C2S powerrocket:creative_flight CreativeFlightC2SPayload[disable=true]", sent());
        // With disable=true, creative mode still leaves mayfly false after 20 ticks.
        assertTrue(TestGame.run("set mode creative", "tick 20", "status").contains("mayfly false"));
        TestGame.set(CONFIG, "enableCreativeFlight", true);
        TestGame.run("reconnect");
        assertEquals("C2S powerrocket:creative_flight CreativeFlightC2SPayload[disable=false]", sent());
    }
    @Test
    void glideCancelFlightControlTransparentViewAndGroundHugging() {
        fresh("enableGlideCancellation", true, "enableFlightControl", true, "enableTransparentView", true, "enableGroundHuggingFlight", true);
        gliding(100);
        // Transparent view makes the gliding player invisible.
        assertTrue(TestGame.run("status").contains("invisible true"));
        // Entries starting with key, tick or set are run as steps. Any other entry is text that
        // status must contain after the steps before it, for example -4.0 after two ticks of
        // forward.
        String[] steps = {"key key.forward down", "tick 2", "-4.0", "key key.jump down", "tick", "-13.0", "key key.forward up", "key key.left down", "tick", "yaw -9.0",
            "set camera front", "tick", "yaw 0.0", "key key.left up", "set camera first", "tick 19", "-13.0", "tick", "-10.0", "tick 4", "pitch 0.0"};
        for (String step : steps)
            if (step.startsWith("key") || step.startsWith("tick") || step.startsWith("set")) TestGame.run(step);
            else assertTrue(TestGame.run("status").contains(step), step);
        // Ground hugging, just above the ground at pitch 10: the -0.3 descent is turned into a 0.1
        // rise.
        TestGame.run("key key.jump up", "set pos 0.5 64.5 0.5", "set motion 0 -0.3 1", "set look 0 10", "tick");
        motion(0, 0.1, 1);
        TestGame.run("set look 0 40", "set motion 0 -0.3 1", "tick");
        // At pitch 40 the same motion is left as set, so the correction depends on the look.
        motion(0, -0.3, 1);
        // Back and jump held for three ticks give exactly one cancel_glide payload and end the
        // glide.
        TestGame.run("set pos 0.5 100 0.5", "key key.jump down", "key key.back down", "tick 3", "key key.jump up", "key key.back up");
        assertEquals("C2S powerrocket:cancel_glide CancelGlideC2SPayload[]", sent());
        assertTrue(TestGame.run("status").contains("gliding false"));
        TestGame.set(CONFIG, "enableTransparentView", false);
        // With transparent view off, the player is visible again on the next tick.
        assertTrue(TestGame.run("tick", "status").contains("invisible false"));
    }

    private static String shake() {
        String m = "com.mivalor.powerrocket.PowerRocketClientMod";
        // The three shake offsets are joined into one string, so a whole vector can be compared
        // with a single assertEquals.
        return TestGame.call(m, "getShakeX") + " " + TestGame.call(m, "getShakeY") + " " + TestGame.call(m, "getShakeZ");
    }

    @Test
    void trailParticlesEveryBlockWhileGlidingAndShakeChangesFasterWithSpeed() {
        fresh("trailParticleMode", 1, "enableFlightShake", true);
        gliding(100);
        TestGame.run("set motion 0 0 0.6", "tick 9");
        assertTrue(TestGame.run("log").contains("particles end_rod x4"));
        TestGame.set(CONFIG, "trailParticleMode", 2);
        String log = TestGame.run("tick 4", "log"); // rainbow: dust of a colour that moves with the clock
        // Dust line prefixes change with the colour, so the count after the last 'x' on each dust
        // line is summed rather than matched on one line.
        assertEquals(2, log.lines().filter(l -> l.startsWith("particles dust#")).mapToInt(l -> Integer.parseInt(l.substring(l.lastIndexOf('x') + 1))).sum());
        assertFalse(log.contains("end_rod"));
        // 25 blocks a second: a new direction every 8 ticks; 50: every 4
        TestGame.run("set motion 0 0 0", "tick");
        // With no motion the shake is exactly zero.
        assertEquals("0.0 0.0 0.0", shake());
        // 1.25 a tick is 25 blocks a second at 20 ticks a second. The later 2.5 is 50.
        TestGame.run("set motion 0 0 1.25", "tick");
        // For each period, the shake stays the same for period − 1 ticks and changes on the next.
        // The motion is then doubled for the second, shorter period.
        for (int period : new int[] {8, 4}) {
            String before = shake();
            TestGame.run("tick " + (period - 1));
            assertEquals(before, shake());
            TestGame.run("tick");
            assertNotEquals(before, shake());
            TestGame.run("set motion 0 0 2.5");
        }
    }
    /** Ticks until the server's player-position sync has just gone out (every 20 ticks). */
    private static void toSync() {
        // Ticks at most 20 times and stops once a sync line appears. Each read also clears the
        // log.
        for (int i = 0; i < 20 && !TestGame.run("tick", "log").contains("sync_player_positions"); i++) { }
    }

    @Test
    void navigationKeyClickDoubleClickLongPressAndLostTargets() {
        String tap = "key key.powerrocket.player_navigation tap";
        fresh();
        // Two players join at known spots. Alex becomes the first lock.
        TestGame.run("join Alex 10 64 0", "join Bob 0 64 -30");
        // Waits for a position sync so the client has both players' positions before navigation
        // starts.
        toSync();
        TestGame.run(tap, "tick 2");
        assertTrue(TestGame.run("log").matches("(?s).*Turned on.*Locked on target: <#FFFFFF bold>Alex.*"));
        // The camera turns toward the target at 1.5 degrees a tick: -1.5 after the first turning
        // tick, -7.5 four ticks later.
        assertTrue(TestGame.run("status").contains("look yaw -1.5 pitch 0.0"));
        assertTrue(TestGame.run("tick 4", "status").contains("look yaw -7.5 pitch 0.0"));
        // a click after the double-click window pauses: the camera stays
        TestGame.run("wait 350", tap, "tick 8");
        assertTrue(TestGame.run("log").contains("Paused"));
        String look = TestGame.run("status").lines().toList().get(1);
        assertEquals(look, TestGame.run("tick 4", "status").lines().toList().get(1));
        // Two taps one tick apart count as a double-click, which switches the target.
        TestGame.run("wait 350", tap, "tick", tap, "tick 2");
        assertTrue(TestGame.run("log").contains("Switched to: ")); // a random other player, Bob 15 times in 16
        // A 20-tick hold is a long press. It turns the navigation setting off in the config.
        TestGame.run("wait 350", "key key.powerrocket.player_navigation down", "tick 20", "key key.powerrocket.player_navigation up", "tick");
        assertEquals(false, TestGame.get(CONFIG, "enablePlayerNavigation"));

        // Each case is a console change made to Alex and the message it should cause. Spectator
        // mode reads as death.
        String[][] lost = {{"gamemode Alex spectator", "Target player died"}, {"dim Alex nether", "Target player is in another dimension"}};
        for (String[] c : lost) {
            // Re-locks onto Alex, applies the change, then waits 45 ticks, which spans at least
            // two 20-tick syncs, for the client to notice.
            TestGame.run("tick 20", "wait 350", tap, "tick 2", c[0], "tick 45");
            assertTrue(TestGame.run("log").matches("(?s).*Locked on target: <#FFFFFF bold>Alex.*" + c[1] + ", navigation turned off.*"), c[1]);
            // Alex is put back in survival so the next case starts from a normal target.
            TestGame.run("gamemode Alex survival");
        }
        TestGame.run("dim Alex overworld", "tick 20", "wait 350");
        toSync();
        // Alex leaves after the lock. The client reports it and switches navigation off in the
        // config.
        TestGame.run(tap, "tick 19", "leave Alex", "tick 2");
        assertTrue(TestGame.run("log").contains("Target player left"));
        assertEquals(false, TestGame.get(CONFIG, "enablePlayerNavigation"));
    }
}
