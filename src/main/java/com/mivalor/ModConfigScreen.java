/*
 * Builds and runs a two-page settings screen that edits the static fields of ModConfig. Nearly
 * every button flips or cycles one ModConfig value, relabels itself from the new value and saves
 * at once. Four values are different: the high-altitude threshold, low-speed threshold,
 * timed-acceleration time and auto-refill mode are held in per-instance temp fields, and only a
 * done button writes them. Moving between pages builds a fresh instance and carries those four
 * pending values across through withPendingEdits. Each frame, after the widgets draw, the hovered
 * widget's label is matched against fixed keys to show a delayed help bubble.
 */
package com.mivalor;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_357;
import net.minecraft.class_364;
import net.minecraft.class_410;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7842;

/**
 * Each page is its own instance, so per-instance state such as the tooltip switch and hover
 * tracking starts over whenever the page changes, unless withPendingEdits copies it.
 */
public class ModConfigScreen extends class_437 {
    private final class_437 parent;
    /**
     * Only the value 1 selects the second-page layout in method_25426; every other value,
     * including the default 0, builds the first-page layout.
     */
    private int currentPage = 0; // 当前页码（0=第一页，1=第二页）
    /**
     * Stays null until the first-page layout assigns it, so the per-tick refresh in method_25393
     * does nothing on the second page.
     */
    private class_4185 enableEntityRocketButton = null;
    
    // 气泡提示系统
    private class_339 hoveredTooltipButton = null;          // 当前悬停的按钮
    /**
     * Wall-clock milliseconds taken when the pointer first lands on a new tooltip-bearing widget;
     * handleTooltips compares it with HOVER_DELAY on later frames.
     */
    private long hoverStartTime = 0L;            // 悬停开始时间
    private static final long HOVER_DELAY = 1000L; // 悬停1秒后显示提示（毫秒）
    /**
     * While true, handleTooltips shows the bubble without waiting for the delay and drops it as
     * soon as the pointer reaches a different widget.
     */
    private boolean isRightClickShowingTooltip = false; // 是否由右键点击触发显示
    /**
     * Lives only on this instance and is never written to ModConfig, so a freshly built page
     * starts with tooltips on again.
     */
    private boolean enableTooltips = true; // 气泡提示开关状态

    // 临时配置变量（点击"完成"时才写入配置）
    private int tempHighAltitudeThreshold;
    /**
     * These buffered values feed the input field, sliders and auto-refill label; the done button
     * is the only place they are copied into ModConfig.
     */
    private int tempLowSpeedThreshold;
    private int tempTimedAccelerationThreshold;
    private int tempAutoRefillMode;

    public ModConfigScreen(class_437 parent) {
        // Opens on the first page; the page number is then passed on to the two-argument
        // constructor.
        this(parent, 0); // 默认第一页
    }

    public ModConfigScreen(class_437 parent, int page) {
        // Snapshots the four buffered settings from ModConfig; when the screen is reached by page
        // navigation, withPendingEdits overwrites this snapshot before the screen is shown.
        super(class_2561.method_43470("动力火箭设置"));
        this.parent = parent;
        this.currentPage = page;
        // 初始化临时值为当前配置
        this.tempHighAltitudeThreshold = ModConfig.highAltitudeThreshold;
        this.tempLowSpeedThreshold = ModConfig.lowSpeedThreshold;
        this.tempTimedAccelerationThreshold = ModConfig.timedAccelerationThreshold;
        this.tempAutoRefillMode = ModConfig.autoRefillMode;
    }

