/*
 * Bridges a networked camera to the app's status model over a property-based connection. Keys are
 * named strings such as "Camera.Iris.Value", and most values sit in nested maps under a "cam" or
 * "main" entry. The constructor loads five static key lists into inherited key sets. openCamera
 * then authenticates, fetches current values, capabilities, lock state and interval values into
 * the inherited maps properties, lockedValues, statusMap and zoomFocusMap, subscribes, and
 * installs a notify filter. The apply and getter methods read those maps, plus the remote-control
 * function list, to fill CameraControlStatus, AssignStatus and device info objects. Setters go the
 * other way: they build a property map for connection.setProperty, or hand continuous values to
 * taskScheduler.
 */
package com.draratro.promobile.ctbm.common.logic.managers;

import android.util.Pair;

import app.device.connect.ServiceLogGetResult;
import app.connector.model.CommunicationModuleSettingData;
import app.connector.model.CameraDeviceInfo;
import camera.monitor.status.AssignState;
import camera.monitor.status.AssignStatus;
import camera.monitor.status.AssignableButton;
import camera.monitor.status.CameraControlStatus;
import camera.monitor.status.ConnectorStatus;
import camera.monitor.status.SystemLogStatus;
import app.device.callback.CameraModuleBase;
import app.device.callback.CameraServiceApi;
import app.util.EpsilonMath;
import app.util.HttpConnection;

import com.draratro.promobile.ctbm.common.logic.managers.linear.LinearValues;
import com.draratro.promobile.ctbm.common.logic.managers.linear.SavonaClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registered as the connection's listener at the start of openCamera. Fields such as properties,
 * lockedValues, statusMap, zoomFocusMap, the key sets, connection and taskScheduler are inherited,
 * not declared here, and every reader and setter below works through them.
 */
@SuppressWarnings({"PMD.GodClass", "PMD.TooManyMethods"})
public class RemoteCameraManager extends CameraManagerBase implements SavonaClient.Listener {

    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(RemoteCameraManager.class);

    // The constructor copies these keys into configKeys. openCamera asks the connection for them
    // through buildWildcardMap and merges the reply into properties, which nearly every getter
    // below reads. The same keys also go into the notify filter set at the end of a successful
    // open, so adding a key here both fetches it at open and includes it in that filter.
    private static final List<String> SUPPORTED_KEYS = Arrays.asList(
            "System.Config",
            "System.Logs.GetData.Location",
            "System.Logs.GetData.Method",
            "System.Logs.SerialID",
            "System.ModelName",
            "System.SerialNumber",
            "System.Software.Development",
            "System.Software.Version",
            "System.Storage",
            "Camera.Iris.Close.Enabled",
            "Camera.Iris.SettingMethod",
            "Camera.Iris.Value.DisplayMode",
            "Camera.Iris.Value",
            "Camera.Iris.Value.Enabled",
            "Camera.Iris.FValue",
            "Camera.Iris.FValue.Enabled",
            "Camera.Iris.TValue",
            "Camera.Iris.TValue.Enabled",
            "Camera.Zoom.SettingMethod",
            "Camera.Zoom.Value",
            "Camera.Zoom.Value.Enabled",
            "Camera.Zoom.Distance.Enabled",
            "Camera.Zoom.Distance",
            "Camera.Zoom.Distance.Unit",
            "Camera.Zoom.ClearImage",
            "Camera.Zoom.ClearImage.Enabled",
            "Camera.Focus.SettingMethod",
            "Camera.Focus.Mode",
            "Camera.Focus.Offset",
            "Camera.Focus.Distance.Unit",
            "Camera.Focus.Distance",
            "Camera.Focus.Distance.Enabled",
            "Camera.Focus.TouchSpot.Status",
            "Camera.Focus.Tracking.Status",
            "Camera.WhiteBalance.SettingMethod",
            "Camera.WhiteBalance.R.Gain",
            "Camera.WhiteBalance.B.Gain",
            "Camera.WhiteBalance.R.Gain.CurrentValue",
            "Camera.WhiteBalance.B.Gain.CurrentValue",
            "Camera.WhiteBalance.Mode",
            "Camera.WhiteBalance.AutoAdjust.Enabled",
            "Camera.WhiteBalance.ColorTemperature.CurrentValue",
            "Camera.WhiteBalance.Tint.CurrentValue",
            "Camera.Lens.Mount",
            "Storage.Drive.Type",
            "Storage.Drive.Status",
            "Storage.Drive.RecAvailableClipType",
            "Storage.Media.NonRealTimeMeta.Proxy",
            "Storage.Media.MediaProfileUrl",
            "Storage.Media.Capacity",
            "Storage.Media.AvailableSize",
            "Storage.Media.AvailableTime",
            "Storage.Media.WriteProtected",
            "Video.Format.Encoding",
            "Video.Format.Width",
            "Video.Format.Height",
            "Video.Format.FrameRate",
            "Video.Format.Scanning.Format",
            "System.Battery.Active.Type",
            "System.Battery.Active.Remain.Minute",
            "System.Battery.Active.Remain.Percentage",
            "System.Battery.Active.Remain.Voltage",
            "Clip.Recorder.Status",
            "Clip.Recorder.Start.Enabled",
            "Clip.Recorder.ClipName",
            "Clip.Recorder.Target",
            "Clip.Recorder.Control.Setting",
            "Output.Audio.Level",
            "P.Clip.Mediabox.Status",
            "P.Clip.Mediabox.Speed",
            "Camera.NDFilter.SettingMethod",
            "Camera.NDFilter.Mode",
            "Camera.NDFilter.Enabled",
            "Camera.NDFilter.Value",
            "Camera.Shutter.SettingMethod",
            "Camera.Shutter.Mode",
            "Camera.Shutter.Enabled",
            "Camera.Shutter.Value",
            "Camera.Shutter.SelectMode",
            "Camera.Shutter.Slow.Enabled",
            "Camera.Shutter.Slow.Frames",
            "Camera.Shutter.Angle.Value",
            "Camera.Shutter.ECS.Value",
            "Camera.Shutter.ECS.Enabled",
            "Camera.Shutter.Speed.Value",
            "Camera.Shutter.Speed.CurrentPosition",
            "Camera.Gain.SettingMethod",
            "Camera.Gain.Mode",
            "Camera.Gain.Value",
            "Camera.Gain.ISONumValue",
            "Camera.Gain.dBNumValue",
            "Camera.Gain.ISOCurrentNumValue",
            "Camera.Gain.dBCurrentNumValue",
            "Camera.Gain.BaseISO.DisplayList",
            "Video.EIGain.Value",
            "Video.EIGain.DisplayList",
            "Camera.Gain.BaseSensitivity.Value",
            "Camera.Gain.BaseISO.Value",
            "Paint.Gamma.Enabled",
            "Paint.Gamma.Type",
            "Paint.Gamma.Value",
            "Paint.Gamma.STD.Value",
            "Paint.Gamma.STD.DisplayList",
            "Paint.Gamma.HG.Value",
            "Paint.Gamma.HG.DisplayList",
            "Paint.Gamma.Original.Value",
            "Paint.Gamma.S-Log3.Value",
            "Camera.ShootingMode",
            "Camera.ShootingMode.Cinema.ColorGamut.Value",
            "Camera.ShootingMode.Cinema.ColorGamut.DisplayList",
            "Camera.ShootingMode.TargetDisplay",
            "Camera.ShootingMode.TargetDisplay.DisplayList",
            "Camera.ShootingMode.QFHD.RecOut",
            "Video.MLUT.Category",
            "Video.MLUT.PresetLUT.Value",
            "Video.MLUT.User3DLUT.Value",
            "Video.MLUT.User3DLUT.DisplayList",
            "Paint.SceneFile.Value",
            "Paint.SceneFile.Name.DisplayList",
            "Paint.SceneFile.Edited.Current",
            "Paint.BaseLook.Preset.Value",
            "Paint.BaseLook.Preset.Name.DisplayList",
            "Paint.BaseLook.Preset.Output.DisplayList",
            "Paint.BaseLook.User.Value",
            "Paint.BaseLook.User.Name.DisplayList",
            "Paint.BaseLook.User.Input.DisplayList",
            "Paint.BaseLook.User.Output.DisplayList",
            "Paint.BaseLook.User.AELevelOffset.ExposureValueList",
            "Paint.BaseLook.Category",
            "Button.Assign",
            "Button.Assign.DisplayList",
            "Button.Assign.ShortDisplayList"
    );

    // Capabilities for these keys are fetched at open into lockedValues. The select lists read by
    // the value-list helpers come from here.
    private static final List<String> ADJUSTABLE_KEYS = Arrays.asList(
            "Camera.Zoom.Velocity",
            "Camera.Focus.Velocity",
            "Camera.Iris.Value",
            "Camera.Iris.FValue",
            "Camera.Iris.TValue",
            "Camera.WhiteBalance.R.Gain",
            "Camera.WhiteBalance.B.Gain",
            "Camera.WhiteBalance.Mode",
            "Camera.WhiteBalance.ColorTemperature.CurrentValue",
            "Camera.WhiteBalance.Tint.CurrentValue",
            "Camera.NDFilter.Value",
            "Camera.Shutter.Speed.Value",
            "Camera.Shutter.Angle.Value",
            "Camera.Shutter.Slow.Frames",
            "Camera.Shutter.Mode",
            "Camera.Shutter.Enabled",
            "Camera.Shutter.ECS.Enabled",
            "Camera.Shutter.Slow.Enabled",
            "Camera.Shutter.SettingMethod",
            "Camera.Gain.Mode",
            "Camera.Gain.Value",
            "Camera.Gain.ISONumValue",
            "Camera.Gain.dBNumValue",
            "Video.EIGain.Value",
            "Camera.Gain.BaseSensitivity.Value",
            "Camera.Gain.BaseISO.Value",
            "Camera.Gain.SettingMethod",
            "Paint.Gamma.Type",
            "Paint.Gamma.STD.Value",
            "Paint.Gamma.HG.Value",
            "Paint.Gamma.Original.Value",
            "Paint.Gamma.S-Log3.Value",
            "Video.MLUT.Category",
            "Video.MLUT.PresetLUT.Value",
            "Video.MLUT.User3DLUT.Value",
            "Paint.SceneFile.Value",
            "Paint.BaseLook.Preset.Value",
            "Paint.BaseLook.User.Value",
            "Button.Assign"
    );

    // Passed to getStatusProperties at open. The result becomes statusMap, which every isLockedValue
    // check reads.
    private static final List<String> SETTABLE_KEYS = Arrays.asList(
            "System.Software.Development",
            "Camera.Iris.Close.Enabled",
            "Camera.Iris.SettingMethod",
            "Camera.Iris.Value",
            "Camera.Iris.FValue",
            "Camera.Iris.TValue",
            "Camera.Focus.SettingMethod",
            "Camera.Focus.Velocity",
            "Camera.Zoom.Velocity",
            "Camera.WhiteBalance.R.Gain",
            "Camera.WhiteBalance.B.Gain",
            "Camera.WhiteBalance.SettingMethod",
            "Camera.WhiteBalance.ColorTemperature.CurrentValue",
            "Camera.WhiteBalance.ColorTemperature.CurrentStep",
            "Camera.WhiteBalance.Tint.CurrentValue",
            "Camera.NDFilter.SettingMethod",
            "Camera.NDFilter.Mode",
            "Camera.NDFilter.Enabled",
            "Camera.NDFilter.Value",
            "Camera.Shutter.SettingMethod",
            "Camera.Shutter.Slow.Enabled",
            "Camera.Shutter.Slow.Frames",
            "Camera.Shutter.Enabled",
            "Camera.Shutter.ECS.Enabled",
            "Camera.Shutter.Mode",
            "Camera.Shutter.Speed.Value",
            "Camera.Shutter.Angle.Value",
            "Camera.Shutter.ECS.Value",
            "Camera.Shutter.Speed.CurrentPosition",
            "Camera.Gain.SettingMethod",
            "Camera.Gain.dBNumValue",
            "Camera.Gain.ISONumValue",
            "Camera.Gain.BaseSensitivity.Value",
            "Camera.Gain.BaseISO.Value",
            "Video.EIGain.Value",
            "Paint.Gamma.Type",
            "Paint.Gamma.Value",
            "Paint.Gamma.STD.Value",
            "Paint.Gamma.HG.Value",
            "Paint.Gamma.Original.Value",
            "Paint.Gamma.S-Log3.Value",
            "Video.MLUT.Category",
            "Video.MLUT.PresetLUT.Value",
            "Video.MLUT.User3DLUT.Value",
            "Paint.SceneFile.Value",
            "Paint.BaseLook.Category",
            "Paint.BaseLook.Preset.Value",
            "Paint.BaseLook.User.Value"
    );

    // Passed to getIntervalProperties at open. Every key here also has an entry in PARAM_RANGES.
    private static final List<String> CONTINUOUS_KEYS = Arrays.asList(
            "Camera.Zoom.Velocity",
            "Camera.Focus.Velocity",
            "Camera.Shutter.ECS.Number",
            "Camera.WhiteBalance.ColorTemperature.CurrentStep",
            "Camera.WhiteBalance.Tint.CurrentValue"
    );

    // Every parameter this class passes to taskScheduler.updateValue has an entry here, paired with the
    // property key it maps to.
    private static final List<ParamRange> PARAM_RANGES = Arrays.asList(
            new ParamRange(PollingTask.CameraParameter.Iris,                            "Camera.Iris.Value",                              100L, 300L),
            new ParamRange(PollingTask.CameraParameter.IrisF,                           "Camera.Iris.FValue",                             100L, 300L),
            new ParamRange(PollingTask.CameraParameter.IrisT,                           "Camera.Iris.TValue",                             100L, 300L),
            new ParamRange(PollingTask.CameraParameter.RGain,                           "Camera.WhiteBalance.R.Gain",                     100L, 300L),
            new ParamRange(PollingTask.CameraParameter.BGain,                           "Camera.WhiteBalance.B.Gain",                     100L, 300L),
            new ParamRange(PollingTask.CameraParameter.ZoomVelocity,                    "Camera.Zoom.Velocity",                            -1L, 300L),
            new ParamRange(PollingTask.CameraParameter.FocusVelocity,                   "Camera.Focus.Velocity",                           -1L, 300L),
            new ParamRange(PollingTask.CameraParameter.ShutterEcsNumber,                "Camera.Shutter.ECS.Number",                       -1L, 300L),
            new ParamRange(PollingTask.CameraParameter.ColorTemp_CurrentStep,           "Camera.WhiteBalance.ColorTemperature.CurrentStep", -1L, 500L),
            new ParamRange(PollingTask.CameraParameter.Tint_CurrentValue,               "Camera.WhiteBalance.Tint.CurrentValue",            -1L, 500L)
    );

