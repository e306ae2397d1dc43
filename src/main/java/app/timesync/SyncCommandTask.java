/*
 * Sends a preset or sync timecode command to each device in a list, one device at a time. The
 * constructor splits the T-separated parameter string. run then calls sendPreset or sendSync for
 * each device; in sync mode it first skips the device whose address matches the local one. Each
 * send method first repeats time queries until it gets a round trip at or below the
 * getMeasureCount value. It then opens TCP to port 63211 and writes a framed message carrying the
 * requested time shifted by the measured offset. cancel() may be called from another thread; the
 * volatile flags are checked between steps, and TcSync is notified at the end.
 */
package app.timesync;

import android.text.TextUtils;

import app.clocksync.TimeSyncResult;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

class SyncCommandTask implements Runnable {
    private String logTag = SyncCommandTask.class.getSimpleName();
    private boolean preset = false;
    /**
     * Per-device budget in milliseconds. It is compared against currentTimeMillis differences, and
     * the constructor always replaces this default.
     */
    private int timeout = 7;
    private boolean autoMode = false;
    /**
     * Written by cancel() from another thread and read inside the send loops. It is volatile so
     * that a set flag is seen without locking.
     */
    private volatile boolean cancel = false;
    //true if the cancel is activated by user.
    private volatile boolean cancelByUser = false;
    private ArrayList<DeviceCommand> devices;
    /**
     * The device passed in as local. In sync mode, any list entry with the same address is marked
     * done and never sent a command.
     */
    private DeviceCommand 连接设备;
    private String tcParam;
    /**
     * The T-separated fields of the original parameter. In sync mode, run reads field 0 as the
     * selected device's time and field 4 as an offset, so at least five fields are needed.
     */
    private String[] parts;
    private long presetTime;

    /**
     * In both modes, field 1 of the split becomes tcParam, the text sent on to devices. In preset
     * mode, field 0 must parse as a long: for example "5000TxyzT0" gives presetTime 5000 and
     * tcParam "xyz". A non-numeric field 0 throws NumberFormatException.
     */
    public SyncCommandTask(DeviceCommand local, ArrayList<DeviceCommand> devices, String tcParam, boolean preset, boolean auto, int timeout) {
        this.devices = devices;
        this.preset = preset;
        this.tcParam = tcParam;
        this.timeout = timeout;
        this.autoMode = auto;
        this.连接设备 = local;

        // Sync mode reads parts[2] here, so fewer than three fields throws
        // ArrayIndexOutOfBoundsException during construction.
        if (!preset) {
            parts = tcParam.split("T");
            this.tcParam = parts[1];
            String thirdPart = parts[2];
        } else {
            parts = tcParam.split("T");
            this.tcParam = parts[1];
            presetTime = Long.parseLong(parts[0]);
        }

    }

