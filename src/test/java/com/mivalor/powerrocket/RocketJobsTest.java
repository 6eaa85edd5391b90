/*
 * Drives the mod through the console test game with attack damage shown in mode 1, and checks
 * rocket use, tooltips, entity rockets, damage display, totems, gliding and teleport resets. Every
 * test restarts the game with that mode and reconnects, issues text commands through TestGame.run,
 * and asserts on the returned status, inventory, entity, HUD or log text. The running game holds
 * state between commands, so a test that changes a setting puts it back, such as the damage mode
 * in a finally block. The helpers at the end flip the server switch through the world file and
 * reconnect, pick one output line by substring, and call static int methods by reflection.
 */
package com.mivalor.powerrocket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Rockets and the mixin jobs (5-8, 14-17) typed into the console, with damage numbers in the action bar (mode 1). */
class RocketJobsTest {
    /**
     * Class name used for reflective calls to the mod's static entity-rocket lookups.
     */
    private static final String MOD = "com.mivalor.powerrocket.PowerRocketMod";

    @BeforeEach
    void freshPlayer() {
        // Restarting with attackDamageMode=1 gives each test a fresh game in the action-bar damage
        // mode the assertions expect. The reconnect, tick and log that follow read off the join
        // output, so later log reads hold only what the test itself caused.
        TestGame.start("attackDamageMode=1\n");
        TestGame.run("reconnect", "tick", "log");
    }

    @Test
    void rocketUsePushesAlongTheLookThenBoostsFortyTicks() {
        // Yaw -90 looks along +X, and the fixed position lets the sound's coordinates be matched
        // exactly.
        TestGame.run("hand main powerrocket:powerrocket_2 2", "set look -90 0", "set pos 0.5 64 0.5");
        // The push lands before any tick runs: motion 3 along the look.
        assertTrue(TestGame.run("use", "status").contains("motion (3.000, 0.000, 0.000)"));
        String log = TestGame.run("tick", "log");
        // The consume payload names the main hand by ordinal 0, with -1 for the inventory slot.
        assertTrue(log.contains("C2S powerrocket:consume_rocket ConsumeRocketC2SPayload[handOrdinal=0, inventorySlot=-1]"), log);
        assertTrue(log.contains("sound minecraft:item.firecharge.use at 0.50 64.00 0.50 (server)"), log);
        assertTrue(log.contains("particles flame"), log);
        // One of the two rockets is gone once the server handles the consume payload.
        assertTrue(TestGame.run("inv").contains("slot 0: 1 powerrocket:powerrocket_2"));
        // The boost adds 1 per tick: 3 + 40 x 1 = 43 after the first tick plus 39 more. Three
        // further ticks leave it at 43, so the boost ends after forty ticks.
        assertTrue(TestGame.run("tick 39", "status").contains("motion (43.000, 0.000, 0.000)"));
        assertTrue(TestGame.run("tick 3", "status").contains("motion (43.000, 0.000, 0.000)"));

        // creative: the push and the sound, but no consume payload and nothing taken
        TestGame.run("log", "set mode creative", "set motion 0 0 0", "use", "tick");
        log = TestGame.run("log");
        assertFalse(log.contains("consume_rocket"), log);
        assertTrue(log.contains("play_sound"), log);
        assertTrue(TestGame.run("inv").contains("slot 0: 1 powerrocket:powerrocket_2"));
    }

    @Test
    void nameHasRedNameGoldAndGrayStarsAndTooltipHasItsRecipe() {
        // Each colour tag follows the text it colours: a red name, gold filled stars and gray
        // empty stars. The recipe line names the previous level plus a fire charge and two
        // gunpowder.
        assertEquals("Power Rocket (Level 2) <#FF5555>★★<#FFAA00>☆☆☆<#AAAAAA>\n\nRecipe: 1 Power Rocket (Level 1)<#FFAA00>\n+ 1 Fire Charge + 2 Gunpowder<#AAAAAA>",
            TestGame.run("tooltip powerrocket:powerrocket_2"));
        // At level 5 all five stars are filled, so no gray run comes before the newline.
        assertTrue(TestGame.run("tooltip powerrocket:powerrocket_5").startsWith("Power Rocket (Level 5) <#FF5555>★★★★★<#FFAA00>\n"));
    }

