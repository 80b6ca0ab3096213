/*
 * Watches package-added and package-replaced broadcasts. When the installed package equals the
 * GuideInstallManager's current guide item, it reports an INSTALL_SUCCESS event. The manager's
 * constructor registers it through register. The package comparison and the report run on a
 * background thread through ThreadUtils, so onReceive returns right away.
 */
package com.obraren.sceneadsdk.guideDownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import unnamed.ThreadUtils;

class PackageInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }

        String action = intent.getAction();

        switch (action) {
            case Intent.ACTION_PACKAGE_ADDED:
            case Intent.ACTION_PACKAGE_REPLACED:
                LogUtils.logd(PackageInstallReceiver.class.getSimpleName(), "有应用安装");
                if (context == null) return;
                if (intent.getData() != null) {
                    // The intent and context are captured as finals for use on the background
                    // thread.
                    ThreadUtils.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            // For a "package:" data URI, the scheme-specific part is the package
                            // name.
                            String packageName = intent.getData().getSchemeSpecificPart();
                            if (packageName == null) {
                                return;
                            }
                            // Normally returns the existing manager, since this receiver is
                            // registered only from that manager's constructor.
                            GuideInstallManager manager = GuideInstallManager.getInstance(context);
                            String guidePackage = manager.getGuidePackageName();
                            if (packageName.equals(guidePackage)) {
                                LogUtils.logd(PackageInstallReceiver.class.getSimpleName(), "安装成功");
                                GuideConfig config = manager.getConfig();

                                // guide_enter is the config's name, or its fallback name when the
                                // name is empty, or "" when the manager holds no config.
                                GuideEvent.create()
                                        .setExitState(GuideEvent.INSTALL_SUCCESS)
                                        .setDownName(packageName)
                                        .setGuideEnter(config == null ? "" : (TextUtils.isEmpty(config.getName()) ? config.getFallbackName() : config.getName()))
                                        .send();
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Registered at runtime on the given context, with no manifest entry involved.
     */
    void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Without the "package" data scheme the filter would not match these broadcasts, because
        // they carry a package URI.
        filter.addDataScheme("package");
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        context.registerReceiver(this, filter);
    }
}
