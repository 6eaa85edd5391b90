// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Queue;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;

/** The client: its player and level, options, screen and HUD, and work queued for its next tick. */
public class Minecraft {
    private static Minecraft instance;
    public LocalPlayer player;
    public ClientLevel level;
    public final Options options = new Options();
    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    private final DebugScreenOverlay debugOverlay = new DebugScreenOverlay();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private int fps = 60;

    public Minecraft() { instance = this; }

    public static Minecraft getInstance() { return instance; }
    public ClientPacketListener getConnection() { return player == null ? null : player.connection; }
    public DebugScreenOverlay getDebugOverlay() { return debugOverlay; }
    public int getFps() { return fps; }
    /** Single player pauses while a pausing screen is open. */
    public boolean isPaused() { return gui.screen() != null && gui.screen().isPauseScreen(); }
    /**
     * This stub always queues the task for the next tick; the game runs it at once when called on
     * its own thread outside another task.
     */
    public void execute(Runnable task) { tasks.add(task); }
    public boolean shouldEntityAppearGlowing(Entity entity) { return entity.isCurrentlyGlowing(); }

    public void runTasks() { Runnable r; while ((r = tasks.poll()) != null) r.run(); }

    public void tick() {
        runTasks();
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
        if (player != null && !isPaused()) player.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
}