    @Test
    void entityRocketFliesAcceleratingAndExplodesAfterEightyTicks() throws Exception {
        entityRocketSwitch(true);
        // With the switch on and flint and steel in the off hand, the use launches a fireball
        // instead of pushing the player. The player moves at 1.5 along Z in the air, and motion is
        // zeroed after the tick so it cannot affect the fireball checks.
        TestGame.run("hand main powerrocket:powerrocket_2 3", "hand off minecraft:flint_and_steel", "set pos 0.5 70 0.5", "set ground off", "set look 0 0",
            "set motion 0 0 1.5", "use", "tick", "set motion 0 0 0");
        // speed 10 + 2 x 1.5 = 13 from 1 block ahead at eye height, then +40/20 on its first tick before it moves
        String fireball = line(TestGame.run("entities"), "minecraft:fireball");
        // Z 16.5 = 0.5 + 1 block ahead + 15 moved on its first tick. Y 71.62 is 1.62 above the
        // player's 70.
        assertTrue(fireball.contains("pos (0.500, 71.620, 16.500) motion (-0.000, -0.000, 15.000) owner"), fireball);
        // The entity id is the first space-separated field of the entities line.
        int id = Integer.parseInt(fireball.split(" ")[0]);
        String log = TestGame.run("log");
        // The entity launch makes no particles, unlike the ordinary push.
        assertFalse(log.contains("particles"), log);
        String inv = TestGame.run("inv");
        // One of the three rockets is used by the launch.
        assertTrue(inv.contains("main hand: 2 powerrocket:powerrocket_2"), inv);

        // After 1 + 79 ticks the same fireball is still alive, so the explosion comes on the next
        // tick.
        assertTrue(TestGame.run("tick 79", "entities").contains(id + " minecraft:fireball"));
        // 80 ticks alive: speed 13 + 40 x 80 / 20 = 173, power 17.3
        assertTrue(TestGame.run("tick", "log").contains("explosion power 17.30"));
        assertFalse(TestGame.run("entities").contains("minecraft:fireball"));
        // The explosion clears the fireball's level entry, and the speed lookup for that id,
        // called with 10 as its second argument, returns 0.0.
        assertNull(callInt(MOD, "getEntityRocketLevelFromMap", id));
        assertEquals(0.0, callInt(MOD, "getEntityRocketSpeed", id, 10));
        // a launch payload with no rocket of that level in a hand spawns nothing
        TestGame.run("hand main powerrocket:powerrocket_1", "send EntityRocketLaunchC2SPayload 0.5 71.62 1.5 0 0 1 2", "tick");
        assertFalse(TestGame.run("entities").contains("minecraft:fireball"));

        // switch off: an ordinary rocket use
        entityRocketSwitch(false);
        TestGame.run("hand main powerrocket:powerrocket_2 3", "hand off minecraft:flint_and_steel", "set look 0 0", "use", "tick");
        assertFalse(TestGame.run("entities").contains("minecraft:fireball"));
        // A level-2 push of 3 plus one tick of boost gives 4 along Z, the same numbers as the +X
        // use above.
        assertTrue(TestGame.run("status").contains("motion (0.000, 0.000, 4.000)"));
    }

    @Test
    void entityRocketHitsALivingEntityWithKineticDamageAndABlockAtOnce() throws Exception {
        entityRocketSwitch(true);
        TestGame.run("hand main powerrocket:powerrocket_1 3", "hand off minecraft:flint_and_steel", "set pos 30.5 70 0.5", "set ground off", "set look 0 0");
        // The spawn output holds the zombie's id from index 18 on, and that id is used to rebuild
        // its entities line below.
        String zombie = TestGame.run("spawn minecraft:zombie 30.5 70 10");
        TestGame.run("use", "tick 2");
        // hit on its second tick: speed 5 + 20 x 1 / 20 = 6, so 24 damage (a kill) and a power 0.6 explosion
        String log = TestGame.run("log");
        assertTrue(log.contains("ShowDamageS2CPayload[targetTranslationKey=entity.minecraft.zombie, damageAmount=24.0, isKill=true, isRanged=true, isExplosion=false"), log);
        assertTrue(log.contains("action bar: [Zombie]: <#AA00AA>24.0<#FF5555>"), log);
        assertTrue(log.contains("explosion power 0.60"), log);
        // The zombie stays where it was spawned, with health 0.0, matching isKill=true.
        assertTrue(TestGame.run("entities").contains(zombie.substring(18) + " minecraft:zombie pos (30.500, 70.000, 10.000) motion (0.000, 0.000, 0.000) health 0.0"));

        // a block ahead: explodes at once; the zombie beside it takes explosion damage, skipped in mode 1
        TestGame.run("block 30 71 20 minecraft:stone", "spawn minecraft:zombie 31.5 71 17.5", "set pos 30.5 70 10.5", "use", "tick 2");
        log = TestGame.run("log");
        // Z 17.5 = 10.5 + 1 block ahead + one tick at speed 6. This is short of the stone at Z 20
        // and beside the second zombie.
        assertTrue(log.contains("explosion power 0.60 at 30.50 71.62 17.50"), log);
        assertTrue(log.contains("isRanged=true, isExplosion=true"), log);
        // Explosion damage still sends the payload, with isExplosion=true, but puts nothing in the
        // action bar in mode 1.
        assertFalse(log.contains("action bar"), log);
        assertFalse(TestGame.run("entities").contains("minecraft:fireball"));
    }

