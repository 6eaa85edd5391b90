/*
 * Holds the mod's settings as public static fields that other code reads and writes directly. They
 * are persisted to powerrocket.properties in the Fabric config directory. load reads each key with
 * a fallback equal to the field's initializer and clamps a few numeric values. When the file is
 * absent, load calls save to write one. save writes the same keys back. Both methods log and
 * swallow any exception, so a bad value partway through the file leaves the earlier fields updated
 * and the later ones unchanged.
 */
package com.mivalor.powerrocket;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each initializer below is repeated as a string fallback in load, so changing a default means
 * changing it in both places.
 */
public class ModConfig {
    /**
     * Used only to report load and save failures.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("PowerRocket");
    /**
     * Resolved once when the class initializes, so the Fabric loader must be available the first
     * time ModConfig is touched.
     */
    private static final Path CONFIG_FILE = FabricLoader.getInstance().getConfigDir().resolve("powerrocket.properties");

    // 发射烟花按键（-1表示未设置）
    public static int useRocketKeyCode = -1;
    
    // HUD显示配置
    public static boolean showSpeedHud = false;
    public static boolean showHeightHud = false;
    public static boolean showHorizontalCoordHud = false; // 水平坐标HUD
    public static boolean preferHighLevelRocket = false; // 自动飞行当存在更高等级烟花火箭时优先使用
    public static boolean preferHandRocket = true; // 枚举选择时是否只检测手中烟花火箭（默认是）
    
    // 粒子效果配置
    public static boolean particleEffectsEnabled = true; // 发射烟花粒子效果（默认开启）
    
    // 其他HUD显示配置
    public static boolean showDirectionHud = false;      // 方向HUD
    public static boolean showPitchHud = false;          // 俯仰角HUD
    public static boolean showTimeHud = false;           // 游戏时间HUD
    public static boolean showRealTimeHud = false;       // 现实时间HUD
    public static boolean showFpsHud = false;            // FPS HUD
    
    // 飞行保护配置
    public static boolean enableHighAltitudeProtection = false; // 高空保护开启（默认关闭）
    /**
     * Read with a plain parseInt and not clamped, unlike lowSpeedThreshold.
     */
    public static int highAltitudeThreshold = 100;       // 高空保护作用高度（默认100）
    public static boolean enableLowSpeedProtection = false; // 低速保护开启（默认关闭）
    /**
     * load clamps this to 0 through 9999, so -5 becomes 0 and 20000 becomes 9999.
     */
    public static int lowSpeedThreshold = 15;             // 低速保护作用速率（默认15）
    public static boolean enableVoidProtection = true;   // 虚空保护开启（默认开启）
    
    // 四向发射按键配置（-1表示未设置）
    public static int verticalLaunchKeyCode = -1;        // 竖直向上发射按键
    public static int verticalDownLaunchKeyCode = -1;    // 竖直向下发射按键
    public static int diagonalUpLaunchKeyCode = -1;      // 斜向上发射按键
    public static int backwardLaunchKeyCode = -1;        // 向后发射按键
    
