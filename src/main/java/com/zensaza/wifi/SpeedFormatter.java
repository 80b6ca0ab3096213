package com.zensaza.wifi;

/**
 * A speed in bytes per second, in the largest unit that keeps it at 1 or more: the shown text
 * first, its unit second; "--" for no reading.
 */
public class SpeedFormatter {

    private static final String[] UNITS = {"B/s", "KB/s", "MB/s"};

    public static String[] format(long bytesPerSecond) {
        if (bytesPerSecond < 0) {
            return new String[]{"--", ""};
        }
        double value = bytesPerSecond;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new String[]{NumberFormatter.format(value, unit == 0 ? 0 : 1) + UNITS[unit], UNITS[unit]};
    }
}
