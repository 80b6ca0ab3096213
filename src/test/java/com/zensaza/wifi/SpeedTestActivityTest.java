/*
 * Robolectric tests for SpeedTestActivity. In setUp the local AppServer is started and a fresh
 * activity is opened through its ARouter route, so every test starts from an idle screen. The
 * start button switches its text between "开始测速" and "中止测速". Readings that depend on the network
 * are polled with Wait.until, while timers and animations are driven by moving the main looper's
 * clock with idle. The tests cover a full run ending in the result banner, a failing splash ad,
 * the splash dialog's cancel listener, stopping halfway, and having no server.
 */
package com.zensaza.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.zensaza.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.AppServer;
import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestActivityTest {

    /**
     * open() reassigns this field, so a test that calls open again works on the new activity from
     * then on.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Utils.init points utilcode at this test's application before the activity is built.
        Utils.init(RuntimeEnvironment.getApplication());
        AppServer.start();
        open();
    }

    private void open() {
        ARouter.getInstance().build("/wifi/SpeedTestActivity").navigation();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SpeedTestActivity.class.getName(), started.getComponent().getClassName());
        activity = Robolectric.buildActivity(SpeedTestActivity.class, started).setup().get();
    }

    @After
    public void tearDown() {
        AdWorker.resetOutcomes();
        AppServer.stop();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private float meter() {
        return ((SpeedMeterView) activity.findViewById(R.id.view_speed_meter)).getProgress();
    }

    @Test
    public void startShowsTheReadingsThenTheAdsEndInTheResultView() {
        activity.findViewById(R.id.tv_start_speed).performClick();
        assertEquals("中止测速", text(R.id.tv_start_speed));
        // The download reading changes from "--" once the server has answered; after that the
        // delay must be digits and both speeds must use a B/s, KB/s or MB/s unit.
        Wait.until(() -> !"--".equals(text(R.id.tv_download_desc)));
        assertTrue(text(R.id.tv_delay_desc).matches("\\d+"));
        assertTrue(text(R.id.tv_download_desc).matches("[\\d.]+[KM]?B/s"));
        assertTrue(text(R.id.tv_upload_desc).matches("[\\d.]+[KM]?B/s"));
        assertTrue(Double.parseDouble(text(R.id.tv_cur_speed)) > 0);
        // 600 ms of looper time lets the meter animation move off zero.
        idle(600);
        assertTrue(meter() > 0);

        // 5000 ms more is expected to reach the result: the tip text shows, the meter and scale
        // are hidden, and the banner renders an ad at position 1219.
        idle(5000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_result_tip).getVisibility());
        assertEquals("您的网速领先全国75%的用户", text(R.id.tv_result_tip));
        assertEquals(View.GONE, activity.findViewById(R.id.view_speed_meter).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_speed_scale).getVisibility());
        ViewGroup banner = activity.findViewById(R.id.fl_ad_container);
        assertEquals(View.VISIBLE, banner.getVisibility());
        ViewGroup render = (ViewGroup) banner.getChildAt(0);
        assertEquals("广告 1219", ((TextView) render.getChildAt(0)).getText().toString());
    }

    @Test
    public void aSplashAdThatFailsBeforeAnyTestLeavesTheMeterUntilATestHasRun() {
        // The splash position 1217 is set to fail with no fill before the activity is opened
        // again, so the new screen sees that outcome; the start button stays available and the
        // result tip stays hidden until a test has run.
        AdWorker.setOutcome("1217", AdWorker.Outcome.NO_FILL);
        open();
        idle(100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_start_speed).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_result_tip).getVisibility());

        activity.findViewById(R.id.tv_start_speed).performClick();
        idle(5000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_result_tip).getVisibility());
    }

    @Test
    public void aCancelListenerSetBeforeTheSplashDialogFirstShowsIsCalled() {
        MiniSplashDialog dialog = new MiniSplashDialog(activity, MiniSplashDialog.FeatureNames.NETWORK_SPEED_LABEL);
        List<DialogInterface> cancelled = new ArrayList<>();
        // The listener is set before the first show, and idle(0) runs the cancel message that
        // Dialog.cancel posts, after which the listener must have received this dialog exactly
        // once.
        dialog.setOnCancelListener(cancelled::add);
        dialog.show();
        dialog.cancel();
        idle(0);
        assertEquals(Collections.singletonList(dialog), cancelled);
    }

    @Test
    public void stopInTheMiddleResetsTheMeterAndTheButtonAndEndsTheSamples() throws Exception {
        activity.findViewById(R.id.tv_start_speed).performClick();
        Wait.until(() -> !"--".equals(text(R.id.tv_download_desc)));
        idle(600);
        // A second click while the test is running stops it.
        activity.findViewById(R.id.tv_start_speed).performClick();
        assertEquals("开始测速", text(R.id.tv_start_speed));
        idle(600);
        assertEquals(0f, meter(), 0f);

        // The download reading is saved after the stop; 2500 ms of looper time, 500 ms of real
        // time for background threads and a final idle(0) for anything they posted must all leave
        // the reading and the meter unchanged.
        String download = text(R.id.tv_download_desc);
        idle(2500);
        Thread.sleep(500);
        idle(0);
        assertEquals(download, text(R.id.tv_download_desc));
        assertEquals(0f, meter(), 0f);
    }

    @Test
    public void noServerGivesTheToastAndDashes() {
        // The server is stopped only after setUp opened the activity, so it is the click's
        // requests that fail; the wait ends once the button text returns to start.
        AppServer.stop();
        activity.findViewById(R.id.tv_start_speed).performClick();
        Wait.until(() -> "开始测速".equals(text(R.id.tv_start_speed)));
        assertTrue(ShadowToast.showedToast("当前无网络，请检查网络后再试试"));
        assertEquals("--", text(R.id.tv_delay_desc));
        assertEquals("--", text(R.id.tv_download_desc));
    }
}
