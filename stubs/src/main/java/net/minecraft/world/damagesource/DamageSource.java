// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/** What hurt an entity: a message id, the entity that hit directly, and the one that caused it. */
public record DamageSource(String msgId, Entity directEntity, Entity causingEntity) {
    /**
     * The id is stored directly; the game takes it from a registered damage type.
     */
    public String getMsgId() { return msgId; }
    public Entity getDirectEntity() { return directEntity; }
    public Entity getEntity() { return causingEntity; }
}
