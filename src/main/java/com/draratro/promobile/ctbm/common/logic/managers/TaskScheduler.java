/*
 * Groups PollingTask instances by interval on one Timer and routes value updates to them. start
 * creates the Timer and stores the listener, and must come before register: without a Timer,
 * scheduling throws, the new task is removed, and register returns false. register reuses the task
 * whose interval matches or creates and schedules a new one, updateValue hands a value to the
 * first task holding the key, and stop cancels everything so start can build a fresh Timer.
 */
package com.draratro.promobile.ctbm.common.logic.managers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

public class TaskScheduler {
    private static final Logger logger = LoggerFactory.getLogger(TaskScheduler.class);

    private List<PollingTask> tasks = new LinkedList<>();
    private Timer timer;
    private PollingTask.ValueListener listener;

    public void start(PollingTask.ValueListener listener) {
        // A second call while running is ignored, including its listener; each task keeps the
        // listener it was given when it was created.
        if (timer != null) return;
        timer = new Timer();
        this.listener = listener;
    }

    public boolean register(long interval, PollingTask.CameraParameter key) {
        logger.debug("register : interval:("+ interval +"), key("+ key +")");
        PollingTask task = findTask(interval);
        if (task != null) {
            task.register(key);
        } else {
            task = new PollingTask(interval, listener);
            task.register(key);
            tasks.add(task);
            try {
                // The first run is immediate and later runs follow at fixed delay; an interval of
                // 0 or less, or a cancelled Timer, throws, which is caught so the task is dropped
                // and false returned.
                timer.schedule(task, 0, interval);
            } catch (Exception e) {
                logger.debug(e.getMessage(), e);
                tasks.remove(task);
                return false;
            }
        }
        return true;
    }

    /**
     * Only the first task that holds the key is updated, in insertion order, so a key registered
     * under two intervals reaches one of them; returns false when no task holds the key.
     */
    public boolean updateValue(PollingTask.CameraParameter key, double value) {
        for (PollingTask task : tasks) {
            if (task.isRegistered(key)) {
                task.update(key, value);
                return true;
            }
        }
        return false;
    }

    public void stop() {
        if (timer != null) {
            // A cancelled Timer cannot schedule again, so it is dropped and the task list cleared;
            // register after stop needs start first.
            timer.cancel();
            timer.purge();
            timer = null;
        }
        tasks.clear();
    }

    private PollingTask findTask(long interval) {
        for (PollingTask task : tasks) {
            if (task.matchesInterval(interval)) {
                return task;
            }
        }
        return null;
    }
}
