// Stand-in host (not the real game): starts the integrated server and the client with the mod, and runs console commands.
package standin.game;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.terraformersmc.modmenu.api.ModMenuApi;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Function;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.CameraType;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

public class Console implements Function<String, String> {
    private static final String USAGE = "commands: tick [n] | key <mapping> down|up|tap | use [main|off] | give <item> [count] [slot] [content-item content-count] | hand main|off <item> [count]"
        + " | wear <item> | inv | block <x> <y> <z> <block> | set pos|motion <x> <y> <z> | set look <yaw> <pitch> | set mode survival|creative|spectator"
        + " | set op|sneak|ground on|off | set camera first|back|front | set dim overworld|nether | glide | tp <x> <y> <z> | spawn <entity> <x> <y> <z> | join <name> <x> <y> <z>"
        + " | move <name> <x> <y> <z> | leave <name> | gamemode <name> <mode> | dim <name> overworld|nether | keys | wait <ms> | block <x> <y> <z> (show) | attack <entity-id> <amount> | hurt <amount> | status | entities | hud | render | screen | open modmenu"
        + " | click <index> | type <index> <text> | press <keycode> | tooltip <item> | tab | send <payload> <args...> | log | disconnect | reconnect | quit";
    private static final GameProfile PROFILE = new GameProfile(UUID.fromString("00000000-0000-0000-0000-0000000000aa"), "Steve");

    private final MinecraftServer server;
    private final Minecraft client;
    private ServerPlayer serverPlayer;
    private Vec3 syncedMotion = Vec3.ZERO;
    private boolean syncedGliding;

    public Console() {
        FabricLoader.gameDir = Path.of(System.getProperty("standin.run", "run"));
        server = new MinecraftServer(FabricLoader.gameDir.resolve("world"));
        for (Object o : entrypoints("main")) ((ModInitializer) o).onInitialize();
        client = new Minecraft();
        for (Object o : entrypoints("client")) ((ClientModInitializer) o).onInitializeClient();
        connect();
    }

