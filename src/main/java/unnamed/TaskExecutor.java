package unnamed;

import threading.ExecutorHolder;

/**
 * Runs tasks on the shared background executor.
 */
public class TaskExecutor {

    public static void execute(Runnable task) {
        ExecutorHolder.getExecutor().execute(task);
    }
}