    @Override
    protected void method_25426() {
        // The superclass initialisation runs before any widgets are added, so everything below is
        // added on top of whatever it set up.
        super.method_25426();

        int buttonWidth = 80;
        // Horizontal centre of the screen; it is used to centre both the column grid and the
        // bottom button row.
        int centerX = this.field_22789 / 2;
        // 使用小间距
        int columnGap = 6; // 列间距
        int rowGap = 16; // 行高
        // 根据页码确定列数（第一页4列，第二页5列）
        int columnCount = (currentPage == 0) ? 4 : 5;
        int totalWidth = buttonWidth * columnCount + columnGap * (columnCount - 1);
        int startX = centerX - totalWidth / 2;
        // The grid starts at y 30, just below the title label that is placed at y 15.
        int startY = 30; // 起始Y坐标

        // 顶部标题
        if (currentPage == 0) {
            // The first page's title spans the full four-column width; the second page adds its
            // own title inside its branch below.
            this.method_37063(createLabelWidget("动力火箭设置", startX, 15, totalWidth));
        }

        // 第二页内容
        if (currentPage == 1) {
            // 第二页按4列宽度居中
            int hudColumnCount = 4;
            // This uses the same 338 width as the first page, so hudStartX equals the first page's
            // startX and both pages share a left edge.
            int hudTotalWidth = buttonWidth * hudColumnCount + columnGap * (hudColumnCount - 1);
            int hudStartX = centerX - hudTotalWidth / 2;
            this.method_37063(createLabelWidget("动力火箭设置", hudStartX, 15, hudTotalWidth));
            
            int x = hudStartX;
            int y = startY;
            // 左侧列：HUD显示
            this.method_37063(createLabelWidget("§e§l HUD显示", x, y, buttonWidth));
            // A header takes 18 pixels, and each later row advances by rowGap 16, the same as the
            // button height, so the buttons in a column sit flush.
            y += 18;
            // Pattern for each toggle here: the click flips one static ModConfig boolean, rebuilds
            // the label from the new value, and saves immediately, without going through the temp
            // buffer or the done button.
            class_4185 showSpeedHudButton = new class_4185.class_7840(
                class_2561.method_43470(ModConfig.showSpeedHud ? "§f 速度显示：§a 开启" : "§f 速度显示：§c 关闭"),
                button -> {
                    ModConfig.showSpeedHud = !ModConfig.showSpeedHud;
                    button.method_25355(class_2561.method_43470(ModConfig.showSpeedHud ? "§f 速度显示：§a 开启" : "§f 速度显示：§c 关闭"));
                    ModConfig.save();
                }).method_46434(x, y, buttonWidth, 16).method_46431();
            this.method_37063(showSpeedHudButton);
            y += rowGap;
            class_4185 showHeightHudButton = new class_4185.class_7840(
                class_2561.method_43470(ModConfig.showHeightHud ? "§f 高度显示：§a 开启" : "§f 高度显示：§c 关闭"),
                button -> {
                    ModConfig.showHeightHud = !ModConfig.showHeightHud;
                    button.method_25355(class_2561.method_43470(ModConfig.showHeightHud ? "§f 高度显示：§a 开启" : "§f 高度显示：§c 关闭"));
                    ModConfig.save();
                }).method_46434(x, y, buttonWidth, 16).method_46431();
            this.method_37063(showHeightHudButton);
            y += rowGap;
            class_4185 showHorizontalCoordHudButton = new class_4185.class_7840(
                class_2561.method_43470(ModConfig.showHorizontalCoordHud ? "§f 水平坐标：§a 开启" : "§f 水平坐标：§c 关闭"),
                button -> {
                    ModConfig.showHorizontalCoordHud = !ModConfig.showHorizontalCoordHud;
                    button.method_25355(class_2561.method_43470(ModConfig.showHorizontalCoordHud ? "§f 水平坐标：§a 开启" : "§f 水平坐标：§c 关闭"));
                    ModConfig.save();
                }).method_46434(x, y, buttonWidth, 16).method_46431();
            this.method_37063(showHorizontalCoordHudButton);
            y += rowGap;
            class_4185 showPitchHudButton = new class_4185.class_7840(
                class_2561.method_43470(ModConfig.showPitchHud ? "§f 仰角显示：§a 开启" : "§f 仰角显示：§c 关闭"),
                button -> {
                    ModConfig.showPitchHud = !ModConfig.showPitchHud;
                    button.method_25355(class_2561.method_43470(ModConfig.showPitchHud ? "§f 仰角显示：§a 开启" : "§f 仰角显示：§c 关闭"));
                    ModConfig.save();
                }).method_46434(x, y, buttonWidth, 16).method_46431();
            this.method_37063(showPitchHudButton);
            y += rowGap;
            class_4185 showDirectionHudButton = new class_4185.class_7840(
                class_2561.method_43470(ModConfig.showDirectionHud ? "§f 方向显示：§a 开启" : "§f 方向显示：§c 关闭"),
                button -> {
                    ModConfig.showDirectionHud = !ModConfig.showDirectionHud;
                    button.method_25355(class_2561.method_43470(ModConfig.showDirectionHud ? "§f 方向显示：§a 开启" : "§f 方向显示：§c 关闭"));
                    ModConfig.save();
                }).method_46434(x, y, buttonWidth, 16).method_46431();
            this.method_37063(showDirectionHudButton);
            y += rowGap;
            class_4185 showTimeHudButton = new class_4185.class_7840(
                class_2561.method_43470(ModConfig.showTimeHud ? "§f 游戏时间：§a 开启" : "§f 游戏时间：§c 关闭"),
                button -> {
                    ModConfig.showTimeHud = !ModConfig.showTimeHud;
                    button.method_25355(class_2561.method_43470(ModConfig.showTimeHud ? "§f 游戏时间：§a 开启" : "§f 游戏时间：§c 关闭"));
                    ModConfig.save();
                }).method_46434(x, y, buttonWidth, 16).method_46431();
            this.method_37063(showTimeHudButton);
            y += rowGap;
            class_4185 showRealTimeHudButton = new class_4185.class_7840(
                class_2561.method_43470(ModConfig.showRealTimeHud ? "§f 现实时间：§a 开启" : "§f 现实时间：§c 关闭"),
                button -> {
                    ModConfig.showRealTimeHud = !ModConfig.showRealTimeHud;
                    button.method_25355(class_2561.method_43470(ModConfig.showRealTimeHud ? "§f 现实时间：§a 开启" : "§f 现实时间：§c 关闭"));
                    ModConfig.save();
                }).method_46434(x, y, buttonWidth, 16).method_46431();
            this.method_37063(showRealTimeHudButton);
            y += rowGap;
            // The eighth and last button of the left column; with the 18-pixel header, its row is
            // y = 30 + 18 + 7*16 = 160.
            class_4185 showFpsHudButton = new class_4185.class_7840(
                class_2561.method_43470(ModConfig.showFpsHud ? "§f 帧率显示：§a 开启" : "§f 帧率显示：§c 关闭"),
                button -> {
                    ModConfig.showFpsHud = !ModConfig.showFpsHud;
                    button.method_25355(class_2561.method_43470(ModConfig.showFpsHud ? "§f 帧率显示：§a 开启" : "§f 帧率显示：§c 关闭"));
                    ModConfig.save();
                }).method_46434(x, y, buttonWidth, 16).method_46431();
            this.method_37063(showFpsHudButton);

    // 中间列：其他显示
    x = hudStartX + buttonWidth + columnGap;
    y = startY;
    this.method_37063(createLabelWidget("§e§l 其他显示", x, y, buttonWidth));
    y += 18;
    class_4185 showFireworkCountHudButton = new class_4185.class_7840(
        class_2561.method_43470(ModConfig.showFireworkCountHud ? "§f 烟花火箭：§a 开启" : "§f 烟花火箭：§c 关闭"),
                button -> {
                    ModConfig.showFireworkCountHud = !ModConfig.showFireworkCountHud;
                    button.method_25355(class_2561.method_43470(ModConfig.showFireworkCountHud ? "§f 烟花火箭：§a 开启" : "§f 烟花火箭：§c 关闭"));
                    ModConfig.save();
                }).method_46434(x, y, buttonWidth, 16).method_46431();
            this.method_37063(showFireworkCountHudButton);
            y += rowGap;
            class_4185 showPowerRocketCountHudButton = new class_4185.class_7840(
                class_2561.method_43470(ModConfig.showPowerRocketCountHud ? "§f 动力火箭：§a 开启" : "§f 动力火箭：§c 关闭"),
                button -> {
                    ModConfig.showPowerRocketCountHud = !ModConfig.showPowerRocketCountHud;
                    button.method_25355(class_2561.method_43470(ModConfig.showPowerRocketCountHud ? "§f 动力火箭：§a 开启" : "§f 动力火箭：§c 关闭"));
                    ModConfig.save();
                }).method_46434(x, y, buttonWidth, 16).method_46431();
            this.method_37063(showPowerRocketCountHudButton);
            y += rowGap;
            class_4185 showElytraDurabilityHudButton = new class_4185.class_7840(
                class_2561.method_43470(ModConfig.showElytraDurabilityHud ? "§f 鞘翅耐久：§a 开启" : "§f 鞘翅耐久：§c 关闭"),
                button -> {
                    ModConfig.showElytraDurabilityHud = !ModConfig.showElytraDurabilityHud;
                    button.method_25355(class_2561.method_43470(ModConfig.showElytraDurabilityHud ? "§f 鞘翅耐久：§a 开启" : "§f 鞘翅耐久：§c 关闭"));
                    ModConfig.save();
                }).method_46434(x, y, buttonWidth, 16).method_46431();
            this.method_37063(showElytraDurabilityHudButton);

            y += rowGap;
            // The initial label comes from the stored mode, so a stored value outside 0 to 2 shows
            // the default-arm text of getAttackDamageModeText.
            class_4185 attackDamageButton = new class_4185.class_7840(
                class_2561.method_43470(getAttackDamageModeText(ModConfig.attackDamageMode)),
                button -> {
                    // The mode cycles 0, 1, 2, 0 by modulo; a stored 5 would become (5 + 1) % 3 =
                    // 0 on the first click.
                    ModConfig.attackDamageMode = (ModConfig.attackDamageMode + 1) % 3;
                    button.method_25355(class_2561.method_43470(getAttackDamageModeText(ModConfig.attackDamageMode)));
                    ModConfig.save();
                }).method_46434(x, y, buttonWidth, 16).method_46431();
            this.method_37063(attackDamageButton);
            y += rowGap;
            class_4185 flightCrosshairButton = new class_4185.class_7840(
                class_2561.method_43470(getFlightCrosshairModeText(ModConfig.flightCrosshairMode)),
                button -> {
                    // The same three-step cycle as the damage mode, labelled by
                    // getFlightCrosshairModeText.
                    ModConfig.flightCrosshairMode = (ModConfig.flightCrosshairMode + 1) % 3;
                    button.method_25355(class_2561.method_43470(getFlightCrosshairModeText(ModConfig.flightCrosshairMode)));
                    ModConfig.save();
                }).method_46434(x, y, buttonWidth, 16).method_46431();
            this.method_37063(flightCrosshairButton);

            // 右侧列：其他设置
            x = hudStartX + (buttonWidth + columnGap) * 2;
            y = startY;
            this.method_37063(createLabelWidget("§e§l 其他设置", x, y, buttonWidth));
            y += 18;
            class_4185 particleEffectsButton = new class_4185.class_7840(
                class_2561.method_43470(ModConfig.particleEffectsEnabled ? "§f 喷射粒子：§a 开启" : "§f 喷射粒子：§c 关闭"),
                button -> {
                    ModConfig.particleEffectsEnabled = !ModConfig.particleEffectsEnabled;
                    button.method_25355(class_2561.method_43470(ModConfig.particleEffectsEnabled ? "§f 喷射粒子：§a 开启" : "§f 喷射粒子：§c 关闭"));
                    ModConfig.save();
                }).method_46434(x, y, buttonWidth, 16).method_46431();
            this.method_37063(particleEffectsButton);
            y += rowGap;
            class_4185 trailParticleButton = new class_4185.class_7840(
                class_2561.method_43470(getTrailParticleModeText(ModConfig.trailParticleMode)),
                button -> {
                    // The trail mode also cycles through three values, and after the local value
                    // and file are updated, PowerRocketClientMod is told to sync it.
                    ModConfig.trailParticleMode = (ModConfig.trailParticleMode + 1) % 3;
                    button.method_25355(class_2561.method_43470(getTrailParticleModeText(ModConfig.trailParticleMode)));
                    ModConfig.save();
                    PowerRocketClientMod.sendTrailParticleModeSync(); // 通知服务端同步粒子模式
                }).method_46434(x, y, buttonWidth, 16).method_46431();
            this.method_37063(trailParticleButton);
            y += rowGap;
            class_4185 showMessageTipsButton = new class_4185.class_7840(
                class_2561.method_43470(ModConfig.showMessageTips ? "§f 提示信息：§a 开启" : "§f 提示信息：§c 关闭"),
                button -> {
                    ModConfig.showMessageTips = !ModConfig.showMessageTips;
                    button.method_25355(class_2561.method_43470(ModConfig.showMessageTips ? "§f 提示信息：§a 开启" : "§f 提示信息：§c 关闭"));
                    ModConfig.save();
                }).method_46434(x, y, buttonWidth, 16).method_46431();
            this.method_37063(showMessageTipsButton);

            // 页码按钮
            initPageButtons(centerX, buttonWidth, columnGap, false);
            return;
        }

        // 第一页内容
        int x = startX;
        int y = startY;

        // 鞘翅飞行标签
        this.method_37063(createLabelWidget("§e§l 鞘翅飞行", x, y, buttonWidth));

        y += 18;
        // 鞘翅使用设置（三种模式：无限制/需穿着/需飞行）
        class_4185 elytraUsageButton = new class_4185.class_7840(
            class_2561.method_43470(getElytraUsageText()),
                button -> {
                    // Cycles 0, 1, 2, 0; getElytraUsageText reads ModConfig.elytraUsageMode itself
                    // rather than taking the mode as a parameter.
                    ModConfig.elytraUsageMode = (ModConfig.elytraUsageMode + 1) % 3;
                    button.method_25355(class_2561.method_43470(getElytraUsageText()));
                    ModConfig.save();
                }).method_46434(x, y, buttonWidth, 16).method_46431();
            this.method_37063(elytraUsageButton);
            y += rowGap;

        class_4185 enableOneKeyTakeoffButton = new class_4185.class_7840(
                class_2561.method_43470(ModConfig.enableOneKeyTakeoff ? "§f 一键起飞：§a 开启" : "§f 一键起飞：§c 关闭"),
                button -> {
                    ModConfig.enableOneKeyTakeoff = !ModConfig.enableOneKeyTakeoff;
                    button.method_25355(class_2561.method_43470(ModConfig.enableOneKeyTakeoff ? "§f 一键起飞：§a 开启" : "§f 一键起飞：§c 关闭"));
                    ModConfig.save();
                }).method_46434(x, y, buttonWidth, 16).method_46431();
            this.method_37063(enableOneKeyTakeoffButton);
            y += rowGap;
            class_4185 enableLandingChestplateButton = new class_4185.class_7840(
                class_2561.method_43470(ModConfig.enableLandingChestplate ? "§f 落地胸甲：§a 开启" : "§f 落地胸甲：§c 关闭"),
                button -> {
                    ModConfig.enableLandingChestplate = !ModConfig.enableLandingChestplate;
                    button.method_25355(class_2561.method_43470(ModConfig.enableLandingChestplate ? "§f 落地胸甲：§a 开启" : "§f 落地胸甲：§c 关闭"));
                    ModConfig.save();
                }).method_46434(x, y, buttonWidth, 16).method_46431();
            this.method_37063(enableLandingChestplateButton);
            y += rowGap;
            class_4185 enableCreativeFlightButton = new class_4185.class_7840(
                class_2561.method_43470(ModConfig.enableCreativeFlight ? "§f 创造飞行：§a 启用" : "§f 创造飞行：§c 关闭"),
                button -> {
                    ModConfig.enableCreativeFlight = !ModConfig.enableCreativeFlight;
                    button.method_25355(class_2561.method_43470(ModConfig.enableCreativeFlight ? "§f 创造飞行：§a 启用" : "§f 创造飞行：§c 关闭"));
                    // 立即应用到玩家能力，关闭时同时取消飞行状态
                    if (field_22787.field_1724 != null) {
                        field_22787.field_1724.method_31549().field_7478 = ModConfig.enableCreativeFlight;
                        // Both ability fields are written before the single method_7355 call, so
                        // that one call follows the complete change.
                        if (!ModConfig.enableCreativeFlight) {
                            field_22787.field_1724.method_31549().field_7479 = false;
                        }
                        field_22787.field_1724.method_7355();
                    }
                    // The save comes after the player update, so the stored value always matches
                    // what was just applied.
                    ModConfig.save();
                }).method_46434(x, y, buttonWidth, 16).method_46431();
            this.method_37063(enableCreativeFlightButton);
            y += rowGap;
            class_4185 enableDoubleSpaceCancelGlidingButton = new class_4185.class_7840(
                class_2561.method_43470(ModConfig.enableDoubleSpaceCancelGliding ? "§f 双空取飞：§a 开启" : "§f 双空取飞：§c 关闭"),
                button -> {
                    ModConfig.enableDoubleSpaceCancelGliding = !ModConfig.enableDoubleSpaceCancelGliding;
                    button.method_25355(class_2561.method_43470(ModConfig.enableDoubleSpaceCancelGliding ? "§f 双空取飞：§a 开启" : "§f 双空取飞：§c 关闭"));
                    ModConfig.save();
                }).method_46434(x, y, buttonWidth, 16).method_46431();
            this.method_37063(enableDoubleSpaceCancelGlidingButton);
            y += rowGap;
            class_4185 enableFlightControlButton = new class_4185.class_7840(
                class_2561.method_43470(ModConfig.enableFlightControl ? "§f 飞行控制：§a 开启" : "§f 飞行控制：§c 关闭"),
                button -> {
                    ModConfig.enableFlightControl = !ModConfig.enableFlightControl;
                    button.method_25355(class_2561.method_43470(ModConfig.enableFlightControl ? "§f 飞行控制：§a 开启" : "§f 飞行控制：§c 关闭"));
                    ModConfig.save();
                }).method_46434(x, y, buttonWidth, 16).method_46431();
            this.method_37063(enableFlightControlButton);
    y += rowGap;
    class_4185 enableGroundHuggingFlightButton = new class_4185.class_7840(
        class_2561.method_43470(ModConfig.enableGroundHuggingFlight ? "§f 贴地飞行：§a 开启" : "§f 贴地飞行：§c 关闭"),
                button -> {
                    ModConfig.enableGroundHuggingFlight = !ModConfig.enableGroundHuggingFlight;
                    button.method_25355(class_2561.method_43470(ModConfig.enableGroundHuggingFlight ? "§f 贴地飞行：§a 开启" : "§f 贴地飞行：§c 关闭"));
                    ModConfig.save();
                }).method_46434(x, y, buttonWidth, 16).method_46431();
            this.method_37063(enableGroundHuggingFlightButton);

            // 自动触发标签
            x = startX + buttonWidth + columnGap;
            y = startY;
            this.method_37063(createLabelWidget("§e§l 自动触发", x, y, buttonWidth));
            y += 18;
    // 虚空保护
    class_4185 enableVoidProtectionButton = new class_4185.class_7840(
        class_2561.method_43470(ModConfig.enableVoidProtection ? "§f 虚空保护：§a 开启" : "§f 虚空保护：§c 关闭"),
            button -> {
            ModConfig.enableVoidProtection = !ModConfig.enableVoidProtection;
            button.method_25355(class_2561.method_43470(ModConfig.enableVoidProtection ? "§f 虚空保护：§a 开启" : "§f 虚空保护：§c 关闭"));
            ModConfig.save();
            }).method_46434(x, y, buttonWidth, 16).method_46431();
            this.method_37063(enableVoidProtectionButton);
            y += rowGap;

            // 低空保护
            class_4185 enableLowAltitudeProtectionButton = new class_4185.class_7840(
                class_2561.method_43470(ModConfig.enableLowAltitudeProtection ? "§f 低空保护：§a 开启" : "§f 低空保护：§c 关闭"),
                button -> {
                    ModConfig.enableLowAltitudeProtection = !ModConfig.enableLowAltitudeProtection;
                    button.method_25355(class_2561.method_43470(ModConfig.enableLowAltitudeProtection ? "§f 低空保护：§a 开启" : "§f 低空保护：§c 关闭"));
                    ModConfig.save();
                }).method_46434(x, y, buttonWidth, 16).method_46431();
            this.method_37063(enableLowAltitudeProtectionButton);
            y += rowGap;

            // 高空保护
    class_4185 enableHighAltitudeProtectionButton = new class_4185.class_7840(
        class_2561.method_43470(ModConfig.enableHighAltitudeProtection ? "§f 高空保护：§a 开启" : "§f 高空保护：§c 关闭"),
        button -> {
            ModConfig.enableHighAltitudeProtection = !ModConfig.enableHighAltitudeProtection;
            button.method_25355(class_2561.method_43470(ModConfig.enableHighAltitudeProtection ? "§f 高空保护：§a 开启" : "§f 高空保护：§c 关闭"));
            ModConfig.save();
        }).method_46434(x, y, buttonWidth, 16).method_46431();
            this.method_37063(enableHighAltitudeProtectionButton);
            y += rowGap;

            // 高空阈值输入框
    class_342 highAltitudeInputField = new class_342(
        this.field_22793, x + 18, y, buttonWidth - 36, 16, class_2561.method_43470(""));
    // The field is seeded from the temp value, not ModConfig, so a pending edit carried across
    // pages shows up here.
    highAltitudeInputField.method_1852(String.valueOf(tempHighAltitudeThreshold));
    // Six characters are enough for the widest accepted text, "-4064", which has five.
    highAltitudeInputField.method_1880(6);
    // Only text that parses to a value within -4064..4064 reaches the temp field. For example,
    // "5000", "-" or an empty field leave the last accepted value in place, and that value is what
    // done commits.
    highAltitudeInputField.method_1863(text -> {
        try {
            int val = Integer.parseInt(text);
                if (val >= -4064 && val <= 4064) {
                    tempHighAltitudeThreshold = val;
                }
            } catch (NumberFormatException ignored) {}
    });
            this.method_37063(highAltitudeInputField);

            // 高空阈值减小/增大按钮（每次10）
    class_4185 highAltitudeDecreaseButton = new class_4185.class_7840(
        class_2561.method_43470("§f◀"),
        button -> {
            // Both arrows step tempHighAltitudeThreshold by 10. The step stops at the bound.
            if (tempHighAltitudeThreshold > -4064) {
            // Example: at -4060 this gives max(-4064, -4070) = -4064; after that the guard above
            // stops further clicks from changing anything.
            tempHighAltitudeThreshold = Math.max(-4064, tempHighAltitudeThreshold - 10);
            highAltitudeInputField.method_1852(String.valueOf(tempHighAltitudeThreshold));
                }
            }).method_46434(x, y, 16, 16).method_46431();
            this.method_37063(highAltitudeDecreaseButton);

            class_4185 highAltitudeIncreaseButton = new class_4185.class_7840(
        class_2561.method_43470("§f▶"),
        button -> {
        if (tempHighAltitudeThreshold < 4064) {
            // Example: at 4060 this gives min(4064, 4070) = 4064, which is the upper bound shared
            // with the text responder.
            tempHighAltitudeThreshold = Math.min(4064, tempHighAltitudeThreshold + 10);
            highAltitudeInputField.method_1852(String.valueOf(tempHighAltitudeThreshold));
            }
            }).method_46434(x + buttonWidth - 16, y, 16, 16).method_46431();
            this.method_37063(highAltitudeIncreaseButton);
            y += rowGap;

    // 低速保护
    class_4185 enableLowSpeedProtectionButton = new class_4185.class_7840(
        class_2561.method_43470(ModConfig.enableLowSpeedProtection ? "§f 低速保护：§a 开启" : "§f 低速保护：§c 关闭"),
            button -> {
            ModConfig.enableLowSpeedProtection = !ModConfig.enableLowSpeedProtection;
                button.method_25355(class_2561.method_43470(ModConfig.enableLowSpeedProtection ? "§f 低速保护：§a 开启" : "§f 低速保护：§c 关闭"));
                ModConfig.save();
            }).method_46434(x, y, buttonWidth, 16).method_46431();
            this.method_37063(enableLowSpeedProtectionButton);
            y += rowGap;

            // 低速阈值滑条（1-500）
            class_357 lowSpeedSlider = new class_357(
            x, y, buttonWidth, 16,
            class_2561.method_43470("§f 低速界限：§e" + tempLowSpeedThreshold),
            (tempLowSpeedThreshold - 1) / 499.0
        ) {
            @Override
            protected void method_25346() {
                // This inverts the starting position: 0.078157 * 499 = 39.0, rounded to 39, plus 1
                // gives 40. The ends 0 and 1 give 1 and 500.
                int value = (int) Math.round(field_22753 * 499.0) + 1;
                method_25355(class_2561.method_43470("§f 低速界限：§e" + value));
            }

            // Writes the result into the enclosing screen's buffered field through
            // ModConfigScreen.this, which is why a slider move has no effect until done is
            // pressed.
            @Override
            protected void method_25344() {
            // 只更新临时变量，不保存到配置
            ModConfigScreen.this.tempLowSpeedThreshold = (int) Math.round(field_22753 * 499.0) + 1;
            }
            };
            this.method_37063(lowSpeedSlider);
            y += rowGap;

            // 计时加速开关
            class_4185 enableTimedAccelerationButton = new class_4185.class_7840(
            class_2561.method_43470(ModConfig.enableTimedAcceleration ? "§f 计时加速：§a 开启" : "§f 计时加速：§c 关闭"),
                button -> {
                ModConfig.enableTimedAcceleration = !ModConfig.enableTimedAcceleration;
                button.method_25355(class_2561.method_43470(ModConfig.enableTimedAcceleration ? "§f 计时加速：§a 开启" : "§f 计时加速：§c 关闭"));
                ModConfig.save();
            }).method_46434(x, y, buttonWidth, 16).method_46431();
            this.method_37063(enableTimedAccelerationButton);
            y += rowGap;

            // 计时加速时间滑条（1-20）
            class_357 timedAccelerationSlider = new class_357(
            x, y, buttonWidth, 16,
            class_2561.method_43470("§f 触发时间：§e" + tempTimedAccelerationThreshold),
            (tempTimedAccelerationThreshold - 1) / 19.0
        ) {
            @Override
            protected void method_25346() {
                // Example: 0.47368 * 19 = 9.0, rounded to 9, plus 1 gives 10; the ends 0 and 1
                // give 1 and 20.
                int value = (int) Math.round(field_22753 * 19.0) + 1;
                method_25355(class_2561.method_43470("§f 触发时间：§e" + value));
            }

            @Override
            protected void method_25344() {
            // 只更新临时变量，不保存到配置
            ModConfigScreen.this.tempTimedAccelerationThreshold = (int) Math.round(field_22753 * 19.0) + 1;
            }
            };
            this.method_37063(timedAccelerationSlider);

    // 第三列：火箭使用设置
    x = startX + (buttonWidth + columnGap) * 2;
    y = startY;
    this.method_37063(createLabelWidget("§e§l 火箭使用", x, y, buttonWidth));
    y += 18;

    // 优先位置按钮
    class_4185 preferHandRocketButton = new class_4185.class_7840(
        class_2561.method_43470(ModConfig.preferHandRocket ? "§f 优先位置：§e 手上" : "§f 优先位置：§9 背包"),
            button -> {
            ModConfig.preferHandRocket = !ModConfig.preferHandRocket;
            button.method_25355(class_2561.method_43470(ModConfig.preferHandRocket ? "§f 优先位置：§e 手上" : "§f 优先位置：§9 背包"));
            ModConfig.save();
            }).method_46434(x, y, buttonWidth, 16).method_46431();
            this.method_37063(preferHandRocketButton);
            y += rowGap;

    // 优先等级选择按钮（高紫/低蓝）
    class_4185 preferHighLevelButton = new class_4185.class_7840(
        class_2561.method_43470(ModConfig.preferHighLevelRocket ? "§f 优先等级：§d 高等级" : "§f 优先等级：§b 低等级"),
                button -> {
                ModConfig.preferHighLevelRocket = !ModConfig.preferHighLevelRocket;
                button.method_25355(class_2561.method_43470(ModConfig.preferHighLevelRocket ? "§f 优先等级：§d 高等级" : "§f 优先等级：§b 低等级"));
                ModConfig.save();
            }).method_46434(x, y, buttonWidth, 16).method_46431();
            this.method_37063(preferHighLevelButton);
            y += rowGap;

            // 自动补充模式按钮
            class_4185 autoRefillButton = new class_4185.class_7840(
            class_2561.method_43470(getAutoRefillButtonText()),
                button -> {
                // This is the only first-page cycling button that touches the buffer instead of
                // ModConfig: it cycles 0, 1, 2 on tempAutoRefillMode and does not save.
                tempAutoRefillMode = (tempAutoRefillMode + 1) % 3;
                button.method_25355(class_2561.method_43470(getAutoRefillButtonText()));
            }).method_46434(x, y, buttonWidth, 16).method_46431();
            this.method_37063(autoRefillButton);
            y += rowGap;

            // 烟花集成开关按钮
            class_4185 enableFireworkIntegrationButton = new class_4185.class_7840(
            class_2561.method_43470(ModConfig.enableFireworkIntegration ? "§f 烟花集成：§a 开启" : "§f 烟花集成：§c 关闭"),
                button -> {
                ModConfig.enableFireworkIntegration = !ModConfig.enableFireworkIntegration;
                button.method_25355(class_2561.method_43470(ModConfig.enableFireworkIntegration ? "§f 烟花集成：§a 开启" : "§f 烟花集成：§c 关闭"));
                ModConfig.save();
            }).method_46434(x, y, buttonWidth, 16).method_46431();
            this.method_37063(enableFireworkIntegrationButton);
            y += rowGap;

            // 等级选择开关
            class_4185 enableRocketLevelSelectionButton = new class_4185.class_7840(
            class_2561.method_43470(ModConfig.enableRocketLevelSelection ? "§f 等级选择：§a 开启" : "§f 等级选择：§c 关闭"),
            button -> {
                ModConfig.enableRocketLevelSelection = !ModConfig.enableRocketLevelSelection;
                button.method_25355(class_2561.method_43470(ModConfig.enableRocketLevelSelection ? "§f 等级选择：§a 开启" : "§f 等级选择：§c 关闭"));
                ModConfig.save();
            }).method_46434(x, y, buttonWidth, 16).method_46431();
            this.method_37063(enableRocketLevelSelectionButton);
            y += rowGap;

            // 火箭等级选择按钮（2行3列）
            int levelButtonGap = 2;
            // The small level buttons are (80 - 2*2) / 3 = 25 wide; with a 2-pixel gap, they start
            // at offsets 0, 27 and 54, and the last one ends at 79, inside the 80-wide column.
            int levelButtonWidth = (buttonWidth - levelButtonGap * 2) / 3;
            int levelButtonHeight = 16;

            // 第一行：1, 2, 3级（索引0, 1, 2）
            for (int i = 0; i < 3; i++) {
                // Final copies are needed because the click lambda captures them, while the loop
                // variable i keeps changing.
                final int index = i;
                final String levelChar = String.valueOf(i + 1);
                int btnX = x + i * (levelButtonWidth + levelButtonGap);
                class_4185 levelButton = new class_4185.class_7840(
                    class_2561.method_43470(ModConfig.rocketLevelEnabled[index] ? "§a" + levelChar : "§7" + levelChar),
                        button -> {
                        // The array is read through ModConfig.rocketLevelEnabled when the click
                        // happens, so after a reset replaces the array, these buttons act on the
                        // new one.
                        ModConfig.rocketLevelEnabled[index] = !ModConfig.rocketLevelEnabled[index];
                        button.method_25355(class_2561.method_43470(ModConfig.rocketLevelEnabled[index] ? "§a" + levelChar : "§7" + levelChar));
                        ModConfig.save();
                }).method_46434(btnX, y, levelButtonWidth, levelButtonHeight).method_46431();
                this.method_37063(levelButton);
            }
            // The second row sits directly under the first, one 16-pixel button height lower, with
            // no gap.
            y += levelButtonHeight;
            // 第二行：4, 5, X级（索引3, 4, 5）
            for (int i = 0; i < 3; i++) {
                final int index = i + 3;
                // Indices 3 and 4 are labelled 4 and 5; index 5, the last slot, is labelled X.
                final String levelChar = (i == 2) ? "X" : String.valueOf(i + 4);
                int btnX = x + i * (levelButtonWidth + levelButtonGap);
                class_4185 levelButton = new class_4185.class_7840(
                    class_2561.method_43470(ModConfig.rocketLevelEnabled[index] ? "§a" + levelChar : "§7" + levelChar),
                        button -> {
                        ModConfig.rocketLevelEnabled[index] = !ModConfig.rocketLevelEnabled[index];
                        button.method_25355(class_2561.method_43470(ModConfig.rocketLevelEnabled[index] ? "§a" + levelChar : "§7" + levelChar));
                        ModConfig.save();
                }).method_46434(btnX, y, levelButtonWidth, levelButtonHeight).method_46431();
                this.method_37063(levelButton);
            }

    // 第四列：其他功能
    x = startX + (buttonWidth + columnGap) * 3;
    y = startY;
    this.method_37063(createLabelWidget("§e§l 其他功能", x, y, buttonWidth));
    y += 18;

            // 服务端实体火箭开关
            enableEntityRocketButton = new class_4185.class_7840(
            class_2561.method_43470(PowerRocketClientMod.serverEnableEntityRocket ? "§f 实体火箭：§a 开启" : "§f 实体火箭：§c 关闭"),
                button -> {
                        // 发送网络包请求服务端切换
                        PowerRocketMod.ToggleEntityRocketC2SPayload payload = new PowerRocketMod.ToggleEntityRocketC2SPayload();
                        // The click only sends the request; the label is not changed here, because
                        // the value that counts is PowerRocketClientMod.serverEnableEntityRocket.
                        ClientPlayNetworking.send(payload);
                        // 按钮文本会在每刻更新中自动刷新
            }).method_46434(x, y, buttonWidth, 16).method_46431();
            this.method_37063(enableEntityRocketButton);
            y += rowGap;

            // 蹲下使用按钮
            class_4185 canUseRocketWhileSneakingButton = new class_4185.class_7840(
            class_2561.method_43470(ModConfig.canUseRocketWhileSneaking ? "§f 蹲下使用：§a 允许" : "§f 蹲下使用：§c 禁止"),
                button -> {
                ModConfig.canUseRocketWhileSneaking = !ModConfig.canUseRocketWhileSneaking;
                button.method_25355(class_2561.method_43470(ModConfig.canUseRocketWhileSneaking ? "§f 蹲下使用：§a 允许" : "§f 蹲下使用：§c 禁止"));
                ModConfig.save();
            }).method_46434(x, y, buttonWidth, 16).method_46431();
            this.method_37063(canUseRocketWhileSneakingButton);
            y += rowGap;

            // 玩家导航开关
            class_4185 enablePlayerNavigationButton = new class_4185.class_7840(
            class_2561.method_43470(getPlayerNavButtonText()),
                button -> {
                // Three states cycle in order: off goes to running (with the pause cleared),
                // running goes to paused, and paused goes to off with the pause cleared again.
                if (!ModConfig.enablePlayerNavigation) {
                    // 关闭状态 -> 启用
                    ModConfig.enablePlayerNavigation = true;
                    PowerRocketClientMod.setPlayerNavigationPaused(false);
                } else if (!PowerRocketClientMod.isPlayerNavigationPaused()) {
                    // 运行中 -> 暂停
                    PowerRocketClientMod.setPlayerNavigationPaused(true);
                } else {
                    // 暂停中 -> 关闭并重置
                    ModConfig.enablePlayerNavigation = false;
                    PowerRocketClientMod.setPlayerNavigationPaused(false);
                }
                // The label is rebuilt after the state change. Only enablePlayerNavigation lives
                // in ModConfig; the paused flag is held by PowerRocketClientMod.
                button.method_25355(class_2561.method_43470(getPlayerNavButtonText()));
                ModConfig.save();
            }).method_46434(x, y, buttonWidth, 16).method_46431();
            this.method_37063(enablePlayerNavigationButton);
            y += rowGap;

            // 落地水按钮（循环选择：关闭/水桶/细雪桶/岩浆桶）
            class_4185 fallProtectionModeButton = new class_4185.class_7840(
            class_2561.method_43470(getFallProtectionModeText(ModConfig.fallProtectionMode)),
                button -> {
                // Four modes, so the modulo is 4: 3 wraps back to 0, and getFallProtectionModeText
                // labels each one.
                ModConfig.fallProtectionMode = (ModConfig.fallProtectionMode + 1) % 4;
                button.method_25355(class_2561.method_43470(getFallProtectionModeText(ModConfig.fallProtectionMode)));
                ModConfig.save();
            }).method_46434(x, y, buttonWidth, 16).method_46431();
            this.method_37063(fallProtectionModeButton);
            y += rowGap;

            // 动能翻转设置
            class_4185 enableDynamicRotationButton = new class_4185.class_7840(
            class_2561.method_43470(ModConfig.enableDynamicRotation ? "§f 动能翻转：§a 开启" : "§f 动能翻转：§c 关闭"),
                button -> {
                ModConfig.enableDynamicRotation = !ModConfig.enableDynamicRotation;
                button.method_25355(class_2561.method_43470(ModConfig.enableDynamicRotation ? "§f 动能翻转：§a 开启" : "§f 动能翻转：§c 关闭"));
                ModConfig.save();
            }).method_46434(x, y, buttonWidth, 16).method_46431();
            this.method_37063(enableDynamicRotationButton);
            y += rowGap;

            // 透明视角开关
            class_4185 enableTransparentViewButton = new class_4185.class_7840(
            class_2561.method_43470(ModConfig.enableTransparentView ? "§f 透明视角：§a 开启" : "§f 透明视角：§c 关闭"),
                button -> {
                ModConfig.enableTransparentView = !ModConfig.enableTransparentView;
                button.method_25355(class_2561.method_43470(ModConfig.enableTransparentView ? "§f 透明视角：§a 开启" : "§f 透明视角：§c 关闭"));
                ModConfig.save();
            }).method_46434(x, y, buttonWidth, 16).method_46431();
            this.method_37063(enableTransparentViewButton);

            // 页码按钮
            initPageButtons(centerX, buttonWidth, columnGap, true);
    }