    // 快捷启动模式（默认0）
    public static int enableOneKeyTakeoff = 0;
    public static boolean enableLandingChestplate = false;  // 落地自动换胸甲（默认关闭）
    public static boolean enableFireworkIntegration = true; // 集成烟花火箭功能（默认开启）
    public static boolean enableGroundHuggingFlight = false; // 贴地增强飞行
    /**
     * Any integer is accepted on load. FlightCrosshairRenderer treats 0 as off, 1 as green and
     * every other value as gold.
     */
    public static int flightCrosshairMode = 0;             // 飞行准星模式（0=关闭）
    public static boolean enableTransparentView = false;   // 透明视角
    /**
     * load caps this only from above with Math.min(2, …), so 5 becomes 2 while a negative value is
     * kept as read.
     */
    public static int fallProtectionMode = 0; // 坠落保护模式（默认0，最大2）
    public static boolean enableCreativeFlight = true;  // 自动开启创造飞行模式（默认开启）
    public static boolean enableGlideCancellation = false; // 滑翔终止（默认关闭）
    public static boolean enableFlightControl = false;     // 飞行控制（默认关闭）
    public static boolean enablePlayerNavigation = false;   // 玩家导航（默认关闭）
    /**
     * Loaded without a range check, so any integer in the file is kept.
     */
    public static int rotationMode = 0; // 模型转动模式（默认0）
    public static boolean enableFlightShake = false;  // 飞行时屏幕震动（默认关闭）
    public static boolean enableStatsTracking = true;
    public static boolean showFireworkCountHud = false; // 烟花数量HUD显示（默认关闭）
    public static boolean showPowerRocketCountHud = false; // 力雷数量HUD显示（默认关闭）
    public static boolean showElytraDurabilityHud = false;    // 鞘翅耐久显示（默认关闭）
    public static boolean showTotemCountHud = false;          // 不死图腾数量显示（默认关闭）
    /**
     * Loaded without a range check, as is trailParticleMode.
     */
    public static int attackDamageMode = 0; // 飞行攻击模式（默认0）
    public static int trailParticleMode = 0; // 飞行拖尾模式（默认0）
    public static boolean enableLowAltitudeProtection = false; // 低空保护（默认关闭）
    public static boolean enableRocketLevelSelection = false;  // 火箭等级选择（默认关闭）
    /**
     * The array length sets how many rocketLevelEnabled_N keys are read and written: five here, N
     * from 0 to 4. load overwrites the elements in place, so a reference to this array held
     * elsewhere sees the new values.
     */
    public static boolean[] rocketLevelEnabled = {true, true, true, true, true}; // 各等级是否启用（初始全部开启）
    
    // 自动补充烟花模式（默认0）
    public static int autoRefillMode = 0;
    // 无限加速等级（0=关闭，范围0~20）
    public static int infiniteAccelerationLevel = 0;

