// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/** English texts from every assets/NAMESPACE/lang/en_us.json on the class path. */
public class Language {
    private static Language instance;
    private final Map<String, String> texts = new HashMap<>();

    public static Language getInstance() {
        if (instance == null) instance = new Language();
        return instance;
    }

    private Language() {
        // Reads only these two namespaces; the game loads the language file of every namespace.
        for (String ns : new String[] {"minecraft", "powerrocket"}) {
            try {
                Enumeration<URL> urls = Language.class.getClassLoader().getResources("assets/" + ns + "/lang/en_us.json");
                while (urls.hasMoreElements()) {
                    try (InputStreamReader r = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        JsonObject o = new JsonParser().parse(r).getAsJsonObject();
                        for (Map.Entry<String, JsonElement> e : o.entrySet()) texts.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            } catch (java.io.IOException e) { throw new RuntimeException(e); }
        }
    }

    public String getOrDefault(String key) { return texts.getOrDefault(key, key); }
    public boolean has(String key) { return texts.containsKey(key); }
}
