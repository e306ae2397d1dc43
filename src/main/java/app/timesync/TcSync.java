/*
 * Singleton that runs one timecode operation at a time against a list of devices: get timecode,
 * preset, sync, or round-trip measurement. It reports the outcome through the PacketListener given
 * to startReceiver, which must be called first because it is the only place callback is assigned.
 * Each public start method refuses to run unless state is 0. It then copies the caller's devices
 * into a private working list, sets state and starts a worker thread. The protected item-result
 * methods record per-device answers in that list, while onTimeout and cancel end the operation
 * early; in both cases the matching complete method resets state to 0 and hands the list to the
 * callback. The cancelled and commandSent flags decide whether a late answer is still accepted and
 * whether an unanswered device is reported as canceled or timed out.
 */
package app.timesync;

import android.text.TextUtils;

import app.clocksync.listener.PacketListener;

import java.util.ArrayList;

public class TcSync {

    private String TAG = TcSync.class.getSimpleName();

    /**
     * Created lazily by getInstance; the constructor is private, so this is the only instance the
     * timer and the workers reach.
     */
    private static TcSync instance;

    // 0 = idle, 4 = sync, 5 = preset all, 6 = preset all and sync, 7 = preset and sync, 8 = get TC, 10 = measure min RTT
    private volatile int state = 0;

    /**
     * Every complete method calls this without a null check, so startReceiver has to run before
     * any operation finishes.
     */
    private PacketListener callback;

    private TcReceiver receiverTask;
    private Thread receiverThread;

    private DelayMeasureTask measureTask;
    private Thread measureThread;
    /**
     * Set to 10 again through setMeasureCount in the constructor and exposed through
     * getMeasureCount.
     */
    private int measureCount = 10;
    /**
     * Filled by measureMinRtt as timeoutSeconds * 1000. Unlike timeoutMs, a zero or negative value
     * is not replaced with a default here, so 0 seconds gives 0 ms.
     */
    private int measureTimeoutMs;

    /**
     * Used both by getTcList, over the whole list, and by startSyncTc, with one address. This is
     * why resetCurrentState cancels it in state 8 as well as in states 4 and 7.
     */
    private CristianSyncTask getTcTask;
    private Thread getTcThread;
    /**
     * Read through getTcTimeoutMs and not changed in this class; the same holds for
     * presetTimeoutMs through getPresetTimeoutMs.
     */
    private int tcTimeoutMs = 100000;

    private SyncCommandTask presetTask;
    private Thread presetThread;
    private int presetTimeoutMs = 100000;

    /**
     * Exposed through getMaxRetry and not changed here.
     */
    private int maxRetry = 10;

    private TimeoutTimer timeoutTask;
    private Thread timeoutThread;
    /**
     * Overwritten by each start method with timeoutSeconds * 1000, where a value of 0 or less
     * becomes 7 seconds, for example -1 gives 7000 and 3 gives 3000. startTimeout passes it to the
     * timer.
     */
    private int timeoutMs = 7000;

    /**
     * The working lists hold copies made with copyFrom, so per-device results are written into
     * these objects rather than the caller's. Each one is cleared when its operation starts and is
     * passed whole to the callback.
     */
    private ArrayList<DeviceCommand> presetTcList = new ArrayList<>(); // temp list
    private ArrayList<DeviceCommand> syncTcList = new ArrayList<>(); // temp list
    private ArrayList<DeviceCommand> getTcList = new ArrayList<>(); // temp list

    /**
     * Stored by startSyncTc and handed to the SyncCommandTask that restartPresetTc builds.
     */
    private DeviceCommand currentDevice = new DeviceCommand();
    private ArrayList<DeviceCommand> measureRttList = new ArrayList<>(); // temp list

    /**
     * Set by cancel after the reset. While true, item results are ignored and onTimeout does
     * nothing.
     */
    private volatile boolean cancelled = false;
    /**
     * Set by onTimeout before the reset and cleared by every start method. While true, cancel
     * returns at once, item results are ignored, and "Canceled by user." is rewritten to the
     * timeout message.
     */
    private volatile boolean commandSent = false;

