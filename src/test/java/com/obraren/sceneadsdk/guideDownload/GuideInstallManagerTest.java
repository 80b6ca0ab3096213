/*
 * Tests the guide-install flow end to end under Robolectric. GuideInstallManager loads its config
 * from a local AppServer and downloads the guide APK. Once the host app is left, it opens the
 * system installer after an exit delay or on a charging, Wi-Fi or screen-off broadcast, subject to
 * per-trigger switches, a quit limit, an interval, and whether the package is already installed.
 * setUp attaches the SDK, resets the manager's and EventBus's singletons by reflection and empties
 * the download folder. Results are read from listener statuses, StatisticsManager log lines,
 * started activities and the "scenesdkother" preferences.
 */
package com.obraren.sceneadsdk.guideDownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.core.SceneAdSdk;
import com.obraren.sceneadsdk.global.IConstants;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import server.AppServer;
import support.Wait;
import unnamed.DownloadProgress;
import unnamed.GuideDownloadHolder;
import unnamed.GuideDownloadListener;

@RunWith(RobolectricTestRunner.class)
public class GuideInstallManagerTest {

    private static final String PACKAGE = "com.example.guideapp";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Status values the listener received, in order; startAndDownload waits for 0, and the
     * missing-APK case expects 2 last.
     */
    private final List<Integer> statuses = new ArrayList<>();
    private final GuideDownloadListener listener = new GuideDownloadListener() {
        @Override
        public void onDownloadStart(GuideItem item) {
        }

        @Override
        public void onDownloadProgress(GuideItem item, float value) {
        }

        @Override
        public void onDownloadStatus(GuideItem item, DownloadProgress status) {
            statuses.add(status.getValue());
        }
    };

