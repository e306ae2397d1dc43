/*
 * Drives a network camera through HTTP GET requests to its CGI endpoints and mirrors what it
 * reports into the shared connector model. authenticate and openCamera read the model name, serial
 * number and full system status; after that a StatusPoller thread, started by setRecording(true),
 * sends one remote command every 300 ms and decodes the nine integers of each reply into a
 * CameraState. The control methods never talk to the camera themselves: they store a single
 * pending command in the poller, so they act only while a poller runs. Both state sources flow
 * through refreshState into the monitor and drive models, followed by a notification to the
 * attached state. Storage calls go to an optional MediaStorage helper, and many other interface
 * members answer neutral values.
 */
package com.draratro.promobile.ctbm.common.logic.managers;

import android.annotation.SuppressLint;
import android.content.Context;

import app.thumbnail.ThumbnailProvider;
import app.device.callback.CameraModuleBase;
import app.device.callback.CameraServiceApi;
import app.device.callback.MediaStorage;
import app.connector.model.ClipUploadData;
import app.connector.model.ClipUploadStatus;
import app.connector.model.CommunicationModuleSettingData;
import app.connector.model.CameraDeviceInfo;
import app.connector.model.DeviceInfoManager;
import app.connector.model.CameraDeviceInfo.DriveInfo;
import app.connector.model.CameraDeviceInfo.VideoInfo;
import camera.monitor.status.AssignState;
import camera.monitor.status.AssignableButton;
import camera.monitor.status.CameraDeviceStatus;
import camera.monitor.status.CameraControlStatus;
import camera.monitor.status.ConnectorStatus;
import camera.monitor.status.MonitorStatus;
import app.util.HttpConnection;
import app.util.JsonParser;
import app.clip.Clip;
import app.device.connect.ServiceLogGetResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Compability Module for Andromeda
 */
public class AndromedaCameraDevice extends ThumbnailProvider {

    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(AndromedaCameraDevice.class);
    /**
     * Receive buffer shared by every httpGet call; httpGet is synchronized on this instance, so
     * only one request fills it at a time.
     */
    private final byte[] readBuffer;
    /**
     * Camera address used to build every CGI URL; set once from the setting data in the
     * constructor.
     */
    private String host = "";
    private String userName;
    private String password;
    /**
     * Outcome of the last camerainfo.cgi request; its result decides whether getCameraInfo reports
     * a valid device, and authenticate resets it to NG when the status read fails.
     */
    private CameraInfo cameraInfo;
    /**
     * Held by the poller while it compares and replaces cameraState, so the comparison and the
     * swap happen as one step.
     */
    private final Object statusLock = new Object();

    /**
     * Latest state decoded from a cameraremote.cgi reply; it starts as an all-zero NG state so the
     * flag and label getters work before the first reply arrives.
     */
    private CameraState cameraState;
    /**
     * Full status from camerastatus.cgi; null until authenticate or a status reload succeeds, and
     * replaced only while holding the SystemStatus.class lock.
     */
    private SystemStatus cameraStatus;
    // poller thread
    private StatusPoller poller = null;
    /**
     * Storage helper set by setStorage; while it is null the delegating storage members fall back
     * to an empty string, null, an empty list or OTHER.
     */
    private MediaStorage client;
    /**
     * Velocity table built by setHost: the index is a speed step from 0 to 50, the value is the
     * magnitude sent with commands 19 and 20.
     */
    private int[] lookupTable;
    // ConstantRecControl
    private boolean constantRecControlOn;

    /**
     * OK means a body was read, AUTHENTICATION_ERROR comes from an HTTP 401 reply, and NG covers
     * every other failure.
     */
    private enum ResultCode {
        OK,
        AUTHENTICATION_ERROR,
        NG
    }

    /**
     * Model name and serial number read from camerainfo.cgi, together with the outcome of that
     * request.
     */
    private static final class CameraInfo {

        private final ResultCode result;
        private final String modelName;
        private final String serialNumber;

        /**
         * Used for failed lookups; both names are empty strings.
         */
        private CameraInfo(final ResultCode result) {
            this(result, "", "");
        }

        private CameraInfo(final ResultCode result, final String modelName, final String serialNumber) {
            this.result = result;
            this.modelName = modelName;
            this.serialNumber = serialNumber;
        }
    }

    /**
     * Snapshot of one cameraremote.cgi reply: item1 to item9 in field order, plus the outcome of
     * the request.
     */
    public final class CameraState {

        private final ResultCode result;
        private final int statusFlags1;
        private final int statusFlags2;
        private final int onePushAwb;
        private final int iris;
        private final int zoom;
        private final int focus;
        private final int rGain;
        private final int bGain;
        private final int recordingStatus;

        /**
         * Bit 0x10 of statusFlags1; when set, updateMonitorStatus disables the R and B gain
         * controls and marks ATW as enabled.
         */
        private boolean isFlag16Set() {
            return (statusFlags1 & 0x10) != 0;
        }

        /**
         * Bit 8 marks auto focus: it disables manual focus and sets the focus auto indicator.
         */
        private boolean isFlag8Set() {
            return (statusFlags1 & 8) != 0;
        }

        /**
         * Bit 4 marks auto iris in the same way for the iris control.
         */
        private boolean isFlag4Set() {
            return (statusFlags1 & 4) != 0;
        }

        /**
         * Bit 2 is the recording state: copied to the device status and checked by isSaving and
         * isUploading before they queue command 2.
         */
        public boolean isFlag2Set() {
            return (statusFlags1 & 2) != 0;
        }

        /**
         * Bit 1 gates every manual control, each auto toggle, ATW on and recording enable in
         * updateMonitorStatus.
         */
        private boolean isFlag1Set() {
            return (statusFlags1 & 1) != 0;
        }