    /**
     * Chooses state 7 over 4. startSyncTc is only called from syncTc, which passes false, and
     * presetAllTc likewise passes false for presetThenSync.
     */
    private boolean syncAfterPreset = false;
    private boolean presetThenSync = false;

    /**
     * When true, the start methods launch a FakeSyncTask instead of the real tasks, and cancel
     * returns without doing anything.
     */
    private boolean testMode = false;

    private TcSync() {
        setMeasureCount(10);
    }

    /**
     * Synchronized and guarded by state, so it reports at most once per operation. If both a
     * finish path and an item result reach it, the first call sets state to 0 and the second finds
     * 0 and returns. The other three complete methods work the same way for their own states.
     */
    synchronized void completeGetTc() {
        if (state == 8) {
            state = 0;
            callback.onGetTcListResult(getTcList);

            TcLogger.getInstance().info(TAG, "finished onGetTcListResult");
        }
    }

    synchronized void completeMeasureMinRtt() {
        if (state == 10) {
            state = 0;
            callback.onMeasureMinRttResult(measureRttList);
            TcLogger.getInstance().info(TAG, "finished onMeasureMinRttResult");
        }
    }

    synchronized void completePresetTc() {
        if (state == 5
                || state == 6) {
            state = 0;
            callback.onPresetTcResult(presetTcList);

            TcLogger.getInstance().info(TAG, "finished onPresetTcResult");
        }
    }

    synchronized void completeSyncTc() {
        if (state == 4
                || state == 7) {
            state = 0;
            callback.onSyncTcResult(syncTcList);

            TcLogger.getInstance().info(TAG, "finished onSyncTcResult");
        }
    }

    /**
     * Ends the running operation according to state. If the timeout path is active (commandSent)
     * or the worker thread has already ended, it finishes the list at once. Otherwise it asks the
     * worker to cancel and leaves the report to the cancel flow. When called from cancel,
     * cancelled is still false at this point, because cancel sets it only after this method
     * returns.
     */
    private void resetCurrentState() {
        TcLogger.getInstance().info(TAG, "resetCurrentState:Current state == " + state);

        if (state == 0) {
            TcLogger.getInstance().info(TAG, "Current state already default, return");
            return;
        }

        switch (state) {
            case 8:
                TcLogger.getInstance().info(TAG, " will cancelGetTc!");
                if (commandSent) {
                    TcLogger.getInstance().info(TAG, "Timeout! But get TC command already sent out, set state to default directly!");
                    finishCanceledGetTc();
                } else if (!getTcThread.isAlive()) {
                    TcLogger.getInstance().info(TAG, "User Canceled! But get TC command already sent out, set state to default directly!");
                    finishCanceledGetTc();
                } else {
                    getTcTask.cancel(cancelled);
                }

                break;
            case 5:
                TcLogger.getInstance().info(TAG, " will cancelPresetTc!");

                if (commandSent) {
                    TcLogger.getInstance().info(TAG, "Timeout! But Preset TC command already sent out, set state to default directly!");
                    finishCanceledPresetTc();
                } else if (!presetThread.isAlive()) {
                    TcLogger.getInstance().info(TAG, "User canceled! But Preset TC command already sent out, set state to default directly!");
                    finishCanceledPresetTc();
                } else {
                    presetTask.cancel(cancelled);
                }

                break;
            case 6:
                TcLogger.getInstance().info(TAG, " will cancelPresetTc!");

                if (commandSent) {
                    TcLogger.getInstance().info(TAG, "Timeout! But Preset TC command already sent out, set state to default directly!");
                    finishCanceledPresetTc();
                } else if (!presetThread.isAlive()) {
                    TcLogger.getInstance().info(TAG, "User canceled! But Preset TC command already sent out, set state to default directly!");
                    finishCanceledPresetTc();
                } else {
                    presetTask.cancel(cancelled);
                }

                break;
            case 4:
            case 7:
                TcLogger.getInstance().info(TAG, " will cancelSyncTc!");
                if (commandSent) {
                    TcLogger.getInstance().info(TAG, "Timeout! But Preset TC command already sent out, set state to default directly!");
                    finishCanceledSyncTc();
                } else if (presetThread != null && presetThread.isAlive() && presetTask != null) {
                    TcLogger.getInstance().info(TAG, " cancelSyncTc ==> cancelSyncTc!");
                    presetTask.cancel(cancelled);
                } else if (getTcThread.isAlive() && getTcTask != null) {
                    TcLogger.getInstance().info(TAG, " cancelSyncTc ==> cancelGetTc!");
                    getTcTask.cancel(cancelled);
                } else {
                    TcLogger.getInstance().info(TAG, "Timeout! But Preset TC command already sent out, set state to default directly!");
                    finishCanceledSyncTc();
                }
                break;
            // Measurement is left untouched here. State 10 ends only through
            // completeMeasureMinRtt.
            case 10:
                break;
        }
    }

