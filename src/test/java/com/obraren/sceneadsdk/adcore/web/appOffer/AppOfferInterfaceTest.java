/*
 * Drives the appOffer JavaScript bridge of a SceneWebFragment's DWebView the way the page's script
 * does. It then checks what comes back through the page's onNotifyWebMessage script: the
 * installed-app filter, APK download with progress and install, the permission-denial answers, and
 * opening apps. Each test starts a local AppServer and stops it afterwards, and setUp deletes any
 * guide APK left behind. call feeds the bridge and idles the main looper; answer parses the last
 * loaded javascript: URL back into its argument list.
 */
package com.obraren.sceneadsdk.adcore.web.appOffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.adcore.web.SceneWebFragment;
import com.obraren.sceneadsdk.adcore.web.appOffer.permission.PermissionRequestActivity;
import com.obraren.sceneadsdk.global.IConstants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Arrays;

import server.AppServer;
import support.Wait;
import wendu.dsbridge.DWebView;

@RunWith(RobolectricTestRunner.class)
public class AppOfferInterfaceTest {

    private static final String GUIDE = "com.example.guideapp";
    /**
     * Each answer reaches the page as a javascript: URL with this prefix, then the comma-separated
     * arguments and a closing parenthesis.
     */
    private static final String PREFIX = "javascript:onNotifyWebMessage(";

    private final Application app = RuntimeEnvironment.getApplication();
    private DWebView page;

    @Before
    public void setUp() throws Exception {
        AppServer.start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SceneWebFragment web = SceneWebFragment.newInstance();
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, web).commitNow();
        page = (DWebView) web.getView();
        // Removes an APK an earlier test may have written, so download checks see only this test's
        // file.
        new File(IConstants.FilePath.DOWNLOAD_DIR, GUIDE + ".apk").delete();
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    /** Calls the handler the way the page's script does. */
    private void call(String method, String arg) {
        page.call("appOffer." + method, arg);
        // Idling runs what the handler posted to the main thread, so the answer is loaded before
        // the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The arguments of the page's last onNotifyWebMessage. */
    private JSONArray answer() throws Exception {
        String script = shadowOf(page).getLastLoadedUrl();
        assertTrue(script, script.startsWith(PREFIX));
        // For javascript:onNotifyWebMessage("filter_app",[...]) the prefix and final ")" are cut,
        // and the brackets turn the rest into the JSON array ["filter_app",[...]].
        return new JSONArray("[" + script.substring(PREFIX.length(), script.length() - 1) + "]");
    }

    private static void install(String packName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packName;
        // Registers the package with Robolectric's package manager, so installed-app lookups find
        // it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void filterAppAnswersThePageWithTheInstalledAppsOnly() throws Exception {
        install("com.example.installed");
        // Two apps are offered and only the first is installed, so the answer must hold just that
        // one, with its fields passed through unchanged.
        call("filterApp", "{\"app\":[{\"packName\":\"com.example.installed\",\"down_prd_id\":\"7\",\"source_activity\":\"task\"},"
                + "{\"packName\":\"com.example.missing\",\"down_prd_id\":\"8\",\"source_activity\":\"task\"}]}");
        JSONArray answer = answer();
        assertEquals("filter_app", answer.getString(0));
        JSONArray installed = answer.getJSONArray(1);
        assertEquals(1, installed.length());
        JSONObject item = installed.getJSONObject(0);
        assertEquals("com.example.installed", item.getString("packName"));
        assertEquals("7", item.getString("down_prd_id"));
        assertEquals("task", item.getString("source_activity"));
    }

    @Test
    public void withStorageGrantedTheApkDownloadsWithProgressAndInstalls() throws Exception {
        // Granting both storage permissions first lets the download go ahead without the
        // permission screen.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        String url = app.getString(R.string.sceneadsdk_server_host) + "/static/guide.apk";
        call("appAction", "{\"action\":\"action_download_start\",\"url\":\"" + url + "\",\"packName\":\"" + GUIDE + "\"}");
        // The download finishes off the main thread, so the test polls until a download_finish
        // answer is loaded.
        Wait.until(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("download_finish"));
        assertEquals("download_finish", answer().getString(0));
        assertEquals(GUIDE, answer().getString(1));
        // Progress is checked through a download_progress message logged under the tag "www", not
        // through the page.
        assertTrue(ShadowLog.getLogsForTag("www").stream().anyMatch(log -> log.msg.equals("download_progress")));
        File apk = new File(IConstants.FilePath.DOWNLOAD_DIR, GUIDE + ".apk");
        // Reading the package name back from the saved file shows that a complete APK was written.
        assertEquals(GUIDE, app.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0).packageName);

        call("appAction", "{\"action\":\"action_install_app\",\"packName\":\"" + GUIDE + "\"}");
        // Installing must start a package-archive intent whose data points at the downloaded file.
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(installer.getData().getPath().endsWith(apk.getName()));
    }

    @Test
    public void aDeniedPermissionAnswersDeniedInitOrDeniedAgainOnceNeverAsked() throws Exception {
        // No storage permission is granted here, so the download request opens
        // PermissionRequestActivity.
        call("appAction", "{\"action\":\"action_download_start\",\"url\":\"http://localhost/a.apk\",\"packName\":\"" + GUIDE + "\"}");
        // true means the system would still show a rationale, so the user can be asked again and
        // the page gets denied_init.
        deny(true);
        assertEquals("denied_init", answer().getString(0));

        // Asking again while the rationale is off, as after "don't ask again", answers
        // denied_again.
        call("appAction", "{\"action\":\"action_request_permissions\"}");
        deny(false);
        assertEquals("denied_again", answer().getString(0));
    }

    /** The permission screen that the call opened gets the user's denial. */
    private void deny(boolean askAgain) {
        // Takes the screen the previous call started, builds it, and denies every permission it
        // requested.
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionRequestActivity.class.getName(), request.getComponent().getClassName());
        PermissionRequestActivity screen = Robolectric.buildActivity(PermissionRequestActivity.class, request).setup().get();
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        for (String permission : asked) {
            // Whether a rationale would show decides which denial answer the page receives.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, askAgain);
        }
        screen.onRequestPermissionsResult(1, asked, results);
        // The screen must close itself after the result.
        assertTrue(screen.isFinishing());
        // Clears queued starts so the next read sees only what the next call starts.
        shadowOf(app).clearNextStartedActivities();
    }

    @Test
    public void openAppStartsTheInstalledAppAndAMissingPackNameDoesNothing() {
        ComponentName launcher = new ComponentName("com.example.installed", "com.example.installed.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // A MAIN/LAUNCHER filter gives the package a launch intent for action_open_app to start.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);

        // None of these requests names a packName, so none may start an activity or answer the
        // page.
        for (String action : new String[]{"action_open_app", "action_install_app", "action_download_start", "action_download_stop"}) {
            call("appAction", "{\"action\":\"" + action + "\",\"url\":\"http://localhost/a.apk\"}");
        }
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(page).getLastLoadedUrl());

        call("appAction", "{\"action\":\"action_open_app\",\"packName\":\"com.example.installed\"}");
        // Once the package is named, its launcher activity is the one started.
        assertEquals(launcher, shadowOf(app).getNextStartedActivity().getComponent());
    }
}
