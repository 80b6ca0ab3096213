package com.orhanobut.logger;

/**
 * Stand-in for an obfuscated logging entry (the code calls e_2.a, which the served logger lacks):
 * hands the message to the served Logger.
 */
public final class e_2 {

    private e_2() {
    }

    public static void a(String message) {
        Logger.d(message);
    }
}
