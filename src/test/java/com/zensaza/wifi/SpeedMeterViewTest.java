/*
 * Checks that SpeedMeterView keeps its animated progress within the dial and that resetProgress
 * brings it back to zero. Frames are driven by moving the main looper's clock with idle.
 */
package com.zensaza.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SpeedMeterViewTest {

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void progressStaysWithinTheDialDropsTargetsWhileRunningAndResetsToZero() {
        // animation frames follow the test's clock
        ShadowChoreographer.setPaused(true);
        SpeedMeterView meter = new SpeedMeterView(RuntimeEnvironment.getApplication());
        // The first target of 1.5 lies beyond the dial; the second, 0.2, is set while that
        // animation runs, and the test expects the pointer to end at exactly 1, not at 0.2.
        meter.animateProgressTo(1.5f);
        meter.animateProgressTo(0.2f);
        // the pointer stays within the dial while it runs
        for (int i = 0; i < 10; i++) {
            idle(50);
            assertTrue(meter.getProgress() <= 1f);
        }
        idle(1000);
        assertEquals(1f, meter.getProgress(), 0f);

        meter.animateProgressTo(0.8f);
        // A reset right after a new target is started must bring progress back to 0 once the
        // animation time has passed.
        meter.resetProgress();
        idle(1000);
        assertEquals(0f, meter.getProgress(), 0f);
    }
}
