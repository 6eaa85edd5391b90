/*
 * Builds a two-page settings screen that reads and writes the static fields of ModConfig. Page 1
 * lays out four columns: flight, automatic triggers, rocket choice, and other options. Page 2 lays
 * out three columns: HUD, other display, and effects. Each widget shows the current value when it
 * is built, changes the field on click or edit, and calls ModConfig.save() at once. The
 * entity-rocket and infinite-acceleration toggles work differently: they send payloads through
 * ClientPlayNetworking and show flags held in PowerRocketClientMod, which the two public update
 * methods relabel later. Changing page and resetting replace this screen with a new instance, so
 * init rebuilds every widget from the stored values.
 */
package com.mivalor.powerrocket;

import com.mivalor.powerrocket.mixin.CategoryEntryAccessor;
import com.mivalor.powerrocket.mixin.KeyBindsScreenAccessor;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.FocusableTextWidget;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsList;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

/**
 * Screen that holds the widgets for one page at a time; currentPage decides which branch of init
 * lays them out.
 */
public class ModConfigScreen extends Screen {
    /**
     * Screen shown again by onClose; it is also passed to every replacement instance and to the
     * keybinds screen, so leaving any of them goes back there rather than to this screen.
     */
    private final Screen parent;
    /**
     * Only pages 1 and 2 build widgets; any other value leaves init with nothing beyond the base
     * screen.
     */
    private int currentPage = 1;
    
    // 实体火箭开关按钮，需要动态更新
    private Button enableEntityRocketButton;
    /**
     * Kept so updateInfiniteAccelerationControls can relabel it after init; it stays null until
     * page 1 is built.
     */
    private Button infiniteAccelerationToggleButton;
    /**
     * Kept so changeInfiniteAcceleration can rewrite its text after the minus or plus buttons; it
     * stays null on page 2.
     */
    private EditBox infiniteAccelerationValueField;
    /**
     * Set true only while changeInfiniteAcceleration writes the field from code, so the field's
     * responder ignores any callback raised by that write.
     */
    private boolean infiniteAccelFieldUpdating = false;

    // 高度保护输入字段
    private EditBox highAltitudeInputField;

    // 颜色常量
    private static final ChatFormatting GREEN = ChatFormatting.GREEN;
    private static final ChatFormatting RED = ChatFormatting.RED;
    private static final ChatFormatting WHITE = ChatFormatting.WHITE;
    private static final ChatFormatting GRAY = ChatFormatting.GRAY;
    private static final ChatFormatting BOLD = ChatFormatting.BOLD;
    private static final ChatFormatting AQUA = ChatFormatting.AQUA;
    private static final ChatFormatting LIGHT_PURPLE = ChatFormatting.LIGHT_PURPLE;
    private static final ChatFormatting DARK_BLUE = ChatFormatting.DARK_BLUE;
    private static final ChatFormatting YELLOW = ChatFormatting.YELLOW;
    /**
     * Upper bound for the infinite acceleration level wherever it is clamped: the text field, the
     * buttons and the displayed text all use a range of 0 to 20.
     */
    private static final int MAX_INFINITE_ACCELERATION_LEVEL = 20;

    /**
     * Opens on page 1.
     */
    public ModConfigScreen(Screen parent) {
        this(parent, 1);
    }

    /**
     * The page is stored as given and is not clamped.
     */
    public ModConfigScreen(Screen parent, int page) {
        super(Component.translatable("powerrocket.screen.title"));
        this.parent = parent;
        this.currentPage = page;
    }

    // 开/关文字
    private static Component onOff(boolean on) {
        // Chooses the on or off text, coloured green for on and red for off; all plain toggles and
        // both server-driven toggles use it.
        return Lang.of(on ? "powerrocket.value.on" : "powerrocket.value.off", on ? GREEN : RED);
    }

