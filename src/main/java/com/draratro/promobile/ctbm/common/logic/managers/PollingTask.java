/*
 * Implements one repeating timer job that forwards camera values to a listener. update stores a
 * single pending key and value in a shared slot, replacing whatever was there, and run reads that
 * slot under the same lock and passes it to the listener. Keys whose sendable flag is true, and
 * any value of 0, are cleared after one delivery, while other keys keep being delivered on every
 * run. For example, Zoom set to 0.5 is sent on each tick until an update sets 0, which is sent
 * once and then cleared; Iris set to 3 is sent once.
 */
package com.draratro.promobile.ctbm.common.logic.managers;

import lombok.Data;

import java.util.LinkedList;
import java.util.List;
import java.util.TimerTask;

public class PollingTask extends TimerTask {
    public enum CameraParameter {
        Iris(true),
        IrisF(true),
        IrisT(true),
        RGain(true),
        BGain(true),
        ColorTemp_CurrentStep(false),
        Tint_CurrentValue(false),
        Focus(false),
        FocusVelocity(false),
        Zoom(false),
        ZoomVelocity(false),
        ShutterEcsNumber(false);

        private final boolean sendable;

        CameraParameter(boolean sendable) {
            this.sendable = sendable;
        }
        public boolean getSendable() { return  sendable; }
    }

    public interface ValueListener {
        void onValueChanged(CameraParameter key, double value);
    }

    private long interval;
    private ValueListener listener;
    /**
     * Records which keys this task serves; TaskScheduler uses it through isRegistered to route
     * updates, and register keeps it free of duplicates.
     */
    private List<CameraParameter> registeredKeys = new LinkedList<>();
    private SendData sendData = new SendData();

    public PollingTask(long interval, ValueListener listener) {
        this.interval = interval;
        this.listener = listener;
    }

    public boolean matchesInterval(long interval) {
        return this.interval == interval;
    }

    public boolean isRegistered(CameraParameter key) {
        return registeredKeys.contains(key);
    }

    @Override
    public void run() {
        CameraParameter key = null;
        double value = 0;
        // The slot is copied and possibly cleared under the lock, and the listener is called after
        // the lock is released, so a slow listener does not block update.
        synchronized (sendData) {
            key = sendData.getKey();
            value = sendData.getValue();
            if (key != null) {
                // A value of exactly 0 is cleared even for keys with sendable false, so a zero is
                // delivered only once.
                if (key.getSendable() || value == 0) {
                    sendData.clear();
                }
            }
        }
        if (key != null && listener != null) {
            listener.onValueChanged(key, value);
        }
    }

    public void register(CameraParameter key) {
        if (!isRegistered(key)) {
            registeredKeys.add(key);
        }
    }

    public void update(CameraParameter key, double value) {
        synchronized (sendData) {
            sendData.set(key, value);
        }
    }

    /**
     * Holds one key and one value at a time, so updates for different keys between two runs
     * overwrite each other and only the last is delivered.
     */
    @Data
    private static class SendData {
        private CameraParameter key;
        private double value;
        public void set(CameraParameter key, double value) {
            this.key = key;
            this.value = value;
        }
        public void clear() {
            this.key = null;
            this.value = 0;
        }

        @Override
        public String toString() {
            return "AutoSendTask.SendData(mKey=" + getKey() + ", mValue=" + getValue() + ")";
        }
    }
}
