// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.client.gui.screens;

import java.util.function.Consumer;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.network.chat.Component;

/** A question with Yes and No; the callback gets the answer. */
public class ConfirmScreen extends Screen {
    private final Consumer<Boolean> callback;
    private final Component message;

    public ConfirmScreen(Consumer<Boolean> callback, Component title, Component message) { super(title); this.callback = callback; this.message = message; }

    @Override protected void init() {
        StringWidget text = addRenderableWidget(new StringWidget(message, font));
        text.setPosition(width / 2 - text.getWidth() / 2, 70);
        addRenderableWidget(Button.builder(Component.translatable("gui.yes"), b -> callback.accept(true)).bounds(width / 2 - 155, height / 6 + 96, 150, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.no"), b -> callback.accept(false)).bounds(width / 2 + 5, height / 6 + 96, 150, 20).build());
    }
}
