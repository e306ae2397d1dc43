/*
 * Static helpers for the transports' background work: a fresh thread, the context's executor, or a
 * delayed run on one shared Timer.
 */
package app.socket.transport;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

final class AsyncTasks {
    private static final String TAG = "b0";
    /**
     * All delayed tasks run on this timer's single thread, so one slow task delays the rest.
     */
    private static Timer timer = new Timer();

    static void runInThread(Runnable runnable) {
        new Thread(runnable).start();
    }

    /**
     * Uses a new thread when the context has no executor; a task the executor rejects is logged
     * and never run.
     */
    static void runOnExecutor(ClientContext store, Runnable runnable) {
        ExecutorService executor = store.getExecutor();
        if (executor != null) {
            try {
                executor.execute(runnable);
            } catch (RejectedExecutionException e) {
                TransportLog.debug(TAG, "Rejected to execute task on the executor");
            }
        } else {
            new Thread(runnable).start();
        }
    }

    static void schedule(final Runnable runnable, int timeoutMillis) {
        if (timeoutMillis <= 0) {
            throw new IllegalArgumentException("Minus timeout is not allowed.");
        }

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runnable.run();
            }
        }, timeoutMillis);
    }
}
