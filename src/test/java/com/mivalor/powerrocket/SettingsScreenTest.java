/*
 * Checks the settings screen by running the console's screen commands and reading both the
 * rendered widget lines and the saved config file. A single start with no config text lets the
 * game write its defaults, which the reset test later compares against. Widgets are addressed by
 * index, the leading number of each screen line, so the helpers find a line by its index and strip
 * comment lines from the file before comparing.
 */
package com.mivalor.powerrocket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The settings screen (key 39 and Mod Menu) and the config file it rewrites, through the console. */
class SettingsScreenTest {
    private static final String CFG = "com.mivalor.powerrocket.ModConfig";
    /**
     * The config written by the first start, without comments, kept for the reset comparison.
     */
    private static String defaults;

    @BeforeAll
    static void firstStartWritesTheConfigFile() {
        TestGame.start(null);
        defaults = file();
        assertTrue(defaults.contains("lowSpeedThreshold=15") && defaults.contains("enableVoidProtection=true"), defaults);
    }

    /** The saved settings without the date comment. */
    private static String file() {
        // Removing every line that starts with # drops the date comment, so two saves with equal
        // values compare equal.
        try { return Files.readString(TestGame.run.resolve("config/powerrocket.properties")).replaceAll("(?m)^#.*\\n", ""); }
        catch (java.io.IOException e) { throw new RuntimeException(e); }
    }

    /**
     * Opens the settings through the Mod Menu entry after two presses of key 256, and returns the
     * rendered screen text.
     */
    private static String open() { return TestGame.run("press 256", "press 256", "open modmenu"); }

    /**
     * Returns the screen line that starts with the index and a space, or null when no widget has
     * that index.
     */
    private static String line(String screen, int index) {
        Matcher m = Pattern.compile("(?m)^" + index + " .*$").matcher(screen);
        return m.find() ? m.group() : null;
    }

    @Test
    void everyToggleAndCycleOnBothPagesChangesValueLabelAndFileAndResetAsksFirst() {
        String screen = open();
        for (int page = 1; page <= 2; page++) {
            // Matches every button line with a value after '>: ', which covers toggles and cycles,
            // and captures its index.
            Matcher m = Pattern.compile("(?m)^(\\d+) Button .*>: .*$").matcher(screen);
            int toggles = 0;
            while (m.find()) {
                // The two server switches are skipped because they change only after the server
                // answers.
                if (m.group().contains("Entity Rocket") || m.group().contains("Infinite Acceleration")) continue;
                String before = file();
                String after = TestGame.run("click " + m.group(1));
                // Each click must change that button's own line and the saved file.
                assertNotEquals(m.group(), line(after, Integer.parseInt(m.group(1))));
                assertNotEquals(before, file(), m.group());
                toggles++;
            }
            assertEquals(page == 1 ? 16 : 19, toggles);
            // The loop ends back on page 1, where the one-key takeoff button at index 2 is clicked
            // below.
            screen = TestGame.run("click " + (page == 1 ? 39 : 25)); // next page, then previous page
        }
        // three-state cycles wrap around: one-key takeoff went to Firework above, two more clicks give Off
        assertTrue(TestGame.run("click 2", "click 2").contains("2 Button 44,48 80x16 One-Key Takeoff<#FFFFFF>: Off<#FF5555>"));

        String changed = file();
        // Reset asks first: No keeps the changed file, and Yes writes the defaults read at start.
        assertTrue(TestGame.run("click 37").startsWith("screen ConfirmScreen: Reset Defaults"));
        TestGame.run("click 2"); // No
        assertEquals(changed, file());
        TestGame.run("click 37", "click 1"); // Yes
        assertEquals(defaults, file());
    }

    @Test
    void numberBoxesClampOrIgnoreBadTextAndTheirButtonsStep() {
        open();
        // A typed -5 is clamped to 0.
        TestGame.run("type 17 -5");
        assertEquals(0, TestGame.get(CFG, "lowSpeedThreshold"));
        // Text that is not a number is ignored, leaving 0. The buttons beside the box step by 5:
        // from 0, index 16 stays at 0 and index 18 gives 5.
        TestGame.run("click 16", "type 17 abc");
        assertEquals(0, TestGame.get(CFG, "lowSpeedThreshold"));
        assertEquals("17 EditBox 148,128 44x16 [5]", line(TestGame.run("click 18"), 17));
        // After typing 99999 and stepping up, the value ends at 9999.
        TestGame.run("type 17 99999", "click 18");
        assertEquals(9999, TestGame.get(CFG, "lowSpeedThreshold"));

        // the high-altitude box takes any number, and steps by 10
        assertEquals("13 EditBox 148,96 44x16 [-50]", line(TestGame.run("type 13 -40", "type 13 x1", "click 12"), 13));
        assertTrue(file().contains("highAltitudeThreshold=-50"));

        // The infinite-acceleration box holds 0 to 20: 25 ends at 20, 'seven' is ignored, and 34
        // steps down by one. Stepping down from 0 stays at 0.
        TestGame.run("type 35 25", "type 35 seven", "click 36");
        assertEquals(20, TestGame.get(CFG, "infiniteAccelerationLevel"));
        assertEquals("35 EditBox 320,96 44x16 [19]", line(TestGame.run("click 34"), 35));
        assertTrue(file().contains("infiniteAccelerationLevel=19"));
        TestGame.run("type 35 0", "click 34");
        assertEquals(0, TestGame.get(CFG, "infiniteAccelerationLevel"));
    }

