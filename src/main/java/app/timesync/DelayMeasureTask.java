/*
 * Measures each device's best network round trip, one device after another. For each device it
 * keeps calling SocketUtility.queryNtp until the time budget is nearly used up, and tracks the
 * smallest delay it sees. It then writes the smallest delay, the attempt count, the fast-reply
 * count and the failure count into the device's timestamp, index, status and repeat fields. After
 * every device is done it calls TcSync.completeMeasureMinRtt.
 */
package app.timesync;

import app.clocksync.TimeSyncResult;

import java.util.ArrayList;

class DelayMeasureTask implements Runnable {
    private String logTag = DelayMeasureTask.class.getSimpleName();
    private ArrayList<DeviceCommand> devices;
    private int timeout;

    DelayMeasureTask(ArrayList<DeviceCommand> devices, int timeout) {
        this.devices = devices;
        this.timeout = timeout;
    }

    private void measureDevice(DeviceCommand connectedDevice) {
        long startTimestamp = System.currentTimeMillis(), currentIndex = 0, successCount = 0, errCount = 0, minDelay = Long.MAX_VALUE;
        while (true) {
            // Time left in this device's budget, in milliseconds: timeout minus the time already
            // spent. For example, a timeout of 3000 with 2500 ms spent leaves 500.
            long currentTimeout = timeout - (System.currentTimeMillis() - startTimestamp);
            // Stops once the time left is at or below the getMeasureCount value. If no query ever
            // succeeded, the stored minimum stays Long.MAX_VALUE.
            if (currentTimeout <= TcSync.getInstance().getMeasureCount()) {
                TcLogger.getInstance().debug(logTag, "MinDelay == " + minDelay + "; total count == " + currentIndex + "; success count == " + successCount);
                connectedDevice.setTimestamp(minDelay);
                connectedDevice.setIndex((int) currentIndex);
                connectedDevice.setStatus((int) successCount);
                connectedDevice.setRepeat((int) errCount);
                return;
            }

            TimeSyncResult result = SocketUtility.queryNtp(connectedDevice.getAddress());
            // A failed query keeps Long.MAX_VALUE here, so it can never lower minDelay or count as
            // a success.
            long currentDelay = Long.MAX_VALUE;
            if (result != null) {
                currentDelay = result.getDelay();
                TcLogger.getInstance().debug(logTag, "getCusNTPInfo  delay == " + result.getDelay() + " offset == " + result.getOffset());
            } else {
                errCount++;
            }

            // keep record min delay
            if (currentDelay < minDelay) {
                minDelay = currentDelay;
            }

            if (currentDelay <= TcSync.getInstance().getMeasureCount()) {
                successCount++;
            }

            currentIndex++;
        }
    }

    @Override
    public void run() {
        for (int i = 0; i < devices.size(); i++) {
            this.measureDevice(devices.get(i));
        }

        // Reached only after the loop above has measured every device in list order.
        TcSync.getInstance().completeMeasureMinRtt();
    }
}
