package com.zensaza.wifi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SpeedMeterViewTest {

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void progressIsCappedAtTheEndDropsTargetsWhileRunningAndResetsToZero() {
        SpeedMeterView meter = new SpeedMeterView(RuntimeEnvironment.getApplication());
        meter.animateProgressTo(1.5f);
        meter.animateProgressTo(0.2f);
        idle(600);
        assertEquals(1f, meter.getProgress(), 0f);

        meter.animateProgressTo(0.8f);
        meter.resetProgress();
        idle(600);
        assertEquals(0f, meter.getProgress(), 0f);
    }
}