    /**
     * infiniteAccelerationLevel is clamped to 0 through 20, e.g. 35 becomes 20. fallProtectionMode
     * is capped at 2. A non-numeric integer value throws NumberFormatException, which the outer
     * catch logs; assignment then stops at that key.
     */
    public static void load() {
        try {
            // A missing file takes the else branch, which calls save so that a complete file with
            // defaults appears.
            if (Files.exists(CONFIG_FILE)) {
                Properties props = new Properties();
                // try-with-resources closes the stream even when a parse below throws.
                try (InputStream input = Files.newInputStream(CONFIG_FILE)) {
                    // Loading from a byte stream decodes the file as ISO 8859-1 and handles
                    // backslash escapes.
                    props.load(input);
                    
                    // 读取配置值，如果不存在则使用默认值
                    useRocketKeyCode = Integer.parseInt(props.getProperty("useRocketKeyCode", "-1"));
                    // parseBoolean never throws. Anything other than "true", ignoring case, reads
                    // as false.
                    showSpeedHud = Boolean.parseBoolean(props.getProperty("showSpeedHud", "false"));
                    showHeightHud = Boolean.parseBoolean(props.getProperty("showHeightHud", "false"));
                    showHorizontalCoordHud = Boolean.parseBoolean(props.getProperty("showHorizontalCoordHud", "false"));
                    preferHighLevelRocket = Boolean.parseBoolean(props.getProperty("preferHighLevelRocket", "false"));
                    // A value such as "yes" turns this default-true flag off, as it does for the
                    // other default-true flags.
                    preferHandRocket = Boolean.parseBoolean(props.getProperty("preferHandRocket", "true"));
                    particleEffectsEnabled = Boolean.parseBoolean(props.getProperty("particleEffectsEnabled", "true"));
                    
                    // 读取其他HUD配置
                    showDirectionHud = Boolean.parseBoolean(props.getProperty("showDirectionHud", "false"));
                    showPitchHud = Boolean.parseBoolean(props.getProperty("showPitchHud", "false"));
                    showTimeHud = Boolean.parseBoolean(props.getProperty("showTimeHud", "false"));
                    showRealTimeHud = Boolean.parseBoolean(props.getProperty("showRealTimeHud", "false"));
                    showFpsHud = Boolean.parseBoolean(props.getProperty("showFpsHud", "false"));
                    
                    // 读取飞行保护配置
                    enableHighAltitudeProtection = Boolean.parseBoolean(props.getProperty("enableHighAltitudeProtection", "false"));
                    // A value like "100.5" makes parseInt throw, which abandons every key after
                    // this one.
                    highAltitudeThreshold = Integer.parseInt(props.getProperty("highAltitudeThreshold", "100"));
                    enableLowSpeedProtection = Boolean.parseBoolean(props.getProperty("enableLowSpeedProtection", "false"));
                    // min is applied before max, which gives the 0 to 9999 range.
                    lowSpeedThreshold = Math.max(0, Math.min(9999, Integer.parseInt(props.getProperty("lowSpeedThreshold", "15"))));
                    enableVoidProtection = Boolean.parseBoolean(props.getProperty("enableVoidProtection", "true"));
                    
                    // 读取四向发射配置
                    verticalLaunchKeyCode = Integer.parseInt(props.getProperty("verticalLaunchKeyCode", "-1"));
                    // Key codes use -1 for unset, and a missing key falls back to -1.
                    verticalDownLaunchKeyCode = Integer.parseInt(props.getProperty("verticalDownLaunchKeyCode", "-1"));
                    diagonalUpLaunchKeyCode = Integer.parseInt(props.getProperty("diagonalUpLaunchKeyCode", "-1"));
                    backwardLaunchKeyCode = Integer.parseInt(props.getProperty("backwardLaunchKeyCode", "-1"));

                    // 读取快捷飞行配置（兼容旧版boolean值）
                    try {
                        // Files holding a numeric mode parse directly. A missing key uses "0", so
                        // the catch below runs only for a non-numeric value that is present.
                        enableOneKeyTakeoff = Integer.parseInt(props.getProperty("enableOneKeyTakeoff", "0"));
                    } catch (NumberFormatException e) {
                        // A legacy boolean is mapped to a mode: "true" becomes 2, and "false" or
                        // any other text becomes 0.
                        enableOneKeyTakeoff = Boolean.parseBoolean(props.getProperty("enableOneKeyTakeoff")) ? 2 : 0;
                    }
                    enableLandingChestplate = Boolean.parseBoolean(props.getProperty("enableLandingChestplate", "false"));
                    enableFireworkIntegration = Boolean.parseBoolean(props.getProperty("enableFireworkIntegration", "true"));
                    
                    // 读取贴地飞行配置
                    enableGroundHuggingFlight = Boolean.parseBoolean(props.getProperty("enableGroundHuggingFlight", "false"));

                    // 飞行准星模式
                    flightCrosshairMode = Integer.parseInt(props.getProperty("flightCrosshairMode", "0"));

                    // 透明视角
                    enableTransparentView = Boolean.parseBoolean(props.getProperty("enableTransparentView", "false"));

                    // 坠落保护模式
                    fallProtectionMode = Math.min(2, Integer.parseInt(props.getProperty("fallProtectionMode", "0")));

                    // 创造飞行
                    enableCreativeFlight = Boolean.parseBoolean(props.getProperty("enableCreativeFlight", "true"));

                    // 滑翔终止
                    enableGlideCancellation = Boolean.parseBoolean(props.getProperty("enableGlideCancellation", "false"));

                    // 飞行控制
                    enableFlightControl = Boolean.parseBoolean(props.getProperty("enableFlightControl", "false"));

                    // 玩家导航
                    enablePlayerNavigation = Boolean.parseBoolean(props.getProperty("enablePlayerNavigation", "false"));

                    // 模型转动模式
                    rotationMode = Integer.parseInt(props.getProperty("rotationMode", "0"));

                    // 飞行时屏幕震动
                    enableFlightShake = Boolean.parseBoolean(props.getProperty("enableFlightShake", "false"));

                    // 读取烟花数量HUD配置
                    showFireworkCountHud = Boolean.parseBoolean(props.getProperty("showFireworkCountHud", "false"));
                    showPowerRocketCountHud = Boolean.parseBoolean(props.getProperty("showPowerRocketCountHud", "false"));

                    // 读取鞘翅耐久和不死图腾显示配置
                    showElytraDurabilityHud = Boolean.parseBoolean(props.getProperty("showElytraDurabilityHud", "false"));
                    showTotemCountHud = Boolean.parseBoolean(props.getProperty("showTotemCountHud", "false"));

                    // 读取飞行攻击配置
                    attackDamageMode = Integer.parseInt(props.getProperty("attackDamageMode", "0"));

                    // 读取飞行拖尾模式
                    trailParticleMode = Integer.parseInt(props.getProperty("trailParticleMode", "0"));

                    // 读取低空保护配置
                    enableLowAltitudeProtection = Boolean.parseBoolean(props.getProperty("enableLowAltitudeProtection", "false"));

                    // 读取火箭等级选择配置
                    enableRocketLevelSelection = Boolean.parseBoolean(props.getProperty("enableRocketLevelSelection", "false"));
                    // Iterating by the array length keeps the keys in step with the five levels
                    // and with save's loop.
                    for (int i = 0; i < rocketLevelEnabled.length; i++) {
                        // Each level defaults to enabled when its own key is absent.
                        rocketLevelEnabled[i] = Boolean.parseBoolean(props.getProperty("rocketLevelEnabled_" + i, "true"));
                    }

                    // 读取自动补充配置
                    autoRefillMode = Integer.parseInt(props.getProperty("autoRefillMode", "0"));

                    // 读取无限加速等级配置
                    infiniteAccelerationLevel = Math.max(0, Math.min(20, Integer.parseInt(props.getProperty("infiniteAccelerationLevel", "0"))));
                }
            } else {
                // 配置文件不存在，创建默认配置文件
                save();
            }
        } catch (Exception e) {
            // The message and stack trace are logged. Fields assigned before the failure keep
            // their new values, and the file is not rewritten.
            LOGGER.error("Failed to load config file: {}", e.getMessage(), e);
        }
    }

