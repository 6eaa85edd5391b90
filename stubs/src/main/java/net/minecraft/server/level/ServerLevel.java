// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) { super(new Shared(), false); this.server = server; }

    public Shared shared() { return shared; }
    public MinecraftServer getServer() { return server; }

    /** One game tick: time moves on, every entity ticks, removed ones unload. */
    public void tick() {
        shared.gameTime++;
        // Day time moves every tick here, while the game moves it only when the daylight cycle
        // game rule is on.
        shared.dayTime++;
        for (Entity e : new ArrayList<>(shared.entities)) {
            if (!e.isRemoved()) e.tick();
        }
        for (Entity e : new ArrayList<>(shared.entities)) if (e.isRemoved()) removeEntity(e);
    }

    public void removeEntity(Entity e) {
        if (shared.entities.remove(e)) ServerEntityEvents.ENTITY_UNLOAD.invoker().onUnload(e, this);
    }
}
