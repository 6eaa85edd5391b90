/*
 * Keeps process-wide running totals of power rockets, firework rockets, totems used and flight
 * distance in static fields. The increment and add methods change a total only while
 * ModConfig.enableStatsTracking is true. setStats and reset overwrite every total whatever that
 * flag says.
 */
package com.mivalor.powerrocket;

public class PlayerStatistics {
    private static int powerRocketsUsed = 0;
    private static int fireworkRocketsUsed = 0;
    private static double flightDistanceMeters = 0.0;  // 单位：米
    private static int totemsUsed = 0;

    public static void incrementPowerRockets() {
        if (ModConfig.enableStatsTracking) {
            powerRocketsUsed++;
        }
    }

    public static void incrementFireworkRockets() {
        if (ModConfig.enableStatsTracking) {
            fireworkRocketsUsed++;
        }
    }

    public static void incrementTotemsUsed() {
        if (ModConfig.enableStatsTracking) {
            totemsUsed++;
        }
    }

    public static int getPowerRockets() {
        return powerRocketsUsed;
    }

    public static int getFireworkRockets() {
        return fireworkRocketsUsed;
    }

    /**
     * Truncates toward zero, so 12.9 stored metres read back as 12.
     */
    public static long getFlightDistanceMeters() {
        return (long) flightDistanceMeters;  // 转换为long返回整数米数
    }

    public static int getTotemsUsed() {
        return totemsUsed;
    }

    /**
     * The total is kept as a double, so many small fractional distances still add up before being
     * read.
     */
    public static void addFlightDistance(double meters) {
        if (ModConfig.enableStatsTracking) {
            flightDistanceMeters += meters;
        }
    }
    
    public static void setStats(int power, int firework, long flight, int totems) {
        powerRocketsUsed = power;
        fireworkRocketsUsed = firework;
        // The long widens to a double, so any fraction accumulated earlier is dropped rather than
        // kept.
        flightDistanceMeters = flight;
        totemsUsed = totems;
    }

    public static void reset() {
        powerRocketsUsed = 0;
        fireworkRocketsUsed = 0;
        flightDistanceMeters = 0.0;
        totemsUsed = 0;
    }
}
