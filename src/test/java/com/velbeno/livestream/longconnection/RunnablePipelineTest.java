/*
 * Checks RunnablePipeline's life cycle in one pass. Tasks posted before start run in posting
 * order, a removed task never runs, and a delayed task waits for the clock. A second start is
 * refused. After stop the loop ends, the status returns to IDLE, later posts do not run and start
 * is refused again.
 */
package com.velbeno.livestream.longconnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RunnablePipelineTest {

    /**
     * Polls up to 200 times at 10 ms for the list to reach size, then sleeps 50 ms more so an
     * extra, unwanted entry would also fail the equality check.
     */
    private static void waitForSize(List<String> list, int size) throws InterruptedException {
        for (int i = 0; i < 200 && list.size() < size; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(50);
    }

    @Test
    public void runsTasksInOrderDelaysAndDropsRemovedOnesUntilStopped() throws Exception {
        RunnablePipeline pipeline = new RunnablePipeline();
        List<String> done = Collections.synchronizedList(new ArrayList<>());
        Runnable removed = () -> done.add("removed");
        pipeline.post(() -> done.add("a"));
        pipeline.post(removed);
        pipeline.post(() -> done.add("b"));
        pipeline.postDelayed(() -> done.add("delayed"), 1000);
        pipeline.removeTask(removed);

        Future<?> loop = pipeline.start();
        assertThrows(IllegalStateException.class, pipeline::start);
        waitForSize(done, 2);
        assertEquals(Arrays.asList("a", "b"), done);

        // Delays follow Robolectric's SystemClock, so the delayed task runs only once the shadow
        // clock has moved 1000 ms.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        waitForSize(done, 3);
        assertEquals(Arrays.asList("a", "b", "delayed"), done);

        pipeline.stop();
        // start() returns the loop's Future; it completing within a second shows stop ended the
        // loop.
        loop.get(1, TimeUnit.SECONDS);
        assertEquals(RunnablePipeline.Status.IDLE, pipeline.getStatus());
        pipeline.post(() -> done.add("late"));
        Thread.sleep(50);
        assertEquals(3, done.size());
        assertThrows(IllegalStateException.class, pipeline::start);
    }
}
