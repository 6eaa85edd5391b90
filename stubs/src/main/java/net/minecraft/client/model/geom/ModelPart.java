// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.client.model.geom;

public class ModelPart {
    public float xRot, yRot, zRot;
    /**
     * Zeroes every rotation here; the game restores the part's initial pose, which need not be
     * zero.
     */
    public void resetPose() { xRot = yRot = zRot = 0; }
}