    /**
     * 初始化页码按钮（底部）
     */
    private void initPageButtons(int centerX, int buttonWidth, int columnGap, boolean showResetButton) {
        // The caller passes true only from the first-page layout; this gives the reset or
        // previous-page slot, the next-page button and the tooltip switch.
        if (showResetButton) {
            // 第一页：完整的按钮布局
            int bottomButtonWidth = 80;
            int bottomButtonHeight = 16;
            int bottomButtonGap = 10;
            // The footer row sits 30 pixels above the bottom edge of the screen.
            int bottomY = this.field_22790 - 30;
            // 计算按钮总宽度，让它们居中
            int totalButtonsWidth = bottomButtonWidth * 3 + bottomButtonGap * 2;
            int startButtonX = centerX - totalButtonsWidth / 2;

            // 上一页按钮
            class_4185 prevPageButton;
            // With currentPage 0, the left slot holds the reset button; any higher page number
            // gets a previous-page button there instead.
            if (currentPage > 0) {
                prevPageButton = new class_4185.class_7840(
                    class_2561.method_43470("§e§l 上一页"),
                    button -> {
                        int prevPage = currentPage - 1;
                        // 判空：如果client为null（正在关闭），直接返回
                        if (field_22787 == null) return;
                        // withPendingEdits runs before method_1507 receives the screen, so when
                        // the new page initialises, its field and sliders are built from the
                        // pending values.
                        field_22787.method_1507(withPendingEdits(new ModConfigScreen(parent, prevPage)));
                    }).method_46434(startButtonX, bottomY, bottomButtonWidth, bottomButtonHeight).method_46431();
            } else {
                // 第一页显示恢复默认按钮
                prevPageButton = new class_4185.class_7840(
                    class_2561.method_43470("§c§l 一键恢复默认"),
                    button -> {
                        // 判空：如果client为null（正在关闭），直接返回
                        if (field_22787 == null) return;
                        // 打开确认界面
                        field_22787.method_1507(new class_410(
                            (confirmed) -> {
                                // The confirmation callback gets true for confirm and false for
                                // cancel, and both branches reopen this page.
                                if (confirmed) {
                                    // 恢复默认值
                                        ModConfig.useRocketKeyCode = -1;
                                        ModConfig.showSpeedHud = false;
                                        ModConfig.showHeightHud = false;
                                        ModConfig.showHorizontalCoordHud = false;
                                        ModConfig.preferHighLevelRocket = false;
                                        ModConfig.elytraUsageMode = 0; // 无限制
                                        ModConfig.preferHandRocket = true;
                                        ModConfig.particleEffectsEnabled = true;
                                        ModConfig.showDirectionHud = false;
                                        ModConfig.showPitchHud = false;
                                        ModConfig.showTimeHud = false;
                                        ModConfig.showRealTimeHud = false;
                                        ModConfig.showFpsHud = false;
                                        ModConfig.enableHighAltitudeProtection = false;
                                        ModConfig.highAltitudeThreshold = 100;
                                        ModConfig.canUseRocketWhileSneaking = false;
                                        ModConfig.enableLowSpeedProtection = false;
                                        ModConfig.lowSpeedThreshold = 40;
                                        ModConfig.enableTimedAcceleration = false;
                                        ModConfig.timedAccelerationThreshold = 10;
                                    ModConfig.enableVoidProtection = true;
                                    ModConfig.verticalLaunchKeyCode = -1;
                                    ModConfig.verticalDownLaunchKeyCode = -1;
                                    ModConfig.diagonalUpLaunchKeyCode = -1;
                                    ModConfig.backwardLaunchKeyCode = -1;
                                        ModConfig.enableOneKeyTakeoff = false;
                                        ModConfig.enableLandingChestplate = false;
                                    ModConfig.enableFireworkIntegration = true;
                                    ModConfig.enableGroundHuggingFlight = false;
                                    ModConfig.flightCrosshairMode = 0; // 关闭
                                    ModConfig.enableTransparentView = false;
                                        ModConfig.fallProtectionMode = 0; // 关闭
                                        ModConfig.enableCreativeFlight = true;
                                        ModConfig.showMessageTips = true; // 默认启用提示信息
                                        ModConfig.enableDoubleSpaceCancelGliding = false;
                                        ModConfig.enableFlightControl = false;
                                        ModConfig.enablePlayerNavigation = false;
                                        ModConfig.enableDynamicRotation = false;
                                        ModConfig.showFireworkCountHud = false;
                                        ModConfig.showPowerRocketCountHud = false;
                                        ModConfig.showElytraDurabilityHud = false;
                                        ModConfig.enableRocketLevelSelection = false;
                                        // 恢复默认等级启用状态：前5级启用，第6级（X级）禁用
                                        ModConfig.rocketLevelEnabled = new boolean[]{true, true, true, true, true, false};
                                        ModConfig.enableLowAltitudeProtection = false;
                                        ModConfig.autoRefillMode = 0;
                                        ModConfig.attackDamageMode = 0;
                                        ModConfig.trailParticleMode = 0; // 关闭
                                        // 临时值同步重置
                                        tempAutoRefillMode = 0;
                                        // One save follows the full set of defaults, so the file
                                        // never holds a half-reset state from this path.
                                        ModConfig.save();
                                        // The page reopened next is built without
                                        // withPendingEdits, so its buffered fields are read back
                                        // from the reset config: 100, 40, 10 and 0.
                                        PowerRocketClientMod.sendTrailParticleModeSync(); // 通知服务端同步粒子模式

                                    // 刷新当前界面以显示更改
                                    field_22787.method_1507(new ModConfigScreen(parent, currentPage));

                                } else {
                                    // 取消，返回当前页面
                                    field_22787.method_1507(withPendingEdits(new ModConfigScreen(parent, currentPage)));
                                }
                            },
                            class_2561.method_43470("§c§l 确认恢复默认值？"),
                            class_2561.method_43470("此操作将重置所有设置为默认值\n且无法撤销！")
                        ));
                    }).method_46434(startButtonX, bottomY, bottomButtonWidth, bottomButtonHeight).method_46431();
            }
            // The left slot's widget, either reset or previous-page, is added after its branch
            // chose it.
            this.method_37063(prevPageButton);

            // 完成按钮
            class_4185 doneButton = new class_4185.class_7840(
                class_2561.method_43470("§a§l 完成"),
                button -> {
                        // The four buffered values are copied in before the save, so the file gets
                        // them together with any immediate toggles.
                        ModConfig.highAltitudeThreshold = tempHighAltitudeThreshold;
                        ModConfig.lowSpeedThreshold = tempLowSpeedThreshold;
                        ModConfig.timedAccelerationThreshold = tempTimedAccelerationThreshold;
                        ModConfig.autoRefillMode = tempAutoRefillMode;
                    ModConfig.save();
                    // method_25419 switches back to the parent screen; closing by any other route
                    // that calls it leaves the buffered values uncommitted.
                    this.method_25419(); // 返回父界面
                }).method_46434(startButtonX + bottomButtonWidth + bottomButtonGap, bottomY, bottomButtonWidth, bottomButtonHeight).method_46431();
            this.method_37063(doneButton);

            // 下一页按钮（第二页不显示）
            if (currentPage < 1) {
                class_4185 nextPageButton = new class_4185.class_7840(
                    class_2561.method_43470("§e§l 下一页"),
                    button -> {
                        int nextPage = currentPage + 1;
                        if (field_22787 == null) return;
                        // As with the previous-page button, pending edits are copied before the
                        // switch.
                        field_22787.method_1507(withPendingEdits(new ModConfigScreen(parent, nextPage)));
                    }).method_46434(startButtonX + (bottomButtonWidth + bottomButtonGap) * 2, bottomY, bottomButtonWidth, bottomButtonHeight).method_46431();
                this.method_37063(nextPageButton);
            }

            // 页码显示（右侧，"下一页"按钮右边10单位）
            int pageTextX = startButtonX + (bottomButtonWidth + bottomButtonGap) * 2 + bottomButtonWidth + 10;
            int pageTextY = this.field_22790 - 30;
            // The page number is shown one-based against a fixed total of 2; page 0 shows "1/2".
            this.method_37063(createLabelWidget("§7" + (currentPage + 1) + "/2", pageTextX, pageTextY, 40));
            
            // 气泡提示开关按钮（左侧，最左按钮左边10单位）
            int tooltipButtonSize = 16;
            // The 16-pixel switch ends 10 pixels left of the first slot, so its x is startButtonX
            // - 26.
            int tooltipButtonX = startButtonX - tooltipButtonSize - 10;
            class_4185 tooltipToggleButton = new class_4185.class_7840(
                class_2561.method_43470(enableTooltips ? "☑" : "☒"),
                button -> {
                    // Only this instance's flag changes; nothing is saved, and handleTooltips
                    // reads the flag on the next frame.
                    enableTooltips = !enableTooltips;
                    button.method_25355(class_2561.method_43470(enableTooltips ? "☑" : "☒"));
                }).method_46434(tooltipButtonX, bottomY, tooltipButtonSize, tooltipButtonSize).method_46431();
            this.method_37063(tooltipToggleButton);
        } else {
            // 第二页：简单的"上一页"和"完成"按钮
            int bottomButtonWidth = 80;
            int bottomButtonHeight = 16;
            int bottomButtonGap = 10;
            int bottomY = this.field_22790 - 30;
            // 计算按钮总宽度，让它们居中
            int totalButtonsWidth = bottomButtonWidth * 3 + bottomButtonGap * 2;
            int startButtonX = centerX - totalButtonsWidth / 2;

            // "上一页" 按钮（返回第一页）
            class_4185 prevPageButton = new class_4185.class_7840(
                class_2561.method_43470("§e§l 上一页"),
                button -> {
                    if (field_22787 == null) return;
                    // The target is fixed at page 0 rather than derived from currentPage, and
                    // pending edits still travel with it.
                    field_22787.method_1507(withPendingEdits(new ModConfigScreen(parent, 0))); // 返回第一页
                }).method_46434(startButtonX, bottomY, bottomButtonWidth, bottomButtonHeight).method_46431();
            this.method_37063(prevPageButton);

            // 完成按钮
            class_4185 doneButton = new class_4185.class_7840(
                class_2561.method_43470("§a§l 完成"),
                button -> {
                        // Commits exactly the same four buffered values as the first page's done
                        // button before saving and closing.
                        ModConfig.highAltitudeThreshold = tempHighAltitudeThreshold;
                        ModConfig.lowSpeedThreshold = tempLowSpeedThreshold;
                        ModConfig.timedAccelerationThreshold = tempTimedAccelerationThreshold;
                        ModConfig.autoRefillMode = tempAutoRefillMode;
                    ModConfig.save();
                    this.method_25419(); // 返回父界面
                }).method_46434(startButtonX + bottomButtonWidth + bottomButtonGap, bottomY, bottomButtonWidth, bottomButtonHeight).method_46431();
            this.method_37063(doneButton);
            // 页码显示（右侧，与第一页页码位置相同）
            int pageTextXFirst = startButtonX + (bottomButtonWidth + bottomButtonGap) * 2 + bottomButtonWidth + 10;
            int pageTextYFirst = this.field_22790 - 30;
            // The page number text here is the fixed "2/2", at the same x as the first page's
            // "1/2".
            this.method_37063(createLabelWidget("§72/2", pageTextXFirst, pageTextYFirst, 40));
        }
    }