    /**
     * Rebuilt each time the screen is shown or resized, so every widget is created again from the
     * current ModConfig and PowerRocketClientMod values.
     */
    @Override
    protected void init() {
        super.init();

        // The width is the screen's current width, so the columns stay centred when init runs
        // again after a resize.
        int centerX = this.width / 2;

        int bw = 80;   // 按钮宽度
        int cg = 6;    // 列间距
        int rg = 16;   // 行间距

        if (currentPage == 1) {
            // Four 80-wide columns with three 6-pixel gaps give 338 pixels, so the block starts
            // 169 pixels left of centre.
            int totalW = bw * 4 + cg * 3;
            int sx = centerX - totalW / 2;
            addLabel(Lang.of("powerrocket.screen.title"), sx, 15, totalW);

            // Each column is 86 pixels right of the previous one; with sx at centre minus 169, the
            // columns start at sx, sx+86, sx+172 and sx+258.
            int x1 = sx, x2 = sx + bw + cg, x3 = sx + (bw + cg) * 2, x4 = sx + (bw + cg) * 3;
            int y1 = 30,  y2 = 30,  y3 = 30,  y4 = 30;

            // ═══════════ 飞行设置（x1列）═══════════
            addLabel(Lang.of("powerrocket.section.flight", YELLOW, BOLD),
                    x1, y1, bw);
            y1 += 18;

            // The stored mode indexes this array directly, so it must hold 0, 1 or 2; a click
            // steps it 0→1→2→0, for example (2+1)%3 gives 0.
            Component[] okc = { Lang.of("powerrocket.value.off", RED), Lang.of("powerrocket.value.firework", YELLOW), Lang.of("powerrocket.value.all", GREEN) };
            addButton(Lang.labelValue("powerrocket.option.one_key_takeoff", okc[ModConfig.enableOneKeyTakeoff]), x1, y1, bw,
                    btn -> { ModConfig.enableOneKeyTakeoff = (ModConfig.enableOneKeyTakeoff + 1) % 3;
                             ModConfig.save(); btn.setMessage(Lang.labelValue("powerrocket.option.one_key_takeoff", okc[ModConfig.enableOneKeyTakeoff])); });
            y1 += rg;

            addToggle("powerrocket.option.landing_chestplate", x1, y1, bw,
                    () -> ModConfig.enableLandingChestplate, v -> ModConfig.enableLandingChestplate = v);
            y1 += rg;

            // The "default" text shows when enableCreativeFlight is true.
            addToggle2("powerrocket.option.creative_flight", x1, y1, bw,
                    Lang.of("powerrocket.value.default", GREEN), Lang.of("powerrocket.value.off", RED),
                    () -> ModConfig.enableCreativeFlight,
                    v -> { ModConfig.enableCreativeFlight = v;
                           // The server receives the negation of the new value, so turning the
                           // option off sends true.
                           ClientPlayNetworking.send(new PowerRocketMod.CreativeFlightC2SPayload(!v)); });
            y1 += rg;

            addToggle("powerrocket.option.glide_cancellation", x1, y1, bw,
                    () -> ModConfig.enableGlideCancellation, v -> ModConfig.enableGlideCancellation = v);
            y1 += rg;

            addToggle("powerrocket.option.flight_control", x1, y1, bw,
                    () -> ModConfig.enableFlightControl, v -> ModConfig.enableFlightControl = v);
            y1 += rg;

            addToggle("powerrocket.option.ground_hugging", x1, y1, bw,
                    () -> ModConfig.enableGroundHuggingFlight, v -> ModConfig.enableGroundHuggingFlight = v);

            // ═══════════ 自动触发（x2列）═══════════
            addLabel(Lang.of("powerrocket.section.auto_trigger", YELLOW, BOLD),
                    x2, y2, bw);
            y2 += 18;

            addToggle("powerrocket.option.void_protection", x2, y2, bw,
                    () -> ModConfig.enableVoidProtection, v -> ModConfig.enableVoidProtection = v);
            y2 += rg;

            addToggle("powerrocket.option.low_altitude_protection", x2, y2, bw,
                    () -> ModConfig.enableLowAltitudeProtection, v -> ModConfig.enableLowAltitudeProtection = v);
            y2 += rg;

            // 高度保护 + 输入字段
            addToggle("powerrocket.option.high_altitude_protection", x2, y2, bw,
                    () -> ModConfig.enableHighAltitudeProtection, v -> ModConfig.enableHighAltitudeProtection = v);
            y2 += rg;

            // |-| 数值 |+| 三等分布局的动态值输入框
            int subBtnW = 16;
            // The row is 80 wide: a 16-pixel minus button at x2, a 44-pixel field at x2+18, and a
            // 16-pixel plus button at x2+64 that ends flush at x2+80.
            int subInputW = bw - 36;
            int subInputX = x2 + subBtnW + 2;

            // Filled from highAltitudeThreshold when built; the minus and plus buttons below
            // overwrite its text after each step.
            highAltitudeInputField = new EditBox(this.font, subInputX, y2, subInputW, 16, Component.literal(""));
            highAltitudeInputField.setValue(String.valueOf(ModConfig.highAltitudeThreshold));
            highAltitudeInputField.setMaxLength(10);
            // Every edit whose text parses as an int is stored and saved at once, with no range
            // applied here. Text that does not parse, such as an empty field or a lone "-", leaves
            // the threshold unchanged.
            highAltitudeInputField.setResponder(s -> {
                try { ModConfig.highAltitudeThreshold = Integer.parseInt(s); ModConfig.save(); }
                catch (NumberFormatException ignored) {}
            });

            // Steps the threshold by 10 with no bound, for example 100 to 90, then rewrites the
            // field so the text matches the stored value.
            this.addRenderableWidget(Button.builder(Lang.text("−", WHITE), btn -> {
                ModConfig.highAltitudeThreshold -= 10;
                ModConfig.save(); highAltitudeInputField.setValue(String.valueOf(ModConfig.highAltitudeThreshold));
            }).bounds(x2, y2, subBtnW, 16).build());
            this.addRenderableWidget(highAltitudeInputField);
            this.addRenderableWidget(Button.builder(Lang.text("+", WHITE), btn -> {
                ModConfig.highAltitudeThreshold += 10;
                ModConfig.save(); highAltitudeInputField.setValue(String.valueOf(ModConfig.highAltitudeThreshold));
            }).bounds(x2 + bw - subBtnW, y2, subBtnW, 16).build());
            y2 += rg;

            addToggle("powerrocket.option.low_speed_protection", x2, y2, bw,
                    () -> ModConfig.enableLowSpeedProtection, v -> ModConfig.enableLowSpeedProtection = v);
            y2 += rg;

            // The stored value is shown clamped to 0–9999, so a stored 12000 appears as 9999 while
            // the config keeps 12000 until the field is edited.
            int fls = Math.max(0, Math.min(9999, ModConfig.lowSpeedThreshold));
            EditBox lowSpeedInputField = new EditBox(this.font, x2 + 18, y2, bw - 36, 16, Component.literal(""));
            lowSpeedInputField.setValue(String.valueOf(fls));
            lowSpeedInputField.setMaxLength(4);
            // Parses and clamps the text, then saves only when the clamped value differs from the
            // stored one. Rewrites from the buttons that produce the same value therefore skip a
            // second save, and unparsable text such as an empty field is ignored.
            lowSpeedInputField.setResponder(s -> {
                try { int v = Math.max(0, Math.min(9999, Integer.parseInt(s)));
                      if (v != ModConfig.lowSpeedThreshold) { ModConfig.lowSpeedThreshold = v; ModConfig.save(); } }
                catch (NumberFormatException ignored) {}
            });
            // |-| number |+|
            this.addRenderableWidget(Button.builder(Lang.text("−", WHITE), btn -> {
                // Steps down by 5 but never below 0: 3 becomes 0, and at 0 the click does nothing
                // at all.
                if (ModConfig.lowSpeedThreshold > 0) { ModConfig.lowSpeedThreshold = Math.max(0, ModConfig.lowSpeedThreshold - 5);
                    ModConfig.save(); lowSpeedInputField.setValue(String.valueOf(ModConfig.lowSpeedThreshold)); }
            }).bounds(x2, y2, 16, 16).build());
            this.addRenderableWidget(lowSpeedInputField);
            this.addRenderableWidget(Button.builder(Lang.text("+", WHITE), btn -> {
                // Steps up by 5 but stops at 9999: 9997 becomes 9999. The 4-character limit on the
                // field matches this bound.
                if (ModConfig.lowSpeedThreshold < 9999) { ModConfig.lowSpeedThreshold = Math.min(9999, ModConfig.lowSpeedThreshold + 5);
                    ModConfig.save(); lowSpeedInputField.setValue(String.valueOf(ModConfig.lowSpeedThreshold)); }
            }).bounds(x2 + bw - 16, y2, 16, 16).build());
            y2 += rg;

            // ═══════════ 火箭设置（x3列）═══════════
            addLabel(Lang.of("powerrocket.section.rocket", YELLOW, BOLD),
                    x3, y3, bw);
            y3 += 18;

            addToggle2("powerrocket.option.prefer_position", x3, y3, bw,
                    Lang.of("powerrocket.value.hand", YELLOW), Lang.of("powerrocket.value.inventory", DARK_BLUE),
                    () -> ModConfig.preferHandRocket,
                    v -> ModConfig.preferHandRocket = v);
            y3 += rg;

            addToggle2("powerrocket.option.prefer_level", x3, y3, bw,
                    Lang.of("powerrocket.value.high", LIGHT_PURPLE), Lang.of("powerrocket.value.low", AQUA),
                    () -> ModConfig.preferHighLevelRocket,
                    v -> ModConfig.preferHighLevelRocket = v);
            y3 += rg;

            // Same three-state cycle as the takeoff button; autoRefillMode must be 0 to 2 to index
            // this array.
            Component[] rfc = { Lang.of("powerrocket.value.off", RED), Lang.of("powerrocket.value.firework", YELLOW), Lang.of("powerrocket.value.power", DARK_BLUE) };
            addButton(Lang.labelValue("powerrocket.option.auto_refill", rfc[ModConfig.autoRefillMode]), x3, y3, bw,
                    btn -> { ModConfig.autoRefillMode = (ModConfig.autoRefillMode + 1) % 3;
                             ModConfig.save(); btn.setMessage(Lang.labelValue("powerrocket.option.auto_refill", rfc[ModConfig.autoRefillMode])); });
            y3 += rg;

            addToggle("powerrocket.option.firework_integration", x3, y3, bw,
                    () -> ModConfig.enableFireworkIntegration, v -> ModConfig.enableFireworkIntegration = v);
            y3 += rg;

            // ── 飞行等级选择（母开关 + 5级子开关）──
            addToggle("powerrocket.option.level_selection", x3, y3, bw,
                    () -> ModConfig.enableRocketLevelSelection, v -> ModConfig.enableRocketLevelSelection = v);
            y3 += rg;
            // 五个等级按钮：分两行 |1|2|3| 与 |4|5|，每行三等分列宽
            int sw = (bw - 4) / 3;
            // idx is copied into a final local because the lambda cannot capture the loop
            // variable. Each button flips one element of rocketLevelEnabled, shown green when
            // enabled and grey when disabled.
            for (int i = 0; i < 3; i++) { final int idx = i;
                addButtonEx(ModConfig.rocketLevelEnabled[i] ? Lang.text(String.valueOf(i+1), GREEN) : Lang.text(String.valueOf(i+1), GRAY),
                        x3 + i * (sw + 2), y3, sw, 16,
                        btn -> { ModConfig.rocketLevelEnabled[idx] = !ModConfig.rocketLevelEnabled[idx]; ModConfig.save();
                                 btn.setMessage(ModConfig.rocketLevelEnabled[idx] ? Lang.text(String.valueOf(idx+1), GREEN) : Lang.text(String.valueOf(idx+1), GRAY)); }); }
            y3 += 16;
            // The second row reuses the first two slots for array elements 3 and 4, labelled "4"
            // and "5". t is effectively final, so the lambda can capture it.
            for (int i = 0; i < 2; i++) { final int idx = i + 3; String t = String.valueOf(i + 4);
                addButtonEx(ModConfig.rocketLevelEnabled[idx] ? Lang.text(t, GREEN) : Lang.text(t, GRAY),
                        x3 + i * (sw + 2), y3, sw, 16,
                        btn -> { ModConfig.rocketLevelEnabled[idx] = !ModConfig.rocketLevelEnabled[idx]; ModConfig.save();
                                 btn.setMessage(ModConfig.rocketLevelEnabled[idx] ? Lang.text(t, GREEN) : Lang.text(t, GRAY)); }); }

            // ═══════════ 其他（x4列）═══════════
            addLabel(Lang.of("powerrocket.section.other", YELLOW, BOLD),
                    x4, y4, bw);
            // The entity-rocket button that follows only sends a toggle request when clicked. Its
            // label comes from serverEnableEntityRocket and is not changed by the click itself.
            y4 += 18;

            // 实体火箭开关
            enableEntityRocketButton = addButtonEx(Lang.labelValue("powerrocket.option.entity_rocket", onOff(PowerRocketClientMod.serverEnableEntityRocket)), x4, y4, bw, 16,
                    btn -> ClientPlayNetworking.send(new PowerRocketMod.ToggleEntityRocketC2SPayload()));
            y4 += rg;

            // 摔落保护（三态）
            Component[] ffc = { Lang.of("powerrocket.value.off", RED), Lang.of("powerrocket.value.bucket", DARK_BLUE), Lang.of("powerrocket.value.powder_snow", AQUA) };
            // fallProtectionMode cycles through 0, 1 and 2 and must stay in that range to index
            // ffc.
            addButton(Lang.labelValue("powerrocket.option.fall_protection", ffc[ModConfig.fallProtectionMode]), x4, y4, bw,
                    btn -> { ModConfig.fallProtectionMode = (ModConfig.fallProtectionMode + 1) % 3;
                             ModConfig.save(); btn.setMessage(Lang.labelValue("powerrocket.option.fall_protection", ffc[ModConfig.fallProtectionMode])); });
            y4 += rg;

            // Requests the opposite of the flag currently held on the client side. As with the
            // entity-rocket button, the label changes only through
            // updateInfiniteAccelerationControls.
            infiniteAccelerationToggleButton = addButtonEx(infiniteAccelToggleText(), x4, y4, bw, 16,
                    btn -> ClientPlayNetworking.send(new PowerRocketMod.SetInfiniteAccelerationC2SPayload(!PowerRocketClientMod.serverEnableInfiniteAcceleration)));
            y4 += rg;

            // The button steps the level through changeInfiniteAcceleration, so the field text is
            // rewritten with the responder suppressed.
            this.addRenderableWidget(Button.builder(Lang.text("−", WHITE), btn -> changeInfiniteAcceleration(-1))
                    .bounds(x4, y4, 16, 16).build());
            // Filled with the clamped level. Its default length limit is left in place, unlike the
            // other two fields.
            infiniteAccelerationValueField = new EditBox(this.font, x4 + 18, y4, bw - 36, 16, Component.literal(""));
            infiniteAccelerationValueField.setValue(infiniteAccelValueText());
            infiniteAccelerationValueField.setEditable(true);
            infiniteAccelerationValueField.setResponder(s -> {
                // Skips callbacks raised while changeInfiniteAcceleration writes the field, so a
                // button step is not parsed back and saved a second time.
                if (infiniteAccelFieldUpdating) return;
                try {
                    // Surrounding spaces are trimmed before parsing, so " 7 " gives 7. Values are
                    // clamped, so typing 30 stores 20 while the field still shows 30. Empty or
                    // non-numeric text leaves the level unchanged.
                    int level = Math.max(0, Math.min(MAX_INFINITE_ACCELERATION_LEVEL, Integer.parseInt(s.trim())));
                    if (level != ModConfig.infiniteAccelerationLevel) {
                        ModConfig.infiniteAccelerationLevel = level;
                        ModConfig.save();
                    }
                } catch (NumberFormatException ignored) {}
            });
            this.addRenderableWidget(infiniteAccelerationValueField);
            this.addRenderableWidget(Button.builder(Lang.text("+", WHITE), btn -> changeInfiniteAcceleration(1))
                    .bounds(x4 + bw - 16, y4, 16, 16).build());
            y4 += rg;

            // The bottom row is built after the columns, at a fixed offset from the screen bottom.
            initPageButtons(centerX, bw);

        } else if (currentPage == 2) {
            // ═══════════════════════════════════════
            // 第2页：显示与效果设置
            // ═══════════════════════════════════════
            int hudTotalW = bw * 4 + cg * 3;
            // Same 338-pixel block as page 1. Only three columns are filled, so the fourth slot
            // stays empty and the groups sit left of centre.
            int hsx = centerX - hudTotalW / 2;
            addLabel(Lang.of("powerrocket.screen.title"), hsx, 15, hudTotalW);

            // Each column keeps its own y counter, so the column heights do not depend on each
            // other.
            int x1 = hsx, y1 = 30;

            // ═══════════ HUD 显示（x1列）═══════════
            addLabel(Lang.of("powerrocket.section.hud", YELLOW, BOLD),
                    x1, y1, bw);
            y1 += 18;

            addToggle("powerrocket.option.hud_speed", x1, y1, bw,
                    () -> ModConfig.showSpeedHud, v -> ModConfig.showSpeedHud = v);
            y1 += rg;

            addToggle("powerrocket.option.hud_height", x1, y1, bw,
                    () -> ModConfig.showHeightHud, v -> ModConfig.showHeightHud = v);
            y1 += rg;

            addToggle("powerrocket.option.hud_coord", x1, y1, bw,
                    () -> ModConfig.showHorizontalCoordHud, v -> ModConfig.showHorizontalCoordHud = v);
            y1 += rg;

            addToggle("powerrocket.option.hud_pitch", x1, y1, bw,
                    () -> ModConfig.showPitchHud, v -> ModConfig.showPitchHud = v);
            y1 += rg;

            addToggle("powerrocket.option.hud_direction", x1, y1, bw,
                    () -> ModConfig.showDirectionHud, v -> ModConfig.showDirectionHud = v);
            y1 += rg;

            addToggle("powerrocket.option.hud_time", x1, y1, bw,
                    () -> ModConfig.showTimeHud, v -> ModConfig.showTimeHud = v);
            y1 += rg;

            addToggle("powerrocket.option.hud_real_time", x1, y1, bw,
                    () -> ModConfig.showRealTimeHud, v -> ModConfig.showRealTimeHud = v);
            y1 += rg;

            addToggle("powerrocket.option.hud_fps", x1, y1, bw,
                    () -> ModConfig.showFpsHud, v -> ModConfig.showFpsHud = v);

            // ═══════════ 其他显示（x2列）═══════════
            int x2 = hsx + bw + cg;  // x2列位置
            // Starts at the same height as the first column's header.
            int y2 = 30;
            addLabel(Lang.of("powerrocket.section.other_display", YELLOW, BOLD),
                    x2, y2, bw);
            y2 += 18;

            addToggle("powerrocket.option.hud_firework", x2, y2, bw,
                    () -> ModConfig.showFireworkCountHud, v -> ModConfig.showFireworkCountHud = v);
            y2 += rg;

            addToggle("powerrocket.option.hud_power_rocket", x2, y2, bw,
                    () -> ModConfig.showPowerRocketCountHud, v -> ModConfig.showPowerRocketCountHud = v);
            y2 += rg;

            addToggle("powerrocket.option.hud_totem", x2, y2, bw,
                    () -> ModConfig.showTotemCountHud, v -> ModConfig.showTotemCountHud = v);
            y2 += rg;

            addToggle("powerrocket.option.hud_elytra", x2, y2, bw,
                    () -> ModConfig.showElytraDurabilityHud, v -> ModConfig.showElytraDurabilityHud = v);
            y2 += rg;

            addToggle("powerrocket.option.particles", x2, y2, bw,
                    () -> ModConfig.particleEffectsEnabled, v -> ModConfig.particleEffectsEnabled = v);
            y2 += rg;

            // The stored value indexes trc directly.
            Component[] trc = { Lang.of("powerrocket.value.off", RED), Lang.of("powerrocket.value.white", WHITE), Lang.of("powerrocket.value.colorful", LIGHT_PURPLE) };
            // trailParticleMode must be 0..2 to index trc; clicks cycle it 0→1→2→0.
            addButton(Lang.labelValue("powerrocket.option.trail_particles", trc[ModConfig.trailParticleMode]), x2, y2, bw,
                    btn -> { ModConfig.trailParticleMode = (ModConfig.trailParticleMode + 1) % 3;
                             ModConfig.save(); btn.setMessage(Lang.labelValue("powerrocket.option.trail_particles", trc[ModConfig.trailParticleMode])); });
            y2 += rg;

            // 攻击伤害（三态轮转）
            Component[] dmc = { Lang.of("powerrocket.value.off", RED), Lang.of("powerrocket.value.non_explosion", YELLOW), Lang.of("powerrocket.value.all", GREEN) };
            addButton(Lang.labelValue("powerrocket.option.attack_damage", dmc[ModConfig.attackDamageMode]), x2, y2, bw,
                    btn -> { ModConfig.attackDamageMode = (ModConfig.attackDamageMode + 1) % 3;
                             ModConfig.save(); btn.setMessage(Lang.labelValue("powerrocket.option.attack_damage", dmc[ModConfig.attackDamageMode])); });
            y2 += rg;

            // 飞行准星（三态轮转）
            Component[] chc = { Lang.of("powerrocket.value.off", RED), Lang.of("powerrocket.value.green", GREEN), Lang.of("powerrocket.value.yellow", YELLOW) };
            addButton(Lang.labelValue("powerrocket.option.crosshair", chc[ModConfig.flightCrosshairMode]), x2, y2, bw,
                    btn -> { ModConfig.flightCrosshairMode = (ModConfig.flightCrosshairMode + 1) % 3;
                             ModConfig.save(); btn.setMessage(Lang.labelValue("powerrocket.option.crosshair", chc[ModConfig.flightCrosshairMode])); });
            y2 += rg;

            // ═══════════ 效果开关（x3列）═══════════
            int x3 = hsx + (bw + cg) * 2; // x3列位置
            // Third column, 172 pixels right of hsx, starting at the same height as the other
            // headers.
            int y3 = 30;
            addLabel(Lang.of("powerrocket.section.effects", YELLOW, BOLD),
                    x3, y3, bw);
            y3 += 18;

            addToggle("powerrocket.option.transparent_view", x3, y3, bw,
                    () -> ModConfig.enableTransparentView, v -> ModConfig.enableTransparentView = v);
            y3 += rg;

            // Only two states exist here, so the click below uses %2: 0 becomes 1, and 1 goes back
            // to 0.
            Component[] rmc = { Lang.of("powerrocket.value.off", RED), Lang.of("powerrocket.value.on", GREEN) };
            // rotationMode must be 0 or 1 to index rmc.
            addButton(Lang.labelValue("powerrocket.option.rotation", rmc[ModConfig.rotationMode]), x3, y3, bw,
                    btn -> { ModConfig.rotationMode = (ModConfig.rotationMode + 1) % 2;
                             ModConfig.save(); btn.setMessage(Lang.labelValue("powerrocket.option.rotation", rmc[ModConfig.rotationMode])); });
            y3 += rg;

            addToggle("powerrocket.option.flight_shake", x3, y3, bw,
                    () -> ModConfig.enableFlightShake, v -> ModConfig.enableFlightShake = v);
            y3 += rg;

            initPageButtons(centerX, bw);
        }
    }

