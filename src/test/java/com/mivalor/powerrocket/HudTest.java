/*
 * Checks the mod's HUD by the draw commands that the console's "hud" dump lists one a line:
 * sprites, fills, text and items, each with position and ARGB colour. Entity glow and model
 * rotation come from the "entities" and "render" dumps. Each test first calls only, or
 * navigateToAlex, to set a known config and leave the player still on the ground at (0.5, 64,
 * 0.5). The first hud line is the crosshair, so rows start at index 1. The alex field keeps the
 * joined player's id across tests, so only the first test that needs Alex joins it.
 */
package com.mivalor.powerrocket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import org.junit.jupiter.api.Test;

/** HUD rows, flight crosshair, navigation marker, damage list and model rotation, seen through the console. */
class HudTest {
    private static final String CFG = "com.mivalor.powerrocket.ModConfig";
    /**
     * Listed in drawing order. Text rows start at y 230 and move 10 up each; item rows follow, 14
     * apart.
     */
    private static final List<String> ROWS = List.of("showDirectionHud", "showPitchHud", "showHorizontalCoordHud", "showHeightHud", "showSpeedHud",
        "showFpsHud", "showTimeHud", "showRealTimeHud", "showElytraDurabilityHud", "showTotemCountHud", "showPowerRocketCountHud", "showFireworkCountHud");
    /**
     * The game's own crosshair sprite. It is the only line when every mod element is off.
     */
    private static final String GAME_CROSSHAIR = "sprite hud/crosshair at 206,112 15x15";
    /**
     * Entity id of the joined player Alex, 0 until navigateToAlex has joined it.
     */
    private static int alex;

    /** Only the named HUD rows on; crosshair, navigation, damage list, rotation and shake off. */
    private static void only(String... rows) {
        TestGame.start(null); // loads the config file first
        // Each row is on exactly when it is named, so only() with no names turns every row off.
        for (String r : ROWS) TestGame.set(CFG, r, List.of(rows).contains(r));
        // Mode 0 turns each of these features off.
        for (String f : List.of("flightCrosshairMode", "attackDamageMode", "rotationMode")) TestGame.set(CFG, f, 0);
        TestGame.set(CFG, "enablePlayerNavigation", false);
        TestGame.set(CFG, "enableFlightShake", false);
        TestGame.set(CFG, "enableVoidProtection", false);
        // a launch boosts for 40 ticks
        TestGame.run("set pos 0.5 64 0.5", "set ground on", "tick 40", "set motion 0 0 0", "set pos 0.5 64 0.5", "set look 0 0");
    }

    @Test
    void hudRowsStackBottomUpWithLangTextsColoursAndCounts() {
        only(ROWS.toArray(new String[0]));
        // Slot layout: a totem in 0, two level 3 rockets in 1, five fireworks in 2, shulkers with
        // 10 fireworks in 3 and 7 level 5 rockets in 4, and an empty shulker in 5. A motion of
        // 0.75 a tick is shown as 15.00 m/s.
        String hud = TestGame.run("wear minecraft:elytra", "give minecraft:totem_of_undying 1 0", "give powerrocket:powerrocket_3 2 1",
            "give minecraft:firework_rocket 5 2", "give minecraft:shulker_box 1 3 minecraft:firework_rocket 10",
            "give minecraft:shulker_box 1 4 powerrocket:powerrocket_5 7", "give minecraft:shulker_box 1 5",
            "set motion 0 0 0.75", "tick", "set pos 10.7 70.2 -3.4", "set look 30 -20", "hud");
        String[] lines = hud.split("\n");
        assertEquals(GAME_CROSSHAIR, lines[0]);
        // Worked values: yaw 30 is 7.5 past the South-Southwest centre (22.5), shown as 8. Pitch
        // -20 is shown as +20. x 10.7 and z -3.4 round to (11, -3).
        assertEquals(List.of("text \"South-Southwest 8°\" at 4,230 #FFFFAA55", "text \"Pitch: +20°\" at 4,220 #FFFFFF55",
            "text \"Coords: (11, -3)\" at 4,210 #FF00AAFF", "text \"Height: 70\" at 4,200 #FF55FF55", "text \"Speed: 15.00 m/s\" at 4,190 #FFFFFF55",
            "text \"FPS: 60\" at 4,180 #FF55FF55", "text \"Morning, Day 1\" at 4,170 #FF55FFFF"), List.of(lines).subList(1, 8));
        // The real-time row depends on the wall clock, so only its format and position are
        // checked.
        assertTrue(lines[8].matches("text \"\\d\\d:\\d\\d:\\d\\d\" at 4,160 #FF[0-9A-F]{6}"), lines[8]);
        // Counts add up shulker contents: 2 loose plus 7 inside make 2/9, and 5 plus 10 make 5/15.
        // Each count text sits 18 right and 2 below its item.
        assertEquals(List.of("item minecraft:elytra at 4,143", "text \"432/432\" at 22,145 #FF55FF55",
            "item minecraft:totem_of_undying at 4,129", "text \"1/1\" at 22,131 #FFFFFFFF",
            "item minecraft:firework_rocket (glint) at 4,115", "text \"2/9\" at 22,117 #FFFFFFFF",
            "item minecraft:firework_rocket at 4,101", "text \"5/15\" at 22,103 #FFFFFFFF"), List.of(lines).subList(9, 17));

        only();
        // With no rows on, the frame holds only the game crosshair.
        assertEquals(GAME_CROSSHAIR, TestGame.run("hud"));
    }

