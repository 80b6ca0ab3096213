/*
 * Robolectric tests for SafetyDetectActivity, opened through its ARouter route. They check the
 * timed sequence of check groups, the ad steps that lead to the result view, the Wi-Fi name text,
 * and that destroying the screen stops detection. The main looper's clock is moved by hand with
 * idle, and runChecks steps it in 500 ms ticks while recording each change of the "detecting"
 * text. AdWorker outcomes can be forced per ad position id and are reset after every test.
 */
package com.zensaza.wifi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.zensaza.main.R;
import com.zensaza.wifi.detect.DetectItemsProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import audit.AuditUtils;

@RunWith(RobolectricTestRunner.class)
public class SafetyDetectActivityTest {

    @Before
    public void setUp() {
        // animation frames follow the test's clock instead of pushing it on
        ShadowChoreographer.setPaused(true);
        // utilcode keeps the application it first saw, which is an earlier test's
        Utils.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Resetting the forced ad outcomes keeps one test's failure setup from reaching the next
        // test.
        AdWorker.resetOutcomes();
    }

    private static ActivityController<SafetyDetectActivity> open(String wifiName) {
        // Opening through the route also checks that "/wifi/SafetyDetectActivity" resolves to this
        // activity, since the intent navigation records is the one built below.
        ARouter.Postcard postcard = ARouter.getInstance().build("/wifi/SafetyDetectActivity");
        if (wifiName != null) {
            // The extra is only added when a name is given, so tests that pass null fall back to
            // whatever the network reports.
            postcard.withSerializable("wifiName", wifiName);
        }
        postcard.navigation();
        // getNextStartedActivity takes the intent that ARouter's navigation recorded on the shadow
        // application.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SafetyDetectActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SafetyDetectActivity.class, intent).setup();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the checks to the end, noting each "detecting" text in turn. */
    private static List<String> runChecks(SafetyDetectActivity activity) {
        TextView detecting = activity.findViewById(R.id.safety_detecting_tv);
        View finish = activity.findViewById(R.id.ll_defect_finish);
        List<String> shown = new ArrayList<>();
        // The loop is capped at 40 ticks of 500 ms, which is 20 s of looper time, and ends early
        // once ll_defect_finish is visible.
        for (int i = 0; i < 40 && finish.getVisibility() != View.VISIBLE; i++) {
            String text = detecting.getText().toString();
            // Only changes of text are recorded, so a run of A, A, B, B gives [A, B].
            if (shown.isEmpty() || !shown.get(shown.size() - 1).equals(text)) {
                shown.add(text);
            }
            idle(500);
        }
        return shown;
    }

    private static String text(SafetyDetectActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void checksRunGroupByGroupThenTheAdsLeadToTheResult() {
        SafetyDetectActivity activity = open("Cafe").get();
        // The LinkedHashSet keeps the provider's group names in first-seen order and drops
        // repeats, which produces the list runChecks is expected to record.
        LinkedHashSet<String> groups = new LinkedHashSet<>();
        for (DetectItemsProvider.DetectItem item : DetectItemsProvider.provide()) {
            groups.add(item.groupName);
        }
        assertEquals(new ArrayList<>(groups), runChecks(activity));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_defect_finish).getVisibility());
        assertEquals("您的手机有0项异常", text(activity, R.id.tv_video_tip_msg));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.finish_tip).getVisibility());
        View result = activity.findViewById(R.id.ll_detect_result);
        // The result view stays hidden right after the checks, until the ad step runs.
        assertEquals(View.GONE, result.getVisibility());

        // Another 1500 ms is expected to hide the video tip, show the result, and render an ad
        // whose first text view shows position 1230.
        idle(1500);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_video_tip).getVisibility());
        assertEquals(View.VISIBLE, result.getVisibility());
        ViewGroup render = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.fl_ad_container)).getChildAt(0);
        assertEquals("广告 1230", ((TextView) render.getChildAt(0)).getText().toString());
    }

    @Test
    public void vipUserGetsNoAdsAndNoFinishTip() {
        // The audit state saved with the fourth flag true is the setup this test treats as a VIP
        // user.
        AuditUtils.saveAuditState(Collections.emptyList(), true, false, true, "");
        SafetyDetectActivity activity = open(null).get();
        runChecks(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.finish_tip).getVisibility());

        // Even 3000 ms after the checks, the video tip stays visible, the result stays hidden, and
        // no ad view is added.
        idle(3000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_video_tip).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_detect_result).getVisibility());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.fl_ad_container)).getChildCount());
    }

    @Test
    public void wifiNameExtraWinsOverTheSsidAndMobileDataOverridesBoth() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // The active network is a connected Wi-Fi network and the WifiManager reports the SSID
        // "HomeNet".
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("HomeNet");
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);

        // Without an extra the SSID is shown; with the "Cafe" extra the extra wins.
        assertEquals("HomeNet", text(open(null).get(), R.id.tv_wifi_name));
        assertEquals("Cafe", text(open("Cafe").get(), R.id.tv_wifi_name));

        // Once the active network is mobile, the screen shows "数据网络" even though the "Cafe" extra
        // is present.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("数据网络", text(open("Cafe").get(), R.id.tv_wifi_name));
    }

    @Test
    public void middleAdThatNeverLoadedGoesStraightToTheResult() {
        // Position 1229 never answers, yet the result must still show 1500 ms after the checks
        // end.
        AdWorker.setOutcome("1229", AdWorker.Outcome.NO_ANSWER);
        SafetyDetectActivity activity = open(null).get();
        runChecks(activity);
        idle(1500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_detect_result).getVisibility());
    }

    @Test
    public void firstAdThatFailsDuringTheChecksLeadsToTheResultOnlyAfterThem() {
        // Position 1228 fails with no fill early on; the result must stay hidden for the whole run
        // of checks and appear only 500 ms after they end.
        AdWorker.setOutcome("1228", AdWorker.Outcome.NO_FILL);
        SafetyDetectActivity activity = open(null).get();
        idle(500);
        View result = activity.findViewById(R.id.ll_detect_result);
        assertEquals(View.GONE, result.getVisibility());
        runChecks(activity);
        idle(500);
        assertEquals(View.VISIBLE, result.getVisibility());
    }

    @Test
    public void destroyingTheScreenStopsTheDetection() {
        ActivityController<SafetyDetectActivity> controller = open(null);
        idle(2000);
        // The text is recorded 2 s in; after destroy and 20 s more it must be unchanged and the
        // finish view still hidden, so no scheduled step ran after destroy.
        String detecting = text(controller.get(), R.id.safety_detecting_tv);
        controller.pause().stop().destroy();
        idle(20000);
        assertEquals(View.GONE, controller.get().findViewById(R.id.ll_defect_finish).getVisibility());
        assertEquals(detecting, text(controller.get(), R.id.safety_detecting_tv));
    }
}
