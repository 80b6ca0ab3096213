/*
 * Polls a condition while draining Robolectric's main looper, so work posted there runs between
 * checks, and fails with an AssertionError after ten seconds.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

public final class Wait {

    private Wait() {
    }

    /** Runs the main looper until the condition holds (answers from the server arrive on it). */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more drain after the condition holds runs whatever the satisfying callback posted in
        // turn.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