    @Test
    void directionSectorsAndPitchAndHeightBands() {
        only("showDirectionHud", "showPitchHud", "showHeightHud");
        // yaw (sector, colour), pitch (shown negated), y (floored)
        assertEquals(List.of("\"South\" at 4,230 #FFFF5555", "\"Pitch: -60°\" at 4,220 #FF5555FF", "\"Height: 130\" at 4,210 #FF55FFFF"),
            rows("set look 348.75 60", "set pos 0 130 0"));
        // Yaw -168.75 wraps to 191.25, which is 11.25 before the North-Northeast centre at 202.5,
        // shown as -11. y -0.5 floors to -1.
        assertEquals(List.of("\"North-Northeast -11°\" at 4,230 #AA55FFAA", "\"Pitch: -30°\" at 4,220 #FF55FF55", "\"Height: -1\" at 4,210 #FFFFFF55"),
            rows("set look -168.75 30", "set pos 0 -0.5 0"));
        // Yaw 620 wraps to 260. -64.5 floors to -65.
        assertEquals(List.of("\"East\" at 4,230 #FFAA55FF", "\"Pitch: +46°\" at 4,220 #FFFF5555", "\"Height: -65\" at 4,210 #FFFF5555"),
            rows("set look 620 -46", "set pos 0 -64.5 0"));
        assertEquals(List.of("\"Southeast\" at 4,230 #FFFFAA55", "\"Pitch: +10°\" at 4,220 #FFFFFF55", "\"Height: 63\" at 4,210 #FF0000AA"),
            rows("set look -45 -10", "set pos 0 63.9 0"));
    }

    private static List<String> rows(String look, String pos) {
        // Drops the "text " prefix and the crosshair line, leaving the three enabled rows.
        return List.of(TestGame.run(look, pos, "hud").replace("text ", "").split("\n")).subList(1, 4);
    }

    @Test
    void flightCrosshairReplacesTheGamesAndTheEntityOnTheViewRayGlows() {
        only();
        // Both zombies stand on the view ray (yaw 0 looks along +z), 10 and 20 blocks ahead.
        TestGame.run("spawn minecraft:zombie 0.5 64 10", "spawn minecraft:zombie 0.5 64 20", "tick");
        assertEquals(List.of(GAME_CROSSHAIR, "pos (0.500, 64.000, 10.000) glowing false", "pos (0.500, 64.000, 20.000) glowing false"), hudAndGlow());

        TestGame.set(CFG, "flightCrosshairMode", 1);
        TestGame.run("tick");
        // Mode 1 replaces the game crosshair with four green arms and a red centre. Only the
        // nearest entity on the ray glows.
        assertEquals(List.of("fill 205,119..209,120 #FF90EE90", "fill 216,119..220,120 #FF90EE90", "fill 212,112..213,116 #FF90EE90",
            "fill 212,123..213,127 #FF90EE90", "fill 212,119..213,120 #FFAA0000", "pos (0.500, 64.000, 10.000) glowing true",
            "pos (0.500, 64.000, 20.000) glowing false"), hudAndGlow());

        TestGame.set(CFG, "flightCrosshairMode", 2);
        // Looking the other way leaves nothing on the ray, and the earlier glow is cleared. Mode 2
        // draws the arms in gold.
        TestGame.run("set look 180 0", "tick");
        List<String> gold = hudAndGlow();
        assertEquals("fill 205,119..209,120 #FFFFD700", gold.get(0));
        assertFalse(String.join("\n", gold).contains("glowing true"), "nothing on the ray behind");
    }

    /** The HUD frame's lines, then each zombie's position and glowing flag. */
    private static List<String> hudAndGlow() {
        // A mutable copy, so zombie lines can be appended.
        List<String> out = new java.util.ArrayList<>(List.of(TestGame.run("hud").split("\n")));
        for (String e : TestGame.run("entities").split("\n"))
            if (e.contains("zombie")) out.add(e.replaceAll(".*zombie (pos \\S+ \\S+ \\S+).* (glowing \\w+)$", "$1 $2"));
        return out;
    }

    private static void navigateToAlex() {
        only();
        TestGame.set(CFG, "enablePlayerNavigation", true);
        if (alex == 0) {
            // Everything except digits is stripped from the join reply, and what remains is taken
            // as Alex's entity id.
            alex = Integer.parseInt(TestGame.run("join Alex 10.5 64 20.5").replaceAll("\\D+", ""));
            // 21 ticks guarantee one 20-tick position sync before the tap.
            TestGame.run("tick 21");
        }
        TestGame.run("key key.powerrocket.player_navigation tap", "tick 20");
    }

