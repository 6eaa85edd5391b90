// Part of the stand-in host (stand-in for the game's mod loader): the mixin service the Mixin library runs on.
package standin.boot;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.LoggerAdapterConsole;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.*;

/** Finds classes and their bytes on the host class path; keeps the transformer factory Mixin offers. */
public class StandInService extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
    static volatile IMixinTransformerFactory factory;
    static volatile ClassLoader gameLoader;
    private final IContainerHandle container = new ContainerHandleVirtual("standin");

    static ClassLoader hostLoader() {
        return StandInService.class.getClassLoader();
    }

    @Override public String getName() { return "StandIn"; }
    @Override public boolean isValid() { return true; }

    @Override public void offer(IMixinInternal internal) {
        if (internal instanceof IMixinTransformerFactory f) factory = f;
        super.offer(internal);
    }

    /** Mixin logs nothing by default; -Dstandin.mixin.log=true prints its messages on the console. */
    @Override protected ILogger createLogger(String name) {
        return Boolean.getBoolean("standin.mixin.log") ? new LoggerAdapterConsole(name) : super.createLogger(name);
    }

    @Override public IClassProvider getClassProvider() { return this; }
    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
    @Override public ITransformerProvider getTransformerProvider() { return null; }
    @Override public IClassTracker getClassTracker() { return null; }
    @Override public IMixinAuditTrail getAuditTrail() { return null; }
    @Override public Collection<String> getPlatformAgents() { return List.of(); }
    @Override public IContainerHandle getPrimaryContainer() { return container; }
    @Override public InputStream getResourceAsStream(String name) { return hostLoader().getResourceAsStream(name); }

    @Deprecated @Override public URL[] getClassPath() { return new URL[0]; }
    @Override public Class<?> findClass(String name) throws ClassNotFoundException { return findClass(name, true); }
    /**
     * Before the game loader is set, lookups go to the host loader, which defines game classes
     * from the same class path without any mixins applied.
     */
    @Override public Class<?> findClass(String name, boolean init) throws ClassNotFoundException {
        ClassLoader game = gameLoader;
        return Class.forName(name, init, game != null ? game : hostLoader());
    }
    @Override public Class<?> findAgentClass(String name, boolean init) throws ClassNotFoundException {
        return Class.forName(name, init, hostLoader());
    }

    @Override public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
        return getClassNode(name, true);
    }
    /**
     * Both shorter overloads end up here with EXPAND_FRAMES, and runTransformers is never used, so
     * all three read the same tree.
     */
    @Override public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
        return getClassNode(name, runTransformers, ClassReader.EXPAND_FRAMES);
    }
    /** The untransformed bytes of the class as found on the class path, read into a tree. */
    @Override public ClassNode getClassNode(String name, boolean runTransformers, int flags) throws ClassNotFoundException, IOException {
        try (InputStream in = hostLoader().getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) throw new ClassNotFoundException(name);
            ClassNode node = new ClassNode();
            new ClassReader(in.readAllBytes()).accept(node, flags);
            return node;
        }
    }

    /** Tells Mixin which service class to pick. */
    public static class Bootstrap implements IMixinServiceBootstrap {
        @Override public String getName() { return "StandIn"; }
        @Override public String getServiceClassName() { return StandInService.class.getName(); }
        @Override public void bootstrap() { }
    }

    /** Mixin's global properties: a plain map. */
    public static class Properties implements IGlobalPropertyService {
        private record Key(String name) implements IPropertyKey { }
        private final Map<IPropertyKey, Object> map = new ConcurrentHashMap<>();

        @Override public IPropertyKey resolveKey(String name) { return new Key(name); }
        @SuppressWarnings("unchecked")
        @Override public <T> T getProperty(IPropertyKey key) { return (T) map.get(key); }
        @Override public void setProperty(IPropertyKey key, Object value) {
            if (value == null) map.remove(key); else map.put(key, value);
        }
        @SuppressWarnings("unchecked")
        @Override public <T> T getProperty(IPropertyKey key, T otherwise) { return (T) map.getOrDefault(key, otherwise); }
        @Override public String getPropertyString(IPropertyKey key, String otherwise) {
            Object value = map.get(key);
            return value != null ? value.toString() : otherwise;
        }
    }
}