        /**
         * Failure state: all nine values are zero, so every flag reads false and every control is
         * shown disabled.
         */
        private CameraState(final ResultCode result) {
            this(result, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        }

        private CameraState(final ResultCode result, final int statusFlags1,
                final int statusFlags2, final int onePushAwb, final int iris,
                final int zoom, final int focus, final int rGain, final int bGain, final int recordingStatus) {
            this.result = result;
            this.statusFlags1 = statusFlags1;
            this.statusFlags2 = statusFlags2;
            this.onePushAwb = onePushAwb;
            this.iris = iris;
            this.zoom = zoom;
            this.focus = focus;
            this.rGain = rGain;
            this.bGain = bGain;
            this.recordingStatus = recordingStatus;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Result:").append(result);
            sb.append(" StatusFlag1:").append(statusFlags1);
            sb.append(" StatusFlag2:").append(statusFlags2);
            sb.append(" OnePushAWB:").append(onePushAwb);
            sb.append(" Iris:").append(iris);
            sb.append(" Zoom:").append(zoom);
            sb.append(" Focus:").append(focus);
            sb.append(" RGainWhite:").append(rGain);
            sb.append(" BGainWhite:").append(bGain);
            sb.append(" RecordingStatus:").append(recordingStatus);
            return sb.toString();
        }

        /**
         * True when the outcome or any of the nine values differs; the poller uses it to skip
         * refreshState when a reply repeats the current state.
         */
        private boolean differsFrom(final CameraState other) {
            return !result.equals(other.result)
                    || statusFlags1 != other.statusFlags1
                    || statusFlags2 != other.statusFlags2
                    || onePushAwb != other.onePushAwb
                    || iris != other.iris
                    || zoom != other.zoom
                    || focus != other.focus
                    || rGain != other.rGain
                    || bGain != other.bGain
                    || recordingStatus != other.recordingStatus;
        }

        /**
         * Inverted, so the highest position 32767 gives the low end. setIris sends 1.0 - gain over
         * the same 8704..32767 range, so both directions use the same inversion.
         */
        private double getIrisValue() {
            return 1d - clampedProgress(iris, 8704, 32767);
        }

        // Converts the iris position to an F-number label; positions up to 12288 give "C"
        @SuppressLint("DefaultLocale")
        public String getApertureLabel() {
            if (12288 < iris) {
                // Worked example: iris 16384 gives a ratio of 16384 / 11468.8 ≈ 1.4286,
                // 0.175^1.4286 ≈ 0.0829, and 132.8 × 0.0829 ≈ 11.01, which is truncated to 11.0,
                // so the label is F11.
                final double ratio = iris / (Math.pow(2, 15) * 0.35f);
                final double diaphragm = Math.pow(0.175f, ratio);
                final double value = 132.8f * diaphragm;
                // Truncates to one decimal rather than rounding, so a value of 5.67 shows as F5.6.
                final double fnumber = Math.floor(value * 10) / 10;
                // Values of 10 and above drop the decimal, so 11.0 gives F11 while 9.5 gives F9.5.
                if (fnumber >= 10)
                    return String.format("F%.0f", fnumber);
                else
                    return String.format("F%.1f", fnumber);
            }
            return "C";
        }

        @SuppressLint("DefaultLocale")
        public String getFocusPercent() {
            // Maps the signed 16-bit range onto 0..99: focus -32768 gives 0, focus 0 gives 49.5,
            // which rounds to 50, and focus 32767 gives 99.
            double value = (focus + 32768d) * 99d / 65535d;
            return String.format("%d", (int)(double)Math.round(value));
        }

        @SuppressLint("DefaultLocale")
        public String getZoomPercent() {
            // Same mapping as getFocusPercent, applied to the zoom position.
            double value = (zoom + 32768d) * 99d / 65535d;
            return String.format("%d", (int)(double)Math.round(value));
        }

        /**
         * Slider position over the full signed 16-bit range; setBGainValue scales back over the
         * same -32768..32767 range.
         */
        private double getRGainValue() {
            return clampedProgress(rGain, -32768, 32767);
        }

        @SuppressLint("DefaultLocale")
        private String getRGainPercent() {
            // Signed percentage around zero: rGain 32767 gives 99, rGain -32768 gives about
            // -99.003, which rounds to -99, and rGain 0 gives 0.
            double value = rGain * 99d / 32767d;
            return String.format("%d", (int)(double)Math.round(value));
        }

        private double getBGainValue() {
            return clampedProgress(bGain, -32768, 32767);
        }

        @SuppressLint("DefaultLocale")
        private String getBGainPercent() {
            // Same signed percentage as getRGainPercent, applied to the blue gain.
            double value = bGain * 99d / 32767d;
            return String.format("%d", (int)(double)Math.round(value));
        }
    }

    /**
     * Credentials and address come from the setting data; info and state start as NG, so
     * getCameraInfo reports an invalid device until authenticate succeeds.
     */
    public AndromedaCameraDevice(final CommunicationModuleSettingData settingData, final ConnectorStatus status) {
        super(settingData, status);
        userName = settingData.getUserName();
        password = settingData.getPassword();
        cameraInfo = new CameraInfo(ResultCode.NG);
        cameraState = new CameraState(ResultCode.NG);
        client = null;
        readBuffer = new byte[1024];

        // setHost also builds the velocity table and leaves the instance without a running poller.
        setHost(settingData.getIpAddress());
        // ConstantRecControl OFF
        constantRecControlOn = false;
    }

    private void setHost(final String host) {
        this.host = host;

        // Indexes 0 to 51 are filled below; index 52 keeps its default 0, and lookupTableValue
        // never reads past index 50.
        lookupTable = new int[53];
        lookupTable[0] = 0x0000;

        int value = 0;
        int i = 1;
        int count = 0;
        // Three segments with growing steps: indexes 1 to 16 rise by 170 up to 2720, indexes 17 to
        // 32 rise by 853 up to 16368, and indexes 33 to 49 rise by 1023, capped at 0x7fff.
        while (i < 50) {
            if (count < 16) {
                value += 170;
                lookupTable[i] = value;
            } else if (count < 32) {
                value += 853;
                lookupTable[i] = value;
            } else {
                value += 1023;

                // Only index 49 reaches the cap: 16368 + 17 × 1023 = 33759 is clipped to 32767,
                // while index 48 holds 32736.
                if (0x7fff < value) {
                    value = 0x7fff;
                }

                lookupTable[i] = value;
            }
            i++;
            count++;
        }
        // After the loop i is 50, so indexes 50 and 51 repeat the top value 32767.
        lookupTable[i] = value;
        lookupTable[i + 1] = value;

        // Stops any poller; commands queued after this are dropped until setRecording(true) starts
        // a new one.
        setRecording(false);
        return;
    }

