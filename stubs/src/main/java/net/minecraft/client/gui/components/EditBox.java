// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

/** A one-line text field: its value, capped at maxLength, reported to the responder on each change. */
public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private boolean editable = true;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int w, int h, Component message) { super(x, y, w, h, message); }

    public String getValue() { return value; }
    public void setValue(String v) {
        if (v.length() > maxLength) v = v.substring(0, maxLength);
        value = v;
        if (responder != null) responder.accept(v);
    }
    public void setMaxLength(int n) { maxLength = n; if (value.length() > n) setValue(value.substring(0, n)); }
    public void setEditable(boolean b) { editable = b; }
    public void setResponder(Consumer<String> r) { responder = r; }
    /** Text typed by the user replaces the value, when editable. */
    public void type(String text) { if (editable) setValue(text); }
}