    /**
     * 创建标签小部件
     */
    private class_7842 createLabelWidget(String text, int x, int y, int width) {
        // Every label gets a fixed height of 20 and the width the caller passes, which is the
        // column width or the whole grid width.
        class_7842 widget = new class_7842(class_2561.method_43470(text), this.field_22793);
        widget.method_48229(x, y);
        widget.method_25358(width);
        widget.method_53533(20);
        return widget;
    }

    /**
     * 获取鞘翅使用设置按钮文本
     */
    private String getElytraUsageText() {
        // Values other than 0 to 2 fall to the default arm and read as unrestricted, the same text
        // as 0.
        return switch (ModConfig.elytraUsageMode) {
            case 0 -> "§f 鞘翅使用：§a 无限制";
            case 1 -> "§f 鞘翅使用：§e 需穿着";
            case 2 -> "§f 鞘翅使用：§c 需飞行";
            default -> "§f 鞘翅使用：§a 无限制";
        };
    }

    /**
     * 获取落地水按钮文本
     */
    private String getFallProtectionModeText(int mode) {
        // Unlike the other mode texts, this one has four cases, matching the % 4 cycle of its
        // button; anything else reads as off.
        return switch (mode) {
            case 0 -> "§f 落地水：§c 关闭";
            case 1 -> "§f 落地水：§9 水桶";
            case 2 -> "§f 落地水：§b 细雪桶";
            case 3 -> "§f 落地水：§4 岩浆桶";
            default -> "§f 落地水：§c 关闭";
        };
    }

