// Part of the stand-in host (stand-in for the game's mod loader): boots Mixin with the mods' configs.
package standin.boot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/** Once per JVM: reads every fabric.mod.json, applies their mixin configs, and makes the game class loader. */
public final class Launcher {
    private static ClassLoader loader;

    private Launcher() { }

    public static synchronized ClassLoader launch() {
        if (loader != null) return loader;
        ClassLoader host = StandInService.hostLoader();
        List<String> configs = mixinConfigs(host);
        MixinBootstrap.init();
        // one process holds the client and its integrated server, as the game client does: client mixins apply
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (String config : configs) Mixins.addConfiguration(config);
        gotoPhase(MixinEnvironment.Phase.INIT);
        gotoPhase(MixinEnvironment.Phase.DEFAULT);
        if (StandInService.factory == null) throw new IllegalStateException("Mixin offered no transformer factory");
        loader = new GameClassLoader(host, StandInService.factory.createTransformer());
        StandInService.gameLoader = loader;
        return loader;
    }

    /** The host console, loaded through the game class loader: one console line in, the printed text out. */
    @SuppressWarnings("unchecked")
    public static Function<String, String> console() {
        try {
            return (Function<String, String>) launch().loadClass("standin.game.Console").getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot start the console", e);
        }
    }

    static List<String> mixinConfigs(ClassLoader host) {
        List<String> configs = new ArrayList<>();
        try {
            for (URL url : Collections.list(host.getResources("fabric.mod.json"))) {
                try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject mod = new JsonParser().parse(in).getAsJsonObject();
                    if (!mod.has("mixins")) continue;
                    // An object entry's environment field is ignored, so every config applies,
                    // where Fabric Loader applies only those for the running side.
                    for (JsonElement e : mod.getAsJsonArray("mixins"))
                        configs.add(e.isJsonObject() ? e.getAsJsonObject().get("config").getAsString() : e.getAsString());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return configs;
    }

    private static void gotoPhase(MixinEnvironment.Phase phase) {
        try {
            Method m = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            m.setAccessible(true);
            m.invoke(null, phase);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot move Mixin to phase " + phase, e);
        }
    }
}