    /**
     * Performs one authenticated GET and returns the body as text. It is synchronized because all
     * requests share readBuffer, which also serializes requests from the poller thread with those
     * from other callers.
     */
    private synchronized HttpResult httpGet(final String urlStr) {

        HttpConnection connection = null;
        InputStream in = null;
        try {
            // Credentials are read from the fields on each call, so a change made by authenticate
            // applies to the next request.
            connection = new HttpConnection(urlStr, userName, password, null, 10000, 10000);

            int httpStatusCode = connection.getResponseCode();
            // A 401 reply is reported separately so that authenticate can answer
            // AUTHENTICATE_FAILED instead of NG.
            if (httpStatusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                return new HttpResult(ResultCode.AUTHENTICATION_ERROR, null);
            } else if (httpStatusCode != HttpURLConnection.HTTP_OK) {
                LOG.error("ERROR HTTP Response = " + httpStatusCode);
                return new HttpResult(ResultCode.NG, null);
            }

            in = connection.getInputStream();
            long size = connection.getContentLength();
            // getContentLength gives -1 when the length is unknown, so max keeps the initial size
            // non-negative; the size only presizes the buffer, and the loop reads to the end of
            // the stream regardless.
            ByteArrayOutputStream os = new ByteArrayOutputStream((int) Math.max(size, 0));
            int bytes;
            // read returns -1 at the end of the stream; the loop also stops on a read of 0 bytes.
            while (0 < (bytes = in.read(readBuffer))) {
                os.write(readBuffer, 0, bytes);
            }

            // The body is decoded as UTF-8 whatever the response headers declare.
            return new HttpResult(ResultCode.OK, new String(os.toByteArray(), StandardCharsets.UTF_8));

        } catch (Exception e) {
            // Any connection or read exception becomes NG with a null body, so callers only need
            // to test result.
            LOG.debug(e.getMessage(), e);
            return new HttpResult(ResultCode.NG, null);
        } finally {
            // Each close has its own guard, so a failure in one, including a stream that was never
            // opened, does not skip the other.
            try {
                in.close();
            } catch (Exception e) {
                LOG.debug("do nothing.");
            }
            try {
                connection.disconnect();
            } catch (Exception e) {
                LOG.debug("do nothing.");
            }
        }
    }

    /**
     * body is non-null only when result is OK.
     */
    private static class HttpResult {
        private final ResultCode result;
        private final String body;

        HttpResult(final ResultCode result, final String body) {
            this.result = result;
            this.body = body;
        }
    }

    private CameraInfo fetchCameraInfo() {

        // The reply is parsed as JSON with ModelName and SerialNo keys; an exception while parsing
        // falls through to NG.
        HttpResult httpResult = httpGet("http://" + host + "/cgi-bin/camerainfo.cgi");
        try {
            switch (httpResult.result) {
            case OK:
                JsonParser.JsonWrapper root = JsonParser.parse(httpResult.body);
                return new CameraInfo(ResultCode.OK,
                        root.getString("ModelName"), root.getString("SerialNo"));

            case AUTHENTICATION_ERROR:
                return new CameraInfo(ResultCode.AUTHENTICATION_ERROR);
            }
        } catch (Exception e) {
            LOG.debug(e.getMessage(), e);
        }
        // Reached for NG replies and for parse exceptions alike.
        return new CameraInfo(ResultCode.NG);
    }

    private SystemStatus fetchCameraStatus() {
        // null signals failure; the poller and reloadCameraStatus keep their previous status in
        // that case.
        HttpResult httpResult = httpGet("http://" + host + "/cgi-bin/camerastatus.cgi");
        return httpResult.result == ResultCode.OK ? new SystemStatus(httpResult.body) : null;
    }

    /**
     * Stores the credentials before the request, so later requests use them even if this call
     * fails. OK needs both the camera info and a readable status. The status is replaced under the
     * SystemStatus.class lock, which the poller and reloadCameraStatus also use.
     */
    public CameraServiceApi.AuthResult authenticate(final String userName, final String password) {
        this.userName = userName;
        this.password = password;
        cameraInfo = fetchCameraInfo();
        switch (cameraInfo.result) {
        case OK:
            synchronized (SystemStatus.class) {
                SystemStatus cameraStatus = fetchCameraStatus();
                if (cameraStatus != null) {
                    this.cameraStatus = cameraStatus;
                    return CameraServiceApi.AuthResult.OK;
                }
            }
            // Clearing the info here makes getCameraInfo report an invalid device even though the
            // camera answered camerainfo.cgi.
            cameraInfo = new CameraInfo(ResultCode.NG);
            return CameraServiceApi.AuthResult.NG;
        case AUTHENTICATION_ERROR:
            return CameraServiceApi.AuthResult.AUTHENTICATE_FAILED;
        default:
            return CameraServiceApi.AuthResult.NG;
        }
    }

    /**
     * Background loop that owns all traffic for camera commands: the control methods only store a
     * pending command, and this thread sends it on its next 300 ms tick.
     */
    private class StatusPoller extends Thread {

        /**
         * Idle command sent when nothing else is pending; its reply still carries the current
         * camera values, so idle cycles keep cameraState fresh.
         */
        private final String[] defaultCommand = {"0", "0"};

        /**
         * Single slot: a newer setPendingCommand replaces one that has not been sent yet, so only
         * the last command between two ticks reaches the camera.
         */
        private String[] pendingCommand = defaultCommand;

        /**
         * Number of commands sent since the last full status read; reset to 0 at each read.
         */
        private int idleCount;

        /**
         * Cleared by halt; the interrupt from halt also wakes the sleep, which ends run through
         * the InterruptedException path.
         */
        private boolean running = true;

        StatusPoller() {

        }

        /**
         * Synchronized with consumePendingCommand, so the two strings are always replaced
         * together.
         */
        private synchronized void setPendingCommand(final int camCommand, final String param) {
            pendingCommand = new String[2];
            pendingCommand[0] = "" + camCommand;
            pendingCommand[1] = param;
        }

        private synchronized String[] consumePendingCommand() {
            final String[] command = this.pendingCommand;
            // Commands 19 and 20 (sent by setFocusVelocity and setZoomVelocity) stay pending while their value
            // is not lookupTable[0], so they are re-sent every cycle until a zero value replaces
            // them. Every other command is sent once and then replaced by the idle command. Any
            // exception here also falls back to the idle command, for example when reset has
            // cleared the table.
            try {
                // when focus or zoom value is set
                if ((command[0].equals("19") && !command[1].equals("" + lookupTable[0]))
                        || (command[0].equals("20") && !command[1].equals("" + lookupTable[0]))) {
                    LOG.debug("Focus,Zoom 指定値あり");
                } else {
                    this.pendingCommand = defaultCommand;
                }
            } catch (Exception e) {
                LOG.debug(e.getMessage(), e);
                this.pendingCommand = defaultCommand;
            }
            return command;
        }