    /**
     * Three cases match the % 3 cycle of the damage button, and unknown values read as off.
     */
    private String getAttackDamageModeText(int mode) {
        return switch (mode) {
            case 0 -> "§f 命中伤害：§c 关闭";
            case 1 -> "§f 命中伤害：§9 非爆";
            case 2 -> "§f 命中伤害：§a 全部";
            default -> "§f 命中伤害：§c 关闭";
        };
    }

    /**
     * The new page keeps the edits that only the done button saves.
     */
    private ModConfigScreen withPendingEdits(ModConfigScreen page) {
        // Copies the four buffered values onto the freshly built page, replacing the snapshot its
        // constructor took from ModConfig. The tooltip switch is not copied. It returns the same
        // instance so that it can be passed straight to method_1507.
        page.tempHighAltitudeThreshold = tempHighAltitudeThreshold;
        page.tempLowSpeedThreshold = tempLowSpeedThreshold;
        page.tempTimedAccelerationThreshold = tempTimedAccelerationThreshold;
        page.tempAutoRefillMode = tempAutoRefillMode;
        return page;
    }

    /**
     * 获取轨迹粒子模式按钮文本
     */
    private String getTrailParticleModeText(int mode) {
        // Three cases match the trail button's % 3 cycle, and unknown values read as off.
        return switch (mode) {
            case 0 -> "§f 轨迹粒子：§c 关闭";
            case 1 -> "§f 轨迹粒子：§f 白色";
            case 2 -> "§f 轨迹粒子：§d 彩色";
            default -> "§f 轨迹粒子：§c 关闭";
        };
    }