    /**
     * Measures the offset to the target, then sends the preset command carrying the given time
     * plus that offset. On success, the target's done and error fields are left unchanged here.
     * Every failure path sets done to false and writes an error message.
     */
    private void sendPreset(DeviceCommand target, long time) {
        long startTimestamp = System.currentTimeMillis();
        long delay = 0;
        boolean maxTimeout = false, errTimeout = false, stopped = false;
        int repeats = 0, errRepeats = 0;
        while (true) {
            // Stops early when canceled, or when the time left in the budget drops to the
            // getMeasureCount value or below. Either way, stopped forces the cancel/timeout exit
            // after the loop.
            if (cancel || ((timeout - (System.currentTimeMillis() - startTimestamp)) <= TcSync.getInstance().getMeasureCount())) {
                stopped = true;
                break;
            }
            // A failed query leaves rtt at 1000, so the loop keeps going unless the threshold is
            // at least 1000.
            long rtt = 1000;
            // Caps the total number of query attempts at the getTcTimeoutMs value. This is used as
            // a count, not a duration.
            if (repeats >= TcSync.getInstance().getTcTimeoutMs()) {
                TcLogger.getInstance().debug(logTag, " cristian count >= MaxCristianTime(" + TcSync.getInstance().getTcTimeoutMs() + "), break!");
                maxTimeout = true;
                break;
            } else {
                TcLogger.getInstance().debug(logTag, "do cristian ....");
                TimeSyncResult result = SocketUtility.queryNtp(target.getAddress());
                if (result != null) {
                    // Only the most recent successful query's offset is kept, and it is added to
                    // the time that gets sent.
                    delay = result.getOffset();
                    rtt = result.getDelay();
                    TcLogger.getInstance().debug(logTag, "getCusNTPInfo delay == " + result.getDelay() + " offset == " + result.getOffset());
                } else {
                    errRepeats++;
                    // errRepeats is never reset, so this caps total failed queries rather than
                    // consecutive ones.
                    if (errRepeats >= TcSync.getInstance().getPresetTimeoutMs()) {
                        TcLogger.getInstance().debug(logTag, " cristian continue error, con not connect to remote device, break!");
                        errTimeout = true;
                        break;
                    }
                }

                repeats++;
            }

            // A round trip at or below the threshold is accurate enough, so the last offset is
            // used.
            if (rtt <= TcSync.getInstance().getMeasureCount()) {
                break;
            }
        }

        TcLogger.getInstance().debug(logTag, "Cristian count == " + repeats + "; timeout count == " + errRepeats);

        // Budget left for the TCP connect. For example, a timeout of 5000 with 1200 ms already
        // spent gives a connect timeout of 3800.
        int remaining = (int) (timeout + startTimestamp - System.currentTimeMillis());
        // The error text depends only on cancelByUser: a stop caused by the budget and not by the
        // user reports a timeout.
        if (remaining <= 0 || stopped) {
            TcLogger.getInstance().error(logTag, "Canceled by User, current device is " + target.getAddress());
            target.setDone(false);
            if(cancelByUser) {
                target.setErrorMessage("Canceled by user.");
            } else {
                target.setErrorMessage("Timeout when get operation result from remote device");
            }
            return;
        }


        // Sends only when neither the attempt cap nor the failure cap ended the query loop.
        if (!errTimeout && !maxTimeout) {
            //send preset cmd
            String info = tcParam;
            Socket socket = new Socket();
            // Example: a time of 10000 and a measured offset of -35 produce "9965".
            String t = String.format("%d", time + delay);
            StringBuilder sb = new StringBuilder();
            // Payload layout is time, T, tcParam, T, then 1 for auto mode or 0 otherwise.
            sb.append(t).append("T").append(info).append("T");
            if (autoMode) {
                sb.append("1");
            } else {
                sb.append("0");
            }
            TcLogger.getInstance().info(logTag, "reset send buffer =" + sb.toString());
            try {
                // bind(null) lets the system choose an ephemeral local port and address before
                // connecting.
                socket.bind(null);
                socket.connect(new InetSocketAddress(target.getAddress(), 63211), remaining);
                TcLogger.getInstance().debug(logTag, "Client socket - " + socket.isConnected());
                OutputStream outputStream = socket.getOutputStream();

                byte buff[];
                byte[] tmp = sb.toString().getBytes();
                // Frame layout: byte 0 is command flag 1, byte 1 is the payload length, and the
                // payload follows. The length is stored in one byte, so only its low 8 bits are
                // sent.
                buff = new byte[tmp.length + 2];

                buff[0] = 1;
                buff[1] = (byte) tmp.length;
                System.arraycopy(tmp, 0, buff, 2, tmp.length);

                outputStream.write(buff);
                TcLogger.getInstance().debug(logTag, "send preset " + (autoMode ? "auto" : "") + " command " + new String(buff) + " success, wait receive result!");
                // A cancel that arrives after the write still marks the device as failed, even
                // though the command has already left.
                if (cancel) {
                    TcLogger.getInstance().error(logTag, "PresetTc command already send out! Canceled by User, current device is " + target.getAddress());
                    target.setDone(false);
                    if(cancelByUser) {
                        target.setErrorMessage("Canceled by user.");
                    } else {
                        target.setErrorMessage("Timeout when get operation result from remote device");
                    }
                    return;
                }
            } catch (IOException e) {
                // A connect or write failure reports the cancel message if canceled meanwhile;
                // otherwise it reports a send error.
                TcLogger.getInstance().error(logTag, "Can't connect to remote  port, please check if device " + target.getAddress() + " is still connect with smart phone! " + e.toString());
                if (cancel) {
                    target.setDone(false);
                    if(cancelByUser) {
                        target.setErrorMessage("Canceled by user.");
                    } else {
                        target.setErrorMessage("Timeout when get operation result from remote device");
                    }
                    return;
                }
                target.setDone(false);
                target.setErrorMessage("Send command error, can not send command to selected device: ");
            } finally {
                // The socket is closed on every path out of the try block; a failure while closing
                // is only logged.
                if (!socket.isClosed()) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        TcLogger.getInstance().warn(logTag, "socket.close IOException e == " + e.toString());
                    }
                }
            }
        } else {
            // Reached when the query loop hit its attempt cap or failure cap.
            TcLogger.getInstance().error(logTag, "Cristian error, please check if device " + target.getAddress() + " is still connect with smart phone!");
            target.setDone(false);
            target.setErrorMessage("Do cristian time out, the selected device can not be connected: ");
        }

    }

    /**
     * Same steps as sendPreset, with sync log messages; changes to one usually belong in both.
     * Here time is the appTime that run computes.
     */
    private void sendSync(DeviceCommand target, long time) {
        long startTimestamp = System.currentTimeMillis();
        long delay = 0;
        boolean maxTimeout = false, errTimeout = false, stopped = false;
        int repeats = 0, errRepeats = 0;

        while (true) {
            if (cancel || ((timeout - (System.currentTimeMillis() - startTimestamp)) <= TcSync.getInstance().getMeasureCount())) {
                stopped = true;
                break;
            }
            // Any failed query keeps this value, which takes part in the threshold test below.
            long rtt = 1000;  // default rtt
            if (repeats >= TcSync.getInstance().getTcTimeoutMs()) {
                TcLogger.getInstance().debug(logTag, " cristian count >= MaxCristianTime(" + TcSync.getInstance().getTcTimeoutMs() + "), break!");
                maxTimeout = true;
                break;
            } else {
                TcLogger.getInstance().debug(logTag, "do cristian ....");
                TimeSyncResult result = SocketUtility.queryNtp(target.getAddress());
                if (result != null) {
                    delay = result.getOffset();
                    rtt = result.getDelay();
                    TcLogger.getInstance().debug(logTag, "getCusNTPInfo  delay == " + result.getDelay() + " offset == " + result.getOffset());
                } else {
                    errRepeats++;
                    if (errRepeats >= TcSync.getInstance().getPresetTimeoutMs()) {
                        TcLogger.getInstance().debug(logTag, " cristian continue error, con not connect to remote device, break!");
                        errTimeout = true;
                        break;
                    }

                }

                repeats++;
            }

            if (rtt <= TcSync.getInstance().getMeasureCount()) {
                break;

            }
        }
        TcLogger.getInstance().debug(logTag, "Cristian count == " + repeats + "; timeout count == " + errRepeats);

        // Same budget arithmetic as in sendPreset; the result is also the connect timeout.
        int remaining = (int) (timeout + startTimestamp - System.currentTimeMillis());
        if (remaining <= 0 || stopped) {
            TcLogger.getInstance().error(logTag, "Canceled by User, current device is " + target.getAddress());
            target.setDone(false);
            if(cancelByUser) {
                target.setErrorMessage("Canceled by user.");
            } else {
                target.setErrorMessage("Timeout when get operation result from remote device");
            }
            return;
        }


        if (!errTimeout && !maxTimeout) {
            //send sync cmd
            String info = tcParam;
            Socket socket = new Socket();
            // The final time sent is appTime plus the offset from the last successful query.
            String t = String.format("%d", time + delay);
            TcLogger.getInstance().info(logTag, "newTimeToStr =" + t);
            StringBuilder sb = new StringBuilder();
            sb.append(t).append("T").append(info);
            sb.append("T");
            if (autoMode) {
                sb.append("1");
            } else {
                sb.append("0");
            }
            TcLogger.getInstance().info(logTag, "sync send buffer =" + sb.toString());

            try {
                socket.bind(null);
                socket.connect(new InetSocketAddress(target.getAddress(), 63211), remaining);
                TcLogger.getInstance().debug(logTag, "Client socket - " + socket.isConnected());
                OutputStream outputStream = socket.getOutputStream();

                byte buff[];
                byte[] tmp = sb.toString().getBytes();
                buff = new byte[tmp.length + 2];

                buff[0] = 1;
                buff[1] = (byte) tmp.length;
                System.arraycopy(tmp, 0, buff, 2, tmp.length);

                outputStream.write(buff);
                TcLogger.getInstance().debug(logTag, "send sync " + (autoMode ? "auto" : "") + " command " + new String(buff) + " success, wait receive result!");
                if (cancel) {
                    TcLogger.getInstance().error(logTag, "SyncTc command already send out! Canceled by User " + target.getAddress());
                    target.setDone(false);
                    if(cancelByUser) {
                        target.setErrorMessage("Canceled by user.");
                    } else {
                        target.setErrorMessage("Timeout when get operation result from remote device");
                    }
                    return;
                }
            } catch (IOException e) {
                /* If synctc socket raised exception then it will be handled here.  */
                TcLogger.getInstance().error(logTag, "synctc socket exception " + e.getMessage());
                if (cancel) {
                    TcLogger.getInstance().error(logTag, "SyncTc Exception! Canceled by User");
                    target.setDone(false);
                    if(cancelByUser) {
                        target.setErrorMessage("Canceled by user.");
                    } else {
                        target.setErrorMessage("Timeout when get operation result from remote device");
                    }
                    return;
                }
                target.setDone(false);
                target.setErrorMessage("Send command error, can not send command to selected device: ");
            } finally {
                if (!socket.isClosed()) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        TcLogger.getInstance().warn(logTag, "socket.close IOException e == " + e.toString());
                    }
                }
            }
        } else {
            // Reached when the query loop hit its attempt cap or failure cap, so no command is
            // sent.
            TcLogger.getInstance().error(logTag, "Can't connect to remote 123 port, please check if device " + target.getAddress() + " is still connect with smart phone! ");
            target.setDone(false);
            target.setErrorMessage("Do cristian time out, the selected device can not be connected: ");
        }
    }

    @Override
    public void run() {
        // In state 0, returns without touching any device and without notifying TcSync.
        if (TcSync.getInstance().getState() == 0) {
            return;
        }
        TcLogger.getInstance().debug(logTag, " ------ start " + (preset ? "preset" : "sync") + (autoMode ? " auto" : "") + " ------");
        long selectedDevTime = 0;
        long offset = 0;
        // Only sync mode uses the selected device's time and offset. Example: fields 20000 and 150
        // give an appTime of 19850 below.
        if (!preset) {
            String timeStr = parts[0];
            String offsetStr = parts[4];
            TcLogger.getInstance().info(logTag, "selectedDevTime = " + timeStr + ", offsetStr = " + offsetStr);
            selectedDevTime = Long.parseLong(timeStr);
            offset = Long.parseLong(offsetStr);
        }
        DeviceCommand targetDevice;
        for (int i = 0; i < devices.size(); i++) {
            if (!this.preset) {
                targetDevice = devices.get(i);
                // The local device is marked done and canceled with an empty error, so the final
                // pending check does not count it.
                if (连接设备.getAddress().equals(targetDevice.getAddress())) {
                    targetDevice.setDone(true);
                    targetDevice.setCanceled(true);
                    targetDevice.setErrorMessage("");
                    continue;
                }
            }

            // Once cancel is set, every remaining device is marked failed without being contacted.
            if (cancel) {
                targetDevice = devices.get(i);
                targetDevice.setDone(false);
                if(cancelByUser) {
                    targetDevice.setErrorMessage("Canceled by user.");
                } else {
                    targetDevice.setErrorMessage("Timeout when get operation result from remote device");
                }
            } else {
                if (preset) {
                    // start timeout
                    if (i == devices.size() - 1) {
                        TcSync.getInstance().startTimeout();
                    }
                    sendPreset(devices.get(i), presetTime);
                } else {
                    if (!devices.get(i).getAddress().equals(连接设备.getAddress())) {
                        // The selected device's time with its offset removed; sendSync then adds
                        // the target's own measured offset.
                        long appTime = selectedDevTime - offset;
                        DeviceCommand target = devices.get(i);

                        String currentIp = target.getAddress();
                        String selectedIp = 连接设备.getAddress();
                        TcLogger.getInstance().info(logTag, "appTime == " + appTime + ", currentIp = " + currentIp + ", selectedIP = " + selectedIp);
                        // start timeout
                        if (i == devices.size() - 1) {
                            TcSync.getInstance().startTimeout();
                        }
                        sendSync(target, appTime);
                    }
                }
            }
        }

        // The flag becomes true when at least one device is still not done and has no error
        // message, meaning it is still awaiting a reply. If there is none, cancelAction is called.
        if (!cancel) {
            boolean allSuccess = false;
            for (DeviceCommand device : devices) {
                if (!device.isDone() && TextUtils.isEmpty(device.getErrorMessage())) {
                    allSuccess = true;
                    break;
                }
            }
            if (!allSuccess) {
                TcLogger.getInstance().debug(logTag, "All sync/preset command send failed! return!");
                TcSync.getInstance().cancelAction();
            }
        } else {
            // When canceled, the matching completion callback is called instead.
            if (preset) {
                TcSync.getInstance().completePresetTc();
            } else {
                TcSync.getInstance().completeSyncTc();
            }
        }
    }

    /**
     * byUser picks which error message the send paths write: the cancel message, or the timeout
     * message.
     */
    public void cancel(boolean byUser) {
        cancel = true;
        cancelByUser = byUser;
    }
}