    @Test
    void navigationMarkerAndDamageListOnTheHud() {
        navigateToAlex();
        // The target is 10 and 20 blocks away horizontally: √(10² + 20²) = 22.36, shown as 22.4m
        // beside the pink marker.
        assertEquals(List.of("fill 211,119..216,120 #FFFF69B4", "fill 213,117..214,122 #FFFF69B4", "text \"22.4m\" at 221,124 #FFFFFFFF"),
            List.of(TestGame.run("hud").split("\n")).subList(1, 4));

        TestGame.set(CFG, "enablePlayerNavigation", false);
        TestGame.set(CFG, "attackDamageMode", 2);
        String hud = TestGame.run("attack " + alex + " 2", "tick", "attack " + alex + " 3.5", "tick", "hud");
        // The newest hit (3.5) is listed first. Rows are 12 apart on a translucent black box.
        assertEquals(List.of(GAME_CROSSHAIR, "fill 353,119..421,129 #7F000000", "text \"[Alex]\" at 355,120 #FFFFFF55", "text \": \" at 391,120 #FFFFFFFF",
            "text \"3.5\" at 403,120 #FFFF5555", "fill 353,131..421,141 #7F000000", "text \"[Alex]\" at 355,132 #FFFFFF55",
            "text \": \" at 391,132 #FFFFFFFF", "text \"2.0\" at 403,132 #FFFF5555"), List.of(hud.split("\n")));
    }

    @Test
    void markerNeedsTheTargetInFrontAndInsideTheMarginAndDamageRowsFade() {
        navigateToAlex();
        // the target lies at yaw -26.6: 40 degrees off still projects inside the margin, 55 and behind do not
        assertTrue(TestGame.run("set look 13.4 0", "hud").contains("#FFFF69B4"));
        assertEquals(GAME_CROSSHAIR, TestGame.run("set look 28.4 0", "hud"));
        assertEquals(GAME_CROSSHAIR, TestGame.run("set look 153.4 0", "hud"));

        TestGame.set(CFG, "enablePlayerNavigation", false);
        TestGame.set(CFG, "attackDamageMode", 2);
        TestGame.run("attack " + alex + " 1", "tick 40");
        assertTrue(TestGame.run("hud").contains("text \"1.0\" at 403,120 #FFFF5555"), "full alpha until 40 ticks");
        // The row fades from tick 40 to tick 60. Halfway through, its alpha is 7F, and by tick 60
        // it is gone.
        assertTrue(TestGame.run("tick 10", "hud").contains("text \"1.0\" at 403,120 #7FFF5555"), "half way through the fade");
        assertEquals(GAME_CROSSHAIR, TestGame.run("tick 10", "hud"));
    }

    @Test
    void modelRootAndWingsFollowTheLaunchRotationAndShake() {
        only();
        TestGame.set(CFG, "rotationMode", 1);
        TestGame.run("hand main powerrocket:powerrocket_1 8", "wear minecraft:elytra", "set pos 0.5 200 0.5", "set ground off", "glide",
            "key key.powerrocket.backward_launch tap");
        // spin (clockwise, one tick: 1 rad) and half turn about X; the wings get the same turns, and only they
        assertEquals("model root xRot 3.142 yRot 1.000 zRot 0.000\nwings turned 3.142 rad about (0.878, 0.000, -0.479)\npose left turned 0.000 rad", TestGame.run("render"));
        TestGame.run("key key.powerrocket.diagonal_up_launch tap", "tick");
        assertEquals("model root xRot 2.000 yRot 0.000 zRot 0.000\nwings turned 2.000 rad about (1.000, 0.000, 0.000)\npose left turned 0.000 rad", TestGame.run("render"));

        TestGame.set(CFG, "rotationMode", 0);
        TestGame.set(CFG, "enableFlightShake", true);
        // Split on whitespace, "model root xRot X yRot Y zRot Z" puts the three angles at indices
        // 3, 5 and 7.
        String[] shaken = TestGame.run("tick 2", "render").split("\\s+");
        double x = Double.parseDouble(shaken[3]), y = Double.parseDouble(shaken[5]), z = Double.parseDouble(shaken[7]);
        // Shake must turn the model by a nonzero amount, but by less than 0.021 rad overall.
        assertTrue(Math.abs(x) + Math.abs(y) + Math.abs(z) > 0 && Math.sqrt(x * x + y * y + z * z) < 0.021, String.join(" ", shaken));

        TestGame.set(CFG, "enableFlightShake", false);
        // With shake and rotation off, every angle is back at zero and the wing axis falls back to
        // (0, 0, 1).
        assertEquals("model root xRot 0.000 yRot 0.000 zRot 0.000\nwings turned 0.000 rad about (0.000, 0.000, 1.000)\npose left turned 0.000 rad", TestGame.run("render"));
    }
}
