/*
 * Starts the app's launcher activity against AppServer's audit settings and checks where the
 * startup flow ends. With audit passed or in audit mode, the main page opens without an ad.
 * Otherwise the startup ad at position "20" is shown before the main page opens, unless a load
 * failure skips it. A launcher that is not the task root just closes. build() sets the channel
 * through AppConfig.init before each launch, and tearDown stops the server and resets ad outcomes.
 */
package com.zensaza.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.core.SceneAdSdk;
import com.quavafen.base.AppConfig;
import com.zensaza.main.MainActivity;
import com.zensaza.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;

import audit.AuditUtils;
import server.AppServer;
import support.Wait;

/**
 * The launcher as the app starts it, with the server's audit settings (server/data.json):
 * 10001 is in no list, 10002 is in audit, 10003 has passed.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppServer.start();
    }

    @After
    public void tearDown() {
        AppServer.stop();
        AdWorker.resetOutcomes();
    }

    private ActivityController<LaunchActivity> build(String channel) {
        // The channel decides which audit entry applies, so it must be set before the activity is
        // built.
        AppConfig.init(app, channel);
        // Resolving the real launch intent checks that LaunchActivity is the package's launcher.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LaunchActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(LaunchActivity.class, launcher);
    }

    /** Launches on the channel and waits for the launch page to close. */
    private LaunchActivity launchUntilClosed(String channel) {
        LaunchActivity activity = build(channel).setup().get();
        // The audit answer arrives asynchronously, so the test polls until the page finishes.
        Wait.until(activity::isFinishing);
        return activity;
    }

    private void assertMainPageOpened() {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    private static int adViews(LaunchActivity activity) {
        return ((ViewGroup) activity.findViewById(R.id.ad_container)).getChildCount();
    }

    @Test
    public void auditPassedOpensTheMainPageWithoutTheAd() {
        LaunchActivity activity = launchUntilClosed("10003");
        assertMainPageOpened();
        assertEquals(0, adViews(activity));
        assertTrue(AuditUtils.isAuditPassed());
        // The saved audit state lists only 10002.
        assertEquals(Collections.singletonList("10002"), AuditUtils.getChannels());
    }

    @Test
    public void auditNotPassedShowsTheLoadedAdThenOpensTheMainPageAndAttachesTheSdk() {
        // Clearing the SDK's application first lets the later assertSame show that the flow
        // attached the app.
        SceneAdSdk.applicationAttach(null, null);
        LaunchActivity activity = launchUntilClosed("10001");
        assertMainPageOpened();
        assertEquals(1, adViews(activity));
        assertSame(app, SceneAdSdk.getApplication());
    }

    @Test
    public void anAdStillLoadingAtTheAnswerIsShownWhenItArrives() {
        // animations off, so that the progress animation does not move the main looper's clock
        ValueAnimator.setDurationScale(0);
        // The ad at position 20 needs 2000 ms of main-looper time to load, so it is still loading
        // when the audit answer arrives.
        AdWorker.setLoadDelay("20", 2000);
        LaunchActivity activity = build("10001").setup().get();
        // One saved channel shows the audit answer has been handled.
        Wait.until(() -> AuditUtils.getChannels().size() == 1);
        assertFalse(activity.isFinishing());
        // Moving the looper 2 s completes the load; the ad is shown and the page then closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
        assertEquals(1, adViews(activity));
        assertMainPageOpened();
    }

    @Test
    public void auditModeAndALoadFailureEndTheFlowWithoutTheAd() {
        LaunchActivity inAudit = launchUntilClosed("10002");
        assertTrue(AuditUtils.isAuditMode());
        assertEquals(0, adViews(inAudit));
        assertMainPageOpened();

        // NO_FILL at position 20 makes the load fail, after which the page closes with no ad view.
        AdWorker.setOutcome("20", AdWorker.Outcome.NO_FILL);
        LaunchActivity failed = launchUntilClosed("10001");
        assertEquals(0, adViews(failed));
        assertMainPageOpened();
    }

    @Test
    public void aLaunchThatIsNotTheTaskRootClosesWithoutASecondStartupFlow() {
        SceneAdSdk.getTriggeredBehaviors().clear();
        ActivityController<LaunchActivity> controller = build("10001");
        // Set before setup because the task-root check happens during creation.
        shadowOf(controller.get()).setIsTaskRoot(false);
        LaunchActivity activity = controller.setup().get();
        assertTrue(activity.isFinishing());
        // No triggered behaviours and no started activity show that the startup flow never ran.
        assertTrue(SceneAdSdk.getTriggeredBehaviors().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