        @Override
        public void run() {
            try {
                while (running) {
                    // Sleeping first spaces all requests 300 ms apart, including the first one
                    // after start.
                    Thread.sleep(300);
                    final String[] command = consumePendingCommand();
                    LOG.info("andromeda command =" + Arrays.toString(command));

                    // A command counts as idle when both of its strings are "0", as in the default
                    // command. Once more than 10 commands have been sent since the last
                    // status read, an idle cycle reads the full status instead of sending. With
                    // nothing else to send, that is every 12th cycle, about 3.6 s at 300 ms per
                    // cycle.
                    if (command[0].equals("0") && command[1].equals("0")
                            && 10 < idleCount) {
                        idleCount = 0;

                        // Same lock as authenticate and reloadCameraStatus, so only one of them
                        // replaces cameraStatus at a time.
                        synchronized (SystemStatus.class) {
                            // Check if the latest state and update
                            SystemStatus newCameraStatus = fetchCameraStatus();

                            if (newCameraStatus == null) {
                                LOG.error("Andromeda AndromedaCameraStatus Read Error");
                                // continue releases the lock; idleCount is already 0, so the next
                                // status read waits until another 11 commands have been sent.
                                continue;
                            }
                            cameraStatus = newCameraStatus;
                            // refreshState runs while the lock is held, so model updates from a
                            // status read cannot interleave with another status replacement.
                            refreshState();
                        }
                        continue;
                    }

                    // Counted before the request, whether or not the request then succeeds.
                    idleCount++;
                    CameraState newCameraState = sendCommand(command[0], command[1]);

                    // A failed reply leaves cameraState unchanged, so the model keeps showing the
                    // last good values.
                    if (newCameraState.result.equals(ResultCode.OK)) {
                        synchronized (statusLock) {
                            // A repeated reply triggers no refreshState and therefore no
                            // onStatusChanged notification.
                            if (cameraState.differsFrom(newCameraState)) {
                                cameraState = newCameraState;
                                refreshState();
                            }
                        }
                    } else {
                        LOG.error("Andromeda Status Read Error");
                    }
                }
            } catch (InterruptedException e) {
                LOG.debug(e.getMessage(), e);
            }
        }

        /**
         * Does not wait for the thread to finish; a cycle already past its sleep runs to its end
         * before the loop sees running as false.
         */
        private void halt() {
            running = false;
            this.interrupt();
        }
    }

    /**
     * Sends one remote command with param2 fixed at 0; the reply's item1 to item9 become the nine
     * CameraState values in order.
     */
    private CameraState sendCommand(final String cmdType, final String param) {
        HttpResult httpResult = httpGet("http://" + host + "/cgi-bin/cameraremote.cgi"
                + "?command=" + cmdType + "&param1=" + param + "&param2=0");
        try {
            switch (httpResult.result) {
            case OK:
                JsonParser.JsonWrapper root = JsonParser.parse(httpResult.body);
                // A null parse result is logged and falls through to NG.
                if (root != null) {
                    return new CameraState(ResultCode.OK,
                            root.getInt("item1").intValue(),
                            root.getInt("item2").intValue(),
                            root.getInt("item3").intValue(),
                            root.getInt("item4").intValue(),
                            root.getInt("item5").intValue(),
                            root.getInt("item6").intValue(),
                            root.getInt("item7").intValue(),
                            root.getInt("item8").intValue(),
                            root.getInt("item9").intValue());
                }
                LOG.error("Json Read Error");
                break;

            case AUTHENTICATION_ERROR:
                return new CameraState(ResultCode.AUTHENTICATION_ERROR);
            }
        } catch (Exception e) {
            LOG.debug(e.getMessage(), e);
        }
        // NG also covers non-OK HTTP replies and any exception raised while reading the items.
        return new CameraState(ResultCode.NG);
    }

    /**
     * Hands a command to the running poller; with no poller the resulting exception is caught and
     * logged, and the command is lost.
     */
    private void enqueueCommand(final int command, final String param) {
        try {
            poller.setPendingCommand(command, param);
        } catch (Exception e) {
            LOG.debug(e.getMessage(), e);
        }
    }

    /**
     * Copies the flag bits and derived labels of cameraState into the shared monitor model under
     * the ConnectorStatus.class lock, which updateMediaStatus also takes.
     */
    private void updateMonitorStatus() {
        synchronized (ConnectorStatus.class) {
            getModel().getCameraDeviceStatus().setRecording(cameraState.isFlag2Set());
            MonitorStatus monitorStatus = getModel().getMonitorStatus();
            MonitorStatus.MonitorParamData irisControl = monitorStatus.getIris();
            boolean autoIris = cameraState.isFlag4Set();
            // Manual iris is enabled only when bit 1 is set and auto iris (bit 4) is off; focus
            // and the two gains follow the same pattern with bits 8 and 16.
            irisControl.setEnable(!autoIris && cameraState.isFlag1Set());
            monitorStatus.getIris().setValue(cameraState.getIrisValue());
            monitorStatus.getIris().setText(cameraState.getApertureLabel());
            monitorStatus.getIris().setAuto(cameraState.isFlag4Set());
            monitorStatus.getIris().setAutoEnable(cameraState.isFlag1Set());
            // Iris and the R and B gains are ABSOLUTE positions, while focus and zoom are
            // CONTINUOUS and are moved through the velocity commands 19 and 20.
            monitorStatus.getIris().setControlType(MonitorStatus.ControlType.ABSOLUTE);
            monitorStatus.getFocus().setEnable(!cameraState.isFlag8Set() && cameraState.isFlag1Set());
            monitorStatus.getFocus().setText(cameraState.getFocusPercent());
            monitorStatus.getFocus().setAuto(cameraState.isFlag8Set());
            monitorStatus.getFocus().setAutoEnable(cameraState.isFlag1Set());
            monitorStatus.getFocus().setControlType(MonitorStatus.ControlType.CONTINUOUS);
            monitorStatus.getZoom().setEnable(cameraState.isFlag1Set());
            monitorStatus.getZoom().setText(cameraState.getZoomPercent());
            monitorStatus.getZoom().setControlType(MonitorStatus.ControlType.CONTINUOUS);
            monitorStatus.getRGain().setEnable(!cameraState.isFlag16Set() && cameraState.isFlag1Set());
            monitorStatus.getFocus().setText(cameraState.getFocusPercent());
            monitorStatus.getRGain().setValue(cameraState.getRGainValue());
            monitorStatus.getRGain().setText(cameraState.getRGainPercent());
            monitorStatus.getRGain().setControlType(MonitorStatus.ControlType.ABSOLUTE);
            monitorStatus.getBGain().setEnable(!cameraState.isFlag16Set() && cameraState.isFlag1Set());
            monitorStatus.getBGain().setValue(cameraState.getBGainValue());
            monitorStatus.getBGain().setText(cameraState.getBGainPercent());
            monitorStatus.getBGain().setControlType(MonitorStatus.ControlType.ABSOLUTE);
            monitorStatus.getAtw().setAtwEnable(cameraState.isFlag16Set());
            monitorStatus.getAtw().setAtwOn(cameraState.isFlag1Set());
            getModel().getCameraDeviceStatus().setRecordingEnabled(cameraState.isFlag1Set());
        }
    }

