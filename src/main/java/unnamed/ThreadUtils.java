package unnamed;

import android.os.Looper;

import threading.ExecutorHolder;
import threading.ThreadHelper;

/**
 * Runs tasks on the main thread (through the shared main-thread helper) or in the background
 * (on the shared executor).
 */
public class ThreadUtils {

    /** Runs the task now when on the main thread, else posts it there. */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            ThreadHelper.runDelayed(task, 0);
        }
    }

    public static void runInBackground(Runnable task) {
        ExecutorHolder.getExecutor().execute(task);
    }

    public static void runInUIThread(Runnable task) {
        ThreadHelper.runDelayed(task, 0);
    }

    public static void runInUIThreadDelayed(Runnable task, long delayMillis) {
        ThreadHelper.runDelayed(task, delayMillis);
    }

    public static void removeFromUIThread(Runnable task) {
        ThreadHelper.removeCallbacks(task);
    }
}
