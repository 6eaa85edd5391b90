// Stand-in for the game (not the real one): only what the mod calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Quaternionf;

/** The current rotation of what is drawn, composed in call order; a push saves it until its pop. */
public class PoseStack {
    private final Deque<Quaternionf> saved = new ArrayDeque<>();
    /**
     * Only rotation is kept; the game's PoseStack keeps full matrices.
     */
    private Quaternionf rotation = new Quaternionf();
    public void pushPose() { saved.push(new Quaternionf(rotation)); }
    public void popPose() { rotation = saved.pop(); }
    public void mulPose(Quaternionf q) { rotation.mul(q); }
    public Quaternionf rotation() { return rotation; }
}