    @Before
    public void setUp() throws Exception {
        AppServer.start();
        SceneAdSdk.applicationAttach(app, "test");
        // one manager and one event bus per test, as in a fresh process
        for (Field field : new Field[]{GuideInstallManager.class.getDeclaredField("sInstance"), EventBus.class.getDeclaredField("defaultInstance")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
        File[] old = new File(IConstants.FilePath.DOWNLOAD_DIR).listFiles();
        // listFiles returns null when the folder doesn't exist, hence the null check in the loop
        // condition.
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    /** The app starts: the config loads and the APK downloads. */
    private GuideInstallManager startAndDownload() {
        GuideInstallManager manager = GuideInstallManager.getInstance(app);
        manager.setListener(listener);
        // 1 marks the app as in use; leftWithoutTimer and the first test pass 0 to mark it left.
        manager.setExitState(1);
        Wait.until(() -> statuses.contains(0));
        return manager;
    }

    /** A started app left, with the exit timer off, interval and quit limit out of the way. */
    private GuideConfig leftWithoutTimer(GuideInstallManager manager) {
        GuideConfig config = manager.getConfig();
        // The tests edit the returned config in place and expect the manager to follow it. With
        // the timer off only broadcasts can open the installer, and a zero interval removes the
        // wait between installs.
        config.exitTimerEnabled = false;
        config.intervalSeconds = 0;
        manager.setExitState(0);
        return config;
    }

    private List<String> events() {
        // StatisticsManager logs each event and its JSON under its simple class name, so the
        // events are read back from that tag.
        return ShadowLog.getLogsForTag("StatisticsManager").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private boolean sent(String state) {
        // Matches the field as it appears in the logged JSON, e.g. "exit_state":"<state>".
        return events().stream().anyMatch(event -> event.contains("\"exit_state\":\"" + state + "\""));
    }

    private Intent broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Idling delivers the broadcast to registered receivers before the started activity is
        // read; null means nothing started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private static Intent wifi(NetworkInfo.State state) {
        // Builds a connected-or-not Wi-Fi NetworkInfo whose detailed state has the same name as
        // the given state, as the network-state broadcast carries it.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()), ConnectivityManager.TYPE_WIFI, 0, true, state);
        return new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info);
    }

    private static void assertInstaller(Intent intent, String apk) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // Only the file name is compared, not the full path of the data URI.
        assertTrue(intent.getData().getPath().endsWith(new File(apk).getName()));
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("scenesdkother", Context.MODE_PRIVATE);
    }

    @Test
    public void startDownloadsTheApkAndLeavingOpensTheInstallerAfterTheExitDelay() {
        GuideInstallManager manager = startAndDownload();
        GuideItem item = manager.getCurrentTask();
        assertEquals(PACKAGE, item.packageName);
        assertTrue(new File(item.localPath).isFile());
        assertTrue(sent(GuideEvent.DOWNLOAD_SUCCESS));
        // While the app is in use, a finished download opens nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        manager.setExitState(0);
        assertTrue(sent(GuideEvent.STATE_APP_EXIT));
        // The installer appears only after the exit delay, so the test polls for it.
        Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertInstaller(shadowOf(app).getNextStartedActivity(), item.localPath);
        Wait.until(() -> sent(GuideEvent.GUIDE_NO_POPUP_INSTALL));
    }

    @Test
    public void withThePopupATriggerOpensTheInstallScreenWhoseButtonInstalls() {
        GuideInstallManager manager = startAndDownload();
        leftWithoutTimer(manager).popupEnabled = true;
        // With the popup switch on, a trigger opens GuideInstallActivity instead of the installer.
        Intent popup = broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertEquals(GuideInstallActivity.class.getName(), popup.getComponent().getClassName());
        assertTrue(sent(GuideEvent.GUIDE_POPUP_INSTALL));

        GuideInstallActivity activity = Robolectric.buildActivity(GuideInstallActivity.class, popup).setup().get();
        // The screen shows the guide app's name, and its button opens the installer and closes the
        // screen.
        assertEquals("引导应用", ((TextView) activity.findViewById(R.id.guide_install_name)).getText().toString());
        activity.findViewById(R.id.guide_install_button).performClick();
        assertInstaller(shadowOf(app).getNextStartedActivity(), manager.getCurrentTask().localPath);
        assertTrue(sent(GuideEvent.GUIDE_POPUP_CLICK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chargingWifiAndScreenOffInstallOnlyWhileTheAppIsLeftAndTheirSwitchIsOn() {
        GuideInstallManager manager = startAndDownload();
        Intent[] triggers = {new Intent(Intent.ACTION_POWER_CONNECTED), wifi(NetworkInfo.State.CONNECTED), new Intent(Intent.ACTION_SCREEN_OFF)};
        for (Intent trigger : triggers) {
            // While the app is in use no trigger starts anything; the action string labels the
            // failing case.
            assertNull(trigger.getAction(), broadcast(trigger));
        }

        GuideConfig config = leftWithoutTimer(manager);
        // A quit limit of 10 keeps the count out of the way, so only the three switches, all off,
        // block the triggers.
        config.maxQuitCount = 10;
        config.powerEnabled = false;
        config.wifiEnabled = false;
        config.screenOffEnabled = false;
        for (Intent trigger : triggers) {
            assertNull(trigger.getAction(), broadcast(trigger));
        }

        String apk = manager.getCurrentTask().localPath;
        config.powerEnabled = true;
        assertInstaller(broadcast(triggers[0]), apk);
        config.wifiEnabled = true;
        // A disconnect is not a Wi-Fi trigger; only a connect is.
        assertNull(broadcast(wifi(NetworkInfo.State.DISCONNECTED)));
        assertInstaller(broadcast(triggers[1]), apk);
        config.screenOffEnabled = true;
        assertInstaller(broadcast(triggers[2]), apk);
    }

    @Test
    public void quitLimitIntervalAndInstalledPackageStopATriggersInstallButNotTheAppsOwn() {
        GuideInstallManager manager = startAndDownload();
        GuideConfig config = leftWithoutTimer(manager);
        String apk = manager.getCurrentTask().localPath;
        Intent charging = new Intent(Intent.ACTION_POWER_CONNECTED);

        // A quit count one over the limit blocks broadcast triggers.
        prefs().edit().putInt("key_quit_app_download_cost_num", config.maxQuitCount + 1).commit();
        assertNull(broadcast(charging));
        // A holder started with the entry "scene" still opens the installer past the limit and
        // records that entry in the config.
        new GuideDownloadHolder("scene").startDownload();
        assertInstaller(shadowOf(app).getNextStartedActivity(), apk);
        assertEquals("scene", config.guideEnter);

        config.intervalSeconds = 600;
        // A 600-second interval with the last install just now blocks a trigger even with the quit
        // count reset to 0.
        prefs().edit().putInt("key_quit_app_download_cost_num", 0).putLong("key_quit_app_download_curr_install_time", System.currentTimeMillis()).commit();
        assertNull(broadcast(charging));

        // A last-install time of 0 lies far outside the interval, so charging installs and the
        // quit count goes from 0 to 1.
        prefs().edit().putLong("key_quit_app_download_curr_install_time", 0).commit();
        assertInstaller(broadcast(charging), apk);
        assertEquals(1, prefs().getInt("key_quit_app_download_cost_num", 0));

        prefs().edit().putLong("key_quit_app_download_curr_install_time", 0).commit();
        PackageInfo installed = new PackageInfo();
        installed.packageName = PACKAGE;
        // Once the guide package is installed, triggers open nothing.
        shadowOf(app.getPackageManager()).installPackage(installed);
        assertNull(broadcast(charging));
    }

    @Test
    public void theGuidePackageAddedSendsTheInstallSuccessEventWithTheConfigsName() {
        startAndDownload();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PACKAGE)));
        Wait.until(() -> sent(GuideEvent.INSTALL_SUCCESS));
        // The install-success event must carry the config's app name.
        assertTrue(events().stream().anyMatch(event -> event.contains(GuideEvent.INSTALL_SUCCESS) && event.contains("退出引导")));
    }

    @Test
    public void pausingARunningDownloadStopsItAndPausingAgainStartsNothing() throws Exception {
        GuideInstallManager manager = GuideInstallManager.getInstance(app);
        manager.setListener(listener);
        manager.setExitState(1);
        // The config arrives asynchronously, so the test sleeps and idles the main looper until it
        // is set; the download starts right after.
        while (manager.getConfig() == null) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the config has come and the download has just started
        manager.pauseDownload();
        // The second pause must not restart or report anything.
        manager.pauseDownload();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // A one-second wait leaves room for late statuses, and none may arrive after the download
        // was paused.
        assertTrue(statuses.isEmpty());
    }

    @Test
    public void theHolderNeedsTheSdkWaitsForTheConfigAndReportsAMissingApk() {
        GuideDownloadHolder holder = new GuideDownloadHolder("scene");
        holder.setListener(listener);
        holder.startDownload();
        // Before the manager has loaded a config, startDownload reports no status.
        assertTrue(statuses.isEmpty());
        GuideInstallManager manager = startAndDownload();
        assertTrue(new File(manager.getCurrentTask().localPath).delete());
        holder.startDownload();
        // With the APK deleted, the holder reports 2 and opens no installer.
        assertEquals(Integer.valueOf(2), statuses.get(statuses.size() - 1));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Detaching the SDK makes the holder's constructor throw a NullPointerException that tells
        // the caller to initialise the SDK first.
        SceneAdSdk.applicationAttach(null, null);
        try {
            new GuideDownloadHolder("scene");
            fail();
        } catch (NullPointerException e) {
            assertEquals("You must call SceneAdSdk#init() in your application", e.getMessage());
        }
    }
}