    // Holds the result of one httpGet call. If the request throws before finishing, the object
    // keeps its defaults, responseCode 0 and content null. content is also null when the body is
    // empty, because readStream returns null for zero bytes.
    private static class CgiResult {
        private int responseCode;
        private byte[] content;

        public CgiResult() {
        }

        /**
         * Lets equals reject a subclass that narrows equality. equals calls this on the other
         * object, so the type check runs in both directions.
         */
        protected boolean canEqual(Object other) {
            return other instanceof CgiResult;
        }

        public int getResponseCode() {
            return responseCode;
        }

        /**
         * Two results are equal when their response codes match and their bodies hold the same
         * bytes. Arrays.equals treats two null contents as equal, so two failed requests with code
         * 0 compare equal.
         */
        @Override
        public boolean equals(Object other) {
            if (other == this) {
                return true;
            }
            if (!(other instanceof CgiResult)) {
                return false;
            }
            CgiResult result = (CgiResult) other;
            if (!result.canEqual(this)) {
                return false;
            }
            if (getResponseCode() != result.getResponseCode()) {
                return false;
            }
            if (!Arrays.equals(getContent(), result.getContent())) {
                return false;
            }
            return true;
        }

        /**
         * Mixes the code and the byte content with the factor 59. A result with code 200 and null
         * content hashes to (200 + 59) * 59 + 0 = 15281, since Arrays.hashCode(null) is 0.
         */
        @Override
        public int hashCode() {
            return (getResponseCode() + 59) * 59 + Arrays.hashCode(getContent());
        }

        @Override
        public String toString() {
            return "SavonaArCameraManager.CgiResult(responseCode=" + getResponseCode() + ", content="
                    + Arrays.toString(getContent()) + ")";
        }

        public void setContent(byte[] content) {
            this.content = content;
        }

        public void setResponseCode(int responseCode) {
            this.responseCode = responseCode;
        }

        public byte[] getContent() {
            return content;
        }
    }

    // Unpacks a stored module setting into the full constructor, so both construction paths end up
    // with identical key sets.
    public RemoteCameraManager(CommunicationModuleSettingData settings, ConnectorStatus connectorStatus) {
        this(settings.getIpAddress(), settings.getPort(), settings.getUserName(), settings.getPassword(),
                settings.getModelName(), settings.getSerialNumber(), connectorStatus);
    }

    // After the base constructor runs, each key set is cleared and refilled from this class's
    // static lists. Whatever the base put there is replaced, not extended.
    public RemoteCameraManager(final String host, final int port, final String username, final String password,
                               final String modelName, final String serialNumber, ConnectorStatus connectorStatus) {
        super(host, port, username, password, modelName, serialNumber, connectorStatus);

        // Set before the key sets are filled. isStreamingEnabled checks this name.
        this.clipName = "main";

        configKeys.clear();
        configKeys.addAll(SUPPORTED_KEYS);
        // In streaming mode Output.Audio.Level is dropped from the requested keys. It is then
        // neither fetched at open nor included in the notify filter, because both are built from
        // configKeys.
        if (isStreaming()) {
            configKeys.remove("Output.Audio.Level");
        }

        velocityKeys.clear();
        velocityKeys.addAll(ADJUSTABLE_KEYS);

        propertyKeys.clear();
        propertyKeys.addAll(SETTABLE_KEYS);

        zoomFocusKeys.clear();
        zoomFocusKeys.addAll(CONTINUOUS_KEYS);

        paramRanges.clear();
        paramRanges.addAll(PARAM_RANGES);
    }

    // This camera's iris positions as it lists them (whole numbers, not the base's F-numbers).
    private List irisValues;

    // Streaming here means the "RemoteControl" config entry is enabled. The constructor,
    // createClipInfo, setIris and stopCapture all branch on this.
    @Override
    public boolean isStreaming() {
        return isConfigEnabled("RemoteControl");
    }

    // Builds a service log result by downloading the log over HTTP, but only when
    // supportsServiceLog holds and the camera reports method "http" with a non-empty location. The
    // URL joins the stored ip address and the location with File.separator, which is "/" on
    // Android. The development flag comes from System.Software.Development.
    @Override
    public ServiceLogGetResult getServiceLog() {
        SystemLogStatus logStatus = getModel().getSystemLogStatus();
        boolean development = LinearValues.getBoolean(properties, "System.Software.Development");
        byte[] content = null;
        if (supportsServiceLog()) {
            String method = logStatus.getMethod();
            String location = logStatus.getLocation();
            if (method.equals("http") && !location.isEmpty()) {
                content = httpGet("http://" + ipAddress + File.separator + location).getContent();
            }
        }
        // The result is null unless the key, the serial number and the log serial id are all
        // non-empty and a body was actually read. A failed or empty download therefore yields
        // null, never a result without content.
        return !getKey().isEmpty() && !getSerialNumber().isEmpty() && !logStatus.getSerialID().isEmpty() && content != null
                ? new ServiceLogGetResult(getKey(), getSerialNumber(), logStatus.getSerialID(), content, development) : null;
    }

    // Runs the whole session setup and returns SUCCESS, AUTH_FAILED or FAILED, with a null second
    // field in the info object. Only a SUCCESS outcome notifies the module, sets state, applies
    // status and installs the notify filter, in that order.
    @Override
    public CameraServiceApi.OpenResultInfo openCamera(CameraModuleBase cameraModule, boolean resumed) {
        // Setting the listener first means no callback raised once the connection is open can miss
        // this object.
        connection.setListener(this);
        connection.open();

        CameraServiceApi.OpenResult result;

        // Only OK goes on to fetch data. AUTHENTICATE_FAILED maps to AUTH_FAILED, and every other
        // status maps to FAILED with a warning.
        switch (checkConnection(username, password)) {
            case OK:
                SavonaClient.AuthStatus authenticateStatus;
                String savonaNonce = connection.getNonce();

                // Digest authentication is used when the connection offers a nonce, and basic
                // authentication otherwise.
                if (savonaNonce != null) {
                    authenticateStatus = connection.authenticateDigest(username, password, savonaNonce);
                } else {
                    authenticateStatus = connection.authenticateBasic(username, password);
                }

                LOG.debug("open : authenticateRemote -> " + authenticateStatus);

                // All five requests are sent even when authentication did not return Success. The
                // auth status is only judged afterwards, so a failed login still makes these round
                // trips.
                Map status = connection.getProperty(buildWildcardMap(configKeys));
                Map settings =  connection.getCapabilities(velocityKeys);
                Map locks = getStatusProperties(propertyKeys);
                Map continuous = getIntervalProperties(zoomFocusKeys);
                List notifyList = connection.subscribe(SavonaCamera.notifyTopics);

                // Any null reply, or an auth status other than Success, fails the open before the
                // caches are touched. Partial data from this attempt is never merged.
                if (authenticateStatus == SavonaClient.AuthStatus.Success &&
                        status != null && settings != null && locks != null && continuous != null && notifyList != null) {
                    // putAll merges into the inherited maps rather than replacing them, so keys
                    // missing from this reply keep values from any earlier open.
                    properties.putAll(status);
                    lockedValues.putAll(settings);
                    statusMap.putAll(locks);
                    zoomFocusMap.putAll(continuous);

                    // irisValues is only assigned when the capability is present and enabled.
                    // Otherwise it keeps its previous value, which is null before the first
                    // successful open.
                    SavonaClient.Select irisSelect = toListResult(
                            LinearValues.getList(lockedValues, "Camera.Iris.Value"));
                    if (irisSelect != null && irisSelect.isEnabled()) {
                        irisValues = irisSelect.getValues();
                    }

                    result = CameraServiceApi.OpenResult.SUCCESS;

                    // A failed auto-send task setup turns the result into FAILED even though the
                    // caches are already filled.
                    if (!initAutoSendTasks()) {
                        LOG.error("FAILED[AutoSendTask initialize.]");
                        result = CameraServiceApi.OpenResult.FAILED;
                    }
                } else {
                    result = CameraServiceApi.OpenResult.FAILED;
                }
                break;
            case AUTHENTICATE_FAILED:
                result = CameraServiceApi.OpenResult.AUTH_FAILED;
                break;
            default:
                LOG.warn("auth error to " + getKey() + "/" + getSerialNumber());
                result = CameraServiceApi.OpenResult.FAILED;
                break;
        }

        // AUTH_FAILED and FAILED skip all three calls. onCameraOpened gets the resumed flag passed
        // into openCamera.
        if (CameraServiceApi.OpenResult.SUCCESS.equals(result)) {
            cameraModule.onCameraOpened(resumed);

            setState(cameraModule);

            applyCameraStatus();
        }

        LOG.info(getKey() + "/" + getSerialNumber() + " result=" + result);

        boolean notifySucceeded;
        switch (result) {
            case SUCCESS:
                // The filter is the union of all four key sets. The HashSet drops repeats such as
                // Camera.Iris.Value, which appears in three lists, and loses their order.
                Set notifySet = new HashSet();
                notifySet.addAll(configKeys);
                notifySet.addAll(velocityKeys);
                notifySet.addAll(propertyKeys);
                notifySet.addAll(zoomFocusKeys);
                notifySucceeded = setNotifyFilter(new ArrayList(notifySet));
                LOG.debug("connect success setNotifyFilter result = " + notifySucceeded);
                break;
            default:
                // Nothing was opened, so no filter is set, and treating this as success leaves the
                // failure result unchanged below.
                notifySucceeded = true;
                LOG.debug("connect failed not action setNotifyFilter");
                break;
        }
        // A filter failure turns SUCCESS into FAILED even though onCameraOpened and
        // applyCameraStatus have already run above.
        if (!notifySucceeded) {
            result = CameraServiceApi.OpenResult.FAILED;
        }

        return new CameraServiceApi.OpenResultInfo(result, null);
    }

    // True when the remote-control function list contains "main", the clip name set in the
    // constructor.
    @Override
    protected boolean isStreamingEnabled() {
        return isRemoteFunctionSupported(this.clipName);
    }

    @Override
    protected boolean isWhiteBalanceLocked() {
        return SavonaCamera.isLockedValue(statusMap, "Camera.WhiteBalance.SettingMethod");
    }

    // The status view treats white balance as locked whenever the camera's auto-adjust flag is
    // off. statusMap plays no part in this.
    @Override
    protected boolean isWhiteBalanceLockedForStatus() {
        return !isWhiteBalanceAutoAdjust();
    }

    @Override
    protected boolean isFocusStatusLocked() {
        return SavonaCamera.isLockedValue(statusMap, "Camera.Focus.Velocity");
    }

    @Override
    protected boolean isZoomLocked() {
        return SavonaCamera.isLockedValue(statusMap, "Camera.Zoom.Velocity");
    }

    // Color temperature counts as locked if statusMap locks either the current-value key or the
    // step key.
    protected boolean hasColorTemperature() {
        return SavonaCamera.isLockedValue(statusMap, "Camera.WhiteBalance.ColorTemperature.CurrentValue")
                || SavonaCamera.isLockedValue(statusMap, "Camera.WhiteBalance.ColorTemperature.CurrentStep");
    }

    protected boolean hasTintValue() {
        return SavonaCamera.isLockedValue(statusMap, "Camera.WhiteBalance.Tint.CurrentValue");
    }

    protected boolean supportsExtRaw() {
        return isRemoteFunctionSupported("extraw");
    }

    @Override
    public List<String> getRemoteControlFunctions() {
        return getConfigTypes("RemoteControl");
    }

    // A missing function list counts as unsupported, so every control flag set through this method
    // reads false when getRemoteControlFunctions returns null.
    private boolean isRemoteFunctionSupported(String function) {
        List<String> functions = getRemoteControlFunctions();
        if (functions != null) {
            return functions.contains(function);
        }
        return false;
    }

    // Reads each format value under the "main" entry of its nested map. Width and height are
    // narrowed from long to int.
    @Override
    protected CameraDeviceInfo.VideoInfo getStatusInfo() {
        CameraDeviceInfo.VideoInfo ret = new CameraDeviceInfo.VideoInfo();
        Map codec = LinearValues.getMap(properties, "Video.Format.Encoding");
        Map width = LinearValues.getMap(properties, "Video.Format.Width");
        Map height = LinearValues.getMap(properties, "Video.Format.Height");
        Map scanning = LinearValues.getMap(properties, "Video.Format.Scanning.Format");

        String codecValue = LinearValues.getString(codec, "main");
        int widthValue = (int) LinearValues.getLong(width, "main");
        int heightValue = (int) LinearValues.getLong(height, "main");
        String scanningValue = LinearValues.getString(scanning, "main");
        // Fallback monitoring rate. It is kept when neither stream rate is present or when the
        // text does not parse as a double.
        double monitoringFps = 30;
        String frameRateValue = null;

        Map frameRate = LinearValues.getMap(properties, "Video.Format.FrameRate");
        if (frameRate != null) {
            frameRateValue = LinearValues.getString(frameRate, "main");

            // The "monitoring" rate wins, and "streaming" is read only when "monitoring" is
            // missing. A value of "29.97" gives 29.97, while text that fails to parse is logged
            // and 30 stays.
            String streamFrameRate = LinearValues.getString(frameRate, "monitoring");
            if (streamFrameRate == null) {
                streamFrameRate = LinearValues.getString(frameRate, "streaming");
            }
            if (streamFrameRate != null) {
                try {
                    monitoringFps = Double.parseDouble(streamFrameRate);
                } catch (NumberFormatException e) {
                    LOG.debug(e.getMessage(), e);
                }
            }
        }

        // Unless codec, frame rate and scanning are all present, the VideoInfo comes back with
        // none of these fields set, not partly filled.
        if (codecValue != null && frameRateValue != null && scanningValue != null) {
            ret.setCodec(codecValue);
            ret.setWidth(widthValue);
            ret.setHeight(heightValue);
            ret.setFps(formatResolution(scanningValue, frameRateValue));
            ret.setMonitoringFps(monitoringFps);
        }

        return ret;
    }

