/*
 * Shows the install popup for an APK whose path comes in the launching intent, along with the
 * entry that led there. The app name is read from the archive's package info, and the icon is the
 * guide download image loaded through Glide. Tapping the button records the entry on the shared
 * guide config, hands the file to the installer, sends a popup-click event and closes the popup.
 */
package com.obraren.sceneadsdk.guideDownload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obraren.sceneadsdk.R;

import java.io.File;

import unnamed.AppUtils;

/**
 * The install popup: the guide app's icon and name, and a button that installs its APK.
 */
public class GuideInstallActivity extends Activity {

    private static final String KEY_PATH = "key_path";

    private static final String KEY_ENTER = "key_enter";

    /**
     * A new task is needed because this may be started from a non-activity context.
     */
    public static void start(Context context, String path, String enter) {
        context.startActivity(new Intent(context, GuideInstallActivity.class)
                .putExtra(KEY_PATH, path)
                .putExtra(KEY_ENTER, enter)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sceneadsdk_guide_install);
        String path = getIntent().getStringExtra(KEY_PATH);
        String enter = getIntent().getStringExtra(KEY_ENTER);
        // The result is null for a missing or unreadable file. Then the name view keeps its layout
        // text and the event reports an empty package name.
        PackageInfo info = getPackageManager().getPackageArchiveInfo(path, 0);
        String packageName = info == null ? "" : info.packageName;
        if (info != null) {
            ((TextView) findViewById(R.id.guide_install_name)).setText(info.applicationInfo.loadLabel(getPackageManager()));
        }
        Glide.with(this).load(GuideDownloadUtils.getDownloadImage(this)).into((ImageView) findViewById(R.id.guide_install_icon));
        findViewById(R.id.guide_install_button).setOnClickListener(v -> {
            // The config is null until it has loaded. The entry is then not recorded, but the
            // install still goes ahead.
            GuideConfig config = GuideInstallManager.getInstance(this).getConfig();
            if (config != null) {
                config.install(enter);
            }
            AppUtils.installApk(this, new File(path));
            GuideEvent.create()
                    .setExitState(GuideEvent.GUIDE_POPUP_CLICK)
                    .setDownName(packageName)
                    .setGuideEnter(enter)
                    .send();
            finish();
        });
    }
}
