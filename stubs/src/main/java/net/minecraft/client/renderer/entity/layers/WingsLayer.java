// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import org.joml.AxisAngle4f;

/** The elytra wings drawn on a gliding humanoid, in the pose on the stack. */
public class WingsLayer {
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, HumanoidRenderState state, float yRot, float xRot) {
        poseStack.pushPose();
        AxisAngle4f a = new AxisAngle4f(poseStack.rotation());
        // Only records the pose's rotation; the light, state and both angles are ignored.
        collector.submit(String.format(java.util.Locale.ROOT, "wings turned %.3f rad about (%.3f, %.3f, %.3f)", a.angle, a.x, a.y, a.z));
        poseStack.popPose();
    }
}
