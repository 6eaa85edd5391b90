// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

/** The elytra wings drawn on a gliding humanoid, in the pose on the stack. */
public class WingsLayer {
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, HumanoidRenderState state, float yRot, float xRot) {
        collector.submit("wings " + poseStack.rotation());
    }
}