    public static TcSync getInstance() {
        if (instance == null) {
            instance = new TcSync();
        }
        return instance;
    }

    /**
     * Interrupts a timer that is still sleeping and waits for its thread to end. A timer that has
     * already fired, as shown by isTimedOut, is not interrupted. timeoutThread is cleared in every
     * case.
     */
    private void stopTimeout() {
        if (timeoutThread != null && timeoutThread.isAlive()) {
            if (timeoutTask != null && !timeoutTask.isTimedOut()) {
                timeoutThread.interrupt();
                try {
                    timeoutThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        timeoutThread = null;
    }

    public void setMeasureCount(int count) {
        this.measureCount = count;
    }

    /**
     * Returns false for an empty list or when another operation is running. It starts no timeout
     * thread of its own: the DelayMeasureTask receives measureTimeoutMs, for example 5 seconds
     * gives 5000 ms.
     */
    public boolean measureMinRtt(ArrayList<DeviceCommand> deviceList, int timeoutSeconds) {
        if (deviceList.isEmpty()) {
            TcLogger.getInstance().info(TAG, "deviceList can not be empty when measureMinRTT ");
            return false;
        }

        if (state != 0) {
            TcLogger.getInstance().info(TAG, "libTcSync is busy now ,current state == " + state);
            return false;
        }

        if (testMode) {
            cancelled = false;
            commandSent = false;

            measureTimeoutMs = timeoutSeconds * 1000;
            measureRttList.clear();

            state = 10;

            for (DeviceCommand d : deviceList) {
                DeviceCommand item = new DeviceCommand();
                item.copyFrom(d);
                measureRttList.add(item);
            }

            Thread fakeThread = new Thread(new FakeSyncTask());
            fakeThread.start();

            return true;
        }

        cancelled = false;
        commandSent = false;

        measureTimeoutMs = timeoutSeconds * 1000;

        measureRttList.clear();

        state = 10;

        for (DeviceCommand d : deviceList) {
            DeviceCommand item = new DeviceCommand();
            item.copyFrom(d);
            measureRttList.add(item);
        }

        // The task works on the same working list that completeMeasureMinRtt later hands to the
        // callback.
        measureTask = new DelayMeasureTask(measureRttList, measureTimeoutMs);
        measureThread = new Thread(measureTask);
        measureThread.start();

        return true;
    }

    public int getMeasureCount() {
        return measureCount;
    }

    protected int getPresetTimeoutMs() {
        return presetTimeoutMs;
    }

    protected int getTcTimeoutMs() {
        return tcTimeoutMs;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    /**
     * Does nothing once the timeout path has taken over or in test mode. The timer is stopped
     * before the reset so it is not left sleeping. cancelled is set afterwards, so any item result
     * arriving later is dropped.
     */
    public void cancel() {
        if (commandSent) {
            return;
        }

        if (testMode) {
            return;
        }

        stopTimeout();
        resetCurrentState();
        cancelled = true;
    }

    /**
     * Skipped after a user cancel. commandSent is set before the reset, so every state from 4 to 8
     * takes the direct finish branch and unanswered devices get the timeout message. stopTimeout
     * is skipped in those finish methods because this call runs on the timer thread.
     */
    protected void onTimeout() {
        if (cancelled) {
            return;
        }
        commandSent = true;
        resetCurrentState();
    }

    protected void completeMeasureMinRtt_() {
        completeMeasureMinRtt();
    }

    /**
     * States 4 and 7 finish the sync list. Every other state finishes the preset list, whose
     * complete step only acts in states 5 and 6.
     */
    protected void cancelAction() {
        if (state != 4 && state != 7) {
            finishCanceledPresetTc();
        } else {
            finishCanceledSyncTc();
        }
    }

    // Marks unfinished devices as canceled (or timed out) and reports the get TC result
    protected void finishCanceledGetTc() {
        // The item-result methods mark an answered device with setCanceled(true), so an unmarked
        // device with no error is treated as unanswered. Example: on a timeout, an unanswered
        // device first gets "Canceled by user." and the second check then replaces that with the
        // timeout text. A device that answered successfully keeps done true and its result.
        for (DeviceCommand d : getTcList) {
            if (!d.isCanceled() && TextUtils.isEmpty(d.getErrorMessage())) {
                d.setDone(false);
                d.setErrorMessage("Canceled by user.");
            }
            if (commandSent && !d.isDone() && "Canceled by user.".equals(d.getErrorMessage())) {
                d.setErrorMessage("Timeout when get operation result from remote device");
            }
        }

        // On the timeout path the caller is the timer thread itself, so the timer is not stopped
        // here.
        if (!commandSent) {
            stopTimeout();
        }

        completeGetTc();
    }

    // Marks unfinished devices as canceled (or timed out) and reports the preset TC result
    protected void finishCanceledPresetTc() {
        // Same rule as finishCanceledGetTc, applied to the preset list; the report goes out only
        // in states 5 and 6.
        for (DeviceCommand d : presetTcList) {
            if (!d.isCanceled() && TextUtils.isEmpty(d.getErrorMessage())) {
                d.setDone(false);
                d.setErrorMessage("Canceled by user.");
            }
            if (commandSent && !d.isDone() && "Canceled by user.".equals(d.getErrorMessage())) {
                d.setErrorMessage("Timeout when get operation result from remote device");
            }
        }

        if (!commandSent) {
            stopTimeout();
        }

        completePresetTc();
    }

    // Marks unfinished devices as canceled (or timed out) and reports the sync TC result
    protected void finishCanceledSyncTc() {
        // Same rule again for the sync list; completeSyncTc reports only in states 4 and 7.
        for (DeviceCommand d : syncTcList) {
            if (!d.isCanceled() && TextUtils.isEmpty(d.getErrorMessage())) {
                d.setDone(false);
                d.setErrorMessage("Canceled by user.");
            }
            if (commandSent && !d.isDone() && "Canceled by user.".equals(d.getErrorMessage())) {
                d.setErrorMessage("Timeout when get operation result from remote device");
            }
        }

        if (!commandSent) {
            stopTimeout();
        }

        completeSyncTc();
    }

    /**
     * Uses the current timeoutMs. TimeoutTimer returns at once if state is 0, so this has to run
     * after a start method has set state.
     */
    protected void startTimeout() {
        timeoutTask = new TimeoutTimer(timeoutMs);
        timeoutThread = new Thread(timeoutTask);
        timeoutThread.start();
    }

    public void stopReceiver() {
        if (receiverTask != null) {
            receiverTask.stop();
        }
    }

    /**
     * The listener is stored as the result callback and is also given to TcReceiver.
     */
    public void startReceiver(PacketListener cb) {
        callback = cb;
        receiverTask = new TcReceiver(cb);
        receiverThread = new Thread(receiverTask);
        receiverThread.start();
    }

    /**
     * Returns false for an empty list or a busy state. A timeout of 0 or less becomes 7 seconds,
     * so the CristianSyncTask receives 7000 ms. No timer is started here.
     */
    public boolean getTcList(ArrayList<DeviceCommand> deviceList, int timeoutSeconds) {
        if (deviceList.isEmpty()) {
            TcLogger.getInstance().info(TAG, "deviceList can not be empty when getTcList ");
            return false;
        }

        if (state != 0) {
            TcLogger.getInstance().info(TAG, "libTcSync is busy now ,current state == " + state);
            return false;
        }

        if (timeoutSeconds <= 0) {
            timeoutSeconds = 7;
        }

        if (testMode) {
            cancelled = false;
            commandSent = false;

            timeoutMs = timeoutSeconds * 1000;
            getTcList.clear();

            state = 8;

            for (DeviceCommand d : deviceList) {
                DeviceCommand item = new DeviceCommand();
                item.copyFrom(d);
                getTcList.add(item);
            }

            Thread fakeThread = new Thread(new FakeSyncTask());
            fakeThread.start();

            return true;
        }

        cancelled = false;
        commandSent = false;

        timeoutMs = timeoutSeconds * 1000;

        getTcList.clear();

        state = 8;

        for (DeviceCommand d : deviceList) {
            DeviceCommand item = new DeviceCommand();
            item.copyFrom(d);
            getTcList.add(item);
        }

        getTcTask = new CristianSyncTask(getTcList, timeoutMs);
        getTcThread = new Thread(getTcTask);
        getTcThread.start();

        return true;
    }

    public int getState() {
        return state;
    }

    /**
     * Marks only the first device whose address matches, and only while neither a cancel nor a
     * timeout has happened. The operation counts as finished when every device is either marked or
     * has an error message. If a cancel or timeout already happened, that path does the reporting,
     * so this method returns without completing.
     */
    protected void onGetTcItemResult(String address, String result) {
        boolean allFinished = true;

        for (DeviceCommand d : getTcList) {
            if (d.getAddress().equals(address) && !cancelled && !commandSent) {
                d.setCanceled(true);
                d.setDone(true);
                d.setResultText(result);

                break;
            }
        }

        for (DeviceCommand d : getTcList) {
            if (!d.isCanceled() && TextUtils.isEmpty(d.getErrorMessage())) {
                allFinished = false;
                break;
            }
        }

        if (allFinished) {
            if (cancelled || commandSent) {
                return;
            }

            stopTimeout();
            completeGetTc();
        }
    }

    /**
     * The tag sent on is the time, a literal "T", then the given tag: nowMs 1000 with tag "A"
     * gives "1000TA". sync is always false here, so the state becomes 5.
     */
    public boolean presetAllTc(ArrayList<DeviceCommand> deviceList, String tag, long nowMs, int timeoutSeconds) {
        String customTag = nowMs + "T" + tag;

        return startPresetTc(deviceList, customTag, false, timeoutSeconds); // sync == false
    }

    /**
     * Unlike getTcList, this does not reject an empty list. The test-mode and normal branches
     * prepare state identically and differ only in the thread they start.
     */
    private boolean startPresetTc(ArrayList<DeviceCommand> deviceList, String tag, boolean sync, int timeoutSeconds) {
        if (state != 0) {
            TcLogger.getInstance().info(TAG, "start presetAllTc, but current state is busy, return false! current state == " + state);
            return false;
        }

        if (timeoutSeconds <= 0) {
            timeoutSeconds = 7;
        }

        if (testMode) {
            cancelled = false;
            commandSent = false;

            timeoutMs = timeoutSeconds * 1000;
            presetThenSync = sync;

            presetTcList.clear();

            for (DeviceCommand d : deviceList) {
                DeviceCommand item = new DeviceCommand();
                item.copyFrom(d);
                presetTcList.add(item);
            }

            if (presetThenSync) {
                state = 6;
            } else {
                state = 5;
            }

            Thread fakeThread = new Thread(new FakeSyncTask());
            fakeThread.start();

            return true;
        }

        cancelled = false;
        commandSent = false;

        timeoutMs = timeoutSeconds * 1000;
        presetThenSync = sync;

        presetTcList.clear();

        for (DeviceCommand d : deviceList) {
            DeviceCommand item = new DeviceCommand();
            item.copyFrom(d);
            presetTcList.add(item);
        }

        if (presetThenSync) {
            state = 6;
        } else {
            state = 5;
        }

        // Built with no current device and with true as the fourth argument, while restartPresetTc
        // passes the current device and false.
        presetTask = new SyncCommandTask(null, presetTcList, tag, true, presetThenSync, timeoutMs);
        presetThread = new Thread(presetTask);
        presetThread.start();

        return true;
    }

    public boolean syncTc(DeviceCommand currentDev, ArrayList<DeviceCommand> connectedList, int timeoutSeconds) {
        return startSyncTc(currentDev, connectedList, false, timeoutSeconds);
    }

    /**
     * Rejects a null device, a device without an address or a null list, and also rejects a busy
     * state. Only the current device's address goes to the CristianSyncTask. The copied list is
     * used later, when restartPresetTc builds the SyncCommandTask over syncTcList.
     */
    private boolean startSyncTc(DeviceCommand currentDevice, ArrayList<DeviceCommand> deviceList, boolean sync, int timeoutSeconds) {
        if (currentDevice == null || currentDevice.getAddress() == null || deviceList == null) {
            TcLogger.getInstance().error(TAG, "each parameter should not null when syncTc!");
            return false;
        }

        if (state != 0) {
            TcLogger.getInstance().info(TAG, "start syncTc, but current state is busy, return false! current state == " + state);
            return false;
        }

        if (timeoutSeconds <= 0) {
            timeoutSeconds = 7;
        }

        if (testMode) {
            cancelled = false;
            commandSent = false;

            timeoutMs = timeoutSeconds * 1000;
            syncAfterPreset = sync;

            syncTcList.clear();

            for (DeviceCommand d : deviceList) {
                DeviceCommand item = new DeviceCommand();
                item.copyFrom(d);
                syncTcList.add(item);
            }

            if (syncAfterPreset) {
                state = 7;
            } else {
                state = 4;
            }

            Thread fakeThread = new Thread(new FakeSyncTask());
            fakeThread.start();

            return true;
        }

        cancelled = false;
        commandSent = false;

        timeoutMs = timeoutSeconds * 1000;
        syncAfterPreset = sync;

        syncTcList.clear();

        for (DeviceCommand d : deviceList) {
            DeviceCommand item = new DeviceCommand();
            item.copyFrom(d);

            syncTcList.add(item);
        }

        if (syncAfterPreset) {
            state = 7;
        } else {
            state = 4;
        }

        // Kept for restartPresetTc, which runs after this method has returned.
        this.currentDevice = currentDevice;

        getTcTask = new CristianSyncTask(currentDevice.getAddress(), timeoutMs);
        getTcThread = new Thread(getTcTask);
        getTcThread.start();

        return true;
    }

    /**
     * Forwards the level and path to TcLogger unchanged.
     */
    public void setLogPath(int level, String logPath) {
        TcLogger.getInstance().setLogPath(level, logPath);
    }

    /**
     * With byUser, every device is overwritten, including ones that already answered. The timer is
     * stopped unless it has already fired.
     */
    protected void failSyncTc(boolean byUser, String error) {
        // Example with byUser: a device that answered with success still ends with done false and
        // "Canceled by user.", or with the timeout text when commandSent is set.
        if (byUser) {
            for (DeviceCommand d : syncTcList) {
                d.setDone(false);
                d.setErrorMessage("Canceled by user.");

                if (commandSent) {
                    d.setErrorMessage("Timeout when get operation result from remote device");
                }
            }
        } else {
            for (DeviceCommand d : syncTcList) {
                d.setDone(false);
                d.setErrorMessage(error);
            }
        }

        // The timer is left alone on the timeout path, because then it is the thread calling into
        // this flow.
        if (!commandSent) {
            stopTimeout();
        }

        completeSyncTc();
    }

    /**
     * Stops the timer and builds the SyncCommandTask for the sync list. If a cancel or timeout
     * happened in the meantime, the thread is created but never started and the sync list is
     * finished instead. No new timer is started here.
     */
    protected void restartPresetTc(String tag) {
        stopTimeout();

        presetTask = new SyncCommandTask(currentDevice, syncTcList, tag, false, syncAfterPreset, timeoutMs);
        presetThread = new Thread(presetTask);

        if (commandSent || cancelled) {
            finishCanceledSyncTc();
        } else {
            presetThread.start();
        }
    }

    /**
     * Unlike the get-TC variant, the success flag goes into done and the message into the error. A
     * failed device with a non-empty message therefore also counts as finished, so the operation
     * completes once every device has reported, whatever the outcome.
     */
    protected void onPresetTcItemResult(String address, boolean successful, String message) {
        boolean allFinished = true;

        for (DeviceCommand d : presetTcList) {
            if (d.getAddress().equals(address) && !cancelled && !commandSent) {
                d.setCanceled(true);
                d.setDone(successful);
                d.setErrorMessage(message);

                break;
            }
        }

        for (DeviceCommand d : presetTcList) {
            if (!d.isCanceled() && TextUtils.isEmpty(d.getErrorMessage())) {
                allFinished = false;
                break;
            }
        }

        if (allFinished) {
            if (cancelled || commandSent) {
                return;
            }

            stopTimeout();
            completePresetTc();
        }
    }

    /**
     * Same flow as onPresetTcItemResult, applied to syncTcList and completed through
     * completeSyncTc.
     */
    protected void onSyncTcItemResult(String address, boolean successful, String message) {
        boolean allFinished = true;

        for (DeviceCommand d : syncTcList) {
            if (d.getAddress().equals(address) && !cancelled && !commandSent) {
                d.setCanceled(true);
                d.setDone(successful);
                d.setErrorMessage(message);

                break;
            }
        }

        for (DeviceCommand d : syncTcList) {
            if (!d.isCanceled() && TextUtils.isEmpty(d.getErrorMessage())) {
                allFinished = false;
                break;
            }
        }

        if (allFinished) {
            if (cancelled || commandSent) {
                return;
            }

            stopTimeout();
            completeSyncTc();
        }
    }

    /**
     * Marks every device in the active list as answered and successful and then completes it. The
     * get-TC result text begins with the current time minus 100 ms. State 10 reaches only the
     * default branch, so a measurement is not completed here.
     */
    protected void fakeReceive() {
        switch (state) {
            case 8:
                for (DeviceCommand d : getTcList) {
                    d.setDone(true);
                    d.setCanceled(true);
                    d.setResultText(System.currentTimeMillis() - 100 + "T12:34:56:" + 15 + "T25");
                }

                completeGetTc();
                break;
            case 6:
            case 5:
                for (DeviceCommand d : presetTcList) {
                    d.setCanceled(true);
                    d.setDone(true);
                    d.setErrorMessage("");
                }

                completePresetTc();

                break;
            case 4:
            case 7:
                for (DeviceCommand d : syncTcList) {
                    d.setDone(true);
                    d.setCanceled(true);
                    d.setErrorMessage("");
                }

                completeSyncTc();
                break;
            default:
                TcLogger.getInstance().info(TAG, "fakeReceiver current state == " + state);
                break;
        }
    }
}
