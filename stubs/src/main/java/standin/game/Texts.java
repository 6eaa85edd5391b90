// Stand-in host (not the real game): a text as shown, each run of one style marked with its colour.
package standin.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

public class Texts {
    public static String styled(Component c) {
        if (!(c instanceof MutableComponent m)) return c.getString();
        StringBuilder b = new StringBuilder();
        Style[] last = {null};
        StringBuilder run = new StringBuilder();
        Runnable flush = () -> {
            if (run.length() == 0) return;
            b.append(run);
            Style s = last[0];
            // A run with no colour that is not bold gets no marker, and a bold run with no colour
            // ends in "< bold>".
            if (s.color() != null || s.bold()) b.append('<').append(s.color() != null ? s.color().toString() : "").append(s.bold() ? " bold" : "").append('>');
            run.setLength(0);
        };
        m.visit((text, style) -> {
            if (text.isEmpty()) return;
            if (last[0] != null && !style.equals(last[0])) flush.run();
            last[0] = style;
            run.append(text);
        }, Style.EMPTY);
        flush.run();
        return b.toString();
    }
}
