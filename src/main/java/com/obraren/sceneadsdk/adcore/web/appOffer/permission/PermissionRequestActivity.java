/*
 * Asks for runtime permissions from any context by starting this activity in a new task. The
 * caller's callback waits in a static map under a fresh id, which travels with the intent as an
 * extra. When the system answers, the activity removes that callback, calls it and finishes. If
 * every permission is already granted, the callback runs at once and no screen opens.
 */
package com.obraren.sceneadsdk.adcore.web.appOffer.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * A transparent screen that asks for runtime permissions and reports the answer: all granted, and,
 * when not, whether the user chose never to be asked again.
 */
public class PermissionRequestActivity extends Activity {

    public interface Callback {
        void onResult(Boolean isAllGranted, Boolean isNeverAsked);
    }

    private static final String KEY_PERMISSIONS = "permissions";
    private static final String KEY_CALLBACK = "callback";
    /**
     * This map is static so it outlives activity instances. An entry leaves only when its result
     * arrives.
     */
    private static final Map<Integer, Callback> CALLBACKS = new HashMap<>();
    /**
     * Ids are pre-incremented from 0, so the first is 1. A missing extra reads back as 0 and
     * matches no callback.
     */
    private static int lastCallbackId;

    /** Reports at once when all are granted already, else opens the screen that asks. */
    public static void requestPermissions(Context context, String[] permissions, Callback callback) {
        boolean allGranted = true;
        for (String permission : permissions) {
            // &= keeps checking every permission, and any one not granted makes the result false.
            // An empty array counts as all granted.
            allGranted &= ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (allGranted) {
            callback.onResult(true, false);
            return;
        }
        CALLBACKS.put(++lastCallbackId, callback);
        context.startActivity(new Intent(context, PermissionRequestActivity.class)
                .putExtra(KEY_PERMISSIONS, permissions)
                .putExtra(KEY_CALLBACK, lastCallbackId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request is made only on first creation. A recreated activity would otherwise ask
        // again while the first request's answer is still pending.
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(KEY_PERMISSIONS), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the request was interrupted, counts as not granted.
        boolean allGranted = grantResults.length > 0;
        boolean neverAsked = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                // After a denial, a false rationale flag means the user chose not to be asked
                // again. For example, a first plain denial gives true, so neverAsked stays false
                // and the page hears "denied_init".
                neverAsked |= !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
            }
        }
        // Removing the callback makes it run at most once for its id.
        Callback callback = CALLBACKS.remove(getIntent().getIntExtra(KEY_CALLBACK, 0));
        if (callback != null) {
            callback.onResult(allGranted, neverAsked);
        }
        finish();
    }
}
