/*
 * Controls one camera over a SavonaClient connection and mirrors its state into a shared
 * ConnectorStatus. openCamera attaches this object as the connection listener, authenticates,
 * loads configuration, capability, status and interval properties, subscribes, and then starts a
 * TaskScheduler whose periodic sends come back through applyParameter. Slider setters convert UI
 * positions into device values and only queue them in the scheduler, while toggles and key presses
 * go straight to the connection. Change notifications merge into properties, statusMap or
 * lockedValues and call applyCameraStatus. That method rebuilds drive, video, battery, lens,
 * white-balance and audio status under a lock on ConnectorStatus.class and reports it through
 * getState(). setLocked closes the session.
 */
package com.draratro.promobile.ctbm.common.logic.managers;

import android.content.Context;

import app.clip.Clip;
import app.connector.model.CommunicationModuleSettingData;
import app.connector.model.CameraDeviceInfo;
import app.device.callback.CameraModuleBase;
import app.device.callback.CameraServiceApi;
import app.device.connect.ServiceLogGetResult;
import app.util.EpsilonMath;
import app.task3.ResultCallback;
import app.util.HttpConnection;

import camera.monitor.status.AssignStatus;
import camera.monitor.status.CameraControlStatus;
import camera.monitor.status.ConnectorStatus;
import camera.monitor.status.MonitorStatus.MonitorItem;
import camera.monitor.status.MonitorStatus;
import camera.monitor.status.SystemLogStatus;

import com.draratro.promobile.ctbm.common.logic.managers.linear.ClientBase;
import com.draratro.promobile.ctbm.common.logic.managers.linear.LinearValues;
import com.draratro.promobile.ctbm.common.logic.managers.linear.SavonaClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The fields properties, lockedValues, connection, delegate, username, password, ipAddress, port
 * and clipName are not declared here and are inherited. The listener methods below receive
 * notifications from the connection that openCamera registers this object with.
 */
public class CameraManagerBase extends SavonaCamera implements SavonaClient.Listener {
    private static final Logger LOGGER = LoggerFactory.getLogger(CameraManagerBase.class);

    /**
     * Configuration keys, requested with wildcards at open and merged into properties. A value
     * notification that touches any of these keys triggers applyCameraStatus.
     */
    private static final List<String> CONFIG_KEYS = Arrays.asList(
        "System.Config",
        "System.ModelName",
        "System.SerialNumber",
        "System.Software.Version",
        "System.Storage",
        "Camera.Iris.SettingMethod",
        "Camera.Iris.Value",
        "Camera.Iris.Close.Enabled",
        "Camera.Zoom.SettingMethod",
        "Camera.Zoom.Value",
        "Camera.Focus.SettingMethod",
        "Camera.Focus.Mode",
        "Camera.Focus.Offset",
        "Camera.Focus.Distance.Unit",
        "Camera.Focus.Distance",
        "Camera.WhiteBalance.SettingMethod",
        "Camera.WhiteBalance.R.Gain",
        "Camera.WhiteBalance.B.Gain",
        "Camera.Lens.Mount",
        "P.Clip.Mediabox.Status",
        "P.Clip.Mediabox.Video.Format.Encoding",
        "P.Clip.Mediabox.Video.Format.Width",
        "P.Clip.Mediabox.Video.Format.Height",
        "P.Clip.Mediabox.Video.Format.FrameRate",
        "P.Clip.Mediabox.Video.Format.Scanning.Format",
        "Storage.Drive.Status",
        "Storage.Media.AvailableTime",
        "Output.Audio.Level",
        "Button.Assign"
    );

    /**
     * Capability keys requested at open and stored in lockedValues. Their ranges and value lists
     * drive the velocity, gain and iris slider conversions.
     */
    private static final List<String> VELOCITY_KEYS = Arrays.asList(
        "Camera.Zoom.Velocity",
        "Camera.Focus.Velocity",
        "Camera.Iris.Value",
        "Camera.WhiteBalance.R.Gain",
        "Camera.WhiteBalance.B.Gain",
        "Button.Assign"
    );

    /**
     * Status keys read at open into statusMap, which the lock checks read. A status notification
     * refreshes the monitor only when it carries one of these keys.
     */
    private static final List<String> PROPERTY_KEYS = Arrays.asList(
        "Camera.Iris",
        "Camera.Iris.SettingMethod",
        "Camera.Zoom",
        "Camera.Focus",
        "Camera.WhiteBalance"
    );

    /**
     * Keys whose interval properties are read at open into zoomFocusMap. initAutoSendTasks looks
     * up the Zoom and Focus intervals there.
     */
    private static final List<String> ZOOM_FOCUS_KEYS = Arrays.asList(
        "Camera.Zoom",
        "Camera.Focus"
    );

    /**
     * Properties included with a plain iris value write by setIrisValue, and with the
     * setting-method flip in disconnect.
     */
    private static final List<String> IRIS_KEYS = Arrays.asList(
        "Camera.Iris.SettingMethod",
        "Camera.Iris.Value",
        "Camera.Iris.Close.Enabled"
    );

    /**
     * Properties included with an F-value write and with the flip in toggleIrisFMode.
     */
    private static final List<String> IRIS_F_KEYS = Arrays.asList(
        "Camera.Iris.Close.Enabled",
        "Camera.Iris.SettingMethod",
        "Camera.Iris.FValue"
    );

    /**
     * Properties included with a T-value write and with the flip in release.
     */
    private static final List<String> IRIS_T_KEYS = Arrays.asList(
        "Camera.Iris.Close.Enabled",
        "Camera.Iris.SettingMethod",
        "Camera.Iris.TValue"
    );

    /**
     * Properties sent by toggleFocus, so the unit and distance go along with the flipped setting
     * method.
     */
    private static final List<String> FOCUS_KEYS = Arrays.asList(
        "Camera.Focus.SettingMethod",
        "Camera.Focus.Distance.Unit",
        "Camera.Focus.Distance"
    );

    /**
     * Scheduler registrations. Iris and both gains use a fixed interval of 100. Zoom and Focus
     * carry -1, so their interval is taken from the camera and falls back to 300.
     */
    private static final List<ParamRange> PARAM_RANGES;

    /**
     * Built-in iris table of 25 ascending F-numbers. The iris slider moves along index positions
     * in this table, not along the values themselves.
     */
    private static final List<Double> F_NUMBERS;

    static {
        Arrays.asList("System.Logs.GetData.Location", "System.Logs.GetData.Method", "System.Logs.SerialID");
        // The second number is the interval and the third the default interval; the default is
        // used only when the interval is -1.
        PARAM_RANGES = Arrays.asList(
            new ParamRange(PollingTask.CameraParameter.Iris, "Camera.Iris.Value", 100, 300),
            new ParamRange(PollingTask.CameraParameter.RGain, "Camera.WhiteBalance.R.Gain", 100, 300),
            new ParamRange(PollingTask.CameraParameter.BGain, "Camera.WhiteBalance.B.Gain", 100, 300),
            new ParamRange(PollingTask.CameraParameter.Zoom, "Camera.Zoom", -1, 300),
            new ParamRange(PollingTask.CameraParameter.Focus, "Camera.Focus", -1, 300));
        F_NUMBERS = Arrays
            .asList(1.6, 1.7, 1.8, 2.0, 2.2, 2.4, 2.6, 2.8, 3.1, 3.4, 3.7, 4.0, 4.4, 4.8, 5.2, 5.6, 6.2, 6.8, 7.3, 8.0,
                8.7, 9.6, 10.0, 11.0, 12.0);
    }