    /**
     * 获取十字准心按钮文本
     */
    private String getFlightCrosshairModeText(int mode) {
        // Three cases match the crosshair button's % 3 cycle, and unknown values read as off.
        return switch (mode) {
            case 0 -> "§f 十字准心：§c 关闭";
            case 1 -> "§f 十字准心：§a 绿色";
            case 2 -> "§f 十字准心：§e 黄色";
            default -> "§f 十字准心：§c 关闭";
        };
    }

    @Override
    public void method_25393() {
        // The superclass tick runs first, and the entity-rocket label is then refreshed after it.
        super.method_25393();
        // 每刻同步服务端实体火箭状态到按钮
        if (enableEntityRocketButton != null) {
            // The label is rebuilt every tick from the server-side flag; this is the only way it
            // changes after a click, since the click only sends a request.
            enableEntityRocketButton.method_25355(class_2561.method_43470(PowerRocketClientMod.serverEnableEntityRocket ? "§f 实体火箭：§a 开启" : "§f 实体火箭：§c 关闭"));
        }
    }

    /**
     * The superclass render draws the widgets first, so a bubble drawn by handleTooltips
     * afterwards appears on top of them.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // 调用父类渲染（按钮会在这里自行渲染）
        super.method_25394(context, mouseX, mouseY, delta);
        
        // 处理气泡提示
        handleTooltips(context, mouseX, mouseY);
    }
    
    /**
     * 处理气泡提示显示逻辑
     */
    private void handleTooltips(class_332 context, int mouseX, int mouseY) {
        // Wall-clock time makes the hover delay independent of the frame rate.
        long currentTime = System.currentTimeMillis();
        class_339 currentHovered = null;
        
        // 查找当前悬停的按钮
        for (class_364 child : this.method_25396()) {
            if (child instanceof class_339 widget && widget.method_25405(mouseX, mouseY)) {
                currentHovered = widget;
                break;
            }
        }
        
        // 检查是否悬停在"☑"/"☒"按钮上（总是显示提示说明）
        boolean hoveringBallot = false;
        if (currentHovered != null) {
            // The tooltip switch is recognised by its ☑/☒ label, so its own explanation still
            // shows even while tooltips are turned off.
            String msg = currentHovered.method_25369().getString();
            if (msg.contains("☑") || msg.contains("☒")) {
                hoveringBallot = true;
            }
        }
        
        // 如果没有开启提示且不是悬停"☑"/"☒"按钮，不显示气泡提示
        if (!enableTooltips && !hoveringBallot) {
            // When tooltips are off, the hover state is cleared every frame, so turning them back
            // on always starts a fresh one-second wait.
            hoveredTooltipButton = null;
            isRightClickShowingTooltip = false;
            return;
        }
        
        // 如果右键点击显示了提示，检查鼠标是否移动到其他按钮
        if (isRightClickShowingTooltip && hoveredTooltipButton != null) {
            // A bubble held open this way ends as soon as a different widget, or no widget, is
            // under the pointer; the return skips showing anything this frame.
            if (currentHovered != hoveredTooltipButton) {
                // 鼠标移动到其他按钮，清除提示
                isRightClickShowingTooltip = false;
                hoveredTooltipButton = null;
                return;
            }
        }
        
        // 检查当前悬停的按钮是否有提示
        if (currentHovered != null) {
            // A null result means the widget has no help text; the else branch below then resets
            // the hover tracking.
            String tooltipText = getTooltipText(currentHovered);
            if (tooltipText != null) {
                // 悬停在有提示的按钮上
                if (hoveredTooltipButton != currentHovered) {
                    // 开始悬停新按钮
                    hoveredTooltipButton = currentHovered;
                    // Only the start time is recorded on the first frame over a new widget.
                    // Example: hover begins at 5000 ms; a frame at 5990 shows nothing, and one at
                    // 6005 draws the bubble.
                    hoverStartTime = currentTime;
                } else if (!isRightClickShowingTooltip && currentTime - hoverStartTime >= HOVER_DELAY) {
                    // 悬停超过1秒，显示气泡提示
                    showTooltip(context, tooltipText, mouseX, mouseY);
                } else if (isRightClickShowingTooltip) {
                    // 右键点击显示的提示持续显示（鼠标没有移动到其他按钮）
                    showTooltip(context, tooltipText, mouseX, mouseY);
                }
            } else {
                // 悬停在没有提示的按钮上
                hoveredTooltipButton = null;
                // Moving onto a widget without help text drops both the hover timer and any held
                // bubble.
                isRightClickShowingTooltip = false;
            }
        } else {
            // 没有悬停在任何按钮上
            if (!isRightClickShowingTooltip) {
                // Over empty space, the tracked widget is kept only while a held bubble is active;
                // otherwise the timer resets, so coming back needs a full new delay.
                hoveredTooltipButton = null;
            }
        }
    }
    