    /** 底部按钮：复位、完成、下一页（前置），keybinds、完成、上一页（后置） */
    private void initPageButtons(int centerX, int bw) {
        // The bottom row holds three buttons of the column width, 10 pixels apart.
        int bg = 10;          // 按钮间距
        int by = this.height - 30; // 底部 Y 位置
        // 3×80 + 2×10 = 260 pixels, so the row starts 130 pixels left of centre and the right
        // button sits 180 pixels right of that start.
        int total = bw * 3 + bg * 2;
        int sx = centerX - total / 2;
        int rightX = sx + (bw + bg) * 2;

        // Page 1 gets the reset button in the left slot; later pages get the keybinds shortcut
        // there instead.
        if (currentPage > 1) {
            // 后置页：keybinds[左] 完成[中]  上一页[右]
            addButton(Lang.of("powerrocket.button.keybinds", YELLOW, BOLD),
                    sx, by, bw, btn -> {
                        // The keybinds screen gets this screen's parent, so closing it skips this
                        // screen.
                        KeyBindsScreen keyScreen = new KeyBindsScreen(this.parent, this.minecraft.options);
                        // The screen is shown before its list is read, because setScreen runs the
                        // new screen's init, which builds the list the accessor returns.
                        minecraft.gui.setScreen(keyScreen);
                        // 跳转到 Power Rocket 分类
                        KeyBindsList list = ((KeyBindsScreenAccessor) keyScreen).powerrocket$getKeyBindsList();
                        if (list != null) {
                            // Matches on the resolved display text of the category label, since
                            // the list exposes its entries only as widgets.
                            String target = ModKeyCategories.POWER_ROCKET_CATEGORY.label().getString();
                            for (var entry : list.children()) {
                                if (entry instanceof KeyBindsList.CategoryEntry ce) {
                                    FocusableTextWidget widget = ((CategoryEntryAccessor) ce).powerrocket$getCategoryName();
                                    if (widget != null && widget.getMessage().getString().equals(target)) {
                                        // Scrolls by the entry's distance from the list top, minus
                                        // 2 pixels. For example, an entry at y 150 in a list at y
                                        // 40 adds 108, so the header ends up 2 pixels below the
                                        // top edge.
                                        list.setScrollAmount(list.scrollAmount() + (ce.getY() - list.getY() - 2));
                                        break;
                                    }
                                }
                            }
                        }
                    });
        } else {
            // 前置页：复位[左] 完成[中]  下一页[右]
            addButton(Lang.of("powerrocket.button.reset", RED, BOLD),
                    sx, by, bw, btn -> minecraft.gui.setScreen(new ConfirmScreen(confirmed -> {
                        // On confirm, every option is reset and saved. In both cases a fresh page
                        // 1 replaces the confirmation screen, so the widgets are rebuilt from the
                        // stored values.
                        if (confirmed) resetDefaults();
                        // 无论确认与否，均刷新页面
                        minecraft.gui.setScreen(new ModConfigScreen(this.parent, 1));
                    }, Lang.of("powerrocket.button.reset", RED, BOLD), Lang.of("powerrocket.confirm.reset.message", WHITE))));
        }

        // Saves here, and onClose saves once more before returning to the parent.
        addButton(Lang.of("powerrocket.button.done", GREEN, BOLD), sx + bw + bg, by, bw,
                btn -> { ModConfig.save(); onClose(); });

        // Only pages 1 and 2 exist, so page 1 always gets "next" and page 2 always gets
        // "previous".
        if (currentPage < 2) {
            addButton(Lang.of("powerrocket.button.next", YELLOW, BOLD), rightX, by, bw,
                    btn -> minecraft.gui.setScreen(new ModConfigScreen(this.parent, currentPage + 1)));
        } else {
            // 第二页：上一页
            addButton(Lang.of("powerrocket.button.prev", YELLOW, BOLD), rightX, by, bw,
                    btn -> minecraft.gui.setScreen(new ModConfigScreen(this.parent, currentPage - 1)));
        }
    }

