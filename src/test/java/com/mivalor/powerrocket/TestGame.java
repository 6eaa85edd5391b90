/*
 * Gives tests one shared handle on a game started with the mod. start makes a temporary run
 * folder, optionally writes config/powerrocket.properties into it, points the standin.run system
 * property at it and keeps the console function from Launcher. run feeds console lines and returns
 * the last output; cls, get, set and call reach classes, static fields and no-argument static
 * methods through the game's class loader by reflection, wrapping checked failures in
 * RuntimeException. start returns at once once the console exists, and run calls start(null), so a
 * config reaches the game only if it goes to the very first start call.
 */
package com.mivalor.powerrocket;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Function;
import standin.boot.Launcher;

/**
 * Starts the stand-in game with the mod, as the start command does, once per test JVM (each test
 * class runs in its own), in a fresh run folder. Mod classes are reached through the game's class
 * loader, where the mixins are applied.
 */
final class TestGame {
    /**
     * Null until start has run; package-visible so tests can read or write files under the run
     * folder after startup.
     */
    static Path run;
    /**
     * Doubles as the started flag; it is assigned last in start, so a start that threw earlier
     * leaves it null.
     */
    private static Function<String, String> console;

    private TestGame() {}

    /** Starts the game, first writing the client config file when one is given. */
    static synchronized void start(String config) {
        // Returns at once after a successful start; if an earlier attempt threw, console is still
        // null and the next call tries again with a new folder.
        if (console != null) return;
        try {
            // Each start gets a new temporary folder; nothing here deletes it.
            run = Files.createTempDirectory("powerrocket-run");
            // Without a config, the config folder is not created here.
            if (config != null) {
                Files.createDirectories(run.resolve("config"));
                Files.writeString(run.resolve("config/powerrocket.properties"), config);
            }
        } catch (java.io.IOException e) { throw new RuntimeException(e); }
        // Set before Launcher.console() is called; the run folder reaches the launcher through no
        // other argument.
        System.setProperty("standin.run", run.toString());
        console = Launcher.console();
    }

    /** Runs console lines and returns what the last one printed. */
    static String run(String... lines) {
        start(null);
        // Starts at "" so a call with no lines returns an empty string; each line's output
        // replaces the previous one, so run("a", "b") returns only what b printed.
        String out = "";
        for (String line : lines) out = console.apply(line);
        return out;
    }

    static Class<?> cls(String name) {
        // Launcher.launch() is called on every lookup and its loader is asked for the class; a
        // missing class comes out as a RuntimeException wrapping ClassNotFoundException.
        try { return Launcher.launch().loadClass(name); } catch (ClassNotFoundException e) { throw new RuntimeException(e); }
    }

    static Object get(String cls, String field) {
        // Static fields only: f.get(null) on an instance field throws NullPointerException, which
        // passes through unwrapped, while reflection failures such as a missing field are wrapped.
        try { Field f = cls(cls).getDeclaredField(field); f.setAccessible(true); return f.get(null); } catch (ReflectiveOperationException e) { throw new RuntimeException(e); }
    }

    static void set(String cls, String field, Object value) {
        // Also static only; a static final field cannot be set even after setAccessible, and the
        // IllegalAccessException comes back wrapped.
        try { Field f = cls(cls).getDeclaredField(field); f.setAccessible(true); f.set(null, value); } catch (ReflectiveOperationException e) { throw new RuntimeException(e); }
    }

    static Object call(String cls, String method) {
        // Finds only a declared method with no parameters and invokes it statically; an exception
        // thrown by that method arrives as an InvocationTargetException inside the
        // RuntimeException.
        try { var m = cls(cls).getDeclaredMethod(method); m.setAccessible(true); return m.invoke(null); } catch (ReflectiveOperationException e) { throw new RuntimeException(e); }
    }
}