    /**
     * 根据按钮获取对应的提示文本
     */
    private String getTooltipText(class_339 widget) {
        // Matching is by substring on the widget's current label, including its formatting codes
        // and state text, so a key matches in every state. The first check that hits wins, and
        // labels such as the single-character level buttons match nothing.
        String msg = widget.method_25369().getString();
        
        if (msg.contains("自动补充")) {
            return "§f当火箭数量为0时自动合成补充：\n§c• 关闭：不启用自动补充功能\n§e• 烟花：烟花火箭为0时自动合成\n  配方：1纸+1火药=3个烟花火箭\n  材料不足时自动关闭并提示\n§9• 动力：动力火箭1级为0时自动合成\n  配方：1纸+1火焰弹+2火药=1个动力火箭\n  材料不足时自动关闭并提示\n";
        }
        if (msg.contains("优先位置")) {
            return "§f决定使用火箭时的搜索顺序：\n§e• 手上：先检查主手/副手是否有火箭，\n  有则直接使用；没有才搜索背包\n§9• 背包：先搜索背包36个槽位，\n  找到才使用；没有才检查手上\n§7适用场景：按键触发、右键使用、\n  落地水、虚空保护等自动触发";
        }
        if (msg.contains("优先等级")) {
            return "§f决定从背包选择哪个等级的动力火箭：\n§d• 高等级：优先使用LV.X/LV.5等高级火箭，\n  适合追求最大速度和加速度\n§b• 低等级：优先使用LV.1/LV.2等低级火箭，\n  节省材料，逐级升级使用\n§7适用：按键触发、自动保护功能\n  （落地水/虚空/低速保护等）";
        }
        if (msg.contains("等级选择")) {
            return "§f限制可使用的动力火箭等级：\n§a• 启用：根据6个小按钮选择可用等级\n  第一行：1 2 3，第二行：4 5 X\n  绿色=启用，灰色=关闭\n  所有触发方式都会遵守\n§c• 关闭：所有等级都能使用\n§7用途：控制火箭消耗顺序";
        }
        if (msg.contains("鞘翅使用")) {
            return "§f限制动力火箭的使用条件：\n§a• 无限制：任何时候都能使用动力火箭\n  （蹲下状态除外，需单独设置）\n§e• 需穿着：胸甲槽必须装备鞘翅才能使用\n  背包有鞘翅但未装备也无法使用\n§c• 需飞行：必须在鞘翅滑翔状态（展开翅膀）\n  地面站立或普通跳跃时无法使用\n§7影响：按键触发、右键使用、\n";
        }
        if (msg.contains("一键起飞")) {
            return "§f使用动力火箭键位自动完成起飞流程：\n§a• 启用：按一次使用火箭键\n  ① 检查是否有火箭\n  ② 如无火箭，提示并返回\n  ③ 如无鞘翅但有火箭，直接使用火箭\n  ④ 如有鞘翅但未穿，自动从背包穿上\n  ⑤ 如已穿鞘翅但未滑翔，自动跳跃起飞\n  ⑥ 如已在滑翔，直接发射火箭\n  ⑦ 根据配置选择烟花或动力火箭\n§c• 关闭：需要手动穿鞘翅、展开翅膀、\n  然后右键或使用按键触发火箭\n";
        }
        if (msg.contains("落地胸甲")) {
            return "§f着陆时自动将鞘翅换回胸甲：\n§a• 启用：从滑翔状态变为站立地面时\n  ① 检测背包是否有胸甲\n  ② 自动交换装备\n  ③ 胸甲槽换上胸甲，鞘翅回到背包\n  提示：'已自动切换回胸甲！'\n§c• 关闭：保持鞘翅装备，需要手动更换\n";
        }
        if (msg.contains("十字准心")) {
            return "§f在第一和第三视角显示自定义十字准心：\n§c• 关闭：显示原版准心\n§a• 绿色：浅绿色十字线，中心红石色标记\n§e• 黄色：金黄色十字线，中心红石色标记\n§7特点：① 第一和第三视角显示\n  ② 第二视角（正面）不显示\n  ③ 取代原版准心\n§7用途：精确控制移动方向\n  特别是在高速移动或战斗时";
        }
        if (msg.contains("烟花集成")) {
            return "§f使用动力火箭键位时是否允许使用烟花火箭：\n§a• 启用：根据滑翔状态选择火箭类型\n  ① 正在滑翔时优先使用烟花火箭\n  ② 未在滑翔时强制使用动力火箭\n  ③ 根据优先级配置查找最佳火箭\n§c• 关闭：只使用动力火箭\n  即使有烟花也不会使用\n§7适用场景：按键触发、计时加速、低速保护";
        }
        if (msg.contains("低空保护")) {
            return "§f距离地面3-5格时自动斜向上发射火箭：\n§a• 向下检测地面，距离3-5格时触发\n  ① 从玩家位置向下搜索非空气方块（含水/岩浆）\n  ② 距离地面3~5格且有下落速度\n  ③ 斜向上45度发射动力火箭\n§7用途：防止低空撞地";
        }
        if (msg.contains("贴地飞行")) {
            return "§f低空飞行时自动维持滑翔状态：\n§a• 脚下有方块时自动保持飞行\n  ① 检测到脚下有方块时激活\n  ② 激活后持续维持飞行姿态\n§7触发条件：滑翔+脚下有方块\n§7用途：低空巡航时保持飞行姿态";
        }
        if (msg.contains("落地水")) {
            return "§f即将摔落地面时自动放置桶缓冲：\n§9• 水桶：在地面放水缓冲\n  ① 检测玩家在空中且向下移动\n  ② 接近地面时触发保护\n  ③ 查找背包中的水桶\n  ④ 在地面上方放置水\n  ⑤ 落地后自动收回水桶\n  注意：下界维度无法使用\n§b• 细雪桶：在地面放细雪缓冲\n  ① 检测流程与水桶相同\n  ② 查找背包中的细雪桶\n  ③ 在地面上方放置细雪\n  ④ 落地后自动收回细雪桶\n  优势：所有维度都能使用\n§4• 岩浆桶：在地面放岩浆缓冲\n  ① 检测流程与水桶相同\n  ② 查找背包中的岩浆桶\n  ③ 在地面上方放置岩浆\n  ④ 落地后自动收回岩浆桶\n  优势：所有维度都能使用\n§7跳过：骑乘坐具、\n  在水中/岩浆中/细雪中";
        }
        if (msg.contains("虚空保护")) {
            return "§f坠入虚空时紧急向上发射火箭逃生：\n§a• 低于维度最底层时立即竖直向上发射动力火箭\n  ① 使用优先级配置选择火箭\n  ② 持续推力一段时间\n  ③ 如未脱离虚空，会再次发射\n  提示：'[虚空保护] 已自动触发动能火箭！'\n  ④ 坐船/竹筏/矿车时先抛弃载具再发射\n§7不受影响：蹲下状态、鞘翅条件\n§7注意：只使用动力火箭，不用烟花火箭";
        }
        if (msg.contains("高空保护")) {
            return "§f高度低于设定值时自动向上发射火箭：\n§a• 高度低于阈值时自动触发\n  ① 不在坐船且不在蹲下状态\n  ② 当前高度低于设定阈值\n  ③ 从高处下落越过阈值线\n  ④ 且有向下的速度\n  ⑤ 使用优先级配置选择动力火箭\n  ⑥ 斜向上45度发射，持续推力\n  提示：'[高空保护] 已自动触发动能火箭！'\n  ⑦ 有冷却期防止连续触发\n§7设置：通过拉条调整阈值\n  跳过：坐船状态、蹲下状态\n§7注意：只使用动力火箭，不用烟花火箭";
        }
        if (msg.contains("低速保护")) {
            return "§f速度过低时自动补充推力：\n§a• 速度低于阈值时自动触发\n  ① 计算当前速度\n  ② 坐船时使用船的位置，否则用玩家位置\n  ③ 检测到从高速降到低速\n  ④ 不在蹲下状态才检测\n  ⑤ 优先使用烟花火箭（启用烟花集成且在飞行状态）\n  ⑥ 否则使用动力火箭水平加速\n  ⑦ 沿船头朝向（坐船）或玩家朝向\n  提示：'[低速保护] 已自动触发！'\n  ⑧ 有冷却期防止连续触发\n§7设置：通过拉条调整阈值\n  推荐：30-50 m/s之间\n  跳过：蹲下状态\n§7注意：坐船时也能触发";
        }
        if (msg.contains("计时加速")) {
            return "§f持续一段时间后自动发射火箭：\n§a• 达到设定时间后自动触发\n  ① 不在蹲下状态且未打开GUI时开始计时\n  ② 达到设定时间后自动发射动力火箭\n  ③ 蹲下或打开GUI时暂停计时\n§7设置：通过拉条调整触发时间（1-20秒）\n§7用途：长距离移动时自动维持速度";
        }
        if (msg.contains("实体火箭")) {
            return "§f手持打火石+动力火箭右键实体发射：\n§a• 对生物/玩家右键发射火箭弹\n  ① 火箭向目标方向飞行\n  ② 碰撞时触发爆炸造成伤害\n  ③ 不同等级有不同爆炸范围和伤害\n§e• 服务端统一控制，仅管理员可切换\n§7用途：远程攻击，类似火箭筒\n";
        }
        if (msg.contains("蹲下使用")) {
            return "§f潜行（Shift键）状态下能否手动触发火箭：\n§a• 允许：蹲下时也能正常使用\n  ① 按键触发火箭\n  ② 右键使用火箭\n  适合：精细操作时保持蹲下\n§c• 禁止：蹲下时阻止手动触发\n  ① 显示提示：'蹲下时不能使用动力火箭！'\n  ② 按键触发被阻止\n  ③ 右键使用被阻止\n  例外：虚空保护仍会触发（保命功能）\n  注意：高空/低速保护在蹲下时也不会触发\n§7推荐：关闭可防止误触\n";
        }
        if (msg.contains("创造飞行")) {
            return "§f创造模式下的双跳飞行能力：\n§a• 可以像原版创造模式一样双击空格飞行\n§c• 创造模式也无法飞行\n  ① 双击空格无反应\n  ② 只能走路或跳跃\n  适合：限制自己不使用飞行\n§7注意：切换后立即应用\n  关闭时会强制取消飞行状态";
        }
        if (msg.contains("透明视角")) {
            return "§f第三视角（F5）时隐藏玩家模型：\n§a• 在第三视角后方视角时隐藏玩家模型\n  ① 第一视角和第二视角不隐藏\n  ② 不检查是否在鞘翅滑翔状态\n  ③ 退出第三视角后自动显示\n  ④ 不遮挡视野，方便观察环境\n§c• 保持正常显示\n  第三视角可能被身体遮挡\n§7用途：提升第三视角的视野清晰度\n  特别适合长途飞行或竞速";
        }
        if (msg.contains("双空取飞")) {
            return "§f双击空格键取消鞘翅飞行状态：\n§a• 快速双击空格键自动取消飞行\n  ① 必须穿着鞘翅\n  ② 必须在滑翔状态\n  ③ 有冷却时间防止误触\n§c• 需要手动按跳跃键或等待自然落地\n§7用途：快速结束飞行状态\n  适合精准降落场景";
        }
        if (msg.contains("飞行控制")) {
            return "§f鞘翅滑翔时用WASD控制视角：\n§a• W/S：抬升/下降视角\n• A/D：左转/右转视角\n• 按住空格提高灵敏度（9度/刻）\n• 单纯按住空格1秒自动校正到水平视角\n";
        }
        if (msg.contains("玩家导航")) {
            return "§f准心自动对准目标玩家：\n§a• 启用：每刻自动调整视角\n  ① 首次启用时查找最近的玩家\n  ② 标记显示距离和蓝色十字\n  ③ 平滑过渡（每刻最转1度）\n  ④ 适合多人游戏快速定位队友\n§7按键操作（需绑定）：\n  • 短按一次：开启导航或暂停 \n  • 短时间两次：切换下一个目标\n  • 长按1秒：关闭导航\n§7注意：\n  • 无其他玩家时自动关闭\n  • 目标离开时自动关闭\n  • 重进游戏/切维度时重置";
        }
        if (msg.contains("动能翻转")) {
            return "§f使用动力火箭加速时的模型旋转和后仰效果：\n  ① 竖直向上发射（非滑翔状态）\n     → 顺时针旋转（36度/刻，持续2秒）\n  ② 竖直向下发射（非滑翔状态）\n     → 逆时针旋转 + 后仰180度（持续2秒）\n  ③ 斜向上45度发射（非滑翔状态）\n     → 逆时针前空翻旋转（持续2秒）\n  ④ 向后发射（鞘翅飞行状态）\n     → 顺时针旋转 + 后仰180度（持续2秒）\n§7用途：增加视觉效果和操作反馈\n  配合动力火箭使用更具动感";
        }
        // 气泡提示开关提示
        if (msg.contains("☑") || msg.contains("☒")) {
            return "§f悬停提示开关：\n§a☑ 启用：鼠标停留显示说明\n§c☒ 关闭：不显示提示";
        }
        // 通用按钮不显示提示
        if (msg.contains("一键恢复默认") || msg.contains("完成") 
            || msg.contains("查看合成配方") || msg.contains("返回设置")) {
            // Both this branch and the fallthrough return null, so every label not matched above
            // gets no bubble.
            return null;
        }
        return null;
    }
    