    /** 重置所有设置为默认值 */
    private void resetDefaults() {
        // Writes a fixed default into each ModConfig field listed here and saves once at the end.
        // Page 1's confirmation callback is the only caller.
        ModConfig.useRocketKeyCode = -1;
        ModConfig.showSpeedHud = false;
        ModConfig.showHeightHud = false;
        ModConfig.showHorizontalCoordHud = false;
        ModConfig.preferHighLevelRocket = false;
        ModConfig.preferHandRocket = true;
        ModConfig.particleEffectsEnabled = true;
        ModConfig.showDirectionHud = false;
        ModConfig.showPitchHud = false;
        ModConfig.showTimeHud = false;
        ModConfig.showRealTimeHud = false;
        ModConfig.showFpsHud = false;
        ModConfig.enableHighAltitudeProtection = false;
        ModConfig.highAltitudeThreshold = 100;
        ModConfig.enableLowSpeedProtection = false;
        ModConfig.lowSpeedThreshold = 15;
        ModConfig.enableVoidProtection = true;
        ModConfig.enableOneKeyTakeoff = 0;
        ModConfig.enableLandingChestplate = false;
        ModConfig.enableFireworkIntegration = true;
        ModConfig.enableGroundHuggingFlight = false;
        ModConfig.flightCrosshairMode = 0;
        ModConfig.enableTransparentView = false;
        ModConfig.fallProtectionMode = 0;
        ModConfig.enableCreativeFlight = true;
        ModConfig.enableGlideCancellation = false;
        ModConfig.enableFlightControl = false;
        ModConfig.enablePlayerNavigation = false;
        ModConfig.rotationMode = 0;
        ModConfig.enableFlightShake = false;
        ModConfig.showFireworkCountHud = false;
        ModConfig.showPowerRocketCountHud = false;
        ModConfig.showElytraDurabilityHud = false;
        ModConfig.showTotemCountHud = false;
        ModConfig.enableRocketLevelSelection = false;
        // A fresh array with all five rocket levels enabled is assigned, instead of changing the
        // existing array's elements.
        ModConfig.rocketLevelEnabled = new boolean[]{true, true, true, true, true};
        ModConfig.enableLowAltitudeProtection = false;
        ModConfig.autoRefillMode = 0;
        ModConfig.attackDamageMode = 0;
        ModConfig.trailParticleMode = 0;
        ModConfig.infiniteAccelerationLevel = 0;
        // Saved once after all the assignments, so the stored file gets the complete set of
        // defaults together.
        ModConfig.save();
    }

