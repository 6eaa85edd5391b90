// Stand-in for the mod loader (not the real one): only what the mod calls.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    /** The game's run folder; the host sets it before the mod starts. */
    public static Path gameDir = Path.of("run");

    public static FabricLoader getInstance() { return INSTANCE; }
    public Path getGameDir() { return gameDir; }
    /**
     * Fabric Loader creates this folder if it is missing; this stub only returns the path.
     */
    public Path getConfigDir() { return gameDir.resolve("config"); }
}