    @Test
    void damageNumbersGoToTheActionBarTheHudListOrNowhere() {
        // The text from index 18 of the spawn output is the zombie's id.
        String id = TestGame.run("spawn minecraft:zombie 0 64 5").substring(18);
        String log = TestGame.run("attack " + id + " 5", "tick", "log");
        assertTrue(log.contains("ShowDamageS2CPayload[targetTranslationKey=entity.minecraft.zombie, damageAmount=5.0, isKill=false, isRanged=false, isExplosion=false"), log);
        // A melee hit that does not kill tags the name part yellow, where the ranged kill above
        // tags it purple. The number is red in both.
        assertTrue(log.contains("action bar: [Zombie]: <#FFFF55>5.0<#FF5555>"), log);
        // The finally block puts mode 1 back, so later tests in the shared game still see
        // action-bar output.
        try {
            TestGame.set("com.mivalor.powerrocket.ModConfig", "attackDamageMode", 2);
            // Mode 2 moves the number from the action bar to the HUD list.
            assertFalse(TestGame.run("attack " + id + " 4", "tick", "log").contains("action bar"));
            assertTrue(TestGame.run("hud").contains("text \"[Zombie]\""));
            TestGame.set("com.mivalor.powerrocket.ModConfig", "attackDamageMode", 0);
            // The 61 ticks let the earlier HUD entry go before checking that mode 0 adds none.
            TestGame.run("tick 61");
            assertFalse(TestGame.run("attack " + id + " 4", "tick", "log").contains("action bar"));
            assertFalse(TestGame.run("hud").contains("[Zombie]"));
        } finally {
            TestGame.set("com.mivalor.powerrocket.ModConfig", "attackDamageMode", 1);
        }
    }

    @Test
    void totemSavesThePlayerAndIsCounted() {
        TestGame.run("hand off minecraft:totem_of_undying");
        // The counter is read first and compared afterwards, so totems used by earlier tests do
        // not matter.
        int before = (int) TestGame.call("com.mivalor.powerrocket.PlayerStatistics", "getTotemsUsed");
        // Damage of 30 would kill, but the off-hand totem leaves 1.0 health and is used up. The
        // second 30, with no totem left, kills.
        assertEquals("health 1.0", TestGame.run("hurt 30"));
        assertTrue(TestGame.run("inv").contains("off hand: 0 minecraft:air"));
        assertEquals("health 0.0", TestGame.run("hurt 30"));
        assertEquals(before + 1, TestGame.call("com.mivalor.powerrocket.PlayerStatistics", "getTotemsUsed"));
    }

    @Test
    void glidingStartsInWaterWithAnElytraOnly() {
        // In water and off the ground, gliding is refused without an elytra and starts once one is
        // worn.
        TestGame.run("block 0 70 0 minecraft:water", "set pos 0.5 70 0.5", "set ground off");
        assertEquals("cannot glide", TestGame.run("glide"));
        assertEquals("gliding", TestGame.run("wear minecraft:elytra", "glide"));
    }

    @Test
    void teleportResetsLaunchProtectionAndSpeed() {
        // A level-3 use plus one tick starts a boost, which records an entry in
        // localBoostStartTick.
        TestGame.run("hand main powerrocket:powerrocket_3", "use", "tick");
        // The flag is set by hand so the teleport has something to reset.
        TestGame.set("com.mivalor.powerrocket.PowerRocketClientMod", "isHighAltitudeProtectionActive", true);
        assertFalse(((java.util.Map<?, ?>) TestGame.get("com.mivalor.powerrocket.PowerRocketClientMod", "localBoostStartTick")).isEmpty());
        assertTrue(TestGame.run("tp 100 80 100", "status").startsWith("pos (100.000, 80.000, 100.000)"));
        assertEquals(false, TestGame.get("com.mivalor.powerrocket.PowerRocketClientMod", "isHighAltitudeProtectionActive"));
        assertEquals(0.0, TestGame.call("com.mivalor.powerrocket.SpeedCalculator", "getFilteredSpeed"));
        assertTrue(((java.util.Map<?, ?>) TestGame.get("com.mivalor.powerrocket.PowerRocketClientMod", "localBoostStartTick")).isEmpty());
        // the boost under way ends with the teleport: no push afterwards
        TestGame.run("tick 20");
        FlightKeysTest.motion(0, 0, 0);
    }

    /** The server switch through the world file, read on join (job 11's own path). */
    static void entityRocketSwitch(boolean on) throws Exception {
        // The data directory is created first because it may not exist yet. The written file holds
        // only this key, and the reconnect makes the server read it.
        Files.createDirectories(TestGame.run.resolve("world/data"));
        Files.writeString(TestGame.run.resolve("world/data/powerrocket.properties"), "enableEntityRocket=" + on + "\n");
        TestGame.run("reconnect", "tick", "log");
    }

    static String line(String text, String part) {
        // (?m) lets ^ and $ match at each line, and Pattern.quote keeps part literal, so the first
        // whole line containing part is returned. If no line matches, the test fails with the full
        // text as the message.
        Matcher m = Pattern.compile("(?m)^.*" + Pattern.quote(part) + ".*$").matcher(text);
        assertTrue(m.find(), text);
        return m.group();
    }

    /**
     * Calls a public static method whose parameters are all int, boxing each argument. It returns
     * the boxed result, which is null when a level entry is missing.
     */
    static Object callInt(String cls, String method, int... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) { types[i] = int.class; values[i] = args[i]; }
        return TestGame.cls(cls).getMethod(method, types).invoke(null, values);
    }
}
