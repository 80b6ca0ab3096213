package threading;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared background executor. Each started RunnablePipeline keeps one of its threads for its
 * loop, so the pool grows with the pipelines.
 */
public final class ExecutorHolder {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private ExecutorHolder() {
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