    // ═══════════ 辅助方法 ═══════════

    /** 添加独立标签（标题/分组标题） */
    private void addLabel(Component text, int x, int y, int width) {
        // Labels use the given width and a fixed height of 16, matching the buttons, and take no
        // input.
        StringWidget w = new StringWidget(text, this.font);
        w.setPosition(x, y);
        w.setSize(width, 16);
        this.addRenderableWidget(w);
    }

    /**
     * Builds a 16-pixel-high button at the given position. Nothing is kept to relabel it later
     * except through the Button passed to its own action.
     */
    private void addButton(Component text, int x, int y, int width, Button.OnPress action) {
        this.addRenderableWidget(Button.builder(text, action).bounds(x, y, width, 16).build());
    }

    /**
     * Unlike addButton, this takes a height and returns the button, so callers can store it in a
     * field or size it smaller, as the level buttons do.
     */
    private Button addButtonEx(Component text, int x, int y, int w, int h, Button.OnPress action) {
        Button b = Button.builder(text, action).bounds(x, y, w, h).build();
        this.addRenderableWidget(b);
        return b;
    }

    // 开关（开/关）：点击切换布尔值
    private void addToggle(String labelKey, int x, int y, int w,
                           BooleanSupplier getter, Consumer<Boolean> setter) {
        // The label is read from the getter once at build time to show the starting value.
        this.addRenderableWidget(Button.builder(Lang.labelValue(labelKey, onOff(getter.getAsBoolean())), btn -> {
            // The click reads the getter again and stores its negation, so it flips the current
            // value even if that value changed after the button was built. It then saves, and
            // relabels from the new value rather than reading it back.
            boolean nv = !getter.getAsBoolean(); setter.accept(nv); ModConfig.save();
            btn.setMessage(Lang.labelValue(labelKey, onOff(nv)));
        }).bounds(x, y, w, 16).build());
    }