    /**
     * Builds a fresh Properties from the current fields and overwrites the file. Any key not set
     * here disappears from the file on the next save. Failures are logged, not thrown, and the
     * fields are left unchanged.
     */
    public static void save() {
        try {
            Properties props = new Properties();
            // String.valueOf yields "true"/"false" and decimal integers, the same forms that load
            // parses back.
            props.setProperty("useRocketKeyCode", String.valueOf(useRocketKeyCode));
            props.setProperty("showSpeedHud", String.valueOf(showSpeedHud));
            props.setProperty("showHeightHud", String.valueOf(showHeightHud));
            props.setProperty("showHorizontalCoordHud", String.valueOf(showHorizontalCoordHud));
            props.setProperty("preferHighLevelRocket", String.valueOf(preferHighLevelRocket));
            props.setProperty("preferHandRocket", String.valueOf(preferHandRocket));
            props.setProperty("particleEffectsEnabled", String.valueOf(particleEffectsEnabled));
            
            // 保存其他HUD配置
            props.setProperty("showDirectionHud", String.valueOf(showDirectionHud));
            props.setProperty("showPitchHud", String.valueOf(showPitchHud));
            props.setProperty("showTimeHud", String.valueOf(showTimeHud));
            props.setProperty("showRealTimeHud", String.valueOf(showRealTimeHud));
            props.setProperty("showFpsHud", String.valueOf(showFpsHud));
            
            // 保存飞行保护配置
            props.setProperty("enableHighAltitudeProtection", String.valueOf(enableHighAltitudeProtection));
            props.setProperty("highAltitudeThreshold", String.valueOf(highAltitudeThreshold));
            props.setProperty("enableLowSpeedProtection", String.valueOf(enableLowSpeedProtection));
            props.setProperty("lowSpeedThreshold", String.valueOf(lowSpeedThreshold));
            props.setProperty("enableVoidProtection", String.valueOf(enableVoidProtection));
            
            // 保存四向发射配置
            props.setProperty("verticalLaunchKeyCode", String.valueOf(verticalLaunchKeyCode));
            props.setProperty("verticalDownLaunchKeyCode", String.valueOf(verticalDownLaunchKeyCode));
            props.setProperty("diagonalUpLaunchKeyCode", String.valueOf(diagonalUpLaunchKeyCode));
            props.setProperty("backwardLaunchKeyCode", String.valueOf(backwardLaunchKeyCode));

            // 保存快捷飞行配置
            props.setProperty("enableOneKeyTakeoff", String.valueOf(enableOneKeyTakeoff));
            props.setProperty("enableLandingChestplate", String.valueOf(enableLandingChestplate));
            props.setProperty("enableFireworkIntegration", String.valueOf(enableFireworkIntegration));
            
            // 保存贴地飞行配置
            props.setProperty("enableGroundHuggingFlight", String.valueOf(enableGroundHuggingFlight));

            props.setProperty("flightCrosshairMode", String.valueOf(flightCrosshairMode));
            props.setProperty("enableTransparentView", String.valueOf(enableTransparentView));
            props.setProperty("fallProtectionMode", String.valueOf(fallProtectionMode));

            // 保存创造飞行
            props.setProperty("enableCreativeFlight", String.valueOf(enableCreativeFlight));

            // 保存滑翔终止
            props.setProperty("enableGlideCancellation", String.valueOf(enableGlideCancellation));

            // 保存飞行控制
            props.setProperty("enableFlightControl", String.valueOf(enableFlightControl));

            // 保存玩家导航
            props.setProperty("enablePlayerNavigation", String.valueOf(enablePlayerNavigation));

            // 保存模型转动模式
            props.setProperty("rotationMode", String.valueOf(rotationMode));

            // 保存飞行时屏幕震动
            props.setProperty("enableFlightShake", String.valueOf(enableFlightShake));

            // 保存烟花数量HUD配置
            props.setProperty("showFireworkCountHud", String.valueOf(showFireworkCountHud));
            props.setProperty("showPowerRocketCountHud", String.valueOf(showPowerRocketCountHud));

            // 保存鞘翅耐久和不死图腾显示配置
            props.setProperty("showElytraDurabilityHud", String.valueOf(showElytraDurabilityHud));
            props.setProperty("showTotemCountHud", String.valueOf(showTotemCountHud));

            // 保存飞行攻击配置
            props.setProperty("attackDamageMode", String.valueOf(attackDamageMode));

            // 保存飞行拖尾模式
            props.setProperty("trailParticleMode", String.valueOf(trailParticleMode));

            // 保存低空保护配置
            props.setProperty("enableLowAltitudeProtection", String.valueOf(enableLowAltitudeProtection));

            // 保存火箭等级选择配置
            props.setProperty("enableRocketLevelSelection", String.valueOf(enableRocketLevelSelection));
            for (int i = 0; i < rocketLevelEnabled.length; i++) {
                // These key names must match load's loop exactly, or the levels revert to true on
                // the next load.
                props.setProperty("rocketLevelEnabled_" + i, String.valueOf(rocketLevelEnabled[i]));
            }

            // 保存自动补充配置
            props.setProperty("autoRefillMode", String.valueOf(autoRefillMode));

            // 保存无限加速等级配置
            props.setProperty("infiniteAccelerationLevel", String.valueOf(infiniteAccelerationLevel));

            // The config directory may not exist on first run; createDirectories does nothing if
            // it already does.
            Files.createDirectories(CONFIG_FILE.getParent());
            // The default open options create the file or truncate an existing one before writing.
            try (OutputStream output = Files.newOutputStream(CONFIG_FILE)) {
                // store writes the comment header and a timestamp comment before the escaped
                // key=value lines.
                props.store(output, "Power Rocket Configuration");
            }
        } catch (Exception e) {
            // Only logged, so callers cannot tell whether the file was written.
            LOGGER.error("Failed to save config file: {}", e.getMessage(), e);
        }
    }
}
