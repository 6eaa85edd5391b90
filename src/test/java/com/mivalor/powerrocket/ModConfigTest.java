/*
 * Starts the game with given config file text and checks four things: values out of range are
 * clamped, the old boolean takeoff value reads as mode 2, save writes the file in the config
 * folder, and a bad number partway through stops the load at that line.
 */
package com.mivalor.powerrocket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;

/** Config persistence: the file in the game's config folder, its clamps and the legacy takeoff value. */
class ModConfigTest {
    private static final String CONFIG = "com.mivalor.powerrocket.ModConfig";

    @Test
    void savesAndLoadsItsFileWithClampsAndTheLegacyBoolean() throws Exception {
        // Worked clamps: 12345 becomes 9999, 7 becomes 2, and -3 becomes 0. "true" for the takeoff
        // maps to 2.
        TestGame.start("lowSpeedThreshold=12345\nfallProtectionMode=7\ninfiniteAccelerationLevel=-3\nenableOneKeyTakeoff=true\nshowSpeedHud=true\n");
        assertEquals(9999, TestGame.get(CONFIG, "lowSpeedThreshold"));
        assertEquals(2, TestGame.get(CONFIG, "fallProtectionMode"));
        assertEquals(0, TestGame.get(CONFIG, "infiniteAccelerationLevel"));
        assertEquals(2, TestGame.get(CONFIG, "enableOneKeyTakeoff"));
        assertEquals(true, TestGame.get(CONFIG, "showSpeedHud"));

        // The file lives under the run folder's config directory. TestGame.run here is that
        // folder's path.
        Path file = TestGame.run.resolve("config/powerrocket.properties");
        TestGame.set(CONFIG, "highAltitudeThreshold", 250);
        TestGame.call(CONFIG, "save");
        assertTrue(Files.readString(file).contains("highAltitudeThreshold=250"));

        // a bad number stops the read there: fields before it take the file's values, later ones keep theirs
        Files.writeString(file, "showSpeedHud=false\nhighAltitudeThreshold=abc\nenableLandingChestplate=true\n");
        TestGame.call(CONFIG, "load");
        assertEquals(false, TestGame.get(CONFIG, "showSpeedHud"));
        // The read stopped at "abc", so the value saved earlier stays 250.
        assertEquals(250, TestGame.get(CONFIG, "highAltitudeThreshold"));
        assertEquals(false, TestGame.get(CONFIG, "enableLandingChestplate"));
    }
}
