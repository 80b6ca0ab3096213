/*
 * Keeps the guide-download state in the "scenesdkother" PrefsHelper store: a quit counter, the
 * time of the last counted install attempt, and an image URL. It also gives file helpers for
 * downloaded APKs. resetDailyCountIfNeeded compares the stored time with today by calendar day and
 * zeroes the counter when they differ, so it should run before the counter is checked against a
 * limit. buildLocalFileName maps a download URL to a stable local file name. getPackageNameFromApk
 * reads the package from an archive, so callers can check that a file holds the app they expect.
 */
package com.obraren.sceneadsdk.guideDownload;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.obraren.sceneadsdk.encode.EncodeUtils;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.util.PrefsHelper;

import java.io.File;
import java.text.SimpleDateFormat;

class GuideDownloadUtils {

    /**
     * Dates are compared as yyyyMMdd strings in the device's default time zone. If no time is
     * stored, it falls back to now, so the dates match and the count is kept. Example: stored
     * 20:00 yesterday, now 09:00 today, the strings differ and the count becomes 0.
     */
    static void resetDailyCountIfNeeded(Context context) {
        try {
            long installTime = getInstallTime(context);
            installTime = installTime <= 0 ? System.currentTimeMillis() : installTime;
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            if (!format.format(installTime).equals(format.format(System.currentTimeMillis()))) {
                saveQuitCount(context, 0);
            }
        } catch (Exception ex) {
            LogUtils.loge(GuideDownloadUtils.class.getSimpleName(), ex);
        }
    }

    static void incrementQuitCount(Context context) {
        int count = getQuitCount(context);
        // A negative stored value restarts the count at 1 instead of counting up from it.
        count = count < 0 ? 1 : count + 1;
        saveQuitCount(context, count);
    }

    private static void saveQuitCount(Context context, int count) {
        new PrefsHelper(context, "scenesdkother")
                .putInt("key_quit_app_download_cost_num", count);
    }

    static int getQuitCount(Context context) {
        return new PrefsHelper(context, "scenesdkother")
                .getInt("key_quit_app_download_cost_num");
    }

    static void saveInstallTime(Context context, long time) {
        new PrefsHelper(context, "scenesdkother")
                .putLong("key_quit_app_download_curr_install_time", time);
    }

    static long getInstallTime(Context context) {
        long time = new PrefsHelper(context, "scenesdkother")
                .getLong("key_quit_app_download_curr_install_time");
        // Negative stored values are turned into 0, so callers only need to test for 0 to mean
        // that no time was recorded.
        return time <= 0 ? 0 : time;
    }

    static void saveDownloadImage(Context context, String url) {
        new PrefsHelper(context, "scenesdkother")
                .putString("key_quit_app_download_image", url);
    }

    static String getDownloadImage(Context context) {
        return new PrefsHelper(context, "scenesdkother")
                .getString("key_quit_app_download_image");
    }

    /**
     * Returns an empty string for a blank path, for an archive the PackageManager cannot parse, or
     * when an exception is thrown.
     */
    static String getPackageNameFromApk(Context context, String filePath) {
        if (filePath == null || filePath.trim().equals("")) {
            return "";
        }
        try {
            Context applicationContext = context.getApplicationContext();
            PackageManager pManager = applicationContext.getPackageManager();
            PackageInfo pInfo = pManager.getPackageArchiveInfo(
                    filePath,
                    PackageManager.GET_ACTIVITIES);
            if (pInfo == null) {
                return "";
            }
            return pInfo.packageName;
        } catch (Exception ex) {
            LogUtils.loge(GuideDownloadUtils.class.getSimpleName(), ex);
            return "";
        }
    }

    static boolean isFileExists(String file) {
        if (file == null || file.trim().equals("")) {
            return false;
        }
        // isFile is false both for missing paths and for directories.
        return new File(file).isFile();
    }

    /**
     * The result is EncodeUtils.encode of the full URL, query included, plus the extension of the
     * last path segment. Example: "x/app.apk?v=2" has its query stripped to "x/app.apk", the
     * segment "/app.apk" gives ".apk", and the result is encode("x/app.apk?v=2") + ".apk".
     */
    static String buildLocalFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            String urlWithoutQuery = url;
            if (url.contains("?")) {
                String[] urlSplit = url.split("\\?");
                if (urlSplit.length > 0) {
                    urlWithoutQuery = urlSplit[0];
                }
            }
            int lastIndexOf = urlWithoutQuery.lastIndexOf("/");
            String fileNameWithSuffix;
            if (lastIndexOf != -1) {
                fileNameWithSuffix = urlWithoutQuery.substring(lastIndexOf);
            } else {
                fileNameWithSuffix = urlWithoutQuery;
            }

            // Only the last segment is split, so a dot in a directory name is ignored. A name with
            // no dot gets no suffix, e.g. "x/setup" gives just the encoded URL.
            String[] fileNameArray = fileNameWithSuffix.split("\\.");
            String suffix = "";
            if (fileNameArray.length > 1) {
                suffix = "." + fileNameArray[fileNameArray.length - 1];
            }
            return EncodeUtils.encode(url) + suffix;
        } catch (Exception ex) {
            LogUtils.loge(GuideDownloadUtils.class.getSimpleName(), ex);
            return "";
        }
    }

    /**
     * A string holding only whitespace counts as blank, the same as null or empty.
     */
    static boolean isBlank(@Nullable String str) {
        return str == null || str.length() == 0 || str.trim().length() == 0;
    }
}
