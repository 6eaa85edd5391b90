// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

/** A text: a literal or a translation key with arguments, a style and children appended after it. */
public class MutableComponent implements Component {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");
    private final String literal, key;
    private final Object[] args;
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String literal, String key, Object[] args) { this.literal = literal; this.key = key; this.args = args; }

    public MutableComponent withStyle(ChatFormatting... formats) { for (ChatFormatting f : formats) style = style.applyFormat(f); return this; }
    /**
     * Replaces the whole style here; the game merges the given style over the current one.
     */
    public MutableComponent withStyle(Style s) { style = s; return this; }
    public MutableComponent append(Component c) { siblings.add(c); return this; }
    public MutableComponent append(String s) { return append(Component.literal(s)); }
    public Style getStyle() { return style; }
    public MutableComponent copy() { MutableComponent c = new MutableComponent(literal, key, args); c.style = style; c.siblings.addAll(siblings); return c; }

    public String getString() { StringBuilder b = new StringBuilder(); visit((t, s) -> b.append(t), Style.EMPTY); return b.toString(); }

    /** Walks the text in order with the style each piece is shown in. */
    public void visit(BiConsumer<String, Style> out, Style parent) {
        Style own = style.applyTo(parent);
        if (literal != null) out.accept(literal, own);
        else {
            String pattern = Language.getInstance().getOrDefault(key);
            Matcher m = ARG.matcher(pattern);
            int at = 0, next = 0;
            while (m.find()) {
                if (m.start() > at) out.accept(pattern.substring(at, m.start()), own);
                at = m.end();
                if (m.group(2).equals("%")) { out.accept("%", own); continue; }
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                Object a = i < args.length ? args[i] : "";
                if (a instanceof MutableComponent c) c.visit(out, own);
                else if (a instanceof Component c) out.accept(c.getString(), own);
                else out.accept(String.valueOf(a), own);
            }
            if (at < pattern.length()) out.accept(pattern.substring(at), own);
        }
        for (Component c : siblings) {
            if (c instanceof MutableComponent mc) mc.visit(out, own); else out.accept(c.getString(), own);
        }
    }

    /**
     * Gives the plain text here; the game's toString describes the contents, style and siblings
     * instead.
     */
    @Override public String toString() { return getString(); }
}