    /**
     * Mirrors slots A and B of the full status into drive entries extslota and extslotb; a slot
     * missing from the status leaves any existing entry untouched.
     */
    private void updateMediaStatus() {
        synchronized (ConnectorStatus.class) {
            CameraDeviceStatus deviceStatus = getModel().getCameraDeviceStatus();
            if (cameraStatus.getMedia().getSlotA() != null) {
                ConnectorStatus.DriveInfo media = deviceStatus.getDriveStatus().findOrCreateDriveInfo("extslota", true);
                // A slot counts as both play active and record active when its slot id equals the
                // status's active slot.
                media.setPlayActive(cameraStatus.getMedia().getSlotA().getSlot().equals(cameraStatus.getMedia().getActiveSlot()));
                media.setRecActive(cameraStatus.getMedia().getSlotA().getSlot().equals(cameraStatus.getMedia().getActiveSlot()));
                media.setCapacity(cameraStatus.getMedia().getSlotA().getTotal());
                media.setAvailableSize(cameraStatus.getMedia().getSlotA().getRemain());
                LOG.debug("update media type=" + media.getType() + " capacity=" + media.getCapacity()
                        + " availableSize=" + media.getAvailableSize());
            }
            if (cameraStatus.getMedia().getSlotB() != null) {
                ConnectorStatus.DriveInfo media = deviceStatus.getDriveStatus().findOrCreateDriveInfo("extslotb", true);
                media.setPlayActive(cameraStatus.getMedia().getSlotB().getSlot().equals(cameraStatus.getMedia().getActiveSlot()));
                media.setRecActive(cameraStatus.getMedia().getSlotB().getSlot().equals(cameraStatus.getMedia().getActiveSlot()));
                media.setCapacity(cameraStatus.getMedia().getSlotB().getTotal());
                media.setAvailableSize(cameraStatus.getMedia().getSlotB().getRemain());
                LOG.debug("update media type=" + media.getType() + " capacity=" + media.getCapacity()
                        + " availableSize=" + media.getAvailableSize());
            }
            MonitorStatus monitorStatus = getModel().getMonitorStatus();
            // This camera has no one-push white balance control.
            monitorStatus.getAwb().setEnable(false);
            monitorStatus.getAwb().setValue(0);
            monitorStatus.getAwb().setText("");
        }
    }

    /**
     * Media is skipped until a full status exists and monitor fields are skipped until a model
     * exists, but the attached state is notified in every case.
     */
    private void refreshState() {
        if (cameraStatus != null) {
            updateMediaStatus();
        }
        if (getModel() != null) {
            updateMonitorStatus();
        }
        getState().onStatusChanged(getModel());
    }

    /**
     * Public entry to refreshState for callers outside the poller.
     */
    public void refresh() {
        refreshState();
    }

    /**
     * Each control method below only queues a numbered remote command for the poller; the number
     * is what cameraremote.cgi receives as command.
     */
    @Override
    public void finishSession() {
        enqueueCommand(5, "0");
    }

    @Override
    public void startPreview() {
        enqueueCommand(11, "0");
    }

    @Override
    public void playbackRecReview() {
        enqueueCommand(8, "0");
    }

    /**
     * With ConstantRecControl on, command 2 with param 1 is queued on every call; otherwise it is
     * queued only while bit 2 reports no recording, so repeat calls do not send it again. The
     * result is true whether or not anything was queued.
     */
    @Override
    public boolean isSaving() {
        if (constantRecControlOn) {
            enqueueCommand(2, "1");
        } else {
            if (cameraState.isFlag2Set() != true) {
                enqueueCommand(2, "1");
            } else {
                LOG.debug("already recording started.");
            }
        }
        return true;
    }

    /**
     * Mirror of isSaving with param 2: queued on every call under ConstantRecControl, otherwise
     * only while bit 2 reports recording.
     */
    @Override
    public boolean isUploading() {
        if (constantRecControlOn) {
            enqueueCommand(2, "2");
        } else {
            if (cameraState.isFlag2Set() == true) {
                enqueueCommand(2, "2");
            } else {
                LOG.debug("already recording stopped.");
            }
        }
        return true;
    }

    @Override
    public void executeAwb() {
        enqueueCommand(17, "0");

    }

    @Override
    public void playbackStop() {
        enqueueCommand(4, "0");
    }

    @Override
    public void next() {
        enqueueCommand(7, "0");
    }

    @Override
    public void stopCapture() {
        enqueueCommand(14, "0");
    }

    @Override
    public void disconnect() {
        enqueueCommand(12, "0");
    }

    @Override
    public void begin() {
        enqueueCommand(13, "0");
    }

    @Override
    public void playbackPlay() {
        enqueueCommand(3, "0");
    }

    @Override
    public void prepare() {
        enqueueCommand(6, "0");
    }

    /**
     * Maps a signed speed step to a signed table value, keeping the sign and capping the magnitude
     * at 50: 20 gives 6132, -3 gives -510, and 60 gives 32767.
     */
    private int lookupTableValue(final int table) {
        if (table < 0) {
            return -lookupTable[50 < -table ? 50 : -table];
        } else {
            return lookupTable[50 < table ? 50 : table];
        }
    }

    @Override
    public void setIris(final double gain) {
        enqueueCommand(18, "" + scaleValue(1.0 - gain, 8704, 32767, MonitorStatus.ControlType.ABSOLUTE));
    }

    /**
     * Absolute zoom position sent as command 21; zoom velocity uses command 20 instead.
     */
    public void setZoom(final double zoom) {
        enqueueCommand(21, "" + scaleValue(zoom, -32768, 32767, MonitorStatus.ControlType.ABSOLUTE));
    }

