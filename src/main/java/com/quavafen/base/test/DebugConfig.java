/*
 * Holds an in-memory debug flag that starts false and is lost when the process ends.
 */
package com.quavafen.base.test;

public class DebugConfig {

    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }
}