    // 两态轮转：自定义 on/off 文字
    private void addToggle2(String labelKey, int x, int y, int w,
                            Component onText, Component offText,
                            BooleanSupplier getter, Consumer<Boolean> setter) {
        // Same flow as addToggle, but onText shows for true and offText for false, in place of the
        // shared on or off wording.
        this.addRenderableWidget(Button.builder(Lang.labelValue(labelKey, getter.getAsBoolean() ? onText : offText), btn -> {
            boolean nv = !getter.getAsBoolean(); setter.accept(nv); ModConfig.save();
            btn.setMessage(Lang.labelValue(labelKey, nv ? onText : offText));
        }).bounds(x, y, w, 16).build());
    }

    @Override
    public void onClose() {
        // Saves on every close path, including the done button and key handling, which also save
        // before calling here.
        ModConfig.save();
        // minecraft may still be null if the screen is closed before being shown, so the parent is
        // switched to only when it is set.
        if (this.minecraft != null) {
            this.minecraft.gui.setScreen(this.parent);
        }
    }

    @Override
    public boolean keyPressed(KeyEvent input) {
        // 按下键码 39 时关闭屏幕
        if (input.key() == 39) {
            // Clears the settings key's state in PowerRocketClientMod before closing.
            PowerRocketClientMod.consumeSettingsKey(); // 消耗设置键状态
            ModConfig.save();
            onClose();
            // Returning true marks the key as handled, so the base screen does not also process
            // it.
            return true;
        }
        return super.keyPressed(input);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning true marks this as a pausing screen, so a single-player world pauses while it
        // is open.
        return true;
    }