    @Override
    protected CameraDeviceInfo.ClipInfo createClipInfo() {
        CameraDeviceInfo.ClipInfo ret = new CameraDeviceInfo.ClipInfo();

        Map clipName = LinearValues.getMap(properties, "Clip.Recorder.ClipName");
        String name = LinearValues.getString(clipName, "main");
        // Name availability follows whether the ClipName map exists, not whether it holds a "main"
        // value. A map without "main" reports the name as available but sets no name.
        ret.setNameAvailable(clipName != null);
        if (name != null) {
            ret.setName(name);
        }

        // Record availability and recorder target are only filled in streaming mode. Otherwise
        // they keep ClipInfo's defaults.
        if (isStreaming()) {
            Map clipRecStart = LinearValues.getMap(properties, "Clip.Recorder.Control.Setting");
            if (clipRecStart != null) {
                ret.setRecAvailable(LinearValues.getBoolean(clipRecStart, "main"));
                ret.setProxyRecAvailable(LinearValues.getBoolean(clipRecStart, "proxy"));
            }

            Map recorderTarget = LinearValues.getMap(properties, "Clip.Recorder.Target");
            if (recorderTarget != null) {
                // Starts as UNKNOWN, so an empty or unrecognised target string still sets a value.
                // Only the exact strings ExternalRaw and Internal map to known targets.
                CameraDeviceInfo.RecorderTarget recTarget = CameraDeviceInfo.RecorderTarget.UNKNOWN;
                final String value = LinearValues.getString(recorderTarget, "main");
                if (value != null && !value.isEmpty()) {
                    switch (value) {
                        case "ExternalRaw":
                            recTarget = CameraDeviceInfo.RecorderTarget.EXTERNALRAW;
                            break;
                        case "Internal":
                            recTarget = CameraDeviceInfo.RecorderTarget.INTERNAL;
                            break;
                        default:
                            // do nothing
                            break;
                    }
                }
                ret.setRecorderTarget(recTarget);
            }
        }

        return ret;
    }

    // Acts as a play/pause toggle. Pause is sent only when the status is Playing and the speed
    // differs from 0. Playing at speed 0.0, or any other status, sends Play.
    @Override
    public void playbackPlay() {
        String statusMain = LinearValues.getString(properties, "P.Clip.Mediabox.Status");
        double speed = LinearValues.getDouble(properties, "P.Clip.Mediabox.Speed");
        if ("Playing".equals(statusMain) && EpsilonMath.diffDouble(speed, 0.0) != 0) {
            sendKey("Pause");
        } else {
            sendKey("Play");
        }
    }

    // A button outside the eleven that toKeyName knows is sent as an empty key name.
    @Override
    public void pressAssignableButton(AssignableButton button) {
        sendKey(toKeyName(button));
    }

    // Fills each section of the status in turn from the cached maps. Each apply method writes only
    // its own sub-object of the status.
    @Override
    protected void setCameraControlStatus(CameraControlStatus status) {
        applyNdFilter(status.getNd());
        applyIris(status.getIris());
        applyShutter(status.getShutter());
        applyFocus(status.getFocus());
        applyZoom(status.getZoom());
        applyWhiteBalance(status.getWhiteBalance());
        applyGain(status.getGain());
        applyPaint(status.getGamma());
    }

    // Builds one info entry for each recognised Button.Assign key. The enabled flag depends on the
    // "AssignableButton" remote function, not on whether any buttons were found.
    @Override
    protected void setAssignStatus(AssignStatus assign) {
        assign.setEnabled(isRemoteFunctionSupported("AssignableButton"));

        Map<AssignableButton, AssignStatus.AssignableButtonInfo> buttonMap = new HashMap<>();
        Map<String, String> displayNameMap = getButtonDisplayMap("Button.Assign.DisplayList");
        Map<String, String> shortDisplayNameMap = getButtonDisplayMap("Button.Assign.ShortDisplayList");
        Map assignMap = LinearValues.getMap(properties, "Button.Assign");
        // An absent Button.Assign map is iterated as empty, which leaves the button map empty.
        Iterator it = (assignMap != null ? assignMap : new HashMap()).entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = entry.getKey().toString();
            // The ".0" slots are skipped before conversion. They neither appear in the result nor
            // trigger the unknown-key log below.
            if (key.equals("Assignable.0") || key.equals("LensAssignable.0")) {
                continue;
            }
            AssignableButton button = toButtonKey(key);
            if (button != null) {
                AssignStatus.AssignableButtonInfo info = new AssignStatus.AssignableButtonInfo();
                info.setStatus(parseAssignKind(getButtonAssignMode(key)));
                info.setFuncName(getButtonAssignName(key));
                // Every button receives the same two display map instances, built once above.
                info.setDisplayMap(displayNameMap);
                info.setShortDisplayMap(shortDisplayNameMap);
                info.setFuncNames(getButtonAssignList(key));
                buttonMap.put(button, info);
            } else {
                LOG.error("Maybe unknown SavonaKey[{}]. Could not convert to AssignKind.", key);
            }
        }

