// Stand-in for the game (not the real one): the player renderer, only what the mod and the console's render command need.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.WingsLayer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.entity.player.Player;

/** Extracts a player's render state, then poses the model and submits its wings layer. */
public class AvatarRenderer {
    private final HumanoidModel<HumanoidRenderState> model = new HumanoidModel<>();
    private final WingsLayer wingsLayer = new WingsLayer();

    public HumanoidModel<HumanoidRenderState> getModel() { return model; }
    public HumanoidRenderState createRenderState() { return new HumanoidRenderState(); }

    /**
     * Copies only the fall-flying flag; the game's renderer also extracts position, rotations,
     * equipment and more.
     */
    public void extractRenderState(Player player, HumanoidRenderState state, float partialTick) { state.isFallFlying = player.isFallFlying(); }

    public void submit(HumanoidRenderState state, PoseStack poseStack, SubmitNodeCollector collector, int light) {
        model.setupAnim(state);
        wingsLayer.submit(poseStack, collector, light, state, 0.0F, 0.0F);
    }
}
