/*
 * Holds the mod's settings as public static fields and persists them to a properties file in the
 * Fabric config directory. load reads each key and falls back to a default string when the key is
 * absent. It writes the results straight into the static fields. If the file does not exist, load
 * calls save, which writes out the current field values, so the field initializers become the
 * file's first contents. Other code, such as FlightCrosshairRenderer reading flightCrosshairMode,
 * reads the fields directly, so an in-memory change reaches disk only after save runs. Both
 * methods catch any Exception and only log it.
 */
package com.mivalor;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All state is static and public, so every class in the mod shares one copy, and load overwrites
 * that copy in place instead of returning a new object.
 */
public class ModConfig {
    /**
     * Named for the mod and used in this class only to report failed loads and saves, which the
     * catch blocks otherwise swallow.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("PowerRocket");
    /**
     * Resolved once, when the class is first initialized, from FabricLoader's config directory;
     * load and save share this one path, so changing the file name leaves an existing settings
     * file unread.
     */
    private static final Path CONFIG_FILE = FabricLoader.getInstance().getConfigDir().resolve("powerrocket.properties");
    
    // 按键配置
    public static int useRocketKeyCode = -1;
    /**
     * Each initializer is what save writes when no file exists, but load carries its own fallback
     * string for the same key, so a changed default must be changed in both places or a file
     * lacking that key will disagree with a fresh install.
     */
    public static boolean showSpeedHud = false;
    public static boolean showHeightHud = false;
    public static boolean showHorizontalCoordHud = false;
    public static boolean preferHighLevelRocket = false;
    
    // Elytra使用偏好设置: 0=智能(无展翅就展翅，有展翅就不管), 1=始终尝试展翅但不优先, 2=永不尝试展翅
    public static int elytraUsageMode = 0;
    
    // 火箭使用偏好设置: true=优先手持火箭, false=优先盔甲烟花火箭
    public static boolean preferHandRocket = true;
    
    // 粒子效果设置: true=显示粒子效果, false=不显示粒子效果
    public static boolean particleEffectsEnabled = true;
    
    // 显示设置
    public static boolean showDirectionHud = false;
    /**
     * Each HUD flag here defaults to false both in its initializer and in load's fallback, so an
     * empty or partial file hides these elements.
     */
    public static boolean showPitchHud = false;
    public static boolean showTimeHud = false;
    public static boolean showRealTimeHud = false;
    public static boolean showFpsHud = false;
    
    // 功能设置
    public static boolean enableHighAltitudeProtection = false;
    /**
     * Thresholds are plain ints with no range check on load, so whatever number the file holds,
     * negative included, reaches the code that reads them; a non-numeric value makes
     * Integer.parseInt throw and stops the load at that key.
     */
    public static int highAltitudeThreshold = 100;
    public static boolean canUseRocketWhileSneaking = false;
    public static boolean enableLowSpeedProtection = false;
    public static int lowSpeedThreshold = 40;
    public static boolean enableTimedAcceleration = false;
    public static int timedAccelerationThreshold = 10;
    /**
     * One of the few toggles that default to true; because Boolean.parseBoolean yields false for
     * anything but "true" in some letter case, a value like "yes" or "ture" in the file turns it
     * off rather than falling back to true.
     */
    public static boolean enableVoidProtection = true;
    
    // 发射方向按键配置
    public static int verticalLaunchKeyCode = -1;      // 垂直向上发射按键
    /**
     * -1 is both the initializer and the load fallback for every launch key, so an absent key and
     * a freshly written file give the same value.
     */
    public static int verticalDownLaunchKeyCode = -1;  // 垂直向下发射按键
    public static int diagonalUpLaunchKeyCode = -1;    // 斜向上发射按键
    public static int backwardLaunchKeyCode = -1;      // 向后发射按键
    public static boolean enableOneKeyTakeoff = false;  // 一键滑翔开关
    public static boolean enableLandingChestplate = false;  // 降落换甲开关
    public static boolean enableFireworkIntegration = true;  // 盔甲烟花联动开关（默认开启）
    public static boolean enableGroundHuggingFlight = false;  // 贴地飞行开关
    /**
     * FlightCrosshairRenderer returns early at 0, draws light green at 1 and gold for any other
     * value, so a 3 typed into the file still shows the gold crosshair.
     */
    public static int flightCrosshairMode = 0;  // 飞行准心模式 0=禁用, 1=浅绿色, 2=金黄色
    public static boolean enableTransparentView = false;  // 透明视角开关
    public static int fallProtectionMode = 0;  // 防摔功能模式 0=禁用, 1=烟花, 2=药水
    public static boolean enableCreativeFlight = true;  // 创造模式飞行开关（默认开启）
    public static boolean showMessageTips = true;  // 消息提示开关（默认开启）
    public static boolean enableDoubleSpaceCancelGliding = false;  // 双击空格取消滑翔开关（默认关闭）
    