    /**
     * Starts as the shared built-in table and is replaced in openCamera by the camera's iris value
     * list when that capability is enabled. findFNumberIndex, setIris and getIrisProgress read its
     * last element, so it must not be empty. Its first-at-or-above lookup relies on ascending
     * order.
     */
    protected List<Double> fNumbers = F_NUMBERS;

    /**
     * Status values by key, read by isLockedValue. It is filled at open and by
     * onPropertyStatusChanged. ConcurrentHashMap rejects null keys and values, so putAll throws if
     * a result or notification carries one.
     */
    protected final Map statusMap = new ConcurrentHashMap();

    /**
     * Interval values from the camera, keyed like ZOOM_FOCUS_KEYS. It must be filled before
     * initAutoSendTasks resolves the -1 intervals.
     */
    protected final Map zoomFocusMap = new ConcurrentHashMap();

    /**
     * Slider setters only store their latest value here. The scheduler started in
     * initAutoSendTasks passes values on to applyParameter.
     */
    protected TaskScheduler taskScheduler = new TaskScheduler();

    /**
     * Per-instance copies of the static lists, filled by the constructor and read by
     * initAutoSendTasks, openCamera and the notification handlers.
     */
    protected final List<ParamRange> paramRanges = new ArrayList<>();

    protected final List<String> configKeys = new ArrayList<>();

    protected final List<String> velocityKeys = new ArrayList<>();

    protected final List<String> propertyKeys = new ArrayList<>();

    protected final List<String> zoomFocusKeys = new ArrayList<>();

    /**
     * Copies the static lists into the per-instance mutable lists. The static ones come from
     * Arrays.asList and cannot grow, so per-instance key or range changes belong in these copies.
     */
    public CameraManagerBase(String ipAddress, int port, String username, String password, String modelName,
        String cameraId, ConnectorStatus connectorStatus) {
        super(ipAddress, port, username, password, modelName, cameraId, connectorStatus);
        // Clip name that isRecordingActive checks through isRecording.
        clipName = "main";

        configKeys.clear();
        configKeys.addAll(CONFIG_KEYS);

        velocityKeys.clear();
        velocityKeys.addAll(VELOCITY_KEYS);

        propertyKeys.clear();
        propertyKeys.addAll(PROPERTY_KEYS);

        zoomFocusKeys.clear();
        zoomFocusKeys.addAll(ZOOM_FOCUS_KEYS);

        paramRanges.clear();
        paramRanges.addAll(PARAM_RANGES);
    }

    /**
     * Probes a CGI on the camera with the configured credentials. Any exception is logged at debug
     * and counted as 404, so only an HTTP 200 response returns true. openCamera uses it to choose
     * basic authentication when no digest nonce is offered.
     */
    private boolean isAlternateAuthAvailable() {
        // Port 80 (or the system property camera.http.port) regardless of the configured port.
        String url = "http://" + ipAddress + ":" + Integer.getInteger("camera.http.port", 80) + "/cgi-bin/getsavonacred.cgi";
        int responseCode;
        try {
            HttpConnection conn = new HttpConnection(url, username, password, "GET", 10000, 10000);
            conn.connect();
            responseCode = conn.getResponseCode();
            LOGGER.debug("isAlternateAuthenticationBasicCGIAvailable" + " url = " + url + " / responseCode="
                + responseCode);
        } catch (Exception e) {
            LOGGER.debug(e.getMessage(), e);
            responseCode = 404;
        }
        return responseCode == 200;
    }

    /**
     * Recording only when the mediabox status is exactly Recording. A missing value, or one that
     * isString rejects, gives false.
     */
    private boolean isMediaboxRecording() {
        String mediaboxRecording = LinearValues.getString(properties, "P.Clip.Mediabox.Status");
        return LinearValues.isString(mediaboxRecording) && mediaboxRecording.equals("Recording");
    }

    // Index of the first F-number not below the value; the last index when the value is beyond the table.
    private int findFNumberIndex(double value) {
        double fNumberValue;
        // At or past the last entry, the last index is returned. With the built-in table, 12.0 and
        // 15.0 both give 24.
        if (value >= fNumbers.get(fNumbers.size() - 1)) {
            fNumberValue = fNumbers.size() - 1;
            return (int) fNumberValue;
        }

        // Linear scan for the first entry at or above the value. With the built-in table, 2.1
        // gives 4 (2.2) and 1.0 gives 0. NaN passes neither test and falls through to 0.
        for (int i = 0; i < fNumbers.size(); i++) {
            if (fNumbers.get(i) >= value) {
                fNumberValue = i;
                return (int) fNumberValue;
            }
        }
        return 0;
    }

    /**
     * Restarts the scheduler and registers one periodic task per ParamRange. It must run after
     * zoomFocusMap is filled, because -1 intervals are resolved from it. For example, Zoom with no
     * Camera.Zoom entry registers 300. On the first rejected registration the loop stops, the
     * scheduler is stopped and false is returned, which openCamera reports as FAILED.
     */
    protected boolean initAutoSendTasks() {
        // Stopping first means a repeat call starts from a stopped scheduler rather than adding to
        // the earlier tasks.
        stopAutoSendTasks();
        // Each scheduled send calls applyParameter with the parameter and the last queued value.
        taskScheduler.start((taskParam, value) -> applyParameter(taskParam, value));
        boolean ret = true;
        for (ParamRange information : paramRanges) {
            PollingTask.CameraParameter paramType = information.getParamType();
            String key = information.getKey();
            long interval = information.getInterval();
            long defaultInterval = information.getDefaultInterval();
            if (interval == -1) {
                interval = getIntOrDefault(zoomFocusMap, key, (int) defaultInterval);
            }
            if (!taskScheduler.register(interval, paramType)) {
                LOGGER.error("initializeAutoSendTask : FAILED["
                        + "interval:(" + interval + "), "
                        + "key(" + key + "), "
                        + "param(" + paramType + ")"
                        + "]");
                ret = false;
                break;
            }
        }
        if (!ret) {
            stopAutoSendTasks();
        }
        return ret;
    }

    /**
     * Any value other than Manual, such as Automatic, counts as auto. A missing value counts as
     * manual. isFocusAuto and isIrisAuto use the same rule.
     */
    protected boolean isWhiteBalanceAuto() {
        String settingMethod = LinearValues.getString(properties, "Camera.WhiteBalance.SettingMethod");
        return settingMethod != null ? !settingMethod.equals("Manual") : false;
    }

    @Override
    public boolean supportsPlanningMetadata() {
        return isConfigEnabled("PlanningMetadata");
    }

    protected boolean isWhiteBalanceLocked() {
        // isWhiteBalanceLocked, isWhiteBalanceLockedForStatus and isWhiteBalanceLockedSetting all
        // read the same Camera.WhiteBalance lock. As a result, the ATW toggle, the AWB button and
        // both gain sliders are disabled together.
        return isLockedValue(statusMap, "Camera.WhiteBalance");
    }

    /**
     * True when the Output.Audio.Level map has the channel key, such as ch.1. A missing map gives
     * false.
     */
    protected boolean hasAudioLevel(String channel) {
        Map audioLevel = LinearValues.getMap(properties, "Output.Audio.Level");
        return audioLevel != null && audioLevel.containsKey(channel);
    }

