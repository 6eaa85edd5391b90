/*
 * Checks what starting the mod leaves behind in the running game: registered rocket items and key
 * mappings, the Mod Menu screen factory, and what the mixins add to game classes. All tests in
 * this class share the one game that TestGame starts per JVM. Each test therefore calls
 * TestGame.start(null) or TestGame.run first, and reads registries that earlier tests may also
 * have used. Game and mod classes come from the game's class loader, and the tests use them only
 * by reflection and by name, never through their compiled types.
 */
package com.mivalor.powerrocket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

/** The start jobs: what the host's calls of the entrypoints and the mixin configs leave behind. */
class StartTest {
    /**
     * The tab line must match exactly, so this checks that the five rockets are the only entries
     * listed and that they come in level order 1 to 5.
     */
    @Test
    void mainEntrypointRegistersTheFiveRockets() {
        assertEquals("tools_and_utilities: powerrocket:powerrocket_1, powerrocket:powerrocket_2, powerrocket:powerrocket_3, powerrocket:powerrocket_4, powerrocket:powerrocket_5",
            TestGame.run("tab"));
        // Giving each id checks that it resolves to an item, apart from appearing in the tab.
        for (int level = 1; level <= 5; level++) assertEquals("gave powerrocket:powerrocket_" + level, TestGame.run("give powerrocket:powerrocket_" + level));
    }

    @Test
    void clientEntrypointRegistersNineKeyMappingsInItsCategory() throws Exception {
        // Started explicitly because TestGame.get loads classes but never calls start itself.
        TestGame.start(null);
        // ALL maps each mapping's full name to the mapping, so the lookups below use the
        // key.powerrocket.<name> form.
        Map<?, ?> all = (Map<?, ?>) TestGame.get("net.minecraft.client.KeyMapping", "ALL");
        List<String> names = List.of("use_rocket", "open_settings", "vertical_launch", "vertical_down_launch", "diagonal_up_launch",
            "backward_launch", "vanilla_firework", "player_navigation", "infinite_acceleration");
        for (String n : names) {
            // A name that was never registered gives null here, and categoryLabel then fails with
            // a NullPointerException rather than an assertion message.
            Object key = all.get("key.powerrocket." + n);
            // Passing n as the message makes a mismatch name the mapping that failed.
            assertEquals("Power Rocket", categoryLabel(key), n);
        }
        // The nine names could all be present alongside extra mappings; this count rules that out.
        // The game's own movement keys have other names and are not counted.
        assertEquals(9, all.keySet().stream().filter(k -> k.toString().startsWith("key.powerrocket.")).count());
    }

    /**
     * Reads the category's label text by calling getCategory, label and getString in turn. Each is
     * looked up with getMethod, which finds only public methods, so a missing or non-public one
     * throws NoSuchMethodException.
     */
    private static String categoryLabel(Object key) throws Exception {
        Object category = key.getClass().getMethod("getCategory").invoke(key);
        Object label = category.getClass().getMethod("label").invoke(category);
        return (String) label.getClass().getMethod("getString").invoke(label);
    }

    @Test
    void modMenuFactoryBuildsTheConfigScreenOverItsParent() throws Exception {
        TestGame.start(null);
        // Needs a public no-argument constructor on ModMenuIntegration.
        Object api = TestGame.cls("com.mivalor.powerrocket.ModMenuIntegration").getConstructor().newInstance();
        Object factory = api.getClass().getMethod("getModConfigScreenFactory").invoke(api);
        Class<?> screenClass = TestGame.cls("net.minecraft.client.gui.screens.Screen");
        // The parent is a KeyBindsScreen made with a null parent and null options; only its
        // identity matters, as the value expected in the new screen's parent field.
        Object parent = TestGame.cls("net.minecraft.client.gui.screens.options.controls.KeyBindsScreen")
            .getConstructor(screenClass, TestGame.cls("net.minecraft.client.Options")).newInstance(null, null);
        // create is looked up on ConfigScreenFactory, not on the factory's own class, which may be
        // a non-public lambda class whose method reflection could not invoke from here.
        Object screen = TestGame.cls("com.terraformersmc.modmenu.api.ConfigScreenFactory").getMethod("create", screenClass).invoke(factory, parent);
        assertEquals("ModConfigScreen", screen.getClass().getSimpleName());
        // getDeclaredField finds parent only if ModConfigScreen declares it itself, not if it is
        // inherited.
        var f = screen.getClass().getDeclaredField("parent");
        f.setAccessible(true);
        assertSame(parent, f.get(screen));
        // Opening through the console's modmenu command must give the same screen class, with
        // Power Rocket Settings following its name in the printed line.
        assertTrue(TestGame.run("open modmenu").startsWith("screen ModConfigScreen: Power Rocket Settings"));
    }

    /**
     * Each mixin is checked by what it adds to its target: a field on Entity and an interface on
     * KeyBindsScreen. The interface is matched by simple name because its type lives in the game's
     * loader.
     */
    @Test
    void mixinsAreAppliedToTheirTargets() {
        TestGame.start(null);
        assertTrue(List.of(TestGame.cls("net.minecraft.world.entity.Entity").getDeclaredFields()).stream().anyMatch(f -> f.getName().equals("fireballSpawnTick")));
        assertTrue(List.of(TestGame.cls("net.minecraft.client.gui.screens.options.controls.KeyBindsScreen").getInterfaces()).stream()
            .anyMatch(i -> i.getSimpleName().equals("KeyBindsScreenAccessor")));
    }
}
