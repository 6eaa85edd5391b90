// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Queue;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;

/** The integrated server: one level, its players, and work queued for its next tick. */
public class MinecraftServer {
    private final Path worldDir;
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel level = new ServerLevel(this);
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private int tickCount;

    public MinecraftServer(Path worldDir) { this.worldDir = worldDir; }

    public PlayerList getPlayerList() { return playerList; }
    public ServerLevel overworld() { return level; }
    public int getTickCount() { return tickCount; }
    public Path getWorldPath(LevelResource resource) { return worldDir.resolve(resource.id()).normalize(); }
    public void execute(Runnable task) { tasks.add(task); }

    public void runTasks() { Runnable r; while ((r = tasks.poll()) != null) r.run(); }

    public void tick() {
        runTasks();
        tickCount++;
        level.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}
