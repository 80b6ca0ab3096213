/*
 * Holds one process-wide debug switch, which reads false until setDebug is first called.
 */
package com.quavafen.stepaward.business.test;

public class PolicyTestConfig {

    private static boolean debug;

    public static void setDebug(boolean value) {
        debug = value;
    }

    public static boolean isDebug() {
        return debug;
    }
}