    // 飞行控制功能
    public static boolean enableFlightControl = false;  // 飞行控制功能开关（默认关闭）
    public static boolean enablePlayerNavigation = false;  // 玩家定位导航开关（默认关闭）
    public static boolean enableDynamicRotation = false;  // 动态视角旋转开关（默认关闭）
    
    // HUD计数显示设置
    public static boolean showFireworkCountHud = false;  // 盔甲烟花计数器
    public static boolean showPowerRocketCountHud = false;  // 物品栏烟花计数器  
    public static boolean showElytraDurabilityHud = false;  // 胸甲耐久度计数器
    
    // 攻击伤害模式设置: 0=关闭, 1=开启攻击伤害, 2=开启火箭攻击伤害
    public static int attackDamageMode = 0;
    
    // 拖尾粒子设置: 0=关闭, 1=普通, 2=血粒子
    public static int trailParticleMode = 0;
    
    public static boolean enableLowAltitudeProtection = false;  // 低高度强制滑翔保护开关（默认关闭）
    
    // 火箭等级设置
    public static boolean enableRocketLevelSelection = false;  // 火箭等级选择功能开关
    /**
     * Slots 0 to 5 are stored under rocketLevelEnabled_0 to rocketLevelEnabled_5; load fills this
     * existing array element by element instead of replacing it, so the length fixed here decides
     * how many keys are read and written.
     */
    public static boolean[] rocketLevelEnabled = {true, true, true, true, true, false};  // 等级1-5,6启用状态（6默认关闭）
    
    // 自动补充设置
    public static int autoRefillMode = 0;  // 自动补充模式: 0=关闭, 1=烟花(快捷栏), 2=再生药水, 3=始终
    
