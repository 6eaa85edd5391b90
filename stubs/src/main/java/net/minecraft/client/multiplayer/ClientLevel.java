// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** The client's copy of the level: the server's blocks and time, its entities as the client sees them. */
public class ClientLevel extends Level {
    public ClientLevel(Shared shared) { super(shared, true); }

    /** Every entity, the local player in place of its server copy. */
    public Iterable<Entity> entitiesForRendering() {
        List<Entity> list = new ArrayList<>();
        var local = Minecraft.getInstance().player;
        for (Entity e : shared.entities) list.add(local != null && e.getUUID().equals(local.getUUID()) ? local : e);
        return list;
    }

    @Override public boolean addFreshEntity(Entity entity) { entity.setLevel(this); return true; }
}