    /** The classes a fabric.mod.json names for an entrypoint, created in the loader's order. */
    private static List<Object> entrypoints(String kind) {
        // Every call reads the manifests again and constructs new instances, so send and open
        // modmenu work with fresh objects that never ran onInitialize; Fabric Loader builds each
        // entrypoint object once and returns that same object on later lookups.
        List<Object> list = new ArrayList<>();
        try {
            for (URL url : Collections.list(Console.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (var in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject mod = new JsonParser().parse(in).getAsJsonObject();
                    if (!mod.has("entrypoints") || !mod.getAsJsonObject("entrypoints").has(kind)) continue;
                    for (JsonElement e : mod.getAsJsonObject("entrypoints").getAsJsonArray(kind))
                        list.add(Class.forName(e.getAsString(), true, Console.class.getClassLoader()).getConstructor().newInstance());
                }
            }
        } catch (Exception e) { throw new IllegalStateException("cannot start entrypoint " + kind, e); }
        return list;
    }

    private void connect() {
        ServerLevel level = server.overworld();
        serverPlayer = new ServerPlayer(server, level, PROFILE);
        serverPlayer.setPos(0.5, 64, 0.5);
        serverPlayer.setOnGround(true);
        server.getPlayerList().op(PROFILE.id(), true);
        client.level = new ClientLevel(level.shared());
        ClientPacketListener connection = new ClientPacketListener(client, serverPlayer);
        client.player = new LocalPlayer(client.level, PROFILE, connection);
        client.player.setPos(serverPlayer.position());
        client.player.setOnGround(true);
        ServerGamePacketListenerImpl handler = new ServerGamePacketListenerImpl(serverPlayer, connection);
        level.addFreshEntity(serverPlayer);
        server.getPlayerList().getPlayers().add(serverPlayer);
        for (ServerPlayer p : server.getPlayerList().getPlayers()) connection.getListedOnlinePlayers().add(new PlayerInfo(p.getGameProfile(), p.gameMode()));
        syncedMotion = Vec3.ZERO; syncedGliding = false;
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, handler::send, server);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, connection::send, client);
        sync();
    }

    private void disconnect() {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(serverPlayer.connection, server);
        server.getPlayerList().getPlayers().remove(serverPlayer);
        server.overworld().removeEntity(serverPlayer);
        client.player = null;
        client.level = null;
        client.gui.setScreen(null);
    }

    /** What a real connection keeps equal: movement from the client, inventory and abilities from the server. */
    private void sync() {
        LocalPlayer c = client.player;
        if (c == null) return;
        ServerPlayer s = serverPlayer;
        if (!s.getDeltaMovement().equals(syncedMotion)) c.setDeltaMovement(s.getDeltaMovement());
        if (s.isFallFlying() != syncedGliding) c.setFallFlying(s.isFallFlying());
        s.setPos(c.position()); s.setDeltaMovement(c.getDeltaMovement());
        s.setXRot(c.getXRot()); s.setYRot(c.getYRot());
        s.setOnGround(c.onGround()); s.setShiftKeyDown(c.isShiftKeyDown()); s.setFallFlying(c.isFallFlying());
        syncedMotion = c.getDeltaMovement(); syncedGliding = c.isFallFlying();
        c.getInventory().copyFrom(s.getInventory());
        c.setGameMode(s.gameMode());
        c.connection.handleAbilities(s.getAbilities());
        c.setHealth(s.getHealth());
        for (PlayerInfo info : c.connection.getListedOnlinePlayers())
            for (ServerPlayer p : server.getPlayerList().getPlayers()) if (p.getUUID().equals(info.getProfile().id())) info.setGameMode(p.gameMode());
    }

    /**
     * Server and client tick one after the other on the calling thread, with a sync after each,
     * whereas the game's integrated server ticks on its own thread and the two sides meet only
     * through packets.
     */
    private void tick() {
        server.tick();
        sync();
        client.tick();
        sync();
    }

    @Override
    public String apply(String line) {
        String[] a = line.trim().split("\\s+");
        if (a[0].isEmpty()) return "";
        try {
            String out = run(a);
            sync();
            return out;
        } catch (RuntimeException e) {
            if (e instanceof IllegalArgumentException || e instanceof IndexOutOfBoundsException) return "usage: " + USAGE;
            throw e;
        }
    }

    private String run(String[] a) {
        if (client.player == null && !a[0].equals("reconnect") && !a[0].equals("log") && !a[0].equals("quit")) return "not connected: reconnect";
        LocalPlayer p = client.player;
        switch (a[0]) {
            case "tick" -> { int n = a.length > 1 ? Integer.parseInt(a[1]) : 1; for (int i = 0; i < n; i++) tick(); return "ticked " + n; }
            case "key" -> {
                KeyMapping k = KeyMapping.ALL.get(a[1]);
                if (k == null) return "no key mapping " + a[1] + "; mappings: " + String.join(" ", KeyMapping.ALL.keySet());
                switch (a[2]) {
                    case "down" -> k.press();
                    case "up" -> k.setDown(false);
                    case "tap" -> { k.press(); tick(); k.setDown(false); }
                    default -> throw new IllegalArgumentException();
                }
                return a[1] + " " + a[2];
            }
            case "use" -> {
                InteractionHand hand = a.length > 1 && a[1].equals("off") ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
                InteractionResult c = useItem(p, client.level, hand);
                sync();
                InteractionResult s = useItem(serverPlayer, server.overworld(), hand);
                return "client " + c + ", server " + s;
            }
            case "give" -> {
                ItemStack stack = new ItemStack(item(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 1);
                if (a.length > 5) stack.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(new ItemStack(item(a[4]), Integer.parseInt(a[5])))));
                if (a.length > 3) serverPlayer.getInventory().setItem(Integer.parseInt(a[3]), stack);
                else if (!serverPlayer.getInventory().add(stack)) return "inventory full";
                return "gave " + a[1];
            }
            case "hand" -> {
                ItemStack stack = new ItemStack(item(a[2]), a.length > 3 ? Integer.parseInt(a[3]) : 1);
                serverPlayer.setItemSlot(a[1].equals("off") ? EquipmentSlot.OFFHAND : EquipmentSlot.MAINHAND, stack);
                return a[1] + " hand: " + stack;
            }
            case "wear" -> { serverPlayer.setItemSlot(EquipmentSlot.CHEST, new ItemStack(item(a[1]))); return "chest: " + a[1]; }
            case "inv" -> {
                StringBuilder b = new StringBuilder("main hand: " + p.getMainHandItem() + "\noff hand: " + p.getOffhandItem() + "\nchest: " + p.getItemBySlot(EquipmentSlot.CHEST) + "\n");
                for (int i = 0; i < p.getInventory().getContainerSize(); i++)
                    if (!p.getInventory().getItem(i).isEmpty()) b.append("slot ").append(i).append(": ").append(p.getInventory().getItem(i)).append('\n');
                return b.toString().trim();
            }
            case "block" -> {
                if (a.length == 4) return "block " + client.level.getBlockState(new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]))).getBlock();
                var block = Blocks.byName(a[4].contains(":") ? a[4] : "minecraft:" + a[4]);
                if (block == null) return "unknown block " + a[4];
                server.overworld().setBlockAndUpdate(new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])), block.defaultBlockState());
                return "set " + a[1] + " " + a[2] + " " + a[3] + " to " + block;
            }
            case "set" -> { return set(p, a); }
            case "glide" -> { boolean ok = p.tryToStartFallFlying(); return ok ? "gliding" : "cannot glide"; }
            case "tp" -> {
                Vec3 v = vec(a, 1);
                serverPlayer.setPos(v);
                serverPlayer.connection.send(new ClientboundPlayerPositionPacket(v));
                return "teleported to " + v;
            }
            case "spawn" -> {
                if (!a[1].equals("minecraft:zombie") && !a[1].equals("zombie")) return "unknown entity " + a[1] + " (minecraft:zombie)";
                // Built as a plain LivingEntity tagged ZOMBIE rather than the game's Zombie class,
                // which EntityType.ZOMBIE creates in the game.
                LivingEntity e = new LivingEntity(EntityType.ZOMBIE, server.overworld());
                e.setPos(vec(a, 2));
                server.overworld().addFreshEntity(e);
                return "spawned zombie id " + e.getId();
            }
            case "join" -> {
                ServerPlayer other = new ServerPlayer(server, server.overworld(), new GameProfile(UUID.nameUUIDFromBytes(a[1].getBytes(StandardCharsets.UTF_8)), a[1]));
                other.setPos(vec(a, 2));
                new ServerGamePacketListenerImpl(other, null);
                server.overworld().addFreshEntity(other);
                server.getPlayerList().getPlayers().add(other);
                p.connection.getListedOnlinePlayers().add(new PlayerInfo(other.getGameProfile(), other.gameMode()));
                return a[1] + " joined, id " + other.getId();
            }
            case "leave" -> {
                ServerPlayer o = other(a[1]);
                if (o == null) return "no player " + a[1];
                server.getPlayerList().getPlayers().remove(o);
                o.level().removeEntity(o);
                p.connection.getListedOnlinePlayers().removeIf(i -> i.getProfile().id().equals(o.getUUID()));
                return a[1] + " left";
            }
            case "gamemode" -> {
                ServerPlayer o = other(a[1]);
                if (o == null) return "no player " + a[1];
                o.setGameMode(GameType.valueOf(a[2].toUpperCase(Locale.ROOT)));
                return a[1] + " is in " + o.gameMode();
            }
            case "dim" -> {
                ServerPlayer o = other(a[1]);
                if (o == null) return "no player " + a[1];
                o.level().removeEntity(o);
                ServerLevel to = server.overworld();
                // Each nether move builds a new ServerLevel, so two players sent there are not in
                // one level, and the entities command, which reads only the overworld, no longer
                // lists them; the game's server keeps a single nether level.
                if (a[2].equals("nether")) { to = new ServerLevel(server); to.shared().dimension = Level.NETHER; }
                else if (!a[2].equals("overworld")) throw new IllegalArgumentException();
                to.addFreshEntity(o);
                return a[1] + " in " + o.level().dimension().identifier();
            }
            case "keys" -> {
                List<String> held = new ArrayList<>();
                for (KeyMapping k : KeyMapping.ALL.values()) if (k.isDown()) held.add(k.getName());
                return "held: " + (held.isEmpty() ? "none" : String.join(" ", held));
            }
            case "wait" -> {
                try { Thread.sleep(Long.parseLong(a[1])); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
                return "waited " + a[1] + " ms";
            }
            case "move" -> {
                for (ServerPlayer o : server.getPlayerList().getPlayers()) if (o.getGameProfile().name().equals(a[1])) { o.setPos(vec(a, 2)); return a[1] + " at " + o.position(); }
                return "no player " + a[1];
            }
            case "attack" -> {
                Entity e = entity(Integer.parseInt(a[1]));
                if (!(e instanceof LivingEntity le)) return "no living entity " + a[1];
                boolean hurt = le.hurtServer(server.overworld(), serverPlayer.damageSources().playerAttack(serverPlayer), Float.parseFloat(a[2]));
                return (hurt ? "hit " : "missed ") + e.getType() + ", health " + le.getHealth();
            }
            case "hurt" -> {
                serverPlayer.hurtServer(server.overworld(), serverPlayer.damageSources().generic(), Float.parseFloat(a[1]));
                return "health " + serverPlayer.getHealth();
            }
            case "status" -> {
                return String.format(Locale.ROOT, "pos %s motion %s speed %.3f%nlook yaw %.1f pitch %.1f%ngliding %s ground %s sneak %s invisible %s%nmode %s mayfly %s flying %s health %.1f dim %s",
                    p.position(), p.getDeltaMovement(), p.getDeltaMovement().length(), p.getYRot(), p.getXRot(), p.isFallFlying(), p.onGround(), p.isShiftKeyDown(),
                    p.isInvisible(), p.gameMode(), p.getAbilities().mayfly, p.getAbilities().flying, p.getHealth(), p.level().dimension().identifier());
            }
            case "entities" -> {
                StringBuilder b = new StringBuilder();
                for (Entity e : server.overworld().getEntities()) {
                    b.append(String.format(Locale.ROOT, "%d %s pos %s motion %s", e.getId(), e.getType(), e.position(), e.getDeltaMovement()));
                    if (e instanceof LivingEntity le) b.append(String.format(Locale.ROOT, " health %.1f", le.getHealth()));
                    if (e instanceof Player pl) b.append(" name ").append(pl.getGameProfile().name());
                    if (e instanceof Projectile pr && pr.getOwner() != null) b.append(" owner ").append(pr.getOwner().getId());
                    if (e instanceof net.minecraft.world.entity.item.ItemEntity ie) b.append(" item ").append(ie.getItem());
                    b.append(" glowing ").append(client.shouldEntityAppearGlowing(e)).append('\n');
                }
                return b.toString().trim();
            }
            case "hud" -> {
                GuiGraphicsExtractor g = new GuiGraphicsExtractor(Gui.WIDTH, Gui.HEIGHT);
                client.gui.render(g, DeltaTracker.ONE);
                return g.calls.isEmpty() ? "(nothing drawn)" : String.join("\n", g.calls);
            }
            case "render" -> {
                AvatarRenderer r = new AvatarRenderer();
                HumanoidRenderState state = r.createRenderState();
                r.extractRenderState(p, state, 1.0F);
                List<String> submitted = new ArrayList<>();
                PoseStack pose = new PoseStack();
                r.submit(state, pose, submitted::add, 0xF000F0);
                ModelPart root = r.getModel().root();
                return String.format(Locale.ROOT, "model root xRot %.3f yRot %.3f zRot %.3f%n", root.xRot, root.yRot, root.zRot) + String.join("\n", submitted)
                    + String.format(Locale.ROOT, "%npose left turned %.3f rad", new org.joml.AxisAngle4f(pose.rotation()).angle);
            }
            case "screen" -> { return screen(); }
            case "open" -> {
                if (!a[1].equals("modmenu")) throw new IllegalArgumentException();
                for (Object o : entrypoints("modmenu")) client.gui.setScreen(((ModMenuApi) o).getModConfigScreenFactory().create(client.gui.screen()));
                return screen();
            }
            case "click" -> { widget(a[1]).onClick(); return screen(); }
            case "type" -> {
                if (!(widget(a[1]) instanceof EditBox box)) return "widget " + a[1] + " is not a text box";
                box.type(a.length > 2 ? String.join(" ", java.util.Arrays.copyOfRange(a, 2, a.length)) : "");
                return screen();
            }
            case "press" -> {
                int code = Integer.parseInt(a[1]);
                if (client.gui.screen() != null) client.gui.screen().keyPressed(new KeyEvent(code, 0, 0));
                else for (KeyMapping k : KeyMapping.ALL.values()) if (k.getKey() == code) { k.press(); tick(); k.setDown(false); }
                return screen();
            }
            case "tooltip" -> {
                ItemStack stack = new ItemStack(item(a[1]));
                List<Component> lines = new ArrayList<>();
                lines.add(stack.getHoverName());
                // The hover name is the only starting line, and the context and flag are null; the
                // game's own tooltip already holds its vanilla lines and hands the callback a
                // non-null context and flag.
                ItemTooltipCallback.EVENT.invoker().getTooltip(stack, null, null, lines);
                StringBuilder b = new StringBuilder();
                for (Component c : lines) b.append(Texts.styled(c)).append('\n');
                return b.toString().trim();
            }
            case "tab" -> {
                List<String> items = new ArrayList<>();
                CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.TOOLS_AND_UTILITIES).invoker().modifyOutput(s -> items.add(s.getItem().toString()));
                return "tools_and_utilities: " + String.join(", ", items);
            }
            case "send" -> { return send(a); }
            case "log" -> { String s = Log.takeAll(); return s.isEmpty() ? "(empty)" : s.trim(); }
            case "disconnect" -> { disconnect(); return "disconnected"; }
            case "reconnect" -> { if (client.player != null) disconnect(); connect(); return "connected"; }
            case "quit" -> { if (client.player != null) disconnect(); return "bye"; }
            default -> throw new IllegalArgumentException();
        }
    }

    private InteractionResult useItem(Player player, Level level, InteractionHand hand) {
        InteractionResult r = UseItemCallback.EVENT.invoker().interact(player, level, hand);
        if (r != InteractionResult.PASS) return r;
        ItemStack stack = player.getItemInHand(hand);
        return stack.isEmpty() ? InteractionResult.PASS : stack.getItem().use(level, player, hand);
    }

    /** send <payload> <args...>: a payload record nested in a main entrypoint class, built from its components, sent by the client. */
    private String send(String[] a) {
        for (Object main : entrypoints("main")) for (Class<?> c : main.getClass().getDeclaredClasses()) {
            if (!c.isRecord() || !c.getSimpleName().equals(a[1])) continue;
            var comps = c.getRecordComponents();
            if (a.length - 2 != comps.length) throw new IllegalArgumentException();
            Object[] args = new Object[comps.length];
            Class<?>[] types = new Class<?>[comps.length];
            for (int i = 0; i < comps.length; i++) {
                types[i] = comps[i].getType();
                String s = a[i + 2];
                args[i] = types[i] == int.class ? Integer.parseInt(s) : types[i] == double.class ? Double.parseDouble(s) : types[i] == float.class ? Float.parseFloat(s)
                    : types[i] == boolean.class ? Boolean.parseBoolean(s) : types[i] == String.class ? s : null;
                if (args[i] == null) throw new IllegalArgumentException();
            }
            try {
                var payload = (net.minecraft.network.protocol.common.custom.CustomPacketPayload) c.getConstructor(types).newInstance(args);
                net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.send(payload);
                return "sent " + payload;
            } catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
        }
        return "no payload " + a[1];
    }

    private String set(LocalPlayer p, String[] a) {
        switch (a[1]) {
            case "pos" -> p.setPos(vec(a, 2));
            case "motion" -> p.setDeltaMovement(vec(a, 2));
            case "look" -> { p.setYRot(Float.parseFloat(a[2])); p.setXRot(Float.parseFloat(a[3])); }
            case "mode" -> { serverPlayer.setGameMode(GameType.valueOf(a[2].toUpperCase(Locale.ROOT))); serverPlayer.onUpdateAbilities(); }
            case "op" -> server.getPlayerList().op(PROFILE.id(), on(a[2]));
            case "sneak" -> { p.setShiftKeyDown(on(a[2])); client.options.keyShift.setDown(on(a[2])); }
            case "ground" -> p.setOnGround(on(a[2]));
            case "camera" -> client.options.setCameraType(switch (a[2]) {
                case "first" -> CameraType.FIRST_PERSON;
                case "back" -> CameraType.THIRD_PERSON_BACK;
                case "front" -> CameraType.THIRD_PERSON_FRONT;
                default -> throw new IllegalArgumentException();
            });
            // Relabels the existing overworld level instead of moving the player, so the same
            // level and its blocks now report the nether key; in the game a level's dimension key
            // never changes.
            case "dim" -> server.overworld().shared().dimension = switch (a[2]) {
                case "overworld" -> Level.OVERWORLD;
                case "nether" -> Level.NETHER;
                default -> throw new IllegalArgumentException();
            };
            default -> throw new IllegalArgumentException();
        }
        return "set " + String.join(" ", java.util.Arrays.copyOfRange(a, 1, a.length));
    }

    private String screen() {
        Screen s = client.gui.screen();
        if (s == null) return "no screen";
        StringBuilder b = new StringBuilder("screen " + s.getClass().getSimpleName() + ": " + s.getTitle().getString() + "\n");
        List<AbstractWidget> ws = s.widgets();
        for (int i = 0; i < ws.size(); i++) {
            AbstractWidget w = ws.get(i);
            String text = w instanceof EditBox e ? "[" + e.getValue() + "]" : Texts.styled(w.getMessage());
            b.append(String.format("%d %s %d,%d %dx%d %s%n", i, w.getClass().getSimpleName(), w.getX(), w.getY(), w.getWidth(), w.getHeight(), text));
        }
        if (s instanceof KeyBindsScreen k && k.list() != null) {
            b.append("key binds list scrolled ").append((int) k.list().scrollAmount()).append('\n');
            for (var e : k.list().children()) if (e.getY() >= k.list().getY() && e.getY() < Gui.HEIGHT) b.append("  y ").append(e.getY()).append(' ').append(e).append('\n');
        }
        return b.toString().trim();
    }

    private AbstractWidget widget(String index) {
        Screen s = client.gui.screen();
        if (s == null) throw new IllegalArgumentException();
        return s.widgets().get(Integer.parseInt(index));
    }

    private ServerPlayer other(String name) {
        for (ServerPlayer o : server.getPlayerList().getPlayers()) if (o != serverPlayer && o.getGameProfile().name().equals(name)) return o;
        return null;
    }

    private Entity entity(int id) {
        for (Entity e : server.overworld().getEntities()) if (e.getId() == id) return e;
        return null;
    }

    private static Item item(String id) {
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
        if (item == null) throw new IllegalArgumentException("unknown item " + id);
        return item;
    }

    private static Vec3 vec(String[] a, int from) { return new Vec3(Double.parseDouble(a[from]), Double.parseDouble(a[from + 1]), Double.parseDouble(a[from + 2])); }

    private static boolean on(String s) {
        if (!s.equals("on") && !s.equals("off")) throw new IllegalArgumentException();
        return s.equals("on");
    }
}
