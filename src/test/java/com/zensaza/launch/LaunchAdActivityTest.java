/*
 * Tests LaunchAdActivity, which loads the startup ad for position "20" through its StartupView and
 * closes once the ad is shown or the flow ends. The "goto_main_page_after_ad" extra decides
 * whether closing also opens MainActivity. Audit state is saved directly with AuditUtils rather
 * than fetched. Ad outcomes and load delays are set on AdWorker and reset in tearDown.
 */
package com.zensaza.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.core.SceneAdSdk;
import com.zensaza.main.MainActivity;
import com.zensaza.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

import audit.AuditUtils;

/**
 * The launch-ad screen, which shows the startup ad as soon as it loads.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchAdActivityTest {

    /** Animations off, so that the progress animation does not move the main looper's clock. */
    @Before
    public void setUp() {
        ValueAnimator.setDurationScale(0);
    }

    @After
    public void tearDown() {
        AdWorker.resetOutcomes();
    }

    private static LaunchAdActivity launch(boolean mainPageAfter) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LaunchAdActivity.class)
                .putExtra("goto_main_page_after_ad", mainPageAfter);
        return Robolectric.buildActivity(LaunchAdActivity.class, intent).setup().get();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static int adViews(LaunchAdActivity activity) {
        return ((ViewGroup) activity.findViewById(R.id.ad_container)).getChildCount();
    }

    @Test
    public void theAdIsShownThenThePageClosesOpeningTheMainPageOnlyWithTheExtra() {
        LaunchAdActivity plain = launch(false);
        // With no load delay, setup() alone shows the ad and finishes the page.
        assertTrue(plain.isFinishing());
        assertEquals(1, adViews(plain));
        assertNull(nextStarted());

        assertTrue(launch(true).isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void auditModeAndALoadFailureCloseThePageWithoutTheAd() {
        // The two saves differ only in the third flag. True gives audit mode and no ad; false lets
        // the load run, which NO_FILL then fails.
        AuditUtils.saveAuditState(Collections.singletonList("10002"), false, true, false, "");
        LaunchAdActivity inAudit = launch(false);
        assertTrue(inAudit.isFinishing());
        assertEquals(0, adViews(inAudit));

        AuditUtils.saveAuditState(Collections.singletonList("10002"), false, false, false, "");
        AdWorker.setOutcome("20", AdWorker.Outcome.NO_FILL);
        LaunchAdActivity failed = launch(false);
        assertTrue(failed.isFinishing());
        assertEquals(0, adViews(failed));
    }

    @Test
    public void aSecondLoadWhileLoadingDoesNotLoadAgain() {
        SceneAdSdk.getTriggeredBehaviors().clear();
        AdWorker.setLoadDelay("20", 1000);
        LaunchAdActivity activity = launch(false);
        ((StartupView) activity.findViewById(R.id.startupview)).loadStartupAd();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
        // One triggered behaviour after the load completes shows the second request started no
        // second load.
        assertEquals(1, SceneAdSdk.getTriggeredBehaviors().size());
    }

    @Test
    public void anAdThatNeverAnswersEndsThePageAtTheTimeoutAndBackIsIgnored() {
        // NO_ANSWER leaves the load without a result, so only the timeout can end the page.
        AdWorker.setOutcome("20", AdWorker.Outcome.NO_ANSWER);
        LaunchAdActivity activity = launch(false);
        // Back is pressed first; the page still being open at 14.9 s shows it was ignored.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(14900));
        assertFalse(activity.isFinishing());
        // The timeout falls between 14.9 s and 15.1 s of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.isFinishing());
    }
}
