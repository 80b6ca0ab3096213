/*
 * Keeps the token in the private preferences file "account". init must run before getAccessToken
 * or setAccessToken, since both use the preferences it opens.
 */
package com.zensaza.account;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the account's access token, which the login stores.
 */
public class AccountManager {

    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    public static String getAccessToken() {
        // Gives an empty string when no token has been stored.
        return prefs.getString("access_token", "");
    }

    public static void setAccessToken(String token) {
        prefs.edit().putString("access_token", token).apply();
    }
}
