// Stand-in host (not the real game): what the game showed or sent since the console's last `log`.
package standin.game;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Log {
    public static final List<String> lines = new ArrayList<>();
    public static final Map<String, Integer> particles = new TreeMap<>();

    public static void add(String line) { lines.add(line); }
    public static void particle(String name) { particles.merge(name, 1, Integer::sum); }

    public static String takeAll() {
        StringBuilder b = new StringBuilder();
        for (String l : lines) b.append(l).append('\n');
        particles.forEach((k, v) -> b.append("particles ").append(k).append(" x").append(v).append('\n'));
        lines.clear(); particles.clear();
        return b.toString();
    }
}