    @Override
    public void setBGainValue(final double height) {
        enqueueCommand(22, "" + scaleValue(height, -32768, 32767, MonitorStatus.ControlType.ABSOLUTE));
    }

    /**
     * The velocity is scaled to a step between -50 and 50 and then mapped through
     * lookupTableValue; a zero step sends 0, which consumePendingCommand treats as the end of a
     * continuous move.
     */
    @Override
    public void setZoomVelocity(final double velocity) {
        enqueueCommand(20, "" + lookupTableValue(scaleValue(velocity, -50, 50, MonitorStatus.ControlType.CONTINUOUS)));
    }

    @Override
    public void setFocusVelocity(final double velocity) {
        enqueueCommand(19, "" + lookupTableValue(scaleValue(velocity, -50, 50, MonitorStatus.ControlType.CONTINUOUS)));
    }

    /**
     * Restarts the status poller: any running one is halted, and a new one starts only when
     * enabled is true. A command still pending in the old poller is discarded, because the new
     * poller starts with the idle command.
     */
    @Override
    public void setRecording(final boolean enabled) {
        StatusPoller poller = this.poller;
        if (poller != null) {
            poller.halt();
            this.poller = null;
        }
        if (enabled) {
            (this.poller = new StatusPoller()).start();
        }
    }

    /**
     * Stops polling, closes the storage helper and clears the velocity table; the client field
     * keeps its reference.
     */
    @Override
    public void reset() {
        setRecording(false);

        if (client != null) {
            client.close();
        }
        this.lookupTable = null;
    }

    /**
     * Runs the superclass reload first, then fetches camerastatus.cgi again under the shared lock;
     * on failure the previous status stays and no refresh happens.
     */
    @Override
    public void reloadCameraStatus() {
        super.reloadCameraStatus();
        synchronized (SystemStatus.class) {
            // Check if the latest state and update
            SystemStatus newCameraStatus = fetchCameraStatus();

            if (newCameraStatus != null) {
                this.cameraStatus = newCameraStatus;
                refreshState();
            }
        }
    }

    /**
     * Detaches the state, tells it the camera closed with the locked flag, then stops polling and
     * closes storage through reset.
     */
    @Override
    public void setLocked(final boolean locked) {
        detachState().onCameraClosed(locked);
        reset();
    }

    @Override
    public String getUserName() {
        return this.userName;
    }

    @Override
    public String getPassword() {
        return this.password;
    }

    /**
     * Builds a fresh info object on each call; when the last info request succeeded it also reads
     * version, video and slot details from cameraStatus, which authenticate has read whenever it
     * returns OK.
     */
    public CameraDeviceInfo getCameraInfo() {
        CameraDeviceInfo info = new CameraDeviceInfo();
        if (cameraInfo.result.equals(ResultCode.OK)) {
            info.setValid(true);
            info.setModelName(cameraInfo.modelName);
            info.setSerialNumber(cameraInfo.serialNumber);
            info.setVersion(readDeviceVersion());
            info.setVideo(buildDeviceInfo());
            info.setDrives(buildMediaSlots());
        } else {
            info.setValid(false);
        }

        return info;
    }

    /**
     * Takes everything after the first "ver." in the system kind string, so for example "Model
     * ver.1.20" yields "1.20"; the result is "0" when the string is null or has no such marker.
     */
    private String readDeviceVersion() {
        String version = "0";
        if (cameraStatus.getSystem().getSystemKind() != null) {
            Matcher m = Pattern.compile("(ver\\.)(.+)").matcher(cameraStatus.getSystem().getSystemKind());
            if (m.find()) {
                version = m.group(2);
            }
        }
        LOG.debug("Andromeda Device Version=" + version);
        return version;
    }

    /**
     * Width and height are looked up from the deck's video type together with its frame rate.
     */
    private VideoInfo buildDeviceInfo() {
        VideoInfo vi = new VideoInfo();
        vi.setFps(cameraStatus.getDeck().getFps());
        vi.setCodec(Clip.extractFormatName(cameraStatus.getDeck().getVideoType()));
        vi.setWidth(Clip.getWidthFor(cameraStatus.getDeck().getVideoType(),
                cameraStatus.getDeck().getFps()));
        vi.setHeight(Clip.getHeightFor(cameraStatus.getDeck().getVideoType(),
                cameraStatus.getDeck().getFps()));
        return vi;
    }

    /**
     * Same slot A and B rules as updateMediaStatus, but written into a new list with status and
     * media id added; the list is empty when neither slot is present.
     */
    private List<DriveInfo> buildMediaSlots() {
        List<DriveInfo> drives = new ArrayList<>();
        if (cameraStatus.getMedia().getSlotA() != null) {
            DriveInfo driveInfo = new DriveInfo();
            driveInfo.setId("extslota");
            driveInfo.setStatus(cameraStatus.getMedia().getSlotA().getStatus());
            driveInfo.setCapacity(cameraStatus.getMedia().getSlotA().getTotal());
            driveInfo.setAvailableSize(cameraStatus.getMedia().getSlotA().getRemain());
            driveInfo.setPlayActive(cameraStatus.getMedia().getSlotA().getSlot().equals(cameraStatus.getMedia().getActiveSlot()));
            driveInfo.setRecActive(cameraStatus.getMedia().getSlotA().getSlot().equals(cameraStatus.getMedia().getActiveSlot()));
            driveInfo.setMediaId(cameraStatus.getMedia().getSlotA().getMediaId());
            drives.add(driveInfo);
        }
        if (cameraStatus.getMedia().getSlotB() != null) {
            DriveInfo driveInfo = new DriveInfo();
            driveInfo.setId("extslotb");
            driveInfo.setStatus(cameraStatus.getMedia().getSlotB().getStatus());
            driveInfo.setCapacity(cameraStatus.getMedia().getSlotB().getTotal());
            driveInfo.setAvailableSize(cameraStatus.getMedia().getSlotB().getRemain());
            driveInfo.setPlayActive(cameraStatus.getMedia().getSlotB().getSlot().equals(cameraStatus.getMedia().getActiveSlot()));
            driveInfo.setRecActive(cameraStatus.getMedia().getSlotB().getSlot().equals(cameraStatus.getMedia().getActiveSlot()));
            driveInfo.setMediaId(cameraStatus.getMedia().getSlotB().getMediaId());
            drives.add(driveInfo);
        }
        return drives;
    }

