/*
 * Provides one shared background HandlerThread for ordered work and one cached thread pool for
 * parallel work, both created once when the class loads. post, postDelayed and cancel go through
 * the handler, so their tasks run one at a time, in posting order, on that single thread. execute
 * hands tasks to the pool, which starts new threads as needed.
 */
package com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadHelper {

    private static HandlerThread workerThread;

    private static Handler workerHandler;
    private static ExecutorService executor;

    static {
        executor = Executors.newCachedThreadPool();

        new Handler(Looper.getMainLooper());

        workerThread = new HandlerThread(
                ThreadHelper.class.toString(), Process.THREAD_PRIORITY_BACKGROUND);
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    public static void post(Runnable task) {
        workerHandler.post(task);
    }

    /**
     * Removes only pending runs of this same Runnable instance; a run that has already started is
     * not stopped.
     */
    public static void cancel(Runnable task) {
        workerHandler.removeCallbacks(task);
    }

    public static void execute(Runnable task) {
        try {
            executor.execute(task);
        } catch (Exception e) {
            // An exception while handing off the task is logged instead of reaching the caller.
            Assertions.logException(e);
        }
    }

    public static void postDelayed(Runnable task, int delayMsec) {
        workerHandler.postDelayed(task, delayMsec);
    }

}
