/*
 * Holds one process-wide single-thread executor; getExecutor and restart both lock on the class
 * object, so a caller never reads the executor while restart is replacing it.
 */
package app.cache.thumbnail;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SingleExecutor {

    private static SingleExecutor INSTANCE = new SingleExecutor();
    private ExecutorService executor;

    private SingleExecutor() {        
        executor = Executors.newSingleThreadExecutor();
    }

    public static SingleExecutor getInstance() {
        return INSTANCE;
    }

    /**
     * get executor
     */
    public ExecutorService getExecutor() {
        synchronized (SingleExecutor.class) {
            return executor;
        }
    }

    /**
     * restart executor
     */
    public void restart() {
        synchronized (SingleExecutor.class) {
            // shutdownNow interrupts the running task and returns the queued tasks that never
            // started; they are resubmitted so queued work carries over.
            List<Runnable> remains = executor.shutdownNow();
            executor = Executors.newSingleThreadExecutor();
            for (Runnable task : remains) {
                executor.submit(task);
            }
        }
    }
}