    /**
     * Authenticates with the stored credentials; only on success is the state attached, told the
     * camera opened and refreshed. The second element of the returned info is always null.
     */
    @Override
    public CameraServiceApi.OpenResultInfo openCamera(final CameraModuleBase unliveCamera, final boolean async) {

        CameraServiceApi.OpenResult result =
                CameraServiceApi.OpenResult.FAILED;
        switch (authenticate(userName, password)) {
        case OK:
            result = CameraServiceApi.OpenResult.SUCCESS;
            // retrieve ConstantRecControl
            updateConstantRecControl(readDeviceVersion());
            break;
        case AUTHENTICATE_FAILED:
            result = CameraServiceApi.OpenResult.AUTH_FAILED;
            break;
        default:
            result = CameraServiceApi.OpenResult.FAILED;
            break;
        }

        if (CameraServiceApi.OpenResult.SUCCESS.equals(result)) {
            setState(unliveCamera);
            unliveCamera.onCameraOpened(async);
            refreshState();
        } else {
            // Failure detaches any previously attached state.
            detachState();
        }

        return new CameraServiceApi.OpenResultInfo(result, null);
    }

    /**
     * Asks DeviceInfoManager whether this model and firmware version need the ConstantRecControl
     * behavior that isSaving and isUploading use.
     */
    private void updateConstantRecControl(final String ver) {
        constantRecControlOn = DeviceInfoManager
                .getInstance()
                .isConstantRecControlEnabled(cameraInfo.modelName, ver);

        LOG.debug("setConstantRecControl "
                + ",modelName=" + cameraInfo.modelName
                + ",version=" + ver
                + " ,ConstantRecControl="
                + (constantRecControlOn ? "true" : "false"));
    }