    /**
     * Loads the file into a Properties object, then assigns each field from its key in turn,
     * parsing ints with Integer.parseInt and booleans with Boolean.parseBoolean. Because
     * assignment is sequential, an exception partway through leaves fields before the bad key
     * updated and fields after it at their previous values. A missing file is not an error; it
     * triggers save. An existing file is never rewritten here, so keys absent from it are filled
     * from fallbacks in memory but reach disk only when save runs.
     */
    public static void load() {
        try {
            // Checked before opening so the first run takes the save branch instead of throwing on
            // a missing file.
            if (Files.exists(CONFIG_FILE)) {
                Properties props = new Properties();
                // try-with-resources closes the stream even when a parse below throws;
                // Properties.load reads the bytes as ISO-8859-1, and if a key appears twice the
                // later line wins.
                try (InputStream input = Files.newInputStream(CONFIG_FILE)) {
                    props.load(input);
                    
                    // 从字符串形式读取按键代码
                    String keyCodeStr = props.getProperty("useRocketKeyCode", "-1");
                    // First assignment after loading, so a non-numeric value here throws
                    // NumberFormatException before any setting has been changed.
                    useRocketKeyCode = Integer.parseInt(keyCodeStr);
                    
                    // 从字符串形式读取布尔值
                    String showSpeedHudStr = props.getProperty("showSpeedHud", "false");
                    // parseBoolean never throws: "TRUE" or "True" give true, and anything else,
                    // including a typo or a blank value, gives false.
                    showSpeedHud = Boolean.parseBoolean(showSpeedHudStr);
                    
                    // 读取高度显示规则
                    String showHeightStr = props.getProperty("showHeightHud", "false");
                    showHeightHud = Boolean.parseBoolean(showHeightStr);
                    
                    // 读取水平坐标显示规则
                    String showHorizontalCoordStr = props.getProperty("showHorizontalCoordHud", "false");
                    showHorizontalCoordHud = Boolean.parseBoolean(showHorizontalCoordStr);
                    
                    // 读取优先高等级火箭设置
                    String preferHighLevelStr = props.getProperty("preferHighLevelRocket", "false");
                    preferHighLevelRocket = Boolean.parseBoolean(preferHighLevelStr);
                    
                    // 读取Elytra使用偏好设置
                    String elytraUsageModeStr = props.getProperty("elytraUsageMode", "0");
                    elytraUsageMode = Integer.parseInt(elytraUsageModeStr);
                    
                    // 读取火箭偏好设置
                    String preferHandRocketStr = props.getProperty("preferHandRocket", "true");
                    // Falls back to true only when the key is missing; a present but unrecognized
                    // value still yields false.
                    preferHandRocket = Boolean.parseBoolean(preferHandRocketStr);
                    
                    // 读取粒子效果设置
                    String particleEffectsStr = props.getProperty("particleEffectsEnabled", "true");
                    particleEffectsEnabled = Boolean.parseBoolean(particleEffectsStr);
                    
                    // 读取显示设置
                    String showDirectionHudStr = props.getProperty("showDirectionHud", "false");
                    showDirectionHud = Boolean.parseBoolean(showDirectionHudStr);
                    
                    String showPitchHudStr = props.getProperty("showPitchHud", "false");
                    showPitchHud = Boolean.parseBoolean(showPitchHudStr);
                    
                    String showTimeHudStr = props.getProperty("showTimeHud", "false");
                    showTimeHud = Boolean.parseBoolean(showTimeHudStr);
                    
                    String showRealTimeHudStr = props.getProperty("showRealTimeHud", "false");
                    showRealTimeHud = Boolean.parseBoolean(showRealTimeHudStr);
                    
                    String showFpsHudStr = props.getProperty("showFpsHud", "false");
                    showFpsHud = Boolean.parseBoolean(showFpsHudStr);
                    
                    // 功能设置
                    String enableHighAltitudeProtectionStr = props.getProperty("enableHighAltitudeProtection", "false");
                    enableHighAltitudeProtection = Boolean.parseBoolean(enableHighAltitudeProtectionStr);
                    
                    String highAltitudeThresholdStr = props.getProperty("highAltitudeThreshold", "100");
                    // Fallback "100" mirrors the initializer; a value such as 100.5 in the file
                    // throws here, leaving this and every later field at its previous value.
                    highAltitudeThreshold = Integer.parseInt(highAltitudeThresholdStr);
                    
                    String canUseRocketWhileSneakingStr = props.getProperty("canUseRocketWhileSneaking", "false");
                    canUseRocketWhileSneaking = Boolean.parseBoolean(canUseRocketWhileSneakingStr);
                    
                    String enableLowSpeedProtectionStr = props.getProperty("enableLowSpeedProtection", "false");
                    enableLowSpeedProtection = Boolean.parseBoolean(enableLowSpeedProtectionStr);
                    
                    String lowSpeedThresholdStr = props.getProperty("lowSpeedThreshold", "40");
                    lowSpeedThreshold = Integer.parseInt(lowSpeedThresholdStr);
                    
                    String enableTimedAccelerationStr = props.getProperty("enableTimedAcceleration", "false");
                    enableTimedAcceleration = Boolean.parseBoolean(enableTimedAccelerationStr);
                    
                    String timedAccelerationThresholdStr = props.getProperty("timedAccelerationThreshold", "10");
                    timedAccelerationThreshold = Integer.parseInt(timedAccelerationThresholdStr);
                    
                    String enableVoidProtectionStr = props.getProperty("enableVoidProtection", "true");
                    enableVoidProtection = Boolean.parseBoolean(enableVoidProtectionStr);
                    
                    // 读取发射方向按键配置
                    String verticalLaunchKeyCodeStr = props.getProperty("verticalLaunchKeyCode", "-1");
                    verticalLaunchKeyCode = Integer.parseInt(verticalLaunchKeyCodeStr);
                    
                    String verticalDownLaunchKeyCodeStr = props.getProperty("verticalDownLaunchKeyCode", "-1");
                    verticalDownLaunchKeyCode = Integer.parseInt(verticalDownLaunchKeyCodeStr);
                    
                    String diagonalUpLaunchKeyCodeStr = props.getProperty("diagonalUpLaunchKeyCode", "-1");
                    diagonalUpLaunchKeyCode = Integer.parseInt(diagonalUpLaunchKeyCodeStr);
                    
                    String backwardLaunchKeyCodeStr = props.getProperty("backwardLaunchKeyCode", "-1");
                    backwardLaunchKeyCode = Integer.parseInt(backwardLaunchKeyCodeStr);
                    
                    // 读取一键滑翔开关
                    String enableOneKeyTakeoffStr = props.getProperty("enableOneKeyTakeoff", "false");
                    enableOneKeyTakeoff = Boolean.parseBoolean(enableOneKeyTakeoffStr);
                    
                    // 读取降落换甲开关
                    String enableLandingChestplateStr = props.getProperty("enableLandingChestplate", "false");
                    enableLandingChestplate = Boolean.parseBoolean(enableLandingChestplateStr);
                    
                    // 读取盔甲烟花联动开关
                    String enableFireworkIntegrationStr = props.getProperty("enableFireworkIntegration", "true");
                    enableFireworkIntegration = Boolean.parseBoolean(enableFireworkIntegrationStr);
                    
                    // 读取贴地飞行开关
                    String enableGroundHuggingFlightStr = props.getProperty("enableGroundHuggingFlight", "false");
                    enableGroundHuggingFlight = Boolean.parseBoolean(enableGroundHuggingFlightStr);
                    
                    // 读取飞行准心模式设置
                    String flightCrosshairModeStr = props.getProperty("flightCrosshairMode", "0");
                    flightCrosshairMode = Integer.parseInt(flightCrosshairModeStr);
                    
                    // 读取透明视角开关
                    String enableTransparentViewStr = props.getProperty("enableTransparentView", "false");
                    enableTransparentView = Boolean.parseBoolean(enableTransparentViewStr);
                    
                    // 读取防摔功能模式设置
                    String fallProtectionModeStr = props.getProperty("fallProtectionMode", "0");
                    fallProtectionMode = Integer.parseInt(fallProtectionModeStr);
                    
                    String enableCreativeFlightStr = props.getProperty("enableCreativeFlight", "true");
                    enableCreativeFlight = Boolean.parseBoolean(enableCreativeFlightStr);
                    
                    // 读取消息提示开关
                    String showMessageTipsStr = props.getProperty("showMessageTips", "true");
                    showMessageTips = Boolean.parseBoolean(showMessageTipsStr);
                    
                    // 读取双击空格取消滑翔开关
                    String enableDoubleSpaceCancelGlidingStr = props.getProperty("enableDoubleSpaceCancelGliding", "false");
                    enableDoubleSpaceCancelGliding = Boolean.parseBoolean(enableDoubleSpaceCancelGlidingStr);
                    
                    // 读取飞行控制相关设置
                    String enableFlightControlStr = props.getProperty("enableFlightControl", "false");
                    enableFlightControl = Boolean.parseBoolean(enableFlightControlStr);
                    
                    String enablePlayerNavigationStr = props.getProperty("enablePlayerNavigation", "false");
                    enablePlayerNavigation = Boolean.parseBoolean(enablePlayerNavigationStr);
                    
                    String enableDynamicRotationStr = props.getProperty("enableDynamicRotation", "false");
                    enableDynamicRotation = Boolean.parseBoolean(enableDynamicRotationStr);
                    
                    // 读取HUD计数显示设置
                    String showFireworkCountHudStr = props.getProperty("showFireworkCountHud", "false");
                    showFireworkCountHud = Boolean.parseBoolean(showFireworkCountHudStr);
                    
                    String showPowerRocketCountHudStr = props.getProperty("showPowerRocketCountHud", "false");
                    showPowerRocketCountHud = Boolean.parseBoolean(showPowerRocketCountHudStr);
                    
                    String showElytraDurabilityHudStr = props.getProperty("showElytraDurabilityHud", "false");
                    showElytraDurabilityHud = Boolean.parseBoolean(showElytraDurabilityHudStr);
                    
                    // 读取攻击伤害模式设置
                    String attackDamageModeStr = props.getProperty("attackDamageMode", "0");
                    attackDamageMode = Integer.parseInt(attackDamageModeStr);
                    
                    // 读取拖尾粒子设置
                    String trailParticleModeStr = props.getProperty("trailParticleMode", "0");
                    trailParticleMode = Integer.parseInt(trailParticleModeStr);
                    
                    // 读取低高度强制滑翔保护开关
                    String enableLowAltitudeProtectionStr = props.getProperty("enableLowAltitudeProtection", "false");
                    enableLowAltitudeProtection = Boolean.parseBoolean(enableLowAltitudeProtectionStr);
                    
                    // 读取火箭等级选择功能设置
                    String enableRocketLevelSelectionStr = props.getProperty("enableRocketLevelSelection", "false");
                    enableRocketLevelSelection = Boolean.parseBoolean(enableRocketLevelSelectionStr);
                    
                    // 读取各个等级的启用状态（第6档默认关闭）
                    for (int i = 0; i < rocketLevelEnabled.length; i++) {
                        // Only index 5 falls back to false, matching the array initializer where
                        // just the sixth slot is off; with a file lacking rocketLevelEnabled_2,
                        // slot 2 becomes true.
                        String levelEnabledStr = props.getProperty("rocketLevelEnabled_" + i, i == 5 ? "false" : "true");
                        rocketLevelEnabled[i] = Boolean.parseBoolean(levelEnabledStr);
                    }
                    
                    // 读取自动补充设置
                    String autoRefillModeStr = props.getProperty("autoRefillMode", "0");
                    // Last key read; only a load that reaches this point without an exception has
                    // updated every field.
                    autoRefillMode = Integer.parseInt(autoRefillModeStr);
                }
            } else {
                // 文件不存在，创建默认配置
                save();
            }
        } catch (Exception e) {
            // Catches I/O failures and parse errors alike, and the game continues with whatever
            // mix of loaded and initial values the fields hold at that moment; passing e as the
            // final argument makes SLF4J log its stack trace along with the message.
            LOGGER.error("无法加载配置文件：{}", e.getMessage(), e);
        }
    }
    