    protected boolean isWhiteBalanceLockedForStatus() {
        return isLockedValue(statusMap, "Camera.WhiteBalance");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean supportsServiceLog() {
        return isConfigEnabled("Log");
    }

    protected boolean isFocusAuto() {
        String settingMethod = LinearValues.getString(properties, "Camera.Focus.SettingMethod");
        return settingMethod != null ? !settingMethod.equals("Manual") : false;
    }

    protected boolean isFocusLocked() {
        // isFocusLocked and isFocusStatusLocked read the same Camera.Focus lock. The first gates
        // the auto toggle and the second the manual control.
        return isLockedValue(statusMap, "Camera.Focus");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void playbackRecReview() {
        sendKey("RecReview");
    }

    protected boolean isIrisAuto() {
        String settingMethod = LinearValues.getString(properties, "Camera.Iris.SettingMethod");
        return settingMethod != null ? !settingMethod.equals("Manual") : false;
    }

    protected boolean isIrisSettingLocked() {
        // The auto toggle follows the lock on the setting method, while the manual slider follows
        // the lock on Camera.Iris.
        return isLockedValue(statusMap, "Camera.Iris.SettingMethod");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void stopCapture() {
        sendKey("Prev");
    }

    /**
     * {@inheritDoc}
     */
    public void toggleWhiteBalance() {
        // Flips between Manual and Automatic, so any current value other than Manual becomes
        // Manual. The setting method must be present, because equals is called on the value read
        // back.
        final Map<String, Object> property = filterMap(properties, Arrays.asList("Camera.WhiteBalance.SettingMethod"));
        property.put("Camera.WhiteBalance.SettingMethod",
            LinearValues.getString(property, "Camera.WhiteBalance.SettingMethod")
                .equals("Manual") ? "Automatic"
                : "Manual");
        connection.setProperty(property);
    }

    protected boolean isFocusStatusLocked() {
        return isLockedValue(statusMap, "Camera.Focus");
    }

    @Override
    public List<String> getRemoteControlFunctions() {
        // No remote-control functions are offered; the list is empty.
        return Arrays.asList(new String[0]);
    }

    protected boolean isIrisLocked() {
        return isLockedValue(statusMap, "Camera.Iris");
    }

    protected boolean isWhiteBalanceLockedSetting() {
        return isLockedValue(statusMap, "Camera.WhiteBalance");
    }

    protected boolean isRecordingActive() {
        // Counts as recording when either the clip named clipName is recording or the mediabox
        // reports Recording.
        return isRecording(clipName) || isMediaboxRecording();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void executeAwb() {
        // The process handlers below turn notifications keyed Camera.WhiteBalance into START,
        // COMPLETE and ERROR events for the state.
        runAutoAdjustment("Camera.WhiteBalance");
    }

    protected boolean isZoomLocked() {
        return isLockedValue(statusMap, "Camera.Zoom");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void playbackStop() {
        sendKey("Stop");
    }

    /**
     * Rebuilds the connector's device and monitor status from properties, lockedValues and
     * statusMap, then reports it through getState().onStatusChanged. setState must therefore have
     * been called first. It runs after a successful open and on config, status and capability
     * notifications.
     */
    protected void applyCameraStatus() {
        ConnectorStatus connectorStatus = getModel();
        // The lock is the ConnectorStatus class object, not this connector status. Any other code
        // that synchronizes on that class waits until the whole rebuild and report are done.
        synchronized (ConnectorStatus.class) {
            connectorStatus.getCameraDeviceStatus().setRecording(isRecordingActive());
            // Recording-enabled is copied only when isStreaming is true, and isStreaming returns
            // false in this class.
            if (isStreaming()) {
                connectorStatus.getCameraDeviceStatus().setRecordingEnabled(isStreamingEnabled());
            }
            // Drive
            for (CameraDeviceInfo.DriveInfo src : getAdditionalInfo()) {
                // Only these three drive ids are copied into connector status, and other drives
                // are ignored. loadClips later loads clips from exactly the drives copied
                // here.
                if ((src.getId().equals("intsd"))
                        || (src.getId().equals("extslota"))
                        || (src.getId().equals("extslotb"))) {
                    // Drive fields that getAdditionalInfo does not set are copied as the DriveInfo
                    // defaults. These are mounted, available size, capacity, clip types and proxy
                    // meta info.
                    ConnectorStatus.DriveInfo dest = connectorStatus.getCameraDeviceStatus().getDriveStatus()
                        .findOrCreateDriveInfo(src.getId(), true);
                    dest.setMounted(src.isMounted());
                    dest.setAvailableSize(src.getAvailableSize());
                    dest.setRecordableSec(src.getAvailableTime());
                    dest.setCapacity(src.getCapacity());
                    dest.setRecActive(src.isRecActive());
                    dest.setPlayActive(src.isPlayActive());
                    dest.setClipTypes(src.getClipTypes());
                    dest.setProxyNrtMetaInfo(src.getProxyNrtMetaInfo());
                }
            }
            // Video
            CameraDeviceInfo.VideoInfo video = getStatusInfo();
            connectorStatus.getCameraDeviceStatus().getVideoStatus().setCodec(video.getCodec());
            connectorStatus.getCameraDeviceStatus().getVideoStatus().setFrameRate(video.getFps());
            connectorStatus.getCameraDeviceStatus().getVideoStatus().setWidth(video.getWidth());
            connectorStatus.getCameraDeviceStatus().getVideoStatus().setHeight(video.getHeight());
            // Battery
            CameraDeviceInfo.BatteryInfo battery = getBatteryInfo();
            // The DC flag comes from isDcBattery, which returns false here. The DC flag from
            // getBatteryInfo is copied into the available field.
            connectorStatus.getCameraDeviceStatus().getBatteryStatus().setDc(isDcBattery());
            connectorStatus.getCameraDeviceStatus().getBatteryStatus().setAvailable(battery.isDc());
            connectorStatus.getCameraDeviceStatus().getBatteryStatus().setRemainMinute(battery.getRemainMinute());
            connectorStatus.getCameraDeviceStatus().getBatteryStatus().setRemainPercentage(battery.getRemainPercentage());
            connectorStatus.getCameraDeviceStatus().getBatteryStatus().setVoltage(battery.getRemainVoltage());
            MonitorStatus monitorStatus = connectorStatus.getMonitorStatus();
            String lensMount = LinearValues.getString(properties, "Camera.Lens.Mount");
            // A null lens mount falls through to the normal branch. Only a present value other
            // than Connected blanks iris, focus and zoom to disabled with '-' text. In that case,
            // iris is also given value 0.
            if (lensMount != null && !lensMount.equals("Connected")) {
                monitorStatus.getIris().setEnable(false);
                monitorStatus.getIris().setAutoEnable(false);
                monitorStatus.getIris().setAuto(false);
                monitorStatus.getIris().setValue(0.00);
                monitorStatus.getIris().setText("-");
                monitorStatus.getFocus().setEnable(false);
                monitorStatus.getFocus().setAutoEnable(false);
                monitorStatus.getFocus().setAuto(false);
                monitorStatus.getFocus().setText("-");
                monitorStatus.getZoom().setEnable(false);
                monitorStatus.getZoom().setAutoEnable(false);
                monitorStatus.getZoom().setText("-");
            } else {
                // Manual controls are enabled only when unlocked and not in auto. Auto toggles
                // depend only on their own lock. Zoom has no auto mode, so its auto toggle stays
                // off.
                boolean isIrisAuto = isIrisAuto();
                monitorStatus.getIris().setEnable(!isIrisLocked() && !isIrisAuto);
                monitorStatus.getIris().setAutoEnable(!isIrisSettingLocked());
                monitorStatus.getIris().setAuto(isIrisAuto);
                monitorStatus.getIris().setValue(getIrisProgress());
                monitorStatus.getIris().setText(getIrisText());
                boolean isAutoFocus = isFocusAuto();
                monitorStatus.getFocus().setEnable(!isFocusStatusLocked() && !isAutoFocus);
                monitorStatus.getFocus().setAutoEnable(!isFocusLocked());
                monitorStatus.getFocus().setAuto(isAutoFocus);
                monitorStatus.getFocus().setText(getFocusDistanceText());
                monitorStatus.getZoom().setEnable(!isZoomLocked());
                monitorStatus.getZoom().setAutoEnable(false);
                monitorStatus.getZoom().setText(getZoomText());
            }
            // Iris and the gains are absolute sliders. Focus and zoom are continuous, matching
            // setFocusVelocity and setZoomVelocity, which queue velocities rather than positions.
            monitorStatus.getIris().setControlType(MonitorStatus.ControlType.ABSOLUTE);
            monitorStatus.getFocus().setControlType(MonitorStatus.ControlType.CONTINUOUS);
            monitorStatus.getZoom().setControlType(MonitorStatus.ControlType.CONTINUOUS);
            boolean isWhiteBalanceAuto = isWhiteBalanceAuto();
            monitorStatus.getAtw().setAtwOn(isWhiteBalanceAuto);
            monitorStatus.getAtw().setAtwEnable(!isWhiteBalanceLocked());
            monitorStatus.getAwb().setEnable(!isWhiteBalanceLockedForStatus());
            // Gains are adjustable only when white balance is unlocked and in Manual.
            monitorStatus.getRGain().setEnable(!isWhiteBalanceLockedSetting() && !isWhiteBalanceAuto);
            monitorStatus.getRGain().setValue(getRGainProgress());
            monitorStatus.getRGain().setText(getRGainString());
            monitorStatus.getRGain().setControlType(MonitorStatus.ControlType.ABSOLUTE);
            monitorStatus.getBGain().setEnable(!isWhiteBalanceLockedSetting() && !isWhiteBalanceAuto);
            monitorStatus.getBGain().setValue(getBGainProgress());
            monitorStatus.getBGain().setText(getBGainString());
            monitorStatus.getBGain().setControlType(MonitorStatus.ControlType.ABSOLUTE);
            // Each channel is marked available only when the level map carries its key; its level
            // is read either way.
            monitorStatus.getAudioLevel().getCh1().setAvailable(hasAudioLevel("ch.1"));
            monitorStatus.getAudioLevel().getCh1().setLevel(getAudioLevel("ch.1"));
            monitorStatus.getAudioLevel().getCh2().setAvailable(hasAudioLevel("ch.2"));
            monitorStatus.getAudioLevel().getCh2().setLevel(getAudioLevel("ch.2"));
            monitorStatus.getAudioLevel().getCh3().setAvailable(hasAudioLevel("ch.3"));
            monitorStatus.getAudioLevel().getCh3().setLevel(getAudioLevel("ch.3"));
            monitorStatus.getAudioLevel().getCh4().setAvailable(hasAudioLevel("ch.4"));
            monitorStatus.getAudioLevel().getCh4().setLevel(getAudioLevel("ch.4"));
            // createClipInfo returns a default ClipInfo in this class, so the clip fields copied
            // here are its defaults.
            CameraDeviceInfo.ClipInfo clip = createClipInfo();
            monitorStatus.getClip().setRecAvailable(clip.isRecAvailable());
            monitorStatus.getClip().setNameAvailable(clip.isNameAvailable());
            monitorStatus.getClip().setName(clip.getName());
            if (isStreaming()) {
                monitorStatus.getClip().setProxyRecAvailable(clip.isProxyRecAvailable());
                monitorStatus.getClip().setRecorderTarget(clip.getRecorderTarget());
            }
            // The hooks called here are empty in this class. The system log hook runs only when
            // supportsServiceLog is true.
            setCameraControlStatus(monitorStatus.getCameraControlStatus());
            setAssignStatus(monitorStatus.getAssignStatus());
            if (supportsServiceLog()) {
                setSystemLogStatus(connectorStatus.getSystemLogStatus());
            }
            // Called inside the synchronized block, so the state receives the status before
            // another holder of the lock can change it.
            getState().onStatusChanged(connectorStatus);
        }
    }

    protected void stopAutoSendTasks() {
        taskScheduler.stop();
    }

    /**
     * {@inheritDoc}
     */
    public void refreshStatus() {
        // Same as applyCameraStatus, but public.
        applyCameraStatus();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setRecording(boolean value) {
        // A monitoring screen starting takes the camera's status as it stands; false does nothing.
        if (value) {
            applyCameraStatus();
        }
    }

    public void forward() {
        sendKey("Forward");
    }

    @Override
    public boolean hasStorage() {
        // Storage support is reported from the LiveLogging config entry.
        return isConfigEnabled("LiveLogging");
    }

    /**
     * The session counts as open only when checkConnection returns OK, authentication succeeds,
     * every fetch returns non-null and the scheduler registers all ranges. Only then is
     * cameraModule notified, made the state and sent the first status.
     */
    @Override
    public CameraServiceApi.OpenResultInfo openCamera(final CameraModuleBase cameraModule,
        final boolean retry) {
        // The listener is attached before open, so notifications from the start of the session
        // reach this object.
        connection.setListener(this);
        connection.open();
        CameraServiceApi.OpenResult resultInfo;
        switch (checkConnection(username, password)) {
        case OK:
            ClientBase.AuthStatus authStatus;
            String nonce = connection.getNonce();
            // Digest is used when the connection has a nonce. Basic is used when the CGI probe
            // answers 200. Otherwise the remote step is skipped and Success is assumed.
            if (nonce != null) {
                authStatus = connection.authenticateDigest(username, password, nonce);
            } else if (isAlternateAuthAvailable()) {
                authStatus = connection.authenticateBasic(username, password);
            } else {
                authStatus = ClientBase.AuthStatus.Success;
            }
            LOGGER.debug("open" + " : " + "authenticateRemote" + " -> " + authStatus);
            // All four fetches and the subscription are sent even when authentication failed.
            // Their results are merged only after every check passes.
            Map configs = connection.getProperty(buildWildcardMap(configKeys));
            Map capabilities = connection.getCapabilities(velocityKeys);
            Map result = getStatusProperties(propertyKeys);
            Map intervals = getIntervalProperties(zoomFocusKeys);
            List subscribeResult = connection.subscribe(notifyTopics);
            if (authStatus == ClientBase.AuthStatus.Success && configs != null && capabilities != null && result != null
                    && intervals != null && subscribeResult != null) {
                // Merging comes before initAutoSendTasks, which reads zoomFocusMap for the -1
                // intervals.
                properties.putAll(configs);
                lockedValues.putAll(capabilities);
                statusMap.putAll(result);
                zoomFocusMap.putAll(intervals);
                ClientBase.Select irisValue = toListResult(
                    LinearValues.getList(lockedValues, "Camera.Iris.Value"));
                // The camera's own iris value list replaces the built-in F-number table only when
                // the capability reports itself enabled. Slider positions in setIris and
                // getIrisProgress then index the camera's list instead.
                if (irisValue != null && irisValue.isEnabled()) {
                    fNumbers = irisValue.getValues();
                }
                resultInfo = CameraServiceApi.OpenResult.SUCCESS;
                // A scheduler failure turns the result into FAILED, but the maps filled above keep
                // their merged values.
                if (!initAutoSendTasks()) {
                    LOGGER.error("open : FAILED[AutoSendTask initialize.]");
                    resultInfo = CameraServiceApi.OpenResult.FAILED;
                }
            } else {
                resultInfo = CameraServiceApi.OpenResult.FAILED;
            }
            break;
        case AUTHENTICATE_FAILED:
            resultInfo = CameraServiceApi.OpenResult.AUTH_FAILED;
            break;
        default:
            // Any other checkConnection outcome is logged and reported as a plain failure.
            LOGGER.warn("auth error to " + ipAddress + "/" + port);
            resultInfo = CameraServiceApi.OpenResult.FAILED;
            break;
        }
        // setState comes before applyCameraStatus, because that method reports through getState().
        if (CameraServiceApi.OpenResult.SUCCESS.equals(resultInfo)) {
            cameraModule.onCameraOpened(retry);
            setState(cameraModule);
            applyCameraStatus();
        }
        LOGGER.info(ipAddress + "/" + port + " result=" + resultInfo);
        // The second field of the returned result is always null here.
        return new CameraServiceApi.OpenResultInfo(resultInfo, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClosed(SavonaClient client) {
        // A close signalled by the connection is handled as a close not requested by the user.
        LOGGER.debug("onDisconnect");
        setLocked(false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setFocusVelocity(double sliderValue) {
        // Scales the slider by the velocity capability's maximum and truncates: slider 0.5 with
        // maximum 7 gives 3, and a negative slider gives a negative velocity. The maximum must be
        // a Long, or the cast throws ClassCastException. The value is queued under Focus, which
        // applyParameter writes as Camera.Focus.
        List<Object> list = LinearValues.getList(lockedValues, "Camera.Focus.Velocity");
        ClientBase.Range velocityRange = SavonaCamera.toTypedList(list);
        long maxVelocity = (Long) velocityRange.getMaxValue();
        long value = (long) (sliderValue * maxVelocity);
        taskScheduler.updateValue(PollingTask.CameraParameter.Focus, value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFailed(SavonaClient client, Map map) {
        LOGGER.debug("onNotifyFailed:" + map);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLocked(boolean byUser) {
        // Order of teardown: delegate, listener, scheduler, connection, then the state is told
        // whether the user asked. onClosed calls this method, so the listener is cleared before
        // the connection is closed.
        if (delegate != null) {
            delegate.close();
        }
        connection.setListener(null);
        stopAutoSendTasks();
        connection.close();
        getState().onCameraClosed(byUser);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onProcessExecuted(SavonaClient client, Map map) {
        LOGGER.debug("onProcessExecuteRequest:" + map);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBGainValue(double sliderValue) {
        // scaleValue maps the slider into the capability's min..max. The result is queued under
        // BGain, and applyParameter sends it through setRawProperty.
        List<Object> list = LinearValues.getList(lockedValues, "Camera.WhiteBalance.B.Gain");
        ClientBase.Range gainRange = SavonaCamera.toTypedList(list);
        int value = scaleValue(sliderValue, gainRange.getMinInt(), gainRange.getMaxInt(),
            MonitorStatus.ControlType.ABSOLUTE);
        taskScheduler.updateValue(PollingTask.CameraParameter.BGain, value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setIris(double sliderValue) {
        // The slider picks an index into fNumbers, and the F-number at that index is queued. With
        // the built-in table the index runs 0..24, and index 11 queues 4.0. applyParameter then
        // writes it with setIrisValue.
        int idx = scaleValue(sliderValue, 0, fNumbers.size() - 1, MonitorStatus.ControlType.ABSOLUTE);
        taskScheduler.updateValue(PollingTask.CameraParameter.Iris, fNumbers.get(idx));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void release() {

        // This flips the iris setting method while resending the T-value key set. disconnect and
        // toggleIrisFMode flip the same property with the plain and F-value key sets respectively.
        final Map<String, Object> property = filterMap(properties, IRIS_T_KEYS);
        property.put("Camera.Iris.SettingMethod",
            LinearValues.getString(property, "Camera.Iris.SettingMethod").equals("Manual")
                ? "Automatic"
                : "Manual");
        connection.setProperty(property);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setZoomVelocity(double sliderValue) {
        // Same scaling as setFocusVelocity, against Camera.Zoom.Velocity. The result is queued
        // under Zoom and sent as Camera.Zoom by updateAsLong.
        List<Object> list = LinearValues.getList(lockedValues, "Camera.Zoom.Velocity");
        ClientBase.Range velocityRange = SavonaCamera.toTypedList(list);
        long maxVelocity = (Long) velocityRange.getMaxValue();
        long value = (long) (sliderValue * maxVelocity);
        taskScheduler.updateValue(PollingTask.CameraParameter.Zoom, value);
    }

    /**
     * Sends the value together with the IRIS_KEYS properties. Close.Enabled is set true only when
     * the value matches 65535.0 within EpsilonMath tolerance, and false otherwise, so every iris
     * write also sets the flag.
     */
    protected void setIrisValue(double irisValue) {
        Map<String, Object> map = filterMap(properties, IRIS_KEYS);
        map.put("Camera.Iris.Value", irisValue);
        if (EpsilonMath.diffDouble(irisValue, 65535.0) == 0.0) {
            map.put("Camera.Iris.Close.Enabled", true);
        } else {
            map.put("Camera.Iris.Close.Enabled", false);
        }
        connection.setProperty(map);
    }

    /**
     * The F-value is truncated to long and wrapped as a map with key cam, so 5.9 becomes 5. The
     * closed flag compares that long, converted to float, with the 4.2949673E9 constant.
     */
    protected void setIrisFValue(double fValue) {
        Map<String, Object> map = filterMap(properties, IRIS_F_KEYS);
        Map<String, Object> irisFValueMap = new HashMap<>();
        long value = (long) fValue;
        irisFValueMap.put("cam", value);
        map.put("Camera.Iris.FValue", irisFValueMap);
        if (EpsilonMath.diffFloat(value, 4.2949673E9F) == 0.0F) {
            map.put("Camera.Iris.Close.Enabled", true);
        } else {
            map.put("Camera.Iris.Close.Enabled", false);
        }
        connection.setProperty(map);
    }

    /**
     * Same shape as setIrisFValue, but under Camera.Iris.TValue with the T-value key set.
     */
    protected void setIrisTValue(double tValue) {
        Map<String, Object> map = filterMap(properties, IRIS_T_KEYS);
        Map<String, Object> irisTValueMap = new HashMap<>();
        long value = (long) tValue;
        irisTValueMap.put("cam", value);
        map.put("Camera.Iris.TValue", irisTValueMap);
        if (EpsilonMath.diffFloat(value, 4.2949673E9F) == 0.0F) {
            map.put("Camera.Iris.Close.Enabled", true);
        } else {
            map.put("Camera.Iris.Close.Enabled", false);
        }
        connection.setProperty(map);
    }

    /**
     * Builds one DriveInfo per entry of Storage.Drive.Status. Status and available time are read
     * under the same raw key, and play or rec activity comes from the player and recorder lists in
     * System.Storage. For example, a drive listed only under recorder is rec-active and not
     * play-active.
     */
    @Override
    protected List<CameraDeviceInfo.DriveInfo> getAdditionalInfo() {
        List<CameraDeviceInfo.DriveInfo> driveInfos = new ArrayList<>();
        Map driveStatus;
        Map availableTime;
        Map storage;
        driveStatus = LinearValues.getMap(properties, "Storage.Drive.Status");
        availableTime = LinearValues.getMap(properties, "Storage.Media.AvailableTime");
        storage = LinearValues.getMap(properties, "System.Storage");
        // All three maps must be present, or an empty list is returned. The raw drive key indexes
        // each map, and only the stored id is converted by mapMediaSlot. That converted id is what
        // applyCameraStatus compares against.
        if (LinearValues.isMap(driveStatus) && LinearValues.isMap(availableTime) && LinearValues.isMap(storage)) {
            List<String> playDrives = new ArrayList<>();
            // List items are turned into strings. A missing player or recorder list leaves its
            // list empty, so no drive is marked active for it.
            List<Object> _playDrives = LinearValues.getList(storage, "player");
            if (_playDrives != null) {
                for (Object _playDrive : _playDrives) {
                    playDrives.add(_playDrive.toString());
                }
            }
            List<String> recDrives = new ArrayList<>();
            List<Object> _recDrives = LinearValues.getList(storage, "recorder");
            if (_recDrives != null) {
                for (Object _recDrive : _recDrives) {
                    recDrives.add(_recDrive.toString());
                }
            }
            for (java.util.Map.Entry<Object, Object> entry : ((Map<Object, Object>) driveStatus).entrySet()) {
                CameraDeviceInfo.DriveInfo current = new CameraDeviceInfo.DriveInfo();
                current.setId(mapMediaSlot(entry.getKey().toString()));
                current.setStatus(LinearValues.getString(driveStatus, entry.getKey()));
                current.setAvailableTime(LinearValues.getLong(availableTime, entry.getKey()));
                // contains compares with equals against strings, so a drive key matches only when
                // it is a String equal to a listed name.
                current.setPlayActive(playDrives.contains(entry.getKey()));
                current.setRecActive(recDrives.contains(entry.getKey()));
                driveInfos.add(current);
            }
        }
        return driveInfos;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void next() {
        sendKey("Next");
    }

    @Override
    public boolean supportsPutNrtData() {
        // Requires NRTMetaEdit to be enabled and its config types to include media.1 or media.2.
        List<String> nrtMetaEdits = getConfigTypes("NRTMetaEdit");
        return isConfigEnabled("NRTMetaEdit") && (nrtMetaEdits.contains("media.1")
                || nrtMetaEdits.contains("media.2"));
    }

    @Override
    protected CameraDeviceInfo.VideoInfo getStatusInfo() {
        CameraDeviceInfo.VideoInfo result = new CameraDeviceInfo.VideoInfo();
        long videoFormatWidth = LinearValues.getLong(properties, "P.Clip.Mediabox.Video.Format.Width");
        long videoFormatHeight = LinearValues.getLong(properties, "P.Clip.Mediabox.Video.Format.Height");
        String videoFormatFrameRate = LinearValues.getString(properties, "P.Clip.Mediabox.Video.Format.FrameRate");
        String videoFormatEncoding = LinearValues.getString(properties, "P.Clip.Mediabox.Video.Format.Encoding");
        String videoFormatScanningFormat = LinearValues.getString(properties,
            "P.Clip.Mediabox.Video.Format.Scanning.Format");
        if (videoFormatFrameRate != null && videoFormatEncoding != null && videoFormatScanningFormat != null) {
            result.setCodec(videoFormatEncoding);
            result.setWidth((int) videoFormatWidth);
            result.setHeight((int) videoFormatHeight);
            result.setFps(videoFormatFrameRate + (videoFormatScanningFormat.equals("Interleave") ? "i" : "p"));
        }
        return result;
    }

    @Override
    public void disconnect() {
        // The setting method must be present in properties, because equals is called on the value
        // read back.
        final Map<String, Object> property = filterMap(properties, IRIS_KEYS);
        property.put("Camera.Iris.SettingMethod",
            LinearValues.getString(property, "Camera.Iris.SettingMethod").equals("Manual")
                ? "Automatic"
                : "Manual");
        connection.setProperty(property);
    }

    /**
     * Places the current B gain within the capability's min..max using clampedProgress. The gain
     * is cast to int first.
     */
    protected double getBGainProgress() {
        long value = LinearValues.getLong(properties, "Camera.WhiteBalance.B.Gain");
        List<Object> list = LinearValues.getList(lockedValues, "Camera.WhiteBalance.B.Gain");
        ClientBase.Range gainRange = SavonaCamera.toTypedList(list);
        return clampedProgress((int) value, gainRange.getMinInt(), gainRange.getMaxInt());
    }

    @Override
    public void toggleIrisFMode() {
        final Map<String, Object> property = filterMap(properties, IRIS_F_KEYS);
        property.put("Camera.Iris.SettingMethod",
                LinearValues.getString(property, "Camera.Iris.SettingMethod").equals("Manual")
                        ? "Automatic"
                        : "Manual");
        connection.setProperty(property);
    }

    protected String getBGainString() {
        // Raw B gain as a decimal string, shown as the slider text.
        return Long.toString(LinearValues.getLong(properties, "Camera.WhiteBalance.B.Gain"));
    }

    /**
     * Battery fields are filled only when the active type is present, and type DC sets the DC
     * flag. Without a type, a default BatteryInfo is returned.
     */
    protected CameraDeviceInfo.BatteryInfo getBatteryInfo() {
        CameraDeviceInfo.BatteryInfo result = new CameraDeviceInfo.BatteryInfo();
        String type = LinearValues.getString(properties, "System.Battery.Active.Type");
        long remainMinute = LinearValues.getLong(properties, "System.Battery.Active.Remain.Minute");
        double remainPercentage = LinearValues.getDouble(properties, "System.Battery.Active.Remain.Percentage");
        double remainVoltage = LinearValues.getDouble(properties, "System.Battery.Active.Remain.Voltage");
        if (type != null) {
            result.setDc(type.equals("DC"));
            result.setRemainMinute(remainMinute);
            result.setRemainPercentage(remainPercentage);
            result.setRemainVoltage(remainVoltage);
        }
        return result;
    }

    protected CameraDeviceInfo.ClipInfo createClipInfo() {
        return new CameraDeviceInfo.ClipInfo();
    }

    /**
     * Negative or above 999 shows infinity. From 10 upward the value is rounded to whole units,
     * and below 10 it keeps one decimal. For example, 12.4 in feet gives 12ft and 2.5 with unit
     * Meter gives 2.5m. The unit is ft unless the camera reports Meter, and the default locale
     * picks the decimal separator.
     */
    protected String getFocusDistanceText() {
        double distance = LinearValues.getDouble(properties, "Camera.Focus.Distance");
        String unit = "ft";
        String unitStr = LinearValues.getString(properties, "Camera.Focus.Distance.Unit");
        if (unitStr != null && unitStr.equals("Meter")) {
            unit = "m";
        }
        if (distance < 0 || distance > 999) {
            return "\u221E" + unit;
        } else {
            return String.format(Locale.getDefault(), distance >= 10 ? "%.0f%s" : "%.1f%s", distance, unit);
        }
    }

    /**
     * Shows Close when the closed flag is set. Otherwise Camera.Iris.Value is shown directly, not
     * taken from fNumbers: 5.6 gives F5.6 and 11.0 gives F11.
     */
    protected String getIrisText() {
        double irisValue = LinearValues.getDouble(properties, "Camera.Iris.Value");
        boolean irisClose = LinearValues.getBoolean(properties, "Camera.Iris.Close.Enabled");
        if (irisClose) {
            return "Close";
        } else {
            return irisValue >= 10 ? String.format(Locale.getDefault(), "F%.0f", irisValue) :
                String.format(Locale.getDefault(), "F%.1f", irisValue);
        }
    }

    /**
     * Maps the current value to its table index and then to a slider position. With the built-in
     * table, 5.6 sits at index 15 of 0..24. Values between entries round up to the next entry.
     */
    protected double getIrisProgress() {
        double value = LinearValues.getDouble(properties, "Camera.Iris.Value");
        int index = findFNumberIndex(value);
        return clampedProgress(index, 0, fNumbers.size() - 1);
    }

    /**
     * {@inheritDoc}
     */
    public void rewind() {
        sendKey("Rewind");
    }

    protected double getRGainProgress() {
        // Same as getBGainProgress, for the R gain and its capability range.
        long value = LinearValues.getLong(properties, "Camera.WhiteBalance.R.Gain");
        List<Object> list = LinearValues.getList(lockedValues, "Camera.WhiteBalance.R.Gain");
        ClientBase.Range gainRange = SavonaCamera.toTypedList(list);
        return clampedProgress((int) value, gainRange.getMinInt(), gainRange.getMaxInt());
    }

    /**
     * {@inheritDoc}
     */
    public void toggleFocus() {
        // The setting method must be present, or equals throws. The values under FOCUS_KEYS are
        // sent back unchanged together with the flipped method.
        final Map<String, Object> property = filterMap(properties, FOCUS_KEYS);
        property.put("Camera.Focus.SettingMethod",
            LinearValues.getString(property, "Camera.Focus.SettingMethod")
                .equals("Manual") ? "Automatic"
                : "Manual");
        connection.setProperty(property);
    }

    protected String getRGainString() {
        return Long.toString(LinearValues.getLong(properties, "Camera.WhiteBalance.R.Gain"));
    }

    /**
     * {@inheritDoc}
     */
    public void play() {
        // A status of Playing or PlayStandby sends Pause. Any other status, including none, sends
        // Play.
        String status = LinearValues.getString(properties, "P.Clip.Mediabox.Status");
        if ("Playing".equals(status)
                || "PlayStandby".equals(status)) {
            sendKey("Pause");
        } else {
            sendKey("Play");
        }
    }

    protected String getZoomText() {
        // Zoom value rounded to a whole number in the default locale.
        double zoomValue = LinearValues.getDouble(properties, "Camera.Zoom.Value");
        return String.format(Locale.getDefault(), "%.0f", zoomValue);
    }

    protected long getAudioLevel(String key) {
        // Pair with hasAudioLevel, which reports whether the channel is present at all.
        Map audioLevel = LinearValues.getMap(properties, "Output.Audio.Level");
        return LinearValues.getLong(audioLevel, key);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPropertySet(SavonaClient client, Map map) {
        LOGGER.debug("onSetPropertyRequest:" + map);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSubscribed(SavonaClient client, List list) {
        LOGGER.debug("onSubscribeRequest:" + list);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPropertyStatusChanged(SavonaClient client, Map map) {
        LOGGER.debug("onNotifyPropertyStatusChanged:" + map);
        // Merges every key, but refreshes the monitor only when at least one key is in
        // propertyKeys. The loop keeps scanning after a match without changing the outcome.
        statusMap.putAll(map);
        boolean isProperty = false;
        for (Object key : map.keySet()) {
            if (propertyKeys.contains(key.toString())) {
                isProperty = true;
            }
        }
        if (isProperty) {
            applyCameraStatus();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onProcessError(SavonaClient client, String key) {
        LOGGER.debug("onNotifyProcessErrorOccurred:" + key);
        // Only Camera.WhiteBalance becomes an ERROR event. The key must be non-null, because
        // equals is called on it.
        if (key.equals("Camera.WhiteBalance")) {
            getState().notifyEvent(CameraControlStatus.ProcessState.ERROR);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPropertyValueChanged(SavonaClient client, Map map) {
        // Merges every key, but refreshes only when some key is in configKeys. For example, a
        // change to System.Battery.Active.Type alone is stored but not shown until the next
        // refresh.
        properties.putAll(map);
        boolean isConfig = false;
        for (Object key : map.keySet()) {
            if (configKeys.contains(key.toString())) {
                isConfig = true;
            }
        }
        if (isConfig) {
            applyCameraStatus();
        }
    }

    /**
     * Wraps the value as a map with key cam and passes it to updateMapProperty; setCamValue does
     * the same.
     */
    protected void setCamLongValue(String key, long value) {
        Map<String, Object> camValueMap = new HashMap<>();
        camValueMap.put("cam", value);
        updateMapProperty(key, camValueMap);
    }

    @Override
    public void onProcessStarted(SavonaClient client, String key) {
        LOGGER.debug("onNotifyProcessStarted:" + key);
        if (key.equals("Camera.WhiteBalance")) {
            getState().notifyEvent(CameraControlStatus.ProcessState.START);
        }
    }

    /**
     * Truncates to long, so 150.9 becomes 150, and writes the single key straight to the
     * connection.
     */
    protected void setRawProperty(String key, double value) {
        Map<String, Object> property = new HashMap<>();
        property.put(key, (long) value);
        connection.setProperty(property);
    }

    protected void updateAsLong(String key, double value) {
        updateLongProperty(key, Long.valueOf((long) value));
    }

    /**
     * Callback handed to the scheduler, mapping each parameter to one write path. Parameters
     * without a case fall to the default and send nothing.
     */
    protected void applyParameter(PollingTask.CameraParameter taskParam, double value) {
        switch (taskParam) {
        case Iris:
            setIrisValue(value);
            break;

        case IrisF:
            setIrisFValue(value);
            break;

        case IrisT:
            setIrisTValue(value);
            break;

        case RGain:
            setRawProperty("Camera.WhiteBalance.R.Gain", value);
            break;

        case BGain:
            setRawProperty("Camera.WhiteBalance.B.Gain", value);
            break;

        case ColorTemp_CurrentStep:
            setCamValue("Camera.WhiteBalance.ColorTemperature.CurrentStep", (long) value);
            break;

        case Tint_CurrentValue:
            setCamValue("Camera.WhiteBalance.Tint.CurrentValue", (long) value);
            break;

        case Focus:
            // Carries the value queued by setFocusVelocity, written under Camera.Focus.
            updateDoubleAsLong("Camera.Focus", value);
            break;

        case FocusVelocity:
            updateDoubleAsLong("Camera.Focus.Velocity", value);
            break;

        case Zoom:
            // Carries the value queued by setZoomVelocity, written under Camera.Zoom.
            updateAsLong("Camera.Zoom", value);
            break;

        case ZoomVelocity:
            updateAsLong("Camera.Zoom.Velocity", value);
            break;

        case ShutterEcsNumber:
            setCamLongValue("Camera.Shutter.ECS.Number", (long) value);
            break;

        default:
            break;
        }
    }

    /**
     * The setting data's serial number is passed as the camera id.
     */
    public CameraManagerBase(CommunicationModuleSettingData settingData, ConnectorStatus connectorStatus) {
        this(settingData.getIpAddress(), settingData.getPort(), settingData.getUserName(), settingData.getPassword(),
            settingData.getModelName(), settingData.getSerialNumber(), connectorStatus);
    }

    @Override
    public Map<String, Map<Clip.VideoClipType, List<Clip>>> loadClips(Context context) {
        List drives = new ArrayList<>();
        for (ConnectorStatus.DriveInfo drive : getModel().getCameraDeviceStatus().getDriveStatus()
            .getDriveInfoList()) {
            drives.add(drive.getType());
        }
        return loadMediaClips(context, username, password, delegate,
            (String[]) drives.toArray(new String[drives.size()]));
    }

    /**
     * Same as setBGainValue for the R gain: the result is queued under RGain and sent through
     * setRawProperty.
     */
    public void setRGain(double sliderValue) {
        List<Object> list = LinearValues.getList(lockedValues, "Camera.WhiteBalance.R.Gain");
        ClientBase.Range gainRange = SavonaCamera.toTypedList(list);
        int value = scaleValue(sliderValue, gainRange.getMinInt(), gainRange.getMaxInt(),
            MonitorStatus.ControlType.ABSOLUTE);
        taskScheduler.updateValue(PollingTask.CameraParameter.RGain, value);
    }

    @Override
    public void onOpened(SavonaClient client) {
        LOGGER.debug("onConnect");
    }

    @Override
    public void onUnsubscribed(SavonaClient client, List list) {
        LOGGER.debug("onUnsubscribeRequest:" + list);
    }

    @Override
    public void onCapabilityChanged(SavonaClient client, Map map) {
        // Every capability notification refreshes the monitor. fNumbers is set only in openCamera,
        // so the iris table is not re-read here.
        LOGGER.debug("onNotifyCapabilityValueChanged:" + map);
        lockedValues.putAll(map);
        applyCameraStatus();
    }

    @Override
    public void onProcessCompleted(SavonaClient client, String key) {
        LOGGER.debug("onNotifyProcessCompleted:" + key);
        // Only Camera.WhiteBalance becomes a COMPLETE event. A null key throws on equals.
        if (key.equals("Camera.WhiteBalance")) {
            getState().notifyEvent(CameraControlStatus.ProcessState.COMPLETE);
        }
    }

    protected void updateDoubleAsLong(String key, double value) {
        // Truncates toward zero before writing, like updateAsLong; -2.7 becomes -2.
        updateLongProperty(key, Long.valueOf((long) value));
    }

    protected void setCamValue(String key, long value) {
        Map<String, Object> camValueMap = new HashMap<>();
        camValueMap.put("cam", value);
        updateMapProperty(key, camValueMap);
    }

    public Clip getCurrentClip() {
        return null;
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    protected boolean isDcBattery() {
        return false;
    }

    protected boolean isStreamingEnabled() {
        return false;
    }

    public String getClipName() {
        return null;
    }

    public boolean isProxyAvailable() {
        return false;
    }

    public String getSceneFile() {
        return null;
    }

    public String getLensName() {
        return null;
    }

    public boolean isSlowMotion() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setUser3dLut(long value) {
    }

    public void selectItem(MonitorItem item) {
    }

    public void setItemIndex(MonitorItem item, int index, ResultCallback callback) {
    }

    public void setItemValue(MonitorItem item, String value, ResultCallback callback) {
    }

    public void setItemEnabled(MonitorItem item, boolean enabled) {
    }

    protected void setSystemLogStatus(SystemLogStatus systemLogStatus) {
    }

    public void setAssignState(camera.monitor.status.AssignState assignState) {
    }

    public void setAssignableButton(camera.monitor.status.AssignableButton assignableButton) {
    }

    public void setShootingMode(CameraControlStatus.GammaShootingMode shootingMode) {
    }

    protected void setCameraControlStatus(CameraControlStatus cameraStatus) {
    }

    protected void setAssignStatus(AssignStatus assignStatus) {
    }

    public void setAutoExposure(boolean enabled) {
    }

    public void setExposureValue(double value) {
    }

    public void setShutterSpeed(long value) {
    }

    public void setAutoShutter(boolean enabled) {
    }

    public void setShutterAngle(long value) {
    }

    public void setAutoGain(boolean enabled) {
    }

    public void setNdDensity(double value) {
    }

    public void setGainValue(long value) {
    }

    public void setGainMode(String mode) {
    }

    public void setAutoNd(boolean enabled) {
    }

    public void setZoomPosition(double value) {
    }

    public void setIsoValue(long value) {
    }

    public void setShutterMode(String mode) {
    }

    public void setFocusPosition(double value) {
    }

    public void setNdValue(long value) {
    }

    public void setNdMode(String mode) {
    }

    public void setAutoTracking(boolean enabled) {
    }

    public void setColorTemperature(long value) {
    }

    public void setFaceDetection(boolean enabled) {
    }

    public boolean isPlaybackAvailable() {
        return false;
    }

    public void setTintValue(long value) {
    }

    public void setWhiteBalanceMode(String mode) {
    }

    public void setTallyEnabled(boolean enabled) {
    }

    public void setIrisPosition(double value) {
    }

    public void setExposureIndex(long value) {
    }

    public void setEcsFrequency(long value) {
    }

    public void setAudioMuted(boolean muted) {
    }

    public void setFrameRateValue(long value) {
    }

    public void setScanMode(String mode) {
    }

    public void setZebraEnabled(boolean enabled) {
    }

    public void setAudioInputLevel(long value) {
    }

    public String getTimecode() {
        return null;
    }

    public void setAudioOutputLevel(long value) {
    }

    public void setIsoMode(String mode) {
    }

    public void setRecordingDuration(long value) {
    }

    public void setTimecodeValue(long value) {
    }

    public void setPictureProfile(String profile) {
    }

    public boolean isNdAvailable() {
        return false;
    }

    public boolean isShutterAvailable() {
        return false;
    }

    public boolean isGainAvailable() {
        return false;
    }

    /**
     * Scheduler registration record with no setters. An interval of -1 means the interval is taken
     * from zoomFocusMap under key, with defaultInterval as fallback.
     */
    protected static class ParamRange {
        private PollingTask.CameraParameter paramType;

        private String key;

        private long interval;

        private long defaultInterval;

        public ParamRange(PollingTask.CameraParameter paramType, String key, long interval, long defaultInterval) {
            this.paramType = paramType;
            this.key = key;
            this.interval = interval;
            this.defaultInterval = defaultInterval;
        }

        /**
         * equals calls this on the other object, so a subclass can override it to refuse equality
         * with a plain ParamRange.
         */
        protected boolean canEqual(Object other) {
            return other instanceof ParamRange;
        }

        public long getInterval() {
            return this.interval;
        }

        public String getKey() {
            return this.key;
        }

        public PollingTask.CameraParameter getParamType() {
            return this.paramType;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            } else if (!(o instanceof ParamRange)) {
                return false;
            } else {
                ParamRange other = (ParamRange) o;
                if (!other.canEqual(this)) {
                    return false;
                } else if (this.getInterval() != other.getInterval()) {
                    return false;
                } else if (this.getDefaultInterval() != other.getDefaultInterval()) {
                    return false;
                } else {
                    Object this$mParamType = this.getParamType();
                    Object other$mParamType = other.getParamType();
                    if (this$mParamType == null) {
                        if (other$mParamType != null) {
                            return false;
                        }
                    } else if (!this$mParamType.equals(other$mParamType)) {
                        return false;
                    }
                    Object this$mParam = this.getKey();
                    Object other$mParam = other.getKey();
                    if (this$mParam == null) {
                        if (other$mParam != null) {
                            return false;
                        }
                    } else if (!this$mParam.equals(other$mParam)) {
                        return false;
                    }
                    return true;
                }
            }
        }

        @Override
        public int hashCode() {
            int result = 1;
            long $mInterval = this.getInterval();
            result = result * 59 + (int) ($mInterval >>> 32 ^ $mInterval);
            long $mDefaultInterval = this.getDefaultInterval();
            result = result * 59 + (int) ($mDefaultInterval >>> 32 ^ $mDefaultInterval);
            Object $mParamType = this.getParamType();
            result = result * 59 + ($mParamType == null ? 43 : $mParamType.hashCode());
            Object $mParam = this.getKey();
            result = result * 59 + ($mParam == null ? 43 : $mParam.hashCode());
            return result;
        }

        @Override
        public String toString() {
            // Label and field names in the text are fixed strings, separate from the class and
            // field names.
            return ("SavonaCameraManager.AutoSendTaskRegisterInfo(" + "mParamType=" + this.getParamType()
                    + ", " + "mKey=" + this.getKey() + ", " + "mInterval=" + this.getInterval() + ", "
                    + "mDefaultInterval=" + this.getDefaultInterval() + ")");
        }

        public long getDefaultInterval() {
            return this.defaultInterval;
        }
    }
}