        assign.setButtonStates(buttonMap);
    }

    // Copies the three log properties as flat strings. getServiceLog reads location, method and
    // serial id from a SystemLogStatus to decide whether to download.
    @Override
    protected void setSystemLogStatus(SystemLogStatus systemLogStatus) {
        systemLogStatus.setLocation(LinearValues.getString(properties, "System.Logs.GetData.Location"));
        systemLogStatus.setMethod(LinearValues.getString(properties, "System.Logs.GetData.Method"));
        systemLogStatus.setSerialID(LinearValues.getString(properties, "System.Logs.SerialID"));
    }

    // Lock flags come from statusMap, values from properties, and the value list from
    // lockedValues. This split is the same in every apply method below.
    private void applyNdFilter(CameraControlStatus.Nd nd) {
        nd.setControl(isRemoteFunctionSupported("NDFilter"));

        CameraControlStatus.NdMode ndMode = nd.getMode();
        ndMode.setMode(getNdFilterMode());
        ndMode.setLocked(SavonaCamera.isLockedValue(statusMap, "Camera.NDFilter.SettingMethod"));

        CameraControlStatus.NdFilterEnable filterEnable = nd.getFilterEnable();
        filterEnable.setFilterEnable(isNdFilterOn());
        filterEnable.setLocked(SavonaCamera.isLockedValue(statusMap, "Camera.NDFilter.Enabled"));

        CameraControlStatus.NdValue ndValue = nd.getValue();
        ndValue.setLocked(SavonaCamera.isLockedValue(statusMap, "Camera.NDFilter.Value"));

        ndValue.setValue(getNdFilterValue());
        ndValue.setValueList(getNdFilterValues());
    }

    // Chooses between two key layouts. When Camera.Iris.Value.DisplayMode exists, the separate
    // FValue and TValue keys are used. Otherwise the single Camera.Iris.Value key fills the F slot
    // and the display mode is forced to FValue.
    private void applyIris(CameraControlStatus.Iris iris) {
        iris.setControl(isRemoteFunctionSupported("Iris"));

        CameraControlStatus.IrisMode irisMode = iris.getMode();
        irisMode.setMode(getIrisSettingMode());
        irisMode.setLocked(SavonaCamera.isLockedValue(statusMap, "Camera.Iris.SettingMethod"));

        CameraControlStatus.IrisCloseSetting closeSetting = iris.getCloseSetting();
        closeSetting.setCloseSetting(LinearValues.getBoolean(properties, "Camera.Iris.Close.Enabled"));
        // The close setting is always reported as not enabled here, whatever the camera's
        // Close.Enabled value.
        closeSetting.setEnable(false);

        if (LinearValues.getMap(properties, "Camera.Iris.Value.DisplayMode") != null) {
            CameraControlStatus.IrisValue fValue = iris.getFValue();
            fValue.setValue(getIrisFValue());
            fValue.setValueList(getIrisFValues());
            fValue.setLocked(SavonaCamera.isLockedValue(statusMap, "Camera.Iris.FValue"));
            fValue.setEnable(isIrisFValueEnabled());

            CameraControlStatus.IrisValue tValue = iris.getTValue();
            tValue.setValue(getIrisTValue());
            tValue.setValueList(getIrisTValues());
            tValue.setLocked(SavonaCamera.isLockedValue(statusMap, "Camera.Iris.TValue"));
            tValue.setEnable(isIrisTValueEnabled());

            iris.getDisplayMode().setDisplayMode(getExposureModeDisplay());
        } else {
            // old setting
            iris.setOldKey(true);

            CameraControlStatus.IrisValue value = iris.getFValue();
            value.setValue(LinearValues.getDouble(properties, "Camera.Iris.Value"));
            // This list is read from lockedValues on each call, not from the irisValues field
            // cached at open.
            value.setValueList(getIrisValues());
            value.setLocked(SavonaCamera.isLockedValue(statusMap, "Camera.Iris.Value"));
            value.setEnable(LinearValues.getBoolean(properties, "Camera.Iris.Value.Enabled"));
            iris.getDisplayMode().setDisplayMode(CameraControlStatus.DisplayModeValue.FValue);
        }
    }

    // Fills the shutter section only when getShutterMode resolves a mode. On null, only the
    // control flag is written and every other shutter field keeps its previous contents.
    private void applyShutter(CameraControlStatus.Shutter shutter) {
        shutter.setControl(isRemoteFunctionSupported("Shutter"));

        CameraControlStatus.ShutterModeValue gainModeValue = getShutterMode();
        if (gainModeValue == null) {
            return;
        }

        shutter.setLockChangeSpeedOrAngleMode(SavonaCamera.isLockedValue(statusMap, "Camera.Shutter.Mode"));

        CameraControlStatus.ShutterMode shutterMode = shutter.getMode();
        shutterMode.setMode(gainModeValue);

        CameraControlStatus.ShutterOff shutterOff = shutter.getOff();
        shutterOff.setValue(getShutterValue(CameraControlStatus.ShutterModeValue.Off));
        // The Off entry's lock comes from isShutterEnabled, which checks whether the Enabled
        // capability is pinned to a single true choice or locked in statusMap.
        shutterOff.setLocked(isShutterEnabled());

        CameraControlStatus.ShutterAbsolute angle = shutter.getAngle();
        angle.setValue(getShutterValue(CameraControlStatus.ShutterModeValue.Angle));
        angle.setValueList(getShutterAngles());
        angle.setLocked(isShutterAngleSet());
        angle.setEnable(isShutterAngleAvailable());

        CameraControlStatus.ShutterAbsolute speed = shutter.getSpeed();
        speed.setValue(getShutterValue(CameraControlStatus.ShutterModeValue.Speed));
        speed.setValueList(getShutterSpeedValues());
        speed.setLocked(isShutterSpeedSet());
        speed.setEnable(isShutterSpeedEnabled());

        CameraControlStatus.ShutterAbsolute slow = shutter.getSlow();
        slow.setValue(getSlowFrames());
        slow.setValueList(getShutterSlowFrameList());
        slow.setLocked(SavonaCamera.isLockedValue(statusMap, "Camera.Shutter.Slow.Enabled"));
        slow.setEnable(isShutterSlowEnabled());

        CameraControlStatus.ShutterRelative shutterEcs = shutter.getEcs();
        shutterEcs.setValue(getShutterValue(CameraControlStatus.ShutterModeValue.ECS));
        shutterEcs.setValueMinMax(getShutterEcsRange());

        CameraControlStatus.ShutterEcsEnable ecsEnable = shutterEcs.getEcsEnable();
        ecsEnable.setEnable(LinearValues.getBoolean(properties, "Camera.Shutter.ECS.Enabled"));
        ecsEnable.setLocked(SavonaCamera.isLockedValue(statusMap, "Camera.Shutter.ECS.Enabled"));
        // ECS counts as locked only when both the ECS number key and the ECS enable flag are
        // locked.
        shutterEcs.setLocked(SavonaCamera.isLockedValue(statusMap, "Camera.Shutter.ECS.Number") && ecsEnable.isLocked());

        CameraControlStatus.ShutterAuto shutterAuto = shutter.getAuto();
        shutterAuto.setValue(getShutterValue(CameraControlStatus.ShutterModeValue.Auto));
        shutterAuto.setLocked(SavonaCamera.isLockedValue(statusMap, "Camera.Shutter.SettingMethod"));

        // The mode selector is locked only when all six sub-controls are locked. A single free
        // control keeps mode switching open.
        shutterMode.setLocked(shutterAuto.isLocked() &&
                slow.isLocked() &&
                shutterOff.isLocked() &&
                angle.isLocked() &&
                speed.isLocked() &&
                shutterEcs.isLocked());
    }

    // Focus reads its mode and enable flag as stored values and its unit and distance through the
    // focus getters below. The mode defaults to Auto when the camera's method is missing.
    private void applyFocus(CameraControlStatus.Focus focus) {
        focus.setControl(isRemoteFunctionSupported("Focus"));

        CameraControlStatus.FocusMode focusModeValue = focus.getMode();
        focusModeValue.setMode(getFocusSettingMode());
        focusModeValue.setLocked(SavonaCamera.isLockedValue(statusMap, "Camera.Focus.SettingMethod"));

        CameraControlStatus.FocusDistance focusDistance = focus.getDistance();
        focusDistance.setDistance(getFocusDistance());
        // The distance lock is read from the Focus.Velocity key, the same key that
        // isFocusStatusLocked checks.
        focusDistance.setLocked(SavonaCamera.isLockedValue(statusMap, "Camera.Focus.Velocity"));
        focusDistance.setUnit(getFocusDistanceUnit());
        focusDistance.setEnable(LinearValues.getBoolean(properties, "Camera.Focus.Distance.Enabled"));

        focus.setTouchSpotStatus(getFocusTouchSpotStatus());
        focus.setTrackingStatus(getFocusTrackingStatus());
    }

    private void applyZoom(CameraControlStatus.Zoom zoom) {
        zoom.setControl(isRemoteFunctionSupported("Zoom"));

        CameraControlStatus.ZoomValue value = zoom.getValue();
        // Value, distance and clear image zoom share one lock rule: locked when either the
        // velocity key or the distance key is locked.
        value.setLocked(SavonaCamera.isLockedValue(statusMap, "Camera.Zoom.Velocity") || SavonaCamera.isLockedValue(statusMap, "Camera.Zoom.Distance"));
        value.setValue(LinearValues.getDouble(properties, "Camera.Zoom.Value"));
        value.setEnable(LinearValues.getBoolean(properties, "Camera.Zoom.Value.Enabled"));

        CameraControlStatus.ZoomDistance distance = zoom.getDistance();
        distance.setLocked(SavonaCamera.isLockedValue(statusMap, "Camera.Zoom.Velocity") || SavonaCamera.isLockedValue(statusMap, "Camera.Zoom.Distance"));
        distance.setDistance(getZoomDistance());
        distance.setValueMinMax(getZoomDistanceRange());
        distance.setEnable(isZoomDistanceEnabled());

        CameraControlStatus.ZoomClearImage clearImage = zoom.getClearImageZoom();
        clearImage.setLocked(SavonaCamera.isLockedValue(statusMap, "Camera.Zoom.Velocity") || SavonaCamera.isLockedValue(statusMap, "Camera.Zoom.Distance"));
        clearImage.setValue(getZoomClearImage());
        clearImage.setEnable(isZoomClearImageEnabled());
        // Availability depends on the remote function list, while enable comes from the camera's
        // ClearImage.Enabled value.
        clearImage.setAvailable(isRemoteFunctionSupported("ClearImageZoom"));

        zoom.getUnit().setUnit(getZoomDistanceUnit());
    }

    // Push-AWB follows the auto-adjust flag. ATW auto is true only for an Automatic method, and
    // both temperature and tint read their values from "cam" entries.
    private void applyWhiteBalance(CameraControlStatus.WhiteBalance wb) {
        wb.setControl(isRemoteFunctionSupported("WhiteBalance"));
        wb.setPushAwbEnabled(isWhiteBalanceAutoAdjust());

        CameraControlStatus.WhiteBalanceMode whiteBalanceMode = wb.getMode();
        whiteBalanceMode.setMode(getWhiteBalanceSetting());
        whiteBalanceMode.setLocked(isWhiteBalanceLocked());

        CameraControlStatus.WhiteBalanceValue atw = wb.getAtw();
        atw.setAuto(isWhiteBalanceAuto());
        atw.setLocked(isWhiteBalanceLocked());

        CameraControlStatus.ColorTemperature ct = atw.getTemperature();
        ct.setValue(getColorTempValue());
        ct.setValueMinMax(getColorTempRange());
        ct.setLocked(hasColorTemperature());

        CameraControlStatus.Tint tint = atw.getTint();
        tint.setValue(getWhiteBalanceTint());
        tint.setValueMinMax(getWhiteBalanceTintRange());
        tint.setLocked(hasTintValue());

        // The mode lock is written a second time here, taking atw.isLocked() after atw was given
        // the result of isWhiteBalanceLocked.
        whiteBalanceMode.setLocked(atw.isLocked());
    }

    // Unlike the other sections, gain writes no control flag. Numeric values come from "cam"
    // entries through readLong, lists from lockedValues through readGainList, and locks from
    // statusMap.
    private void applyGain(CameraControlStatus.Gain gain) {
        // Gain
        CameraControlStatus.GainMode gainMode = gain.getMode();
        gainMode.setMode(getExposureMode());
        gainMode.setLocked(SavonaCamera.isLockedValue(statusMap, "Camera.Gain.SettingMethod"));

        // Unit
        gain.getType().setType(getGainUnit());

        // iso
        CameraControlStatus.GainIsoValue isoValue = gain.getIsoValue();

        CameraControlStatus.GainValue presetGain = isoValue.getIsoNumValue();
        presetGain.setValue(readLong("Camera.Gain.ISONumValue"));
        presetGain.setValueList(readGainList("Camera.Gain.ISONumValue"));
        presetGain.setLocked(SavonaCamera.isLockedValue(statusMap, "Camera.Gain.ISONumValue"));

        isoValue.getIsoCurrentNumValue().setValue(readLong("Camera.Gain.ISOCurrentNumValue"));

        // db
        CameraControlStatus.GainDbValue dbValue = gain.getDbValue();

        CameraControlStatus.GainValue dbGain = dbValue.getDbNumValue();
        dbGain.setValue(readLong("Camera.Gain.dBNumValue"));
        dbGain.setLocked(SavonaCamera.isLockedValue(statusMap, "Camera.Gain.dBNumValue"));
        dbGain.setValueList(readGainList("Camera.Gain.dBNumValue"));

        dbValue.getDbCurrentNumValue().setValue(readLong("Camera.Gain.dBCurrentNumValue"));

        // base sensitivity
        CameraControlStatus.GainBaseSensitivity sense = gain.getBaseSensitivity();
        sense.setValue(getGainSensitivityLevel("Camera.Gain.BaseSensitivity.Value"));
        sense.setValueList(readGainList("Camera.Gain.BaseSensitivity.Value"));
        sense.setLocked(SavonaCamera.isLockedValue(statusMap, "Camera.Gain.BaseSensitivity.Value"));

        // base iso
        CameraControlStatus.GainBaseIso baseIso = gain.getBaseIso();
        baseIso.setValue(getGainSensitivityLevel("Camera.Gain.BaseISO.Value"));
        baseIso.setDisplayValue(getBaseIsoDisplay(readString("Camera.Gain.BaseISO.Value")));
        baseIso.setValueList(readGainList("Camera.Gain.BaseISO.Value"));
        baseIso.setDisplayValueMap(getBaseIsoDisplayList());
        baseIso.setLocked(SavonaCamera.isLockedValue(statusMap, "Camera.Gain.BaseISO.Value"));

        // EI gain
        CameraControlStatus.EiGain eiGain = gain.getEiGain();
        eiGain.setValue(readLong("Video.EIGain.Value"));
        // Display text is looked up by the value's decimal string. An EI gain of 800 is found
        // under key "800" in the cam display list.
        eiGain.setDisplayValue(getEiGainDisplay(Long.toString(readLong("Video.EIGain.Value"))));
        eiGain.setValueList(getEiGainList());
        eiGain.setDisplayValueMap(getEiGainDisplayList());
        eiGain.setLocked(SavonaCamera.isLockedValue(statusMap, "Video.EIGain.Value"));
    }

    // Shooting mode, gamma, LUT, scene file and base look are all read from "cam" entries. Only
    // the gamma type, value and enable flag are read as flat values.
    private void applyPaint(CameraControlStatus.Gamma gamma) {
        // shooting mode
        gamma.setShootingMode(getShootingMode());

        // gamma type
        CameraControlStatus.GammaType gammaType = gamma.getType();
        gammaType.setType(getGammaType());
        gammaType.setGammaOn(isGammaEnabled());
        gammaType.setValue(getGammaValue());
        gammaType.setTypeList(readList("Paint.Gamma.Type"));
        gammaType.setLocked(SavonaCamera.isLockedValue(statusMap, "Paint.Gamma.Type"));

        // gamma std
        CameraControlStatus.GammaValue std = gamma.getStd();
        // readNonNullString makes sure none of these string fields is ever set to null, even when
        // the key was not fetched.
        std.setValue(readNonNullString("Paint.Gamma.STD.Value"));
        std.setDisplayValueMap(readMap("Paint.Gamma.STD.DisplayList"));
        std.setValueList(readList("Paint.Gamma.STD.Value"));
        std.setLocked(SavonaCamera.isLockedValue(statusMap, "Paint.Gamma.STD.Value"));

        // gamma hg
        CameraControlStatus.GammaValue hg = gamma.getHg();
        hg.setValue(readNonNullString("Paint.Gamma.HG.Value"));
        hg.setDisplayValueMap(readMap("Paint.Gamma.HG.DisplayList"));
        hg.setValueList(readList("Paint.Gamma.HG.Value"));
        hg.setLocked(SavonaCamera.isLockedValue(statusMap, "Paint.Gamma.HG.Value"));

        // gamma slog3,original,colorgamut,target,qfhd
        gamma.getSlog3().setValue(readNonNullString("Paint.Gamma.S-Log3.Value"));
        gamma.getOriginal().setValue(readNonNullString("Paint.Gamma.Original.Value"));
        CameraControlStatus.GammaValue color = gamma.getColorGamut();
        color.setValue(readNonNullString("Camera.ShootingMode.Cinema.ColorGamut.Value"));
        color.setDisplayValueMap(readMap("Camera.ShootingMode.Cinema.ColorGamut.DisplayList"));
        CameraControlStatus.GammaValue target = gamma.getTargetDisplay();
        target.setValue(readNonNullString("Camera.ShootingMode.TargetDisplay"));
        target.setDisplayValueMap(readMap("Camera.ShootingMode.TargetDisplay.DisplayList"));
        gamma.getQfhdRecOut().setValue(readNonNullString("Camera.ShootingMode.QFHD.RecOut"));

        // mlut category
        CameraControlStatus.MlutCategory category = gamma.getMlutCategory();
        category.setCategory(getLutCategory());
        category.setValueList(readList("Video.MLUT.Category"));
        category.setLocked(SavonaCamera.isLockedValue(statusMap, "Video.MLUT.Category"));

        // mlut preset lut
        CameraControlStatus.MlutPresetLutValue presetLut = gamma.getPresetLut();
        presetLut.setValue(readNonNullString("Video.MLUT.PresetLUT.Value"));
        presetLut.setValueList(readList("Video.MLUT.PresetLUT.Value"));
        presetLut.setLocked(SavonaCamera.isLockedValue(statusMap, "Video.MLUT.PresetLUT.Value"));

        // mlut user3d lut
        CameraControlStatus.MlutUser3DLutValue user3DLut = gamma.getUser3DLut();
        user3DLut.setValue(readLong("Video.MLUT.User3DLUT.Value"));
        user3DLut.setValueList(readList("Video.MLUT.User3DLUT.Value"));
        user3DLut.setDisplayValueMap(readMap("Video.MLUT.User3DLUT.DisplayList"));
        user3DLut.setLocked(SavonaCamera.isLockedValue(statusMap, "Video.MLUT.User3DLUT.Value"));

        // scene file
        CameraControlStatus.SceneFileValue sceneFile = gamma.getSceneFile();
        sceneFile.setValue(readLong("Paint.SceneFile.Value"));
        // Uses the same decimal-string lookup as EI gain: scene file 3 gets its display from entry
        // "3" of the name list.
        sceneFile.setDisplayValue(getSceneFileNameDisplay(Long.toString(readLong("Paint.SceneFile.Value"))));
        sceneFile.setValueList(readList("Paint.SceneFile.Value"));
        sceneFile.setDisplayValueMap(readMap("Paint.SceneFile.Name.DisplayList"));
        sceneFile.setCurrentEdited(isSceneFileEdited());
        sceneFile.setLocked(SavonaCamera.isLockedValue(statusMap, "Paint.SceneFile.Value"));
        sceneFile.setControl(isRemoteFunctionSupported("SceneFile"));

        // base look category
        CameraControlStatus.BaseLookCategory baseLookCategory = gamma.getBaseLookCategory();
        // The category defaults to PRESET, and its control flag depends on the "BaseLook" remote
        // function.
        baseLookCategory.setCategory(getBaseLookCategory("Paint.BaseLook.Category"));
        baseLookCategory.setLocked(SavonaCamera.isLockedValue(statusMap, "Paint.BaseLook.Category"));
        baseLookCategory.setControl(isRemoteFunctionSupported("BaseLook"));

        // base look preset
        CameraControlStatus.BaseLookPresetValue presetBaseLook = gamma.getPresetBaseLook();
        presetBaseLook.setValue(readLong("Paint.BaseLook.Preset.Value"));
        presetBaseLook.setDisplayValue(getPresetNameDisplay(Long.toString(readLong("Paint.BaseLook.Preset.Value"))));
        presetBaseLook.setValueList(readList("Paint.BaseLook.Preset.Value"));
        presetBaseLook.setDisplayValueMap(readMap("Paint.BaseLook.Preset.Name.DisplayList"));
        presetBaseLook.setOutputDisplayValueMap(readMap("Paint.BaseLook.Preset.Output.DisplayList"));
        presetBaseLook.setLocked(SavonaCamera.isLockedValue(statusMap, "Paint.BaseLook.Preset.Value"));

        // base look user
        CameraControlStatus.BaseLookUserValue userBaseLook = gamma.getUserBaseLook();
        userBaseLook.setValue(readLong("Paint.BaseLook.User.Value"));
        userBaseLook.setDisplayValue(getBaseLookUserName(Long.toString(readLong("Paint.BaseLook.User.Value"))));
        userBaseLook.setValueList(readList("Paint.BaseLook.User.Value"));
        userBaseLook.setDisplayValueMap(readMap("Paint.BaseLook.User.Name.DisplayList"));
        userBaseLook.setInputDisplayValueMap(readMap("Paint.BaseLook.User.Input.DisplayList"));
        userBaseLook.setOutputDisplayValueMap(readMap("Paint.BaseLook.User.Output.DisplayList"));
        // Offsets are converted from numerator and denominator pairs into text; see
        // getBaseLookUserExposureOffsets.
        userBaseLook.setOffsetDisplayValueMap(getBaseLookUserExposureOffsets());
        userBaseLook.setLocked(SavonaCamera.isLockedValue(statusMap, "Paint.BaseLook.User.Value"));
    }

    // Returns 0 when the tint map is absent, so a missing tint cannot be told apart from a real
    // zero.
    private long getWhiteBalanceTint() {
        Map tint = LinearValues.getMap(properties, "Camera.WhiteBalance.Tint.CurrentValue");
        return LinearValues.isMap(tint) ? LinearValues.getLong(tint, "cam") : 0;
    }

    // Reads the flag under "cam". It drives both the push-AWB flag and
    // isWhiteBalanceLockedForStatus.
    private boolean isWhiteBalanceAutoAdjust() {
        return LinearValues.getBoolean(
                LinearValues.getMap(properties, "Camera.WhiteBalance.AutoAdjust.Enabled"), "cam");
    }

    // Only the exact flat string Automatic yields ATW. null and any other string yield Manual.
    private CameraControlStatus.WhiteBalanceModeValue getWhiteBalanceSetting() {
        CameraControlStatus.WhiteBalanceModeValue ret = CameraControlStatus.WhiteBalanceModeValue.Manual;
        String value = LinearValues.getString(properties, "Camera.WhiteBalance.SettingMethod");
        boolean isAuto = (value != null && value.equals("Automatic"));
        if (isAuto) {
            ret = CameraControlStatus.WhiteBalanceModeValue.ATW;
        }
        return ret;
    }

    // Auto is the default, so a missing or unrecognised method reports Auto, not Manual.
    private CameraControlStatus.FocusModeValue getFocusSettingMode() {
        CameraControlStatus.FocusModeValue ret = CameraControlStatus.FocusModeValue.Auto;

        String value = LinearValues.getString(properties, "Camera.Focus.SettingMethod");
        if (value != null) {
            switch (value) {
                case "Automatic":
                    ret = CameraControlStatus.FocusModeValue.Auto;
                    break;
                case "Manual":
                    ret = CameraControlStatus.FocusModeValue.Manual;
                    break;
                default:
                    // do nothing
                    break;
            }
        }

        return ret;
    }

    private double getFocusDistance() {
        return LinearValues.getDouble(properties, "Camera.Focus.Distance");
    }

    // Feet unless the flat value is exactly Meter.
    private CameraControlStatus.FocusDistanceUnit getFocusDistanceUnit() {
        CameraControlStatus.FocusDistanceUnit unit = CameraControlStatus.FocusDistanceUnit.Feet;
        String value = LinearValues.getString(properties, "Camera.Focus.Distance.Unit");
        if (value != null && value.equals("Meter")) {
            unit = CameraControlStatus.FocusDistanceUnit.Meter;
        }
        return unit;
    }

    // Defaults to Stopped when the map, its cam value or a known string is missing.
    private CameraControlStatus.FocusSpotStatus getFocusTouchSpotStatus() {
        CameraControlStatus.FocusSpotStatus ret = CameraControlStatus.FocusSpotStatus.Stopped;
        Map touchSpot = LinearValues.getMap(properties, "Camera.Focus.TouchSpot.Status");
        if (LinearValues.isMap(touchSpot)) {
            String value = LinearValues.getString(touchSpot, "cam");
            if (value != null) {
                switch (value) {
                    case "Stopped":
                        ret = CameraControlStatus.FocusSpotStatus.Stopped;
                        break;
                    case "Running":
                        ret = CameraControlStatus.FocusSpotStatus.Running;
                        break;
                    default:
                        // do nothing
                        break;
                }
            }
        }
        return ret;
    }

    // Defaults to OFF. Only the strings OFF, Focusing and Tracking are recognised.
    private CameraControlStatus.FocusTrackingStatus getFocusTrackingStatus() {
        CameraControlStatus.FocusTrackingStatus ret = CameraControlStatus.FocusTrackingStatus.OFF;
        Map tracking = LinearValues.getMap(properties, "Camera.Focus.Tracking.Status");
        if (LinearValues.isMap(tracking)) {
            String value = LinearValues.getString(tracking, "cam");
            if (value != null) {
                switch (value) {
                    case "OFF":
                        ret = CameraControlStatus.FocusTrackingStatus.OFF;
                        break;
                    case "Focusing":
                        ret = CameraControlStatus.FocusTrackingStatus.Focusing;
                        break;
                    case "Tracking":
                        ret = CameraControlStatus.FocusTrackingStatus.Tracking;
                        break;
                    default:
                        // do nothing
                        break;
                }
            }
        }
        return ret;
    }

    // False when the map is absent. Otherwise it returns the cam flag.
    private boolean isZoomDistanceEnabled() {
        Map value = LinearValues.getMap(properties, "Camera.Zoom.Distance.Enabled");
        Boolean isEnable = (LinearValues.isMap(value)) ? LinearValues.getBoolean(value, "cam") : false;
        return isEnable;
    }

    private long getZoomDistance() {
        Map value = LinearValues.getMap(properties, "Camera.Zoom.Distance");
        long zoomDistance = (LinearValues.isMap(value)) ? LinearValues.getLong(value, "cam") : 0;
        return zoomDistance;
    }

    // A fixed range, not read from the camera.
    private Pair<Long, Long> getZoomDistanceRange() {
        return new Pair<>(0L, 9999L);
    }

    private boolean isZoomClearImageEnabled() {
        Map value = LinearValues.getMap(properties, "Camera.Zoom.ClearImage.Enabled");
        Boolean isEnable = (LinearValues.isMap(value)) ? LinearValues.getBoolean(value, "cam") : false;
        return isEnable;
    }

    private long getZoomClearImage() {
        Map value = LinearValues.getMap(properties, "Camera.Zoom.ClearImage");
        long clearImage = (LinearValues.isMap(value)) ? LinearValues.getLong(value, "cam") : 0;
        return clearImage;
    }

    // MILIMETER unless the cam value is exactly Percent. The MiliMeter case only confirms the
    // default, so its spelling must match exactly to take that branch.
    @SuppressWarnings("checkstyle:cyclomaticcomplexity")
    private CameraControlStatus.ZoomUnitValue getZoomDistanceUnit() {
        CameraControlStatus.ZoomUnitValue unit = CameraControlStatus.ZoomUnitValue.MILIMETER;
        Map value = LinearValues.getMap(properties, "Camera.Zoom.Distance.Unit");
        if (LinearValues.isMap(value)) {
            String unitVal = LinearValues.getString(value, "cam");
            if (unitVal == null) {
                return unit;
            }

            switch (unitVal) {
                case "Percent":
                    unit = CameraControlStatus.ZoomUnitValue.PERCENT;
                    break;
                case "MiliMeter":
                    unit = CameraControlStatus.ZoomUnitValue.MILIMETER;
                    break;
                default:
                    // do nothing
                    break;
            }
        }
        return unit;
    }

    // Returns the Assignable entry of the given display list, or a new empty map when either level
    // is missing or is not a map. Callers never get null.
    private Map<String, String> getButtonDisplayMap(String key) {
        Map result = new HashMap();
        Map display = LinearValues.getMap(properties, key);
        if (LinearValues.isMap(display)) {
            result = LinearValues.getMap(display, "Assignable");
            if (!LinearValues.isMap(result)) {
                result = new HashMap();
            }
        }

        return result;
    }

    // Index 1 of the button's assign list from properties. It is null when the list is absent or
    // has fewer than two elements, and parseAssignKind turns null into None.
    private String getButtonAssignMode(String key) {
        String ret = null;
        List a = getButtonAssignParams(key);
        if (a != null && a.size() > 1) {
            ret = a.get(1).toString();
        }

        return ret;
    }

    // Index 0 of the button's assign list, or null when the list is absent or empty.
    private String getButtonAssignName(String key) {
        String ret = null;
        List a = getButtonAssignParams(key);
        if (a != null && !a.isEmpty()) {
            ret = a.get(0).toString();
        }

        return ret;
    }

    // Reads lockedValues, not properties. Index 2 of that list is the name list, and an empty
    // list comes back when it has three or fewer elements.
    private List<String> getButtonAssignList(String key) {
        List ret = new ArrayList();
        Map assignMap = LinearValues.getMap(lockedValues, "Button.Assign");
        List a = LinearValues.getList(assignMap, key);
        // Index 2 is read when the capability list has at least three elements. With two or fewer
        // elements the empty list is returned.
        if (a != null && a.size() > 2) {
            ret = (List) a.get(2);
        }

        return ret;
    }

    // In properties a Button.Assign entry is a list: index 0 is the function name and index 1 is
    // the mode.
    private List getButtonAssignParams(String key) {
        Map assignMap = LinearValues.getMap(properties, "Button.Assign");
        return LinearValues.getList(assignMap, key);
    }

    // LUT is the default, and it is also the result for an unknown value, which is logged.
    private CameraControlStatus.MlutCategoryValue getLutCategory() {
        CameraControlStatus.MlutCategoryValue ret = CameraControlStatus.MlutCategoryValue.LUT;
        Map category = LinearValues.getMap(properties, "Video.MLUT.Category");
        if (LinearValues.isMap(category)) {
            String value = LinearValues.getString(category, "cam");
            if (value != null) {
                switch (value) {
                    case "LUT":
                        ret = CameraControlStatus.MlutCategoryValue.LUT;
                        break;
                    case "User3DLUT":
                        ret = CameraControlStatus.MlutCategoryValue.USER_3D_LUT;
                        break;
                    default:
                        LOG.info("unknown mlut category = " + value);
                        break;
                }
            }
        }

        return ret;
    }

    // Preset maps to Variable, both Clear variants map to Clear, and an unrecognised string leaves
    // Auto.
    private CameraControlStatus.NdModeValue getNdFilterMode() {
        CameraControlStatus.NdModeValue ret = CameraControlStatus.NdModeValue.Auto;
        Map ndItem = LinearValues.getMap(properties, "Camera.NDFilter.Mode");
        if (LinearValues.isMap(ndItem)) {
            String value = LinearValues.getString(ndItem, "cam");
            switch (value) {
                case "Auto":
                    ret = CameraControlStatus.NdModeValue.Auto;
                    break;
                case "Variable":
                    ret = CameraControlStatus.NdModeValue.Variable;
                    break;
                case "Preset":
                    ret = CameraControlStatus.NdModeValue.Variable;
                    break;
                case "PresetClear":
                case "VariableClear":
                    ret = CameraControlStatus.NdModeValue.Clear;
                    break;
                default:
                    // do nothing
                    break;
            }
        }

        return ret;
    }

    // Off when the map is absent. Otherwise it returns the cam flag.
    private boolean isNdFilterOn() {
        Map on = LinearValues.getMap(properties, "Camera.NDFilter.Enabled");
        return (LinearValues.isMap(on)) && LinearValues.getBoolean(on, "cam");
    }

    // Returns 0 when the ND value map is missing.
    private long getNdFilterValue() {
        Map ndValue = LinearValues.getMap(properties, "Camera.NDFilter.Value");
        return (LinearValues.isMap(ndValue)) ? LinearValues.getLong(ndValue, "cam") : 0;
    }

    // Unlike the other value lists, this capability sits one level deeper, under "cam" in
    // lockedValues.
    private List<Long> getNdFilterValues() {
        List<Long> ret = new ArrayList<>();

        Map select = LinearValues.getMap(lockedValues, "Camera.NDFilter.Value");
        if (LinearValues.isMap(select)) {
            SavonaClient.Select valuesSelect = toListResult(LinearValues.getList(select, "cam"));
            if (valuesSelect != null && valuesSelect.isEnabled()) {
                ret.addAll(valuesSelect.getValues());
            }
        }
        return ret;
    }

    // Accepts the mode either as a flat string or as a map with a "cam" entry, and the map form
    // wins when present. CINEMA is reported as CINE_EI, and anything unknown is logged and
    // reported as SDR.
    @SuppressWarnings("checkstyle:cyclomaticcomplexity")
    private CameraControlStatus.GammaShootingMode getShootingMode() {
        CameraControlStatus.GammaShootingMode ret = CameraControlStatus.GammaShootingMode.SDR;

        Map shootMode = LinearValues.getMap(properties, "Camera.ShootingMode");
        String value = LinearValues.getString(properties, "Camera.ShootingMode");
        if (LinearValues.isMap(shootMode)) {
            value = LinearValues.getString(shootMode, "cam");
        }
        if (value != null) {
            switch (value) {
                case "SDR":
                    ret = CameraControlStatus.GammaShootingMode.SDR;
                    break;
                case "HDR":
                    ret = CameraControlStatus.GammaShootingMode.HDR;
                    break;
                case "CINEMA":
                    ret = CameraControlStatus.GammaShootingMode.CINE_EI;
                    break;
                case "Custom":
                    ret = CameraControlStatus.GammaShootingMode.CUSTOM;
                    break;
                default:
                    LOG.info("unknown shooting mode = " + value);
                    break;
            }
        }

        return ret;
    }

    // Locked when the Enabled capability is active and either offers exactly one choice that is
    // true, or statusMap marks Enabled locked. With choices [true, false], only the statusMap test
    // can lock it.
    private boolean isShutterEnabled() {
        SavonaClient.Select select = toListResult(
                LinearValues.getList(lockedValues, "Camera.Shutter.Enabled"));
        return select != null && select.isEnabled() &&
                (select.getValues().size() == 1 && (boolean) select.getValues().get(0) ||
                SavonaCamera.isLockedValue(statusMap, "Camera.Shutter.Enabled"));
    }

    // Enable state of the angle capability. False when the capability is absent.
    private boolean isShutterAngleAvailable() {
        SavonaClient.Select select = toListResult(
                LinearValues.getList(lockedValues, "Camera.Shutter.Angle.Value"));
        return select != null ? select.isEnabled() : false;
    }

    private boolean isShutterAngleSet() {
        return SavonaCamera.isLockedValue(statusMap, "Camera.Shutter.Angle.Value");
    }

    // Enable state of the speed capability. False when the capability is absent.
    private boolean isShutterSpeedEnabled() {
        SavonaClient.Select select = toListResult(
                LinearValues.getList(lockedValues, "Camera.Shutter.Speed.Value"));
        return select != null ? select.isEnabled() : false;
    }

    private boolean isShutterSpeedSet() {
        return SavonaCamera.isLockedValue(statusMap, "Camera.Shutter.Speed.Value");
    }

    // A flat flag, read the same way getShutterMode reads it.
    private boolean isShutterSlowEnabled() {
        return LinearValues.getBoolean(properties, "Camera.Shutter.Slow.Enabled");
    }

    // Resolves the mode in priority order. An Automatic method gives Auto, then Enabled false
    // gives Off, then the ECS flag gives ECS, then the Mode string gives Angle or Speed. ECS
    // together with slow shutter, or a Mode other than Angle or Speed, gives null, which makes
    // applyShutter stop early.
    private CameraControlStatus.ShutterModeValue getShutterMode() {
        String shutterMode = LinearValues.getString(properties, "Camera.Shutter.SettingMethod");
        if ("Automatic".equals(shutterMode)) {
            return CameraControlStatus.ShutterModeValue.Auto;
        } else if (!LinearValues.getBoolean(properties, "Camera.Shutter.Enabled")) {
            return CameraControlStatus.ShutterModeValue.Off;
        }
        boolean ecsEnabled = LinearValues.getBoolean(properties, "Camera.Shutter.ECS.Enabled");
        boolean slowEnabled = LinearValues.getBoolean(properties, "Camera.Shutter.Slow.Enabled");
        if (ecsEnabled) {
            if (slowEnabled) {
                return null;
            } else {
                return CameraControlStatus.ShutterModeValue.ECS;
            }
        }

        String shutterEnable = LinearValues.getString(properties, "Camera.Shutter.Mode");
        if (shutterEnable != null) {
            switch (shutterEnable) {
                case "Angle":
                    return CameraControlStatus.ShutterModeValue.Angle;
                case "Speed":
                    return CameraControlStatus.ShutterModeValue.Speed;
                default:
                    return null;
            }
        }

        return null;
    }

    // Off reports the speed value and Auto reports the speed's current position. Each case returns
    // 0 when its map is missing.
    private long getShutterValue(CameraControlStatus.ShutterModeValue type) {
        Map m;
        switch (type) {
            case Angle:
                m = LinearValues.getMap(properties, "Camera.Shutter.Angle.Value");
                return LinearValues.isMap(m) ? LinearValues.getLong(m, "cam") : 0;
            case Speed:
                m = LinearValues.getMap(properties, "Camera.Shutter.Speed.Value");
                return LinearValues.isMap(m) ? LinearValues.getLong(m, "cam") : 0;
            case Off:
                m = LinearValues.getMap(properties, "Camera.Shutter.Speed.Value");
                return LinearValues.isMap(m) ? LinearValues.getLong(m, "cam") : 0;
            case ECS:
                m = LinearValues.getMap(properties, "Camera.Shutter.ECS.Value");
                return LinearValues.isMap(m) ? LinearValues.getLong(m, "cam") : 0;
            case Auto:
                m = LinearValues.getMap(properties, "Camera.Shutter.Speed.CurrentPosition");
                return LinearValues.isMap(m) ? LinearValues.getLong(m, "cam") : 0;
            default:
                return 0;
        }
    }

    // Empty when the angle capability is absent or disabled.
    private List<Long> getShutterAngles() {
        List<Long> ret = new ArrayList<>();
        SavonaClient.Select valuesSelect = toListResult(
                LinearValues.getList(lockedValues, "Camera.Shutter.Angle.Value"));
        if (valuesSelect != null && valuesSelect.isEnabled()) {
            ret.addAll(valuesSelect.getValues());
        }
        return ret;
    }

    // A flat value, not under "cam", which matches how setShutterSlowValue sends it.
    private long getSlowFrames() {
        return LinearValues.getLong(properties, "Camera.Shutter.Slow.Frames");
    }

    private List<Long> getShutterSlowFrameList() {
        List<Long> ret = new ArrayList<>();
        SavonaClient.Select valuesSelect = toListResult(
                LinearValues.getList(lockedValues, "Camera.Shutter.Slow.Frames"));
        if (valuesSelect != null && valuesSelect.isEnabled()) {
            ret.addAll(valuesSelect.getValues());
        }
        return ret;
    }

    // Empty when the speed capability is absent or disabled.
    private List<Long> getShutterSpeedValues() {
        List<Long> ret = new ArrayList<>();
        SavonaClient.Select valuesSelect = toListResult(
                LinearValues.getList(lockedValues, "Camera.Shutter.Speed.Value"));
        if (valuesSelect != null && valuesSelect.isEnabled()) {
            ret.addAll(valuesSelect.getValues());
        }
        return ret;
    }

    // A fixed range that matches the factor 15 used by setShutterEcsValue.
    private Pair<Long, Long> getShutterEcsRange() {
        return new Pair<>(-15L, 15L);
    }

    // High unless the cam value is exactly Low.
    private CameraControlStatus.GainBaseLevel getGainSensitivityLevel(String key) {
        CameraControlStatus.GainBaseLevel level = CameraControlStatus.GainBaseLevel.High;

        Map sensitivity = LinearValues.getMap(properties, key);
        if (LinearValues.isMap(sensitivity)) {
            String value = LinearValues.getString(sensitivity, "cam");
            if (value != null && value.equals("Low")) {
                level = CameraControlStatus.GainBaseLevel.Low;
            }
        }

        return level;
    }

    // Returns the cam map of the EI gain display list, or a new empty map when either level is
    // missing.
    private Map getEiGainDisplayList() {
        Map ret = new HashMap();

        Map displays = LinearValues.getMap(properties, "Video.EIGain.DisplayList");
        if (LinearValues.isMap(displays)) {
            ret = (HashMap) LinearValues.getMap(displays, "cam");
            if (!LinearValues.isMap(ret)) {
                ret = new HashMap();
            }
        }

        return ret;
    }

    // Same shape as getEiGainDisplayList, for the base ISO display list.
    private Map getBaseIsoDisplayList() {
        Map ret = new HashMap();

        Map displays = LinearValues.getMap(properties, "Camera.Gain.BaseISO.DisplayList");
        if (LinearValues.isMap(displays)) {
            ret = (HashMap) LinearValues.getMap(displays, "cam");
            if (!LinearValues.isMap(ret)) {
                ret = new HashMap();
            }
        }

        return ret;
    }

    // Stays empty only when the display list or its cam map is missing. Otherwise it returns the
    // lookup result for the key as is.
    private String getBaseIsoDisplay(String key) {
        String display = "";

        Map displays = LinearValues.getMap(properties, "Camera.Gain.BaseISO.DisplayList");
        if (LinearValues.isMap(displays)) {
            Map d = LinearValues.getMap(displays, "cam");
            if (LinearValues.isMap(d)) {
                display = LinearValues.getString(d, key);
            }
        }

        return display;
    }

    // Empty when the EI gain capability is absent or disabled.
    private List<Long> getEiGainList() {
        List<Long> ret = new ArrayList<>();
        SavonaClient.Select eiGain = toListResult(
                LinearValues.getList(lockedValues, "Video.EIGain.Value"));
        if (eiGain != null && eiGain.isEnabled()) {
            ret.addAll(eiGain.getValues());
        }
        return ret;
    }

    // dB by default. Only the string ISO switches the unit.
    private CameraControlStatus.GainUnit getGainUnit() {
        CameraControlStatus.GainUnit unit = CameraControlStatus.GainUnit.dB;
        String value = LinearValues.getString(properties, "Camera.Gain.Mode");
        if (value != null) {
            switch (value) {
                case "ISO":
                    unit = CameraControlStatus.GainUnit.ISO;
                    break;
                case "dB":
                    unit = CameraControlStatus.GainUnit.dB;
                    break;
                default:
                    // do nothing
                    break;
            }
        }

        return unit;
    }

    // A CINEMA shooting mode overrides the gain method and reports Cinema. Unlike getShootingMode,
    // this checks only the map form of the shooting mode.
    private CameraControlStatus.GainModeValue getExposureMode() {
        CameraControlStatus.GainModeValue ret = CameraControlStatus.GainModeValue.Auto;

        Map mainMode = LinearValues.getMap(properties, "Camera.ShootingMode");
        String mainValue = (LinearValues.isMap(mainMode)) ? LinearValues.getString(mainMode, "cam") : "";
        if (mainValue != null && mainValue.equals("CINEMA")) {
            return CameraControlStatus.GainModeValue.Cinema;
        }

        String gainValue = LinearValues.getString(properties, "Camera.Gain.SettingMethod");
        if (gainValue != null) {
            switch (gainValue) {
                case "Automatic":
                    ret = CameraControlStatus.GainModeValue.Auto;
                    break;
                case "Manual":
                    ret = CameraControlStatus.GainModeValue.Manual;
                    break;
                default:
                    // do nothing
                    break;
            }
        }

        return ret;
    }

    // Whole-number iris positions from the Camera.Iris.Value capability, converted to doubles. The
    // list is empty when the capability is absent or disabled.
    private List<Double> getIrisValues() {
        List<Double> ret = new ArrayList<>();
        SavonaClient.Select fNumbers = toListResult(
                LinearValues.getList(lockedValues, "Camera.Iris.Value"));
        if (fNumbers != null && fNumbers.isEnabled()) {
            for (Long v : (List<Long>) fNumbers.getValues()) {
                double irisValue = v.doubleValue();
                // 0xffff entries are skipped
                if (EpsilonMath.diffDouble(irisValue, 0xffff) != 0f) {
                    ret.add(irisValue);
                }
            }
        }
        return ret;
    }

    // Returns 0 when the FValue map is missing.
    private long getIrisFValue() {
        Map m = LinearValues.getMap(properties, "Camera.Iris.FValue");
        return LinearValues.isMap(m) ? LinearValues.getLong(m, "cam") : 0;
    }

    // Auto is the default, including for unrecognised strings.
    private CameraControlStatus.IrisModeValue getIrisSettingMode() {
        CameraControlStatus.IrisModeValue ret = CameraControlStatus.IrisModeValue.Auto;

        String value = LinearValues.getString(properties, "Camera.Iris.SettingMethod");
        if (value != null) {
            switch (value) {
                case "Automatic":
                    ret = CameraControlStatus.IrisModeValue.Auto;
                    break;
                case "Manual":
                    ret = CameraControlStatus.IrisModeValue.Manual;
                    break;
                default:
                    // do nothing
                    break;
            }
        }

        return ret;
    }

    // Reports TValue only when the camera's display mode is Auto and T values are enabled. Every
    // other case reports FValue.
    private CameraControlStatus.DisplayModeValue getExposureModeDisplay() {
        CameraControlStatus.DisplayModeValue ret = CameraControlStatus.DisplayModeValue.FValue;

        Map auto = LinearValues.getMap(properties, "Camera.Iris.Value.DisplayMode");
        if (LinearValues.isMap(auto)) {
            String value = LinearValues.getString(auto, "cam");
            if (value != null && value.equals("Auto") && isIrisTValueEnabled()) {
                ret = CameraControlStatus.DisplayModeValue.TValue;
            }
        }

        return ret;
    }

    private long getIrisTValue() {
        Map m = LinearValues.getMap(properties, "Camera.Iris.TValue");
        return LinearValues.isMap(m) ? LinearValues.getLong(m, "cam") : 0;
    }

    // F-number list from the FValue capability. It is empty when the capability is absent or
    // disabled.
    private List<Double> getIrisFValues() {
        List<Double> ret = new ArrayList<>();
        SavonaClient.Select fValues = toListResult(
                LinearValues.getList(lockedValues, "Camera.Iris.FValue"));
        if (fValues != null && fValues.isEnabled()) {
            for (Long v : (List<Long>) fValues.getValues()) {
                double fValue = v.doubleValue();
                // 0xffffffff entries are skipped
                if (EpsilonMath.diffFloat(v.longValue(), 4.2949673E09F) != 0.0F) {
                    ret.add(fValue);
                }
            }
        }

        return ret;
    }

    // False when the map is absent.
    private boolean isIrisFValueEnabled() {
        Map value = LinearValues.getMap(properties, "Camera.Iris.FValue.Enabled");
        return LinearValues.isMap(value) ? LinearValues.getBoolean(value, "cam") : false;
    }

    // T-number list built the same way as the F list, from the TValue capability.
    private List<Double> getIrisTValues() {
        List<Double> ret = new ArrayList<>();
        SavonaClient.Select tValues = toListResult(
                LinearValues.getList(lockedValues, "Camera.Iris.TValue"));
        if (tValues != null && tValues.isEnabled()) {
            for (Long tValue : (List<Long>) tValues.getValues()) {
                double value = tValue.doubleValue();
                // 0xffffffff entries are skipped
                if (EpsilonMath.diffFloat(tValue.longValue(), 4.2949673E09F) != 0.0F) {
                    ret.add(value);
                }
            }
        }

        return ret;
    }

    private boolean isIrisTValueEnabled() {
        Map value = LinearValues.getMap(properties, "Camera.Iris.TValue.Enabled");
        return LinearValues.isMap(value) ? LinearValues.getBoolean(value, "cam") : false;
    }

    // Shared reader for "cam" numbers. A missing map yields 0, so callers cannot tell an absent
    // value from a real 0.
    private long readLong(String key) {
        Map m = LinearValues.getMap(properties, key);
        return LinearValues.isMap(m) ? LinearValues.getLong(m, "cam") : 0;
    }

    // Same logic as readList. Both return an empty list when the capability is absent or disabled,
    // and otherwise the select's values.
    private List readGainList(String key) {
        List<Long> ret = new ArrayList<>();
        SavonaClient.Select select = toListResult(
                LinearValues.getList(lockedValues, key));
        if (select != null && select.isEnabled()) {
            ret = select.getValues();
        }
        return ret;
    }

    private List readList(String key) {
        List<Long> ret = new ArrayList<>();
        SavonaClient.Select select = toListResult(
                LinearValues.getList(lockedValues, key));
        if (select != null && select.isEnabled()) {
            ret = select.getValues();
        }
        return ret;
    }

    // Like getButtonDisplayMap, but for the "cam" entry. It never returns null.
    private Map readMap(String key) {
        Map ret = new HashMap();
        Map map = LinearValues.getMap(properties, key);
        if (LinearValues.isMap(map)) {
            ret = LinearValues.getMap(map, "cam");
            if (!LinearValues.isMap(ret)) {
                ret = new HashMap();
            }
        }
        return ret;
    }

    // Returns "" only when the outer map is missing. readNonNullString adds a null check on the
    // inner value as well.
    private String readString(String key) {
        Map m = LinearValues.getMap(properties, key);
        return LinearValues.isMap(m) ? LinearValues.getString(m, "cam") : "";
    }

    // Falls back to "" both for a missing map and for a null cam value.
    private String readNonNullString(String key) {
        String ret = "";
        Map m = LinearValues.getMap(properties, key);
        if (LinearValues.isMap(m)) {
            String value = LinearValues.getString(m, "cam");
            if (value != null) {
                ret = value;
            }
        }
        return ret;
    }

    // Turns each offset into text: 6/3 becomes "2", 1/3 stays "1/3", -4/2 becomes "-2", and a zero
    // denominator gives "0". Entries that are empty or null, or that lack either part, are left
    // out.
    private Map<String, String> getBaseLookUserExposureOffsets() {
        Map ret = new HashMap();

        Map map = readMap("Paint.BaseLook.User.AELevelOffset.ExposureValueList");
        Iterator it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            Map value = (Map) entry.getValue();
            if (value != null && value.isEmpty() != true) {
                Long numerator = (Long) value.get("numerator");
                Long denominator = (Long) value.get("denominator");
                if (numerator != null && denominator != null) {
                    String valueString;
                    // Checked first so the modulo and division below never divide by zero.
                    if (denominator.longValue() == 0) {
                        valueString = "0";
                    } else if (numerator.longValue() % denominator.longValue() == 0) {
                        long q = numerator.longValue() / denominator.longValue();
                        valueString = Long.toString(q);
                    } else {
                        valueString = numerator + "/" + denominator;
                    }
                    ret.put(key, valueString);
                }
            }
        }
        return ret;
    }

    // In streaming mode, stopping capture only sends the white balance method back to Automatic,
    // put into the map that filterMap returns for that key. The base stop is skipped in that case.
    @Override
    public void stopCapture() {
        if (isStreaming()) {
            Map selectMap = filterMap(properties, Arrays.asList("Camera.WhiteBalance.SettingMethod"));
            selectMap.put("Camera.WhiteBalance.SettingMethod", "Automatic");
            connection.setProperty(selectMap);
        } else {
            super.stopCapture();
        }
    }

    // A flat flag read from properties.
    private boolean isSceneFileEdited() {
        return LinearValues.getBoolean(properties, "Paint.SceneFile.Edited.Current");
    }

    // An absent gamma value becomes "".
    private String getGammaValue() {
        String ret = LinearValues.getString(properties, "Paint.Gamma.Value");
        return ret == null ? "" : ret;
    }

    // STD by default, and also for unknown strings, which are logged.
    private CameraControlStatus.GammaTypeValue getGammaType() {
        CameraControlStatus.GammaTypeValue ret = CameraControlStatus.GammaTypeValue.STD;
        String value = LinearValues.getString(properties, "Paint.Gamma.Type");
        if (value != null) {
            switch (value) {
                case "STD":
                    ret = CameraControlStatus.GammaTypeValue.STD;
                    break;
                case "HyperGamma":
                    ret = CameraControlStatus.GammaTypeValue.HyperGamma;
                    break;
                case "S-Log3":
                    ret = CameraControlStatus.GammaTypeValue.SLog3;
                    break;
                case "Original":
                    ret = CameraControlStatus.GammaTypeValue.Original;
                    break;
                default:
                    LOG.info("unknown gamma type = " + value);
                    break;
            }
        }

        return ret;
    }

    // A flat flag read from properties.
    private boolean isGammaEnabled() {
        return LinearValues.getBoolean(properties, "Paint.Gamma.Enabled");
    }

    // PRESET by default, and also for unknown values, which are logged.
    private CameraControlStatus.BaseLookCategoryValue getBaseLookCategory(String key) {
        CameraControlStatus.BaseLookCategoryValue catValue = CameraControlStatus.BaseLookCategoryValue.PRESET;
        Map category = LinearValues.getMap(properties, key);
        if (LinearValues.isMap(category)) {
            String value = LinearValues.getString(category, "cam");
            if (value != null) {
                switch (value) {
                    case "Preset":
                        catValue = CameraControlStatus.BaseLookCategoryValue.PRESET;
                        break;
                    case "User":
                        catValue = CameraControlStatus.BaseLookCategoryValue.USER;
                        break;
                    default:
                        LOG.info("unknown baseLook category = " + value);
                        break;
                }
            }
        }

        return catValue;
    }

    // Same lookup shape as getBaseIsoDisplay, against the EI gain display list.
    private String getEiGainDisplay(String key) {
        String display = "";

        Map displays = LinearValues.getMap(properties, "Video.EIGain.DisplayList");
        if (LinearValues.isMap(displays)) {
            Map d = LinearValues.getMap(displays, "cam");
            if (LinearValues.isMap(d)) {
                display = LinearValues.getString(d, key);
            }
        }

        return display;
    }

    // Same lookup against the preset base look name list.
    private String getPresetNameDisplay(String key) {
        String display = "";

        Map displays = LinearValues.getMap(properties, "Paint.BaseLook.Preset.Name.DisplayList");
        if (LinearValues.isMap(displays)) {
            Map d = LinearValues.getMap(displays, "cam");
            if (LinearValues.isMap(d)) {
                display = LinearValues.getString(d, key);
            }
        }

        return display;
    }

    // Same lookup against the user base look name list.
    private String getBaseLookUserName(String key) {
        String display = "";

        Map displays = LinearValues.getMap(properties, "Paint.BaseLook.User.Name.DisplayList");
        if (LinearValues.isMap(displays)) {
            Map d = LinearValues.getMap(displays, "cam");
            if (LinearValues.isMap(d)) {
                display = LinearValues.getString(d, key);
            }
        }

        return display;
    }

    // Same lookup against the scene file name list.
    private String getSceneFileNameDisplay(String key) {
        String display = "";

        Map displays = LinearValues.getMap(properties, "Paint.SceneFile.Name.DisplayList");
        if (LinearValues.isMap(displays)) {
            Map d = LinearValues.getMap(displays, "cam");
            if (LinearValues.isMap(d)) {
                display = LinearValues.getString(d, key);
            }
        }

        return display;
    }

    // Returns 0 when the map is absent.
    private long getColorTempValue() {
        Map colorTemp = LinearValues.getMap(properties, "Camera.WhiteBalance.ColorTemperature.CurrentValue");
        return LinearValues.isMap(colorTemp) ? LinearValues.getLong(colorTemp, "cam") : 0;
    }

    // A fixed range. setWbTempValue scales by 15, so an input of 1.0 reaches the top of this
    // range.
    private Pair<Long, Long> getColorTempRange() {
        return new Pair<>(-15L, 15L);
    }

    // A fixed range. setWbTintValue scales by 10, so an input of -1.0 reaches -10.
    private Pair<Long, Long> getWhiteBalanceTintRange() {
        return new Pair<>(-10L, 10L);
    }

    // Matches the enum name exactly through valueOf. null or an unknown name gives None instead of
    // throwing.
    @SuppressWarnings("checkstyle:cyclomaticcomplexity")
    private static AssignState parseAssignKind(String mode) {
        AssignState ret = AssignState.None;
        if (mode != null) {
            try {
                ret = AssignState.valueOf(mode);
            } catch (IllegalArgumentException e) {
                // do nothing
            }
        }
        return ret;
    }

    // Maps the camera's assign key to a button. The ".0" slots and any unknown key return null.
    private static AssignableButton toButtonKey(String value) {
        AssignableButton ret = null;
        switch (value) {
            case "Assignable.1":
                ret = AssignableButton.BUTTON_ASSIGN1;
                break;
            case "Assignable.2":
                ret = AssignableButton.BUTTON_ASSIGN2;
                break;
            case "Assignable.3":
                ret = AssignableButton.BUTTON_ASSIGN3;
                break;
            case "Assignable.4":
                ret = AssignableButton.BUTTON_ASSIGN4;
                break;
            case "Assignable.5":
                ret = AssignableButton.BUTTON_ASSIGN5;
                break;
            case "Assignable.6":
                ret = AssignableButton.BUTTON_ASSIGN6;
                break;
            case "Assignable.7":
                ret = AssignableButton.BUTTON_ASSIGN7;
                break;
            case "Assignable.8":
                ret = AssignableButton.BUTTON_ASSIGN8;
                break;
            case "Assignable.9":
                ret = AssignableButton.BUTTON_ASSIGN9;
                break;
            case "Assignable.10":
                ret = AssignableButton.BUTTON_ASSIGN10;
                break;
            case "LensAssignable.1":
                ret = AssignableButton.LENS_ASSIGNABLE1;
                break;
            default:
                break;
        }

        return ret;
    }

    // Inverse of toButtonKey for the eleven known buttons. Anything else gives "".
    @SuppressWarnings("checkstyle:cyclomaticcomplexity")
    private static String toKeyName(AssignableButton button) {
        String key = "";

        switch (button) {
            case BUTTON_ASSIGN1:
                key = "Assignable.1";
                break;
            case BUTTON_ASSIGN2:
                key = "Assignable.2";
                break;
            case BUTTON_ASSIGN3:
                key = "Assignable.3";
                break;
            case BUTTON_ASSIGN4:
                key = "Assignable.4";
                break;
            case BUTTON_ASSIGN5:
                key = "Assignable.5";
                break;
            case BUTTON_ASSIGN6:
                key = "Assignable.6";
                break;
            case BUTTON_ASSIGN7:
                key = "Assignable.7";
                break;
            case BUTTON_ASSIGN8:
                key = "Assignable.8";
                break;
            case BUTTON_ASSIGN9:
                key = "Assignable.9";
                break;
            case BUTTON_ASSIGN10:
                key = "Assignable.10";
                break;
            case LENS_ASSIGNABLE1:
                key = "LensAssignable.1";
                break;
            default:
                // do nothing
                break;
        }

        return key;
    }

    // The result is sent as the second element of a Button.Assign entry, and parseAssignKind reads
    // that element back with valueOf.
    private static String kindName(AssignState mode) {
        return mode.toString();
    }

    // Category and value go out in one setProperty call, so selecting a user look also switches
    // the category to User.
    @Override
    public void setUserBaselook(long value) {
        Map map = new HashMap();
        Map camValueMap = new HashMap();
        Map categoryMap = new HashMap();
        categoryMap.put("cam", "User");
        map.put("Paint.BaseLook.Category", categoryMap);
        camValueMap.put("cam", value);
        map.put("Paint.BaseLook.User.Value", camValueMap);
        connection.setProperty(map);
    }

    // Base sensitivity is sent as its string value, nested under "cam".
    public void setBaseSensitivity(String value) {
        Map map = new HashMap();
        Map camValueMap = new HashMap();
        camValueMap.put("cam", value);
        map.put("Camera.Gain.BaseSensitivity.Value", camValueMap);
        connection.setProperty(map);
    }

    // Selecting a speed also sets Mode to Speed. Through _shutterEnabled it turns slow shutter and
    // ECS off, sets the method to Manual and turns the shutter on, all in one request.
    @Override
    public void setShutterSpeedValue(long value) {
        Map map = new HashMap();
        Map camValueMap = new HashMap();
        camValueMap.put("cam", value);
        map.put("Camera.Shutter.Speed.Value", camValueMap);
        map.put("Camera.Shutter.Mode", "Speed");
        _shutterEnabled(map, false, false, true, false);
        connection.setProperty(map);
    }

    // Rebuilds one button's entry as [function key, mode name], the same order that
    // getButtonAssignName and getButtonAssignMode read. Only this button's entry is sent.
    @Override
    public void setOption(AssignableButton button, String key, AssignState mode) {
        Map map = new HashMap();
        Map values = new HashMap();
        String buttonName = toKeyName(button);
        String assignName = kindName(mode);
        // org.json.simple.JSONArray extends ArrayList, so it fits the declared type.
        ArrayList list = new org.json.simple.JSONArray();
        list.add(key);
        list.add(assignName);
        values.put(buttonName, list);
        map.put("Button.Assign", values);
        connection.setProperty(map);
    }

    // Writes the ND filter on/off flag under "cam".
    @Override
    public void setEnabled(boolean value) {
        Map map = new HashMap();
        Map camValueMap = new HashMap();
        camValueMap.put("cam", value);
        map.put("Camera.NDFilter.Enabled", camValueMap);
        connection.setProperty(map);
    }

    // ISO gain is sent as a number under "cam", without changing the gain mode.
    public void setGainIso(long value) {
        Map map = new HashMap();
        Map camValueMap = new HashMap();
        camValueMap.put("cam", value);
        map.put("Camera.Gain.ISONumValue", camValueMap);
        connection.setProperty(map);
    }

    // Scene file number sent under "cam".
    @Override
    public void setSceneFile(long value) {
        Map map = new HashMap();
        Map camValueMap = new HashMap();
        camValueMap.put("cam", value);
        map.put("Paint.SceneFile.Value", camValueMap);
        connection.setProperty(map);
    }

    // The sign is inverted and the value scaled by 15 before it goes to the scheduler. 0.5 becomes
    // -7 after truncation, and 1.0 becomes -15, the bottom of getShutterEcsRange.
    @Override
    public void setShutterEcsValue(double value) {
        double delay = value * (double) -1.0f;
        taskScheduler.updateValue(PollingTask.CameraParameter.ShutterEcsNumber, (long) (delay * 15.0f));
    }

    // Also sets the gamma type to STD in the same request, as a flat value rather than under
    // "cam".
    @Override
    public void setGammaStd(String value) {
        Map map = new HashMap();
        Map camValueMap = new HashMap();
        map.put("Paint.Gamma.Type", "STD");
        camValueMap.put("cam", value);
        map.put("Paint.Gamma.STD.Value", camValueMap);
        connection.setProperty(map);
    }

    // ND value sent under "cam", without changing the ND mode.
    @Override
    public void setNdFilterValue(long value) {
        Map map = new HashMap();
        Map camValueMap = new HashMap();
        camValueMap.put("cam", value);
        map.put("Camera.NDFilter.Value", camValueMap);
        connection.setProperty(map);
    }

    // Streaming mode goes through taskScheduler. Otherwise the base class handles it.
    @Override
    public void setIris(double value) {
        if (isStreaming()) {
            taskScheduler.updateValue(PollingTask.CameraParameter.Iris, value);
        } else {
            super.setIris(value);
        }
    }

    // Mirrors setShutterSpeedValue: it sets Mode to Angle together with the same four shutter
    // switches.
    @Override
    public void setShutterAngleValue(long value) {
        Map map = new HashMap();
        Map camValueMap = new HashMap();
        camValueMap.put("cam", value);
        map.put("Camera.Shutter.Angle.Value", camValueMap);
        map.put("Camera.Shutter.Mode", "Angle");
        _shutterEnabled(map, false, false, true, false);
        connection.setProperty(map);
    }

    // Frames are sent as a flat value, not under "cam". Slow shutter is switched on, with the
    // shutter manual and on and ECS off.
    @Override
    public void setShutterSlowValue(long value) {
        Map map = new HashMap();
        map.put("Camera.Shutter.Slow.Frames", value);
        _shutterEnabled(map, true, false, true, false);
        connection.setProperty(map);
    }

    // Always goes through taskScheduler, whatever the streaming state.
    @Override
    public void setIrisTNumber(double value) {
        taskScheduler.updateValue(PollingTask.CameraParameter.IrisT, value);
    }

    // Writes the four shutter switches as flat values into the caller's map. Every caller passes
    // all four, so no switch is left over from an earlier mode.
    private void _shutterEnabled(Map map, boolean slow, boolean automatic, boolean shutter, boolean ecs) {
        map.put("Camera.Shutter.Slow.Enabled", slow);
        map.put("Camera.Shutter.SettingMethod", (automatic ? "Automatic" : "Manual"));
        map.put("Camera.Shutter.Enabled", shutter);
        map.put("Camera.Shutter.ECS.Enabled", ecs);
    }

    // dB gain sent under "cam", without changing the gain mode.
    @Override
    public void setGainDb(long value) {
        Map map = new HashMap();
        Map camValueMap = new HashMap();
        camValueMap.put("cam", value);
        map.put("Camera.Gain.dBNumValue", camValueMap);
        connection.setProperty(map);
    }

    // Maps a mode name to switch settings. Auto sets the method to Automatic, Off disables the
    // shutter, Speed and Angle also set Mode, and ECS turns the ECS flag on. Any other name leaves
    // the map empty, and nothing is sent.
    @Override
    public void setShutterModeValue(String value) {
        Map map = new HashMap();
        switch (value) {
            case "Auto":
                _shutterEnabled(map, false, true, true, false);
                break;
            case "Off":
                _shutterEnabled(map, false, false, false, false);
                break;
            case "Speed":
                map.put("Camera.Shutter.Mode", "Speed");
                _shutterEnabled(map, false, false, true, false);
                break;
            case "Angle":
                map.put("Camera.Shutter.Mode", "Angle");
                _shutterEnabled(map, false, false, true, false);
                break;
            case "ECS":
                _shutterEnabled(map, false, false, true, true);
                break;
            default:
                // do nothing
                break;
        }

        if (!map.isEmpty()) {
            connection.setProperty(map);
        }
    }

    // Steps the tint by one: true adds 1 and false subtracts 1.
    @Override
    public void setWbTintStep(boolean value) {
        updateLongProperty("Camera.WhiteBalance.Tint.CurrentValue", value ? 1L : -1L);
    }

    // Steps ECS by one with the sign inverted, so true sends -1. This matches the inversion in
    // setShutterEcsValue.
    @Override
    public void setShutterEcsStep(boolean value) {
        setRawProperty("Camera.Shutter.ECS.Number", value ? -1L : 1L);
    }

    // Scaled by 10 and truncated toward zero: 0.35 becomes 3, and 1.0 becomes 10, the top of
    // getWhiteBalanceTintRange.
    @Override
    public void setWbTintValue(double value) {
        taskScheduler.updateValue(PollingTask.CameraParameter.Tint_CurrentValue, (long) (value * 10.0));
    }

    // Always goes through taskScheduler, whatever the streaming state.
    @Override
    public void setIrisFNumber(double value) {
        taskScheduler.updateValue(PollingTask.CameraParameter.IrisF, value);
    }

    // Steps the color temperature step key by one: true adds 1 and false subtracts 1.
    @Override
    public void setWbTempStep(boolean value) {
        updateLongProperty("Camera.WhiteBalance.ColorTemperature.CurrentStep", value ? 1L : -1L);
    }

    // The step comes from the maximum of the focus velocity capability. The product is
    // truncated toward zero, so 0.5 with a velocity of 8 sends 4, and -0.3 sends -2.
    @Override
    public void setFocusVelocity(double value) {
        long velocity = (Long) SavonaCamera.toTypedList(
                LinearValues.getList(lockedValues, "Camera.Focus.Velocity")).getMaxValue();
        taskScheduler.updateValue(PollingTask.CameraParameter.FocusVelocity, (long) (value * velocity));
    }

    // Same scaling as setFocusVelocity, using the zoom velocity capability.
    @Override
    public void setZoomVelocity(double value) {
        long velocity = (Long) SavonaCamera.toTypedList(
                LinearValues.getList(lockedValues, "Camera.Zoom.Velocity")).getMaxValue();
        taskScheduler.updateValue(PollingTask.CameraParameter.ZoomVelocity, (long) (value * velocity));
    }

    // Also sets the gamma type to HyperGamma in the same request.
    @Override
    public void setGammaHg(String value) {
        Map map = new HashMap();
        Map camValueMap = new HashMap();
        map.put("Paint.Gamma.Type", "HyperGamma");
        camValueMap.put("cam", value);
        map.put("Paint.Gamma.HG.Value", camValueMap);
        connection.setProperty(map);
    }

    // Also switches the LUT category to User3DLUT in the same request.
    @Override
    public void setUser3dLut(long value) {
        Map map = new HashMap();
        Map camValueMap = new HashMap();
        Map categoryMap = new HashMap();
        categoryMap.put("cam", "User3DLUT");
        map.put("Video.MLUT.Category", categoryMap);
        camValueMap.put("cam", value);
        map.put("Video.MLUT.User3DLUT.Value", camValueMap);
        connection.setProperty(map);
    }

    @Override
    public void setAssignableButtonPressed(AssignableButton button, boolean pressed) {

    }

    // True selects Manual and false selects Automatic, in the same nested {"key": {"cam": value}}
    // form.
    public void setEnabledFlag(boolean value) {
        Map camValueMap = new HashMap();
        Map map = new HashMap();
        camValueMap.put("cam", (value) ? "Manual" : "Automatic");
        map.put("Camera.NDFilter.SettingMethod", camValueMap);
        connection.setProperty(map);
    }

    // Scaled by 15 and truncated: 0.5 becomes 7, and 1.0 becomes 15, the top of getColorTempRange.
    @Override
    public void setWbTempValue(double value) {
        taskScheduler.updateValue(PollingTask.CameraParameter.ColorTemp_CurrentStep, (long) (value * 15.0f));
    }

    // EI gain sent under "cam". applyGain reads it back the same way.
    @Override
    public void setEiGain(long value) {
        Map map = new HashMap();
        Map camValueMap = new HashMap();
        camValueMap.put("cam", value);
        map.put("Video.EIGain.Value", camValueMap);
        connection.setProperty(map);
    }

    // Also switches the LUT category to LUT in the same request.
    @Override
    public void setPresetLut(String value) {
        Map map = new HashMap();
        Map camValueMap = new HashMap();
        Map categoryMap = new HashMap();
        categoryMap.put("cam", "LUT");
        map.put("Video.MLUT.Category", categoryMap);
        camValueMap.put("cam", value);
        map.put("Video.MLUT.PresetLUT.Value", camValueMap);
        connection.setProperty(map);
    }

    // Sends the type string flat, exactly as given, with no per-type value.
    @Override
    public void setGammaType(String value) {
        Map map = new HashMap();
        map.put("Paint.Gamma.Type", value);
        connection.setProperty(map);
    }

    // Also switches the base look category to Preset in the same request.
    @Override
    public void setPresetBaselook(long value) {
        Map map = new HashMap();
        Map camValueMap = new HashMap();
        Map categoryMap = new HashMap();
        categoryMap.put("cam", "Preset");
        map.put("Paint.BaseLook.Category", categoryMap);
        camValueMap.put("cam", value);
        map.put("Paint.BaseLook.Preset.Value", camValueMap);
        connection.setProperty(map);
    }

    // true selects Automatic and false selects Manual, sent as a flat value.
    @Override
    public void setGainMode(boolean value) {
        Map map = new HashMap();
        map.put("Camera.Gain.SettingMethod", (value ? "Automatic" : "Manual"));
        connection.setProperty(map);
    }

    // Base ISO sent as its string value under "cam".
    @Override
    public void setBaseIso(String value) {
        Map map = new HashMap();
        Map camValueMap = new HashMap();
        camValueMap.put("cam", value);
        map.put("Camera.Gain.BaseISO.Value", camValueMap);
        connection.setProperty(map);
    }

    // true selects Automatic and false selects Manual, sent as a flat value, which is the form
    // getWhiteBalanceSetting reads.
    @Override
    public void setWbMode(boolean value) {
        Map m = new HashMap();
        m.put("Camera.WhiteBalance.SettingMethod", (value) ? "Automatic" : "Manual");
        connection.setProperty(m);
    }

    // Builds one DriveInfo for each entry of the drive type map, joining the other storage maps on
    // the same slot key. The result is empty unless type, status, capacity, available size and
    // available time are all maps. System.Storage and the NRT meta map may be missing.
    @Override
    protected List<CameraDeviceInfo.DriveInfo> getAdditionalInfo() {
        List<CameraDeviceInfo.DriveInfo> result = new ArrayList<>();

        Map mDriveTypeMap = LinearValues.getMap(properties, "Storage.Drive.Type");
        Map mDriveStatusMap = LinearValues.getMap(properties, "Storage.Drive.Status");
        Map mDriveCapacityMap = LinearValues.getMap(properties, "Storage.Media.Capacity");
        Map mDriveAvailableSizeMap = LinearValues.getMap(properties, "Storage.Media.AvailableSize");
        Map mDriveAvailableTimeMap = LinearValues.getMap(properties, "Storage.Media.AvailableTime");
        Map mSystemStorage = LinearValues.getMap(properties, "System.Storage");
        Map mNrtMeta = LinearValues.getMap(properties, "Storage.Media.NonRealTimeMeta.Proxy");

        if (!LinearValues.isMap(mDriveTypeMap) ||
                !LinearValues.isMap(mDriveStatusMap) ||
                !LinearValues.isMap(mDriveCapacityMap) ||
                !LinearValues.isMap(mDriveAvailableSizeMap) ||
                !LinearValues.isMap(mDriveAvailableTimeMap)) {
            return result;
        }

        List<String> playStorageList = new ArrayList<>();
        // Player and recorder slot lists are turned into strings so contains() can match them
        // against the slot keys below.
        List mediaBoxList = LinearValues.getList(mSystemStorage, "player");
        if (mediaBoxList != null) {
            Iterator mediaBoxIter = mediaBoxList.iterator();
            while (mediaBoxIter.hasNext()) {
                Object key = mediaBoxIter.next();
                playStorageList.add(key.toString());
            }
        }

        List<String> recorderStorageList = new ArrayList<>();
        List recorderList = LinearValues.getList(mSystemStorage, "recorder");
        if (recorderList != null) {
            Iterator recorderIter = recorderList.iterator();
            while (recorderIter.hasNext()) {
                Object key = recorderIter.next();
                recorderStorageList.add(key.toString());
            }
        }

        Map recAvailableClipTypeMap = LinearValues.getMap(properties, "Storage.Drive.RecAvailableClipType");
        Iterator it = mDriveTypeMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            CameraDeviceInfo.DriveInfo info = new CameraDeviceInfo.DriveInfo();
            info.setId(mapMediaSlot(entry.getKey().toString()));
            info.setStatus(LinearValues.getString(mDriveStatusMap, entry.getKey()));
            info.setName(entry.getValue().toString());
            info.setCapacity(LinearValues.getLong(mDriveCapacityMap, entry.getKey()));
            info.setAvailableSize(LinearValues.getLong(mDriveAvailableSizeMap, entry.getKey()));
            info.setCapacity(LinearValues.getLong(mDriveCapacityMap, entry.getKey()));
            info.setAvailableTime(LinearValues.getLong(mDriveAvailableTimeMap, entry.getKey()));
            if (LinearValues.isMap(recAvailableClipTypeMap)) {
                info.setClipTypes(LinearValues.getStringList(recAvailableClipTypeMap, entry.getKey()));
            }
            info.setPlayActive(playStorageList.contains(entry.getKey()));
            info.setRecActive(recorderStorageList.contains(entry.getKey()));
            String typeStr = LinearValues.getString(mDriveTypeMap, entry.getKey());
            // Drives with an empty or missing type string are built but not added to the result.
            if (typeStr != null && !typeStr.isEmpty()) {
                result.add(info);
            }

            // Set after the add. The list holds the same object, so added drives still get this
            // value.
            info.setProxyNrtMetaInfo(getFileEntry(mNrtMeta, entry.getKey().toString()));
        }
        return result;
    }

    // Issues a GET with the manager's credentials. Any exception is logged and the partly filled
    // result is returned, so callers must handle code 0 and null content.
    protected CgiResult httpGet(String urlString) {
        CgiResult res = new CgiResult();
        HttpConnection connect = null;
        try {
            connect = new HttpConnection(urlString, username, password, "GET", 10 * 1000, 10 * 1000);
            connect.connect();
            // The code is stored before the body is read, so a failed body read still leaves the
            // real response code.
            res.setResponseCode(connect.getResponseCode());

            try (InputStream is = connect.getInputStream()) {
                res.setContent(readStream(is));
            }
        } catch (Exception e) {
            LOG.debug(e.getMessage(), e);
        } finally {
            try {
                if (connect != null) {
                    connect.disconnect();
                }
            } catch (Exception e) {
                LOG.debug(e.getMessage(), e);
            }
        }
        LOG.debug("get:url:" + urlString + ", response:" + res.getResponseCode() + ":" + res.getContent());
        return res;
    }


    // Copies the stream in 1024-byte chunks until read returns -1. An empty body gives null rather
    // than an empty array, and getServiceLog treats that as no log.
    private byte[] readStream(InputStream inStream) throws IOException {
            int len = 0;
            byte[] buf = new byte[1024];
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();

            while ((len = inStream.read(buf)) != -1) {
                outStream.write(buf, 0, len);
            }
            return (outStream.size() > 0) ? outStream.toByteArray() : null;
    }

}