    /**
     * Builds a fresh Properties from the current static fields, so the file always receives every
     * key this class knows, then replaces the file in one store call. Values are written as they
     * are in memory, without checks.
     */
    public static void save() {
        try {
            // Starts empty rather than from the loaded file, so keys not set below, such as ones
            // added to the file by hand, are dropped on every save.
            Properties props = new Properties();
            // 将所有值转换为字符串
            props.setProperty("useRocketKeyCode", String.valueOf(useRocketKeyCode));
            // String.valueOf gives exactly "true" or "false", which Boolean.parseBoolean reads
            // back unchanged, so save followed by load round-trips every flag.
            props.setProperty("showSpeedHud", String.valueOf(showSpeedHud));
            props.setProperty("showHeightHud", String.valueOf(showHeightHud));
            props.setProperty("showHorizontalCoordHud", String.valueOf(showHorizontalCoordHud));
            props.setProperty("preferHighLevelRocket", String.valueOf(preferHighLevelRocket));
            props.setProperty("elytraUsageMode", String.valueOf(elytraUsageMode));
            props.setProperty("preferHandRocket", String.valueOf(preferHandRocket));
            props.setProperty("particleEffectsEnabled", String.valueOf(particleEffectsEnabled));
            // 保存显示设置
            props.setProperty("showDirectionHud", String.valueOf(showDirectionHud));
            props.setProperty("showPitchHud", String.valueOf(showPitchHud));
            props.setProperty("showTimeHud", String.valueOf(showTimeHud));
            props.setProperty("showRealTimeHud", String.valueOf(showRealTimeHud));
            props.setProperty("showFpsHud", String.valueOf(showFpsHud));
            
            props.setProperty("enableHighAltitudeProtection", String.valueOf(enableHighAltitudeProtection));
            props.setProperty("highAltitudeThreshold", String.valueOf(highAltitudeThreshold));
            props.setProperty("canUseRocketWhileSneaking", String.valueOf(canUseRocketWhileSneaking));
            props.setProperty("enableLowSpeedProtection", String.valueOf(enableLowSpeedProtection));
            props.setProperty("lowSpeedThreshold", String.valueOf(lowSpeedThreshold));
            props.setProperty("enableTimedAcceleration", String.valueOf(enableTimedAcceleration));
            props.setProperty("timedAccelerationThreshold", String.valueOf(timedAccelerationThreshold));
            props.setProperty("enableVoidProtection", String.valueOf(enableVoidProtection));
            
            // 保存发射方向按键配置
            props.setProperty("verticalLaunchKeyCode", String.valueOf(verticalLaunchKeyCode));
            props.setProperty("verticalDownLaunchKeyCode", String.valueOf(verticalDownLaunchKeyCode));
            props.setProperty("diagonalUpLaunchKeyCode", String.valueOf(diagonalUpLaunchKeyCode));
            props.setProperty("backwardLaunchKeyCode", String.valueOf(backwardLaunchKeyCode));
            
            // 保存一键滑翔开关
            props.setProperty("enableOneKeyTakeoff", String.valueOf(enableOneKeyTakeoff));
            
            // 保存降落换甲开关
            props.setProperty("enableLandingChestplate", String.valueOf(enableLandingChestplate));
            
            // 保存盔甲烟花联动开关
            props.setProperty("enableFireworkIntegration", String.valueOf(enableFireworkIntegration));
            
            // 保存贴地飞行开关
            props.setProperty("enableGroundHuggingFlight", String.valueOf(enableGroundHuggingFlight));
            
            // 保存飞行准心模式设置
            props.setProperty("flightCrosshairMode", String.valueOf(flightCrosshairMode));
            
            // 保存透明视角开关
            props.setProperty("enableTransparentView", String.valueOf(enableTransparentView));
            
            // 保存防摔功能模式设置
            props.setProperty("fallProtectionMode", String.valueOf(fallProtectionMode));
            
            // Key names here must match those in load character for character; a mismatch makes
            // load ignore the saved value and use its fallback.
            props.setProperty("enableCreativeFlight", String.valueOf(enableCreativeFlight));
            
            // 保存消息提示开关
            props.setProperty("showMessageTips", String.valueOf(showMessageTips));
            
            // 保存双击空格取消滑翔开关
            props.setProperty("enableDoubleSpaceCancelGliding", String.valueOf(enableDoubleSpaceCancelGliding));
            
            // 保存飞行控制相关设置
            props.setProperty("enableFlightControl", String.valueOf(enableFlightControl));
            props.setProperty("enablePlayerNavigation", String.valueOf(enablePlayerNavigation));
            props.setProperty("enableDynamicRotation", String.valueOf(enableDynamicRotation));
            
            // 保存HUD计数显示设置
            props.setProperty("showFireworkCountHud", String.valueOf(showFireworkCountHud));
            props.setProperty("showPowerRocketCountHud", String.valueOf(showPowerRocketCountHud));
            props.setProperty("showElytraDurabilityHud", String.valueOf(showElytraDurabilityHud));
            
            // 保存攻击伤害模式设置
            props.setProperty("attackDamageMode", String.valueOf(attackDamageMode));
            
            // 保存拖尾粒子设置
            props.setProperty("trailParticleMode", String.valueOf(trailParticleMode));
            
            // 保存低高度强制滑翔保护开关
            props.setProperty("enableLowAltitudeProtection", String.valueOf(enableLowAltitudeProtection));
            
            // 保存火箭等级选择功能设置
            props.setProperty("enableRocketLevelSelection", String.valueOf(enableRocketLevelSelection));
            // Writes one key per array slot with the same prefix load reads, six keys for the
            // six-element array.
            for (int i = 0; i < rocketLevelEnabled.length; i++) {
                props.setProperty("rocketLevelEnabled_" + i, String.valueOf(rocketLevelEnabled[i]));
            }
            
            // 保存自动补充设置
            props.setProperty("autoRefillMode", String.valueOf(autoRefillMode));
            
            // Files.newOutputStream with no options creates the file or truncates an existing one,
            // and the stream is closed even if store throws.
            try (OutputStream output = Files.newOutputStream(CONFIG_FILE)) {
                // store writes this header and a timestamp as comment lines, escapes characters
                // outside ASCII, and emits keys in no particular order, not the order they were
                // set above.
                props.store(output, "Power Rocket Configuration");
            }
        } catch (Exception e) {
            // A failed save is only logged; the in-memory settings keep their values, so the game
            // goes on using them even though the file may no longer match.
            LOGGER.error("无法保存配置文件：{}", e.getMessage(), e);
        }
    }
}