    public void updateEntityRocketButton() {
        // Null until page 1 has been built, so a call while page 2 is open does nothing. Otherwise
        // the label is rebuilt from the current serverEnableEntityRocket flag.
        if (enableEntityRocketButton != null) {
            enableEntityRocketButton.setMessage(Lang.labelValue("powerrocket.option.entity_rocket", onOff(PowerRocketClientMod.serverEnableEntityRocket)));
        }
    }

    private Component infiniteAccelToggleText() {
        return Lang.labelValue("powerrocket.option.infinite_acceleration", onOff(PowerRocketClientMod.serverEnableInfiniteAcceleration));
    }

    private String infiniteAccelValueText() {
        // Clamped for display: a stored 25 shows "20" and a stored −3 shows "0".
        int level = Math.max(0, Math.min(MAX_INFINITE_ACCELERATION_LEVEL, ModConfig.infiniteAccelerationLevel));
        return String.valueOf(level);
    }

    private void changeInfiniteAcceleration(int delta) {
        // Clamps the stepped level, so 20+1 stays 20 and 0−1 stays 0, and saves even when the
        // value did not change.
        ModConfig.infiniteAccelerationLevel = Math.max(0, Math.min(MAX_INFINITE_ACCELERATION_LEVEL, ModConfig.infiniteAccelerationLevel + delta));
        ModConfig.save();
        if (infiniteAccelerationValueField != null) {
            // The flag is set around the write, so the field's responder returns early for this
            // update and does not save the same value again.
            infiniteAccelFieldUpdating = true;
            infiniteAccelerationValueField.setValue(infiniteAccelValueText());
            infiniteAccelFieldUpdating = false;
        }
    }

    public void updateInfiniteAccelerationControls() {
        // Only the toggle label is refreshed from serverEnableInfiniteAcceleration; the level
        // field keeps its text. On page 2 the button is null, so the call does nothing.
        if (infiniteAccelerationToggleButton != null) {
            infiniteAccelerationToggleButton.setMessage(infiniteAccelToggleText());
        }
    }
}