    @Test
    void settingsKeyLevelButtonsDonePagesAndKeyBinds() {
        TestGame.run("press 256", "press 256");
        assertTrue(TestGame.run("press 39").startsWith("screen ModConfigScreen: Power Rocket Settings"));
        // Clicking the level-5 button grays it and saves rocketLevelEnabled_4=false. A second
        // click turns it green again.
        assertEquals("29 Button 243,144 25x16 5<#AAAAAA>", line(TestGame.run("click 29"), 29));
        assertTrue(file().contains("rocketLevelEnabled_4=false"));
        assertEquals("29 Button 243,144 25x16 5<#55FF55>", line(TestGame.run("click 29"), 29));
        // Pressing 39 again closes the screen.
        assertEquals("no screen", TestGame.run("press 39"));

        // done returns to the screen it was opened over, and saves
        open();
        // The field is set directly so the save done by Done shows in the file.
        TestGame.set(CFG, "showFpsHud", true);
        // Done on the screen opened over the first settings screen returns to it. The next Done
        // closes that one too.
        assertTrue(TestGame.run("open modmenu", "click 38").startsWith("screen ModConfigScreen"));
        assertTrue(file().contains("showFpsHud=true"));
        assertEquals("no screen", TestGame.run("click 38"));

        // Index 39 is the next-page button, and 23 on page 2 opens the key binds list, which
        // starts with the Power Rocket category.
        String keys = TestGame.run("open modmenu", "click 39", "click 23");
        assertTrue(keys.startsWith("screen KeyBindsScreen: Key Binds"), keys);
        assertTrue(keys.contains("\n  y 34 category Power Rocket\n  y 54 key Use Rocket"), keys);
        assertEquals("no screen", TestGame.run("press 256"));
    }

    @Test
    void entityRocketAndInfiniteAccelerationButtonsWaitForTheServer() throws Exception {
        Path world = TestGame.run.resolve("world/data/powerrocket.properties");
        // Clicks 31 and 33 only send requests, so the labels stay Off until a tick brings the
        // server's sync.
        String s = TestGame.run("press 256", "open modmenu", "click 31", "click 33");
        assertEquals("31 Button 302,48 80x16 Entity Rocket<#FFFFFF>: Off<#FF5555>", line(s, 31)); // until the server answers
        s = TestGame.run("tick", "screen");
        assertEquals("31 Button 302,48 80x16 Entity Rocket<#FFFFFF>: On<#55FF55>", line(s, 31));
        assertEquals("33 Button 302,80 80x16 Infinite Acceleration<#FFFFFF>: On<#55FF55>", line(s, 33));
        assertTrue(Files.readString(world).contains("enableEntityRocket=true"));

        // Without op, the clicks are refused and both labels stay On.
        TestGame.run("log", "set op off");
        s = TestGame.run("click 31", "click 33", "tick", "screen");
        assertEquals("31 Button 302,48 80x16 Entity Rocket<#FFFFFF>: On<#55FF55>", line(s, 31));
        assertEquals("33 Button 302,80 80x16 Infinite Acceleration<#FFFFFF>: On<#55FF55>", line(s, 33));
        assertTrue(TestGame.run("log").contains("action bar: You do not have operator permission!<#FF5555>"));

        // With op back, both switches go off, and the world file records enableEntityRocket=false.
        s = TestGame.run("set op on", "click 31", "click 33", "tick", "screen");
        assertEquals("31 Button 302,48 80x16 Entity Rocket<#FFFFFF>: Off<#FF5555>", line(s, 31));
        assertEquals("33 Button 302,80 80x16 Infinite Acceleration<#FFFFFF>: Off<#FF5555>", line(s, 33));
        assertTrue(Files.readString(world).contains("enableEntityRocket=false"));
    }
}