    /**
     * URLEncoder turns spaces into +, so replacing + with %20 sends them percent-encoded; a
     * literal + in the mark has already become %2B and is left alone. For example "take 1" is sent
     * as EM=take%201. Only an OK reply gives OK; everything else gives OTHER.
     */
    public MediaStorage.WriteResult sendEssenceMark(final String mark) {
        MediaStorage.WriteResult result = MediaStorage.WriteResult.OTHER;
        String url;
        try {
            url = "http://" + host + "/cgi-bin/essencemark.cgi?EM="
                    + URLEncoder.encode(mark, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            LOG.debug(e.getMessage(), e);
            return result;
        }
        return httpGet(url).result == ResultCode.OK ? MediaStorage.WriteResult.OK : result;
    }

    /**
     * Delegates to the storage helper, answering an empty string while none is set.
     */
    @Override
    public String getCameraName() {
        return client != null ? client.getMediaName() : "";
    }

    @Override
    public String getMediaId() {
        return client != null ? client.getMediaId() : "";
    }

    /**
     * Delegates to the storage helper, answering null while none is set.
     */
    @Override
    public String getMediaPath() {
        return client != null ? client.getMediaPath() : null;
    }

    @Override
    public String getSetting(final String name) {
        return client != null ? client.getSetting(name) : null;
    }

    @Override
    public List<String> getRemoteControlFunctions() {
        // No remote control functions are offered, so the list is always empty.
        return Arrays.asList(new String[0]);
    }

    /**
     * Unlike the other delegating members, a missing helper and a failing listing both give an
     * empty list rather than null.
     */
    @Override
    public List<String> getFileList(final String postfix) {
        List<String> names;

        try {
            names = client.getFileList(postfix);

        } catch (Exception e) {
            LOG.debug(e.getMessage(), e);
            names = new ArrayList<>();
        }
        return names;
    }

    @Override
    public List<String> filterNames(final List<String> names) {
        return client != null ? client.filterNames(names) : null;
    }

    @Override
    public void setStorage(final MediaStorage client) {
        this.client = client;
    }

    @Override
    public MediaStorage.WriteResult writeMedia(final String path, final boolean last, final String name,
            final byte[] data) {
        return client != null ? client.writeFileWithMeta(name, data, path, last) : MediaStorage.WriteResult.OTHER;
    }

    @Override
    public MediaStorage.WriteResult writeFile(final String name, final byte[] data) {
        return client != null ? client.writeFile(name, data) : MediaStorage.WriteResult.OTHER;
    }

    /**
     * The upload and file operations below never contact the camera and always report
     * UKNOWN_ERROR.
     */
    @Override
    public CameraServiceApi.ConnectionResult connectServer(final String key, final List<ClipUploadData> clipPaths,
            final String remotePath, final boolean ssl) {
        return CameraServiceApi.ConnectionResult.UKNOWN_ERROR;
    }

    @Override
    public CameraServiceApi.ConnectionResult moveFiles(final List<Long> clipIds) {
        return CameraServiceApi.ConnectionResult.UKNOWN_ERROR;
    }

    @Override
    public CameraServiceApi.ConnectionResult copyFiles(final List<Long> clipIds) {
        return CameraServiceApi.ConnectionResult.UKNOWN_ERROR;
    }

    @Override
    public CameraServiceApi.ConnectionResult deleteFiles(final List<Long> clipIds) {
        return CameraServiceApi.ConnectionResult.UKNOWN_ERROR;
    }

    /**
     * Mount points are every drive type in the camera device status plus only the extdisc drives
     * of the wireless module; clip loading is then delegated to loadMediaClips with the stored
     * credentials and helper.
     */
    @Override
    public Map<String, Map<Clip.VideoClipType, List<Clip>>> loadClips(final Context context) {

        List<String> mountPoints = new ArrayList<>();
        List<ConnectorStatus.DriveInfo> infos = getModel().getCameraDeviceStatus().getDriveStatus().getDriveInfoList();
        for (ConnectorStatus.DriveInfo info : infos) {
            mountPoints.add(info.getType());
        }
        for (ConnectorStatus.DriveInfo info : getModel()
                .getWirelessModuleStatus().getDriveStatus().getDriveInfoList()) {
            if ("extdisc".equals(info.getType())) {
                mountPoints.add(info.getType());
            }
        }

        return loadMediaClips(context, userName, password, client,
                mountPoints.toArray(new String[mountPoints.size()]));
    }

    @Override
    public ServiceLogGetResult getServiceLog() {
        return null;
    }

    /**
     * Among the supports flags, planning metadata, storyboard and NRT data are reported as
     * supported, and file transfer, service log, clip rename, remote setting and clip delete as
     * unsupported.
     */
    @Override
    public boolean supportsFileTransfer() {
        return false;
    }

    @Override
    public boolean supportsPutNrtData() {
        return true;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    @Override
    public boolean isDone() {
        return false;
    }

    @Override
    public void stopPreview() {
    }

    @Override
    public void flush() {
    }

    @Override
    public boolean supportsServiceLog() {
        return false;
    }

    @Override
    public String getPlanningMetadataReadPath() {
        return null;
    }

    @Override
    public boolean supportsClipRename() {
        return false;
    }

    @Override
    public String getPlanningMetadataWritePath() {
        return null;
    }

    @Override
    public String getStoryboardReadPath() {
        return null;
    }

    @Override
    public boolean supportsPlanningMetadata() {
        return true;
    }

    @Override
    public boolean supportsRemoteSetting() {
        return false;
    }

    /**
     * Unlike the control methods above, these camera setting members queue no command, so calls to
     * them have no effect on the camera.
     */
    @Override
    public void setIrisRelative(final int step) {
    }

    @Override
    public void setUserBaselook(final long value) {
    }

    @Override
    public void pressAssignableButton(final AssignableButton button) {
    }

    @Override
    public void setOption(final AssignableButton button, final int position, final AssignState state) {
    }

    @Override
    public void setOption(final AssignableButton button, final String value, final AssignState state) {
    }

    @Override
    public void setAssignableButtonPressed(final AssignableButton button, final boolean pressed) {
    }

    @Override
    public void setTouchFunction(final CameraControlStatus.TouchFunctionValue mode) {
    }

    @Override
    public void setFaceEyeAf(final CameraControlStatus.FaceEyeAfValue value) {
    }

    @Override
    public void setFocusArea(final CameraControlStatus.FocusAreaValue value) {
    }

    @Override
    public void setShutterEcsStep(final boolean mode) {
    }

    @Override
    public boolean touchFocus(final double x, final double y) {
        return false;
    }

    @Override
    public boolean setRemoteTouchPosition(final int x, final int y) {
        return false;
    }

    @Override
    public boolean containsValue(final String firstName, final String lastName) {
        return false;
    }

    @Override
    public boolean isMatch(final String left, final String right, final String options) {
        return false;
    }

    @Override
    public boolean isSameList(final List<String> left, final List<String> right) {
        return false;
    }

    @Override
    public Integer getNumber(final String version, final String requestedVersion, final String format) {
        return null;
    }

    public void setColor(final double color) {
    }

    @Override
    public void setSize(final long size) {
    }

    public void setAutoMode(final boolean mode) {
    }

    @Override
    public boolean isSameValue(final String main, final String alt) {
        return false;
    }

    @Override
    public void setCapacity(final long size) {
    }

    @Override
    public void setGainMode(final boolean value) {
    }

    @Override
    public void setWbTempValue(final double mode) {
    }

    @Override
    public void setUser3dLut(final long value) {
    }

    @Override
    public void setUser(final String user) {
    }

    @Override
    public void setSound(final boolean sound) {
    }

    @Override
    public void setWbTintValue(final double mode) {
    }

    @Override
    public void setShutterSlowValue(final long mode) {
    }

    @Override
    public void setShutterModeValue(final String value) {
    }

    @Override
    public void setIrisTNumber(final double value) {
    }

    @Override
    public void setGainDb(final long value) {
    }

    @Override
    public void setBaseIso(final String mode) {
    }

    @Override
    public void setWbTempStep(final boolean increase) {
    }

    /**
     * Returns its argument unchanged.
     */
    @Override
    public String getValue(final String ip) {
        return ip;
    }

    @Override
    public void setNdFilterValue(final long value) {
    }

    public void setEnabledFlag(final boolean option) {
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    @Override
    public String getStoryboardWritePath() {
        return null;
    }

    @Override
    public void setSceneFile(final long mode) {
    }

    @Override
    public void setGammaHg(final String value) {
    }

    @Override
    public void setEnabled(final boolean enabled) {
    }

    @Override
    public void toggleIrisFMode() {
    }

    @Override
    public void setIrisFNumber(final double value) {
    }

    @Override
    public void setShutterSpeedValue(final long value) {
    }

    @Override
    public boolean hasValue(final String size) {
        return false;
    }

    @Override
    public String getAlias(final String value) {
        return null;
    }

    @Override
    public List<ClipUploadStatus> getClipStatuses() {
        return null;
    }

    @Override
    public void setDuration(final long duration) {
    }

    @Override
    public void setWbTintStep(final boolean increase) {
    }

    @Override
    public void release() {
    }

    @Override
    public void setOffset(final long offset) {
    }

    @Override
    public void setGammaType(final String value) {
    }

    @Override
    public void setWbMode(final boolean auto) {
    }

    @Override
    public String getStreamUrl() {
        return null;
    }

    @Override
    public String getFtpUploadDirectory(final String serviceId) {
        return null;
    }

    @Override
    public void setBitrate(final long bitrate) {
    }

    public String getFingerprint() {
        return null;
    }

    @Override
    public void setEiGain(final long value) {
    }

    @Override
    public void setGammaStd(final String value) {
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public void setShutterAngleValue(final long value) {
    }

    @Override
    public boolean isFtpUploadService(final String serviceId) {
        return false;
    }

    @Override
    public void setPresetBaselook(final long value) {
    }

    @Override
    public void setPresetLut(final String value) {
    }

    /**
     * Reports storage as present even when no helper has been set.
     */
    @Override
    public boolean hasStorage() {
        return true;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    public void cancel() {
    }

    @Override
    public Map<String, String> getUploadServiceNames() {
        return null;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public boolean supportsStoryboard() {
        return true;
    }

    @Override
    public boolean supportsClipDelete() {
        return false;
    }

    @Override
    public CameraDeviceInfo getDeviceInfo() {
        // Same result as getCameraInfo, built fresh on each call.
        return getCameraInfo();
    }

    // Neutral answers for the interface members this camera has no use for.

    @Override
    public void resetState() {
    }

    @Override
    public void resumeRecording() {
    }

    /**
     * Reports OTHER for every name without consulting storage.
     */
    @Override
    public MediaStorage.WriteResult checkFile(final String name) {
        return MediaStorage.WriteResult.OTHER;
    }

    @Override
    public void setSpeed(final double value) {
    }

    @Override
    public void setVolume(final double value) {
    }

    /**
     * Empty string, not null, for the default upload service.
     */
    @Override
    public String getDefaultUploadService() {
        return "";
    }

    @Override
    public void setShutterEcsValue(final double value) {
    }

    @Override
    public void setLength(final long value) {
    }
}
