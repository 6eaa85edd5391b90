// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    private int x, y, width, height;
    private Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) { this.x = x; this.y = y; this.width = width; this.height = height; this.message = message; }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public void setPosition(int x, int y) { this.x = x; this.y = y; }
    public void setSize(int w, int h) { width = w; height = h; }
    public Component getMessage() { return message; }
    public void setMessage(Component m) { message = m; }
    /** A mouse click on the widget. */
    public void onClick() {}
}
