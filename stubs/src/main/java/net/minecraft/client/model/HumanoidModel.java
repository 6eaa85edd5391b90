// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

public class HumanoidModel<T extends HumanoidRenderState> {
    private final ModelPart root = new ModelPart();
    public ModelPart root() { return root; }
    /**
     * Only resets the root's rotation here; the game's setupAnim also poses head, body, arms and
     * legs from the state.
     */
    public void setupAnim(T state) { root.resetPose(); }
}
