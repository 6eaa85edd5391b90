// Stand-in for the game (not the real one): only what the mod calls.
package com.mojang.blaze3d.vertex;

import org.joml.Quaternionf;

/** The current rotation of what is drawn, composed in call order. */
public class PoseStack {
    private final Quaternionf rotation = new Quaternionf();
    public void mulPose(Quaternionf q) { rotation.mul(q); }
    public Quaternionf rotation() { return rotation; }
}
