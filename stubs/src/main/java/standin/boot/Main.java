// Part of the stand-in host (stand-in for the game's mod loader): the start command's console loop.
package standin.boot;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;

/** Reads console lines from standard input and prints what the game answers, until EOF or "quit". */
public final class Main {
    private Main() { }

    public static void main(String[] args) throws IOException {
        Function<String, String> console = Launcher.console();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        while (true) {
            System.out.print("> ");
            System.out.flush();
            String line = in.readLine();
            if (line == null) { System.out.println(); break; }
            String out = console.apply(line);
            if (out != null && !out.isEmpty()) System.out.println(out.endsWith("\n") ? out.substring(0, out.length() - 1) : out);
            if (line.trim().equals("quit")) break;
        }
        System.out.flush();
    }
}