    /**
     * 显示气泡提示（优先显示在鼠标左侧）
     */
    private void showTooltip(class_332 context, String text, int mouseX, int mouseY) {
        // Each line is measured and drawn separately, because the help texts use line breaks to
        // lay out their lists.
        String[] lines = text.split("\n");
        int lineHeight = 10;
        int padding = 4;
        
        // 计算气泡提示尺寸
        int maxWidth = 0;
        for (String line : lines) {
            // Width comes from the font's measurement of each line, and the widest line sets the
            // bubble width.
            int lineWidth = this.field_22793.method_27525(class_2561.method_43470(line));
            if (lineWidth > maxWidth) {
                maxWidth = lineWidth;
            }
        }
        
        // Example: a widest line of 150 and 5 lines give a bubble 150 + 8 = 158 wide and 5*10 + 8
        // = 58 tall.
        int bubbleWidth = maxWidth + padding * 2;
        int bubbleHeight = lines.length * lineHeight + padding * 2;
        
        // 气泡提示显示在鼠标的左侧
        int bubbleX = mouseX - bubbleWidth - 12;
        int bubbleY = mouseY - bubbleHeight / 2;
        
        // 如果左侧空间不足，则显示在右侧
        if (bubbleX < 0) {
            bubbleX = mouseX + 12;
        }
        
        // 确保气泡提示不超出屏幕边界
        if (bubbleX + bubbleWidth > this.field_22789) {
            // If the bubble still overflows the right edge after flipping, it is pinned 2 pixels
            // inside the screen width; a bubble wider than the screen will then start at a
            // negative x.
            bubbleX = this.field_22789 - bubbleWidth - 2;
        }
        // The top is clamped first and the bottom second, so a bubble taller than the screen ends
        // up aligned 2 pixels above the bottom edge.
        if (bubbleY < 2) {
            bubbleY = 2;
        }
        if (bubbleY + bubbleHeight > this.field_22790) {
            bubbleY = this.field_22790 - bubbleHeight - 2;
        }
        
        // 绘制气泡提示背景（半透明黑色外框 + 深灰背景）
        context.method_25294(bubbleX - 1, bubbleY - 1, bubbleX + bubbleWidth + 1, bubbleY + bubbleHeight + 1, 0xC0000000); // 外框 #C0000000
        context.method_25294(bubbleX, bubbleY, bubbleX + bubbleWidth, bubbleY + bubbleHeight, 0xE0101010); // 背景 #E0101010
        
        // 绘制边框（深灰色 #FF303030）
        context.method_51738(bubbleX, bubbleX + bubbleWidth, bubbleY - 1, 0xFF303030); // 上边框
        context.method_51738(bubbleX, bubbleX + bubbleWidth, bubbleY + bubbleHeight, 0xFF303030); // 下边框
        context.method_51742(bubbleX - 1, bubbleY, bubbleY + bubbleHeight, 0xFF303030); // 左边框
        context.method_51742(bubbleX + bubbleWidth, bubbleY, bubbleY + bubbleHeight, 0xFF303030); // 右边框
        
        // 绘制文本
        for (int i = 0; i < lines.length; i++) {
            // Each line starts at padding plus i*10 below the bubble top and is drawn with a
            // shadow.
            context.method_51439(this.field_22793, class_2561.method_43470(lines[i]), bubbleX + padding, bubbleY + padding + i * lineHeight, 0xFFFFFFFF, true);
        }
    }

    /**
     * 获取玩家导航状态按钮文本
     */
    private String getPlayerNavButtonText() {
        // Reads the same two sources that the navigation button's click handler changes, and maps
        // them to off, paused and running, in that order of checks.
        if (!ModConfig.enablePlayerNavigation) {
            return "§f 玩家导航：§c 关闭";
        } else if (PowerRocketClientMod.isPlayerNavigationPaused()) {
            return "§f 玩家导航：§6 暂停";
        } else {
            return "§f 玩家导航：§a 开启";
        }
    }

    @Override
    public boolean method_25421() {
        // The framework query this overrides always gets true from this screen.
        return true;
    }

    @Override
    public void method_25419() {
        // Returns to the parent only when a client exists; the four buffered values are not copied
        // here, so leaving by this path alone discards them.
        if (this.field_22787 != null) {
            // 返回到父界面
            this.field_22787.method_1507(this.parent);
        }
    }

    /**
     * 获取自动补充按钮文本
     */
    private String getAutoRefillButtonText() {
        // Reads the buffered mode, not ModConfig, so the label shows the uncommitted choice;
        // values other than 0 to 2 read as off.
        return switch (tempAutoRefillMode) {
            case 0 -> "§f 自动补充：§c 关闭";
            case 1 -> "§f 自动补充：§e 烟花";
            case 2 -> "§f 自动补充：§9 动力";
            default -> "§f 自动补充：§c 关闭";
        };
    }
}
