/*
 * Adapts a network camera's remote API to the ThumbnailProvider contract. openCamera() runs
 * connect(), which reads the device description at ddXmlUrl and checks its model name and UDN with
 * matchesKey(). It then starts a MexiManager on the access-control and camera endpoints, and marks
 * the connection CONNECT only after these steps succeed: the version check, an optional two-step
 * access request, a first event fetch and loading the f-number table. A chain of EventDataCallback
 * requests keeps polling; each result is merged into cameraState and written into the shared model
 * under the ConnectorStatus class lock. Iris, zoom and touch-focus calls become API requests only
 * while isApiConnected() is true, and many other interface methods do nothing or return fixed
 * values.
 */
package com.draratro.promobile.ctbm.common.logic.managers;

import android.util.Pair;

import camera.developer.model.DgInfo;
import app.thumbnail.ThumbnailProvider;
import app.device.callback.CameraModuleBase;
import app.device.callback.CameraServiceApi;
import app.device.callback.MediaStorage;
import app.connector.model.ClipUploadData;
import app.connector.model.ClipUploadStatus;
import app.connector.model.CommunicationModuleSettingData;
import app.connector.model.CameraDeviceInfo;
import camera.monitor.status.AssignState;
import camera.monitor.status.AssignableButton;
import camera.monitor.status.CameraControlStatus;
import camera.monitor.status.ConnectorStatus;
import camera.monitor.status.MonitorStatus;
import camera.monitor.status.TclinkStatus;
import app.util.EpsilonMath;
import app.util.StringUtils;
import app.device.connect.ServiceLogGetResult;

import com.draratro.promobile.ctbm.common.logic.managers.remote.ApiException;
import com.draratro.promobile.ctbm.common.logic.managers.remote.ModuleType;
import com.draratro.promobile.ctbm.common.logic.managers.remote.ValueTable;
import com.draratro.promobile.ctbm.common.logic.managers.mexi.AccessControlCallback;
import com.draratro.promobile.ctbm.common.logic.managers.mexi.AppInfoCallback;
import com.draratro.promobile.ctbm.common.logic.managers.mexi.CallbackResult;
import com.draratro.promobile.ctbm.common.logic.managers.mexi.EventDataCallback;
import com.draratro.promobile.ctbm.common.logic.managers.mexi.ExecuteCallback;
import com.draratro.promobile.ctbm.common.logic.managers.mexi.KeyValueCallback;
import com.draratro.promobile.ctbm.common.logic.managers.mexi.MexiManager;
import com.draratro.promobile.ctbm.common.logic.managers.mexi.StatusCallback;
import com.draratro.promobile.ctbm.common.logic.managers.mexi.StatusRequest;
import com.draratro.promobile.ctbm.common.logic.managers.mexi.SupportedFNumberCallback;
import com.draratro.promobile.ctbm.common.logic.managers.mexi.TouchFocusCallback;
import com.draratro.promobile.ctbm.common.logic.managers.mexi.UrlCallback;
import com.draratro.promobile.ctbm.common.logic.managers.mexi.VersionCallback;
import com.draratro.promobile.ctbm.common.logic.managers.mexi.cameradata.ActEnableParams;
import com.draratro.promobile.ctbm.common.logic.managers.cameradata.CameraState;
import com.draratro.promobile.ctbm.common.logic.managers.cameradata.GetApplicationInfoData;
import com.draratro.promobile.ctbm.common.logic.managers.cameradata.GetEventData;
import com.draratro.promobile.ctbm.common.logic.managers.cameradata.MexiCameraData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * CameraManager for Mexi.
 */
public class MexiCameraManager extends ThumbnailProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger(MexiCameraManager.class);

    /**
     * Connection lifecycle. Only CONNECT makes isApiConnected() true. connect() does its work only
     * from DISCONNECT, and closeConnection() always ends at DISCONNECT by way of DISCONNECTING.
     */
    private enum ConnectionState {
        DISCONNECT,
        DISCONNECTING,
        CONNECTING,
        CONNECT
    }

    /**
     * Passed to DeviceDescription.load() on every connect(), so each reconnect re-reads the
     * description.
     */
    private final String ddXmlUrl;
    /**
     * Written by connect() and closeConnection(). Every request helper reads it through
     * isApiConnected() before using apiClient.
     */
    private ConnectionState connectionState;
    /**
     * Checked before each new poll is chained in pollEvents(). Clearing it stops the chain once
     * the request already in flight returns.
     */
    private boolean eventLoopRunning;
    /**
     * Created in connect() and shut down and set to null in closeConnection(), so it is null
     * whenever no connection attempt or connection exists.
     */
    private MexiManager apiClient;
    /**
     * Latest merged camera data, the sorted supported f-number list, the API filter list used to
     * derive the auto flags, and the last zoom direction used by setZoomVelocity().
     */
    private CameraState cameraState;
    /**
     * Ordered f-number table used by setIris() and applyCameraStatus(). It is filled only in
     * connect() and only when the wireless TC link is active; otherwise it keeps the empty array
     * given here.
     */
    private final ValueTable fNumbers;
    /**
     * IP address from the settings, reported as the device address by getDeviceInfo().
     */
    private final String deviceName;

    /**
     * Starts disconnected with an empty f-number table. No network work happens until openCamera()
     * calls connect().
     */
    public MexiCameraManager(
            CommunicationModuleSettingData data,
            ConnectorStatus wirelessStatus,
            String ddXmlUrl) {
        super(data, wirelessStatus);
        this.ddXmlUrl = ddXmlUrl;
        this.connectionState = ConnectionState.DISCONNECT;
        this.cameraState = new CameraState();
        this.fNumbers = new ValueTable(new String[0]);
        this.deviceName = data.getIpAddress();

        detachState();

        LOGGER.debug("DD Xml Url=" + ddXmlUrl);
    }

    /**
     * Blocks until the camera answers and returns false without any request when not connected.
     */
    @Override
    public boolean touchFocus(final double x, final double y) {
        LOGGER.debug("MexiManager touch Focus " + x + "," + y);
        return requestTouchFocus(x, y);
    }

    /**
     * Unlike setLocked(), this tears the connection down without notifying the detached state.
     */
    @Override
    public void reset() {
        closeConnection();
    }

    @Override
    public void prepare() {
    }

    /**
     * Re-publishes the cached camera data to the model; no request is sent to the camera.
     */
    @Override
    public void refresh() {
        applyCameraStatus();
    }

    /**
     * Maps a gain, assumed to lie in 0..1, onto the f-number table by truncation, then clamps the
     * result to the camera's supported range. Example: with 11 entries and gain 0.55, (10 * 0.55)
     * = 5.5 becomes index 5, and gain 1.0 gives index 10. If entry 5 is "2.8" and supported starts
     * at "4", then "4" is sent instead. Values are compared with Float.valueOf, so a non-numeric
     * entry throws NumberFormatException.
     */
    @Override
    public void setIris(final double gain) {
        // The table stays empty when the TC link was inactive at connect time or no connect has
        // succeeded, and then iris requests are ignored.
        if (fNumbers.size() == 0) {
            return;
        }
        int index = (int) ((fNumbers.size() - 1) * gain);
        String fnumber  = fNumbers.get(index);
        LOGGER.info("Iris=" + gain + " index=" + index + " fnumber=" + fnumber);
        String[] supported = cameraState.getSupportedModes();
        // supported is sorted ascending in updateFromEvent(), so the first entry is the minimum
        // and the last is the maximum. An empty list skips clamping.
        if (supported.length > 0) {
            if (Float.valueOf(fnumber) < Float.valueOf(supported[0])) {
                fnumber = supported[0];
            }
            if (Float.valueOf(fnumber) > Float.valueOf(supported[supported.length - 1])) {
                fnumber = supported[supported.length - 1];
            }
        }
        LOGGER.info("reqeust fnumber=" + fnumber);
        setFNumber(fnumber);
    }

    /**
     * Reduces the velocity to a direction of -1, 0 or 1 and sends a command only when that
     * direction changes against the stored status. Example: status -1 and zoom -0.4 gives cmd -1;
     * status >= 0 is false, so nothing is re-sent. A later zoom of 0 with status -1 sends
     * stopZoomOut().
     */
    @Override
    public void setZoomVelocity(double zoom) {
        LOGGER.info("zoom=" + zoom);
        int cmd = 0;

        int status = cameraState.getStatus();
        cmd = (zoom < 0) ? -1 : ((0 < zoom) ? 1 : 0);

        if (cmd < 0) {
            if (status >= 0) {
                startZoomOut();
            }
        } else if (cmd > 0) {
            if (status <= 0) {
                startZoomIn();
            }
        } else {
            if (status > 0) {
                stopZoomIn();
            }
            if (status < 0) {
                stopZoomOut();
            }
        }
        // Stored even when the command was dropped because the client was not connected, so the
        // next call compares against this value.
        cameraState.setStatus(cmd);
    }

    /**
     * Notifies the detached state with the lock flag before closing. pollEvents() calls this with
     * false when the transport is found disconnected.
     */
    @Override
    public void setLocked(boolean locked) {
        detachState().onCameraClosed(locked);
        closeConnection();
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public String getSetting(final String setting) {
        return null;
    }

    @Override
    public List<ClipUploadStatus> getClipStatuses() {
        return null;
    }

    @Override
    public void playbackStop() {
    }

    @Override
    public void resumeRecording() {
    }

    @Override
    public void executeAwb() {
    }

    @Override
    public void release() {
    }

    @Override
    public void setOffset(final long offset) {
    }

    /**
     * Submits a StatusRequest when connected and reports true in every case.
     */
    @Override
    public boolean isUploading() {
        stopMovieRecording();
        return true;
    }

    @Override
    public boolean supportsFileTransfer() {
        return false;
    }

    @Override
    public boolean supportsClipRename() {
        return false;
    }

    @Override
    public MediaStorage.WriteResult checkFile(final String fileName) {
        return MediaStorage.WriteResult.OTHER;
    }

    @Override
    public List<String> getRemoteControlFunctions() {
        // A fixed-size empty list; callers cannot add to it.
        return Arrays.asList(new String[0]);
    }

    @Override
    public String getCameraName() {
        return null;
    }

    @Override
    public String getStoryboardWritePath() {
        return null;
    }

    @Override
    public String getPlanningMetadataWritePath() {
        return null;
    }

    @Override
    public void setSound(final boolean sound) {
    }

    @Override
    public void setStorage(final MediaStorage storage) {
    }

    @Override
    public void setShutterSpeedValue(final long value) {
    }

    @Override
    public void setGammaStd(final String value) {
    }

    @Override
    public void setSize(final long size) {
    }

    @Override
    public void setBaseIso(final String value) {
    }

    @Override
    public String getPassword() {
        return "";
    }

    @Override
    public void setBitrate(final long bitrate) {
    }

    @Override
    public void setNdFilterValue(final long value) {
    }

    @Override
    public void setShutterSlowValue(final long value) {
    }

    @Override
    public void setBGainValue(final double value) {
    }

    @Override
    public void setEnabled(final boolean enabled) {
    }

    @Override
    public void setDuration(final long duration) {
    }

    @Override
    public void pressAssignableButton(final AssignableButton button) {
    }

    @Override
    public void setOption(final AssignableButton assignButtonFunction, final int cat,
            final AssignState optionList) {
    }

    @Override
    public void setOption(final AssignableButton assignButtonFunction, final String cat,
            final AssignState optionList) {
    }

    @Override
    public void setAssignableButtonPressed(final AssignableButton button, final boolean pressed) {
    }

    @Override
    public Integer getNumber(final String name, final String value, final String text) {
        return null;
    }

    /**
     * Returns the value unchanged.
     */
    @Override
    public String getAlias(final String value) {
        return value;
    }

    @Override
    public String getFtpUploadDirectory(final String serviceId) {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public boolean isFtpUploadService(final String serviceId) {
        return false;
    }

    @Override
    public void toggleIrisFMode() {
    }

    @Override
    public void setShutterAngleValue(final long value) {
    }

    @Override
    public void setPresetBaselook(final long value) {
    }

    @Override
    public void setGainMode(final boolean auto) {
    }

    @Override
    public void setShutterEcsValue(final double value) {
    }

    @Override
    public String getStoryboardReadPath() {
        return null;
    }

    @Override
    public void setEiGain(final long value) {
    }

    @Override
    public void setGainDb(final long value) {
    }

    @Override
    public boolean setRemoteTouchPosition(final int x, final int y) {
        return false;
    }

    @Override
    public boolean isSameValue(final String description, final String messageType) {
        return false;
    }

    @Override
    public void setUser3dLut(final long value) {
    }

    @Override
    public void setGammaType(final String value) {
    }

    @Override
    public void setPresetLut(final String value) {
    }

    @Override
    public void setWbTintStep(final boolean increase) {
    }

    @Override
    public void setSceneFile(final long value) {
    }

    @Override
    public void setCapacity(final long capacity) {
    }

    @Override
    public void setWbMode(final boolean auto) {
    }

    @Override
    public void setGammaHg(final String value) {
    }

    @Override
    public boolean containsValue(final String key, final String value) {
        return false;
    }

    @Override
    public boolean supportsStoryboard() {
        return false;
    }

    @Override
    public void setWbTempStep(final boolean increase) {
    }

    public void setAutoMode(final boolean autoMode) {
    }

    @Override
    public void setIrisFNumber(final double value) {
    }

    @Override
    public boolean isMatch(final String name, final String description, final String messageType) {
        return false;
    }

    @Override
    public String getValue(final String value) {
        return null;
    }

    /**
     * Sends the f-number that fNumbers.lookup() picks from the current cached f-number and the
     * given mode. Like setIris(), it sends nothing while disconnected.
     */
    @Override
    public void setIrisRelative(final int mode) {
        setFNumber(fNumbers.lookup(cameraState.getCameraData().getFnumber(), mode));
    }

    @Override
    public void setFocusVelocity(final double velocity) {
    }

    @Override
    public void setWbTintValue(final double value) {
    }

    @Override
    public void setIrisTNumber(final double value) {
    }

    @Override
    public void setWbTempValue(final double value) {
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
    public void setUser(final String userId) {
    }

    @Override
    public boolean hasValue(final String mode) {
        return false;
    }

    /**
     * Only a true value has an effect, and that effect is republishing the cached status.
     * Recording is never started or stopped on the camera here.
     */
    @Override
    public void setRecording(final boolean recording) {
        if (recording) {
            applyCameraStatus();
        }
    }

    @Override
    public void finishSession() {
    }

    @Override
    public void setShutterEcsStep(final boolean value) {
    }

    public String getStatus() {
        return null;
    }

    @Override
    public void playbackPlay() {
    }

    @Override
    public Map<String, String> getUploadServiceNames() {
        // A new, empty, mutable map on every call.
        return new HashMap<>();
    }

    @Override
    public void setUserBaselook(final long value) {
    }

    @Override
    public void setLength(final long length) {
    }

    @Override
    public void setSpeed(final double speed) {
    }

    @Override
    public void setVolume(final double volume) {
    }

    @Override
    public ArrayList<String> getFileList(final String extension) {
        return null;
    }

    /**
     * Submits a stop-live-view status request when connected and reports true in every case.
     */
    @Override
    public boolean isSaving() {
        stopLiveView();
        return true;
    }

    @Override
    public void startPreview() {
    }

    @Override
    public void stopPreview() {
    }

    @Override
    public void next() {
    }

    @Override
    public void setShutterModeValue(final String value) {
    }

    /**
     * Submits a StatusRequest without waiting for its result, only while connected.
     */
    private void stopMovieRecording() {
        if (isApiConnected()) {
            new StatusRequest(apiClient).submit();
        }
    }

    /**
     * The four zoom helpers send key "in" or "out" with value "start" or "stop" through
     * sendCommand(), which drops them while disconnected.
     */
    private void stopZoomIn() {
        sendCommand("in", "stop");
    }

    private void stopZoomOut() {
        sendCommand("out", "stop");
    }

    private void startZoomIn() {
        sendCommand("in", "start");
    }

    private void startZoomOut() {
        sendCommand("out", "start");
    }

    /**
     * Two-step access request. The developerGroup returned by the first step is the input to the
     * second, so the order is fixed. Either failure throws ApiException, which connect() catches
     * and turns into a full closeConnection(). Nothing happens when apiClient is null.
     */
    private void enableActMethod() throws ApiException {
        if (apiClient != null) {
            final ActEnableParams actEnable = new ActEnableParams();
            final CallbackResult<DgInfo> firstResult =
                    new AccessControlCallback(apiClient, actEnable.firstRequest()).execute(true);
            if (!firstResult.isOk()) {
                throw new ApiException("ActEnableMedhod 1st step Failed.");
            }

            DgInfo dgInfo = firstResult.getResult();
            CallbackResult<?> secondResult =
                    new AccessControlCallback(apiClient,
                            actEnable.secondRequest(dgInfo.developerGroup)).execute(true);
            if (!secondResult.isOk()) {
                throw new ApiException("ActEnableMedhod 2nd step Failed.");
            }
        }
    }

    /**
     * Accepts only a major version of 2. A NumberFormatException from the version parse, or a
     * NullPointerException such as from a null response, is logged and reported as unsupported
     * rather than thrown.
     */
    private static boolean isSupportedServerVersion(final GetApplicationInfoData response) {
        try {
            if (response.getMajorVersion() == 2) {
                return true;
            } else {
                LOGGER.warn("isSupportedServerVersion: Version not Available. "
                        + response.getApiVersion());
            }
        } catch (NumberFormatException e) {
            LOGGER.error("isSupportedServerVersion: Number format error.");
        } catch (NullPointerException e) {
            LOGGER.error("isSupportedServerVersion: Null Pointer error.");
        }
        return false;
    }

    /**
     * Stand-alone probe that uses its own client with empty model and UDN and only the CAMERA
     * endpoint, independent of this instance's connection. It returns true only when the version
     * list contains exactly "1.0" and the application info reports major version 2. Each
     * ApiException raised by the method itself comes after the client is shut down and is caught,
     * logged and mapped to false.
     */
    public static boolean checkApiVersion(final String baseUrl) {
        LOGGER.debug("CAMERA REMOTE API VERSION CHECK:" + baseUrl);
        boolean ret = false;
        try {
            LOGGER.debug("GET VERSION API CALL.");
            MexiManager apiClient = new MexiManager("", "");
            apiClient.startApis(new Pair<ModuleType, String>(ModuleType.CAMERA, baseUrl));
            VersionCallback callback = new VersionCallback(apiClient);
            String[] versions = (String[]) callback.execute(true).getResult();

            boolean bSupport = false;
            // Exact string match, so entries such as "1.00" or "1.0.0" do not count.
            for (String strCaVer : versions) {
                if (strCaVer.equals("1.0")) {
                    bSupport = true;
                    break;
                }
            }
            if (bSupport) {
                LOGGER.info("MEXI API SERVICE VERSION OK. APL INFO API CALL.");
                GetApplicationInfoData appInfo =
                        (GetApplicationInfoData) new AppInfoCallback(apiClient).execute(true).getResult();
                if (isSupportedServerVersion(appInfo)) {
                    LOGGER.info("MEXI APL INFO VERSION OK.");
                    apiClient.shutdown();
                    ret = true;
                } else {
                    apiClient.shutdown();
                    throw new ApiException("APL INFO VERSION NG.");
                }
            } else {
                apiClient.shutdown();
                throw new ApiException("API SERVICE VERSION NG.");
            }
        } catch (ApiException e) {
            LOGGER.error(e.getMessageText());
        }
        return ret;
    }

    /**
     * Waits for the live-view URL. It returns null when not connected or when the request fails.
     */
    private String startLiveView() {
        LOGGER.info("START LIVE VIEW API CALL.");
        String strLiveViewUrl = null;
        if (isApiConnected()) {
            UrlCallback callback = new UrlCallback(apiClient);
            CallbackResult<String> response = callback.submitAndWait();
            if (response.isOk()) {
                strLiveViewUrl = response.getResult();
            }
        }
        LOGGER.info("START LIVE VIEW API FINISH. " + strLiveViewUrl);
        return strLiveViewUrl;
    }

    /**
     * Fire-and-forget StatusCallback submission, sent only when connected.
     */
    private void stopLiveView() {
        if (isApiConnected()) {
            new StatusCallback(apiClient).submit();
        }
    }

    /**
     * Marking DISCONNECTING first makes isApiConnected() false before teardown starts. The event
     * loop flag is cleared before the client shuts down, so no further poll is chained. A second
     * call only repeats the state changes, because the client is already null.
     */
    private void closeConnection() {
        LOGGER.info("mexi closed()");
        connectionState = ConnectionState.DISCONNECTING;
        stopEventLoop();
        if (apiClient != null) {
            apiClient.shutdown();
            apiClient =  null;
        }
        connectionState = ConnectionState.DISCONNECT;
        LOGGER.info("mexi close notify()");
    }

    /**
     * Only clears the flag. A request already in flight still completes, and its callback then
     * stops chaining.
     */
    private void stopEventLoop() {
        eventLoopRunning = false;
    }

    /**
     * Starts the event chain with one request. Its callback hands off to pollEvents() whatever the
     * result, so a failed first response still starts polling. Unlike pollEvents(), this callback
     * does not check isTransportDisconnected().
     */
    private void startEventLoop() {
        eventLoopRunning = true;
        new EventDataCallback(apiClient, false) {
            @Override
            protected void onResult(final CallbackResult<GetEventData> response) {
                if (response.isOk()) {
                    updateFromEvent(response.getResult());
                    applyCameraStatus();
                }
                pollEvents();
            }
        }.execute(false);
    }

    /**
     * Each callback schedules the next request, so exactly one poll is outstanding at a time while
     * the flag is set. A failed but connected response is logged and polling continues. A
     * transport disconnect ends the loop through setLocked(false), which closes the connection and
     * notifies the detached state.
     */
    private void pollEvents() {
        if (eventLoopRunning) {
            new EventDataCallback(apiClient, true) {
                @Override
                protected void onResult(final CallbackResult<GetEventData> response) {
                    if (!response.isTransportDisconnected()) {
                        if (response.isOk()) {
                            updateFromEvent(response.getResult());
                            applyCameraStatus();
                        } else {
                            LOGGER.info("Mexi GetEvent API Failed. Code=" + response.getStatus()
                                    + " Status=" + response.getMessage());
                        }
                        pollEvents();
                    } else {
                        LOGGER.info("Found disconnected.");
                        setLocked(false);
                    }
                }
            }.execute(false);
        }
    }

    /**
     * Publishes only cached data, with no network call. The whole update and the onStatusChanged()
     * notification happen inside the ConnectorStatus class lock, so listeners see a consistent set
     * of fields.
     */
    private void applyCameraStatus() {
        MexiCameraData cameraData = cameraState.getCameraData();
        synchronized (ConnectorStatus.class) {
            model.getWirelessModuleStatus().setRecording(cameraData.isRecording());
            MonitorStatus lensStatus = model.getMonitorStatus();
            MonitorStatus.MonitorParamData irisStatus = lensStatus.getIris();
            // With an empty table, maxIndex is -1; clampedProgress() receives both bounds as
            // given.
            int index = fNumbers.indexOf(cameraData.getFnumber());
            int maxIndex = fNumbers.size() - 1;
            // Drop-frame value used for every frame rate outside the three listed below.
            boolean defaultDropFrame = false;
            irisStatus.setValue(clampedProgress(index, 0, maxIndex));
            // Example: auto iris shows "-". Manual iris at "4.0" shows "F4.0", and the iris
            // control is enabled only in manual mode.
            lensStatus.getIris().setText(cameraData.isAutoIris() ? "-" : "F" + cameraData.getFnumber());
            lensStatus.getIris().setEnable(!cameraData.isAutoIris());
            lensStatus.getIris().setControlType(MonitorStatus.ControlType.ABSOLUTE);
            lensStatus.getFocus().setEnable(!cameraData.isAutoFocus());
            lensStatus.setTouchFocusEnable(!cameraData.isAutoFocus());
            lensStatus.getZoom().setEnable(true);
            // Centres the zoom position on zero. Example: 5000 gives 0.0, 10000 gives 50.0 and 0
            // gives -50.0, while the text keeps the raw position, such as "5000".
            lensStatus.getZoom().setValue(cameraData.getZoom() / 100.0 - 50.0);
            lensStatus.getZoom().setText("" + cameraData.getZoom());
            lensStatus.getZoom().setControlType(MonitorStatus.ControlType.CONTINUOUS);
            TclinkStatus formatStatus = model.getTclinkStatus();
            formatStatus.setFrameRate(cameraData.getFrameRate());
            // Drop frame is only taken from the camera for the 29.97/59.94/119.88 rates.
            formatStatus.setDropFrame(Boolean.valueOf(EpsilonMath.diffDouble(cameraData.getFrameRate(), 29.97) == 0.0
                    || EpsilonMath.diffDouble(cameraData.getFrameRate(), 59.94) == 0.0
                    || EpsilonMath.diffDouble(cameraData.getFrameRate(), 119.88) == 0.0
                    ? cameraData.getDropFrame().booleanValue() : defaultDropFrame));
            formatStatus.setScanningFormat(cameraData.getScanningFormat());
            // Called last so listeners see every field written above.
            state.onStatusChanged(model);
        }
    }

    /**
     * Filters are stored before the merge, so the auto flags computed in mergeCameraStatus()
     * reflect this event's API list. Any exception is logged at debug level and swallowed. For
     * example, a non-numeric f-number candidate aborts the sort after the filters were already
     * replaced, leaving the camera data unmerged for this event.
     */
    private void updateFromEvent(final GetEventData eventData) {
        try {
            if (eventData.getApiList() != null) {
                cameraState.setFilters(eventData.getApiList());
            }

            String[] candidates = eventData.getFNumberCandidates();
            if (candidates != null) {
                // Sorted in place, ascending, so setIris() can read the bounds from the first and
                // last entries.
                Arrays.sort(candidates, fNumberComparator);
                cameraState.setSupportedModes(candidates);
            }

            MexiCameraData newCameraData = mergeCameraStatus(cameraState.getCameraData(), eventData);
            cameraState.setCameraData(newCameraData);

            LOGGER.debug("Mexi Camera Status=" + newCameraData);
        } catch (Exception e) {
            LOGGER.debug(e.getMessage(), e);
        }
    }

    // Orders f-number strings numerically, to three decimal places.
    private final Comparator<String> fNumberComparator = new Comparator<String>() {
        // Each value is scaled by 1000 and truncated to int before subtracting. Example: "4" and
        // "8" give 4000 - 8000 = -4000, so "4" sorts first. A non-numeric string throws
        // NumberFormatException.
        @Override
        public int compare(String lhs, String rhs) {
            return (int) (Float.valueOf(lhs) * 1000.0F) - (int) (Float.valueOf(rhs) * 1000.0F);
        }
    };

    /**
     * Builds a new snapshot in which each event field that is null keeps the previous value.
     * Example: an event carrying only zoomPosition 3000 changes the zoom and keeps recording,
     * f-number, frame rate, scanning format and drop frame. The two flags computed from the filter
     * list are always recomputed: true when setFNumber, respectively setTouchAFPosition, is absent
     * from the current filters.
     */
    private MexiCameraData mergeCameraStatus(
            MexiCameraData oldValue,
            GetEventData eventData) {
        String cameraStatus = eventData.getCameraStatus();
        String fnumber = eventData.getCurrentFNumber();
        Integer zoomPosition = eventData.getZoomPosition();
        Double frameRate = eventData.getFrameRate();
        String scanningFormat = eventData.getScanningFormat();
        Boolean dropFrame = eventData.getDropFrame();

        return new MexiCameraData(
                cameraStatus != null
                        ? GetEventData.isMovieRecording(cameraStatus)
                        : oldValue.isRecording(),
                        fnumber != null ? fnumber : oldValue.getFnumber(),
                        !cameraState.containsFilter("setFNumber"),
                        "-",
                        !cameraState.containsFilter("setTouchAFPosition"),
                        zoomPosition != null ? zoomPosition : oldValue.getZoom(),
                        frameRate != null ? frameRate : oldValue.getFrameRate(),
                                scanningFormat != null ? scanningFormat : oldValue.getScanningFormat(),
                                dropFrame != null ? dropFrame : oldValue.getDropFrame());
    }

    /**
     * False during CONNECTING, so iris, zoom, focus and live-view helpers stay silent until
     * connect() has finished every step.
     */
    public boolean isApiConnected() {
        return connectionState.equals(ConnectionState.CONNECT);
    }

    /**
     * Fire-and-forget; the string is passed as given and dropped while disconnected.
     */
    private void setFNumber(final String fnumber) {
        if (isApiConnected()) {
            new ExecuteCallback(apiClient, fnumber).submit();
        }
    }

    /**
     * Blocks for the reply and maps it to a boolean; returns false without any request when not
     * connected.
     */
    private boolean requestTouchFocus(final double x, final double y) {
        if (isApiConnected()) {
            LOGGER.debug("request touch focus x=" + x + " y=" + y);
            CallbackResult<?> response = new TouchFocusCallback(apiClient, x, y).submitAndWait();
            return response.isOk();
        }
        return false;
    }

    /**
     * Sent without waiting for a result, and only while connected.
     */
    private void sendCommand(final String command, final String param) {
        if (isApiConnected()) {
            new KeyValueCallback(apiClient, command, param).submit();
        }
    }

    /**
     * Returns false without touching the connection state when the description lacks either URL or
     * fails matchesKey(). After that, any exception in the sequence closes everything back to
     * DISCONNECT. The event loop starts before the f-number table is loaded and before CONNECT is
     * set, so early poll results may publish status with an empty table.
     */
    private boolean connect() {
        final DeviceDescription description = DeviceDescription.load(ddXmlUrl);
        boolean isTcLinkInactive = description.isWirelessTcLinkInactive();
        String strCurrentAcUrl = description.getAccessControlUrl();
        String strCenAPIUrl = description.getCameraUrl();

        if (StringUtils.isNullOrEmpty(strCurrentAcUrl) || StringUtils.isNullOrEmpty(strCenAPIUrl)) {
            LOGGER.warn("failed read ddxml.");
            return false;
        }

        if (!matchesKey(description.getModelName(), description.getUdn())) {
            LOGGER.warn("unmatched modelName or serialNumber.");
            return false;
        }

        boolean bConnected = false;
        try {
            // When already CONNECTING or CONNECT, nothing is attempted and false is returned.
            if (connectionState.equals(ConnectionState.DISCONNECT)) {
                connectionState = ConnectionState.CONNECTING;
                apiClient = new MexiManager(description.getModelName(), description.getUdn());
                apiClient.startApis(
                        new Pair<ModuleType, String>(ModuleType.ACCESS_CONTROL, strCurrentAcUrl),
                        new Pair<ModuleType, String>(ModuleType.CAMERA, strCenAPIUrl));
                // Version list from the camera is handed to the client before any other API is
                // used.
                apiClient.checkVersions(
                        (String[]) new VersionCallback(apiClient).execute(true).getResult());

                // The access-control step runs only when the wireless TC link is active, matching
                // the condition used for loading the f-number table below.
                if (!isTcLinkInactive) {
                    enableActMethod();
                }

                // The first event is required. Its failure aborts the connect, so the cached state
                // is filled before polling starts.
                CallbackResult firstEvent = new EventDataCallback(apiClient, false).execute(true);
                if (!firstEvent.isOk()) {
                    throw new ApiException("Initial GetEvent Failed. ReturnCode="
                            + firstEvent.getStatus() + " Status=" + firstEvent.getMessage());
                }
                updateFromEvent((GetEventData) firstEvent.getResult());
                startEventLoop();
                if (!isTcLinkInactive) {
                    fNumbers.setAll((String[]) new SupportedFNumberCallback(apiClient).execute(true).getResult());
                }
                LOGGER.info("Get Supported FNumber Api Finished.");
                // CONNECT is set only after every step has succeeded, so isApiConnected() never
                // reports a half-built connection.
                connectionState = ConnectionState.CONNECT;
                LOGGER.info("Mexi Connect Success.");
                // Set only on success, after CONNECT.
                this.friendlyName = description.getFriendlyName();
                bConnected = true;
            }
        } catch (Exception e) {
            LOGGER.info(e.getMessage(), e);
            closeConnection();
        }
        return bConnected;
    }

    public void setMirror(final boolean mirror) {
    }

    @Override
    public String getDefaultUploadService() {
        return null;
    }

    @Override
    public String getMediaPath() {
        return null;
    }

    @Override
    public String getMediaId() {
        return "";
    }

    @Override
    public void flush() {
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    @Override
    public boolean isDone() {
        return false;
    }

    @Override
    public boolean supportsRemoteSetting() {
        return false;
    }

    @Override
    public boolean supportsPutNrtData() {
        return false;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    @Override
    public void disconnect() {
    }

    @Override
    public void begin() {
    }

    /**
     * connect() runs synchronously on the calling thread. On success the assigner is installed
     * with setState() before onCameraOpened() is called, so its callbacks reach the new state. The
     * info object always carries null as its second argument.
     */
    @Override
    public CameraServiceApi.OpenResultInfo openCamera(
            final CameraModuleBase assigner,
            final boolean calibrated) {
        final CameraServiceApi.OpenResult openResult =
                connect() ? CameraServiceApi.OpenResult.SUCCESS
                        : CameraServiceApi.OpenResult.FAILED;
        if (CameraServiceApi.OpenResult.SUCCESS.equals(openResult)) {
            setState(assigner);
            assigner.onCameraOpened(calibrated);
        }
        return new CameraServiceApi.OpenResultInfo(openResult, null);
    }

    @Override
    public CameraServiceApi.ConnectionResult connectServer(
            final String parent, final List<ClipUploadData> clips, final String id, final boolean merge) {
        return CameraServiceApi.ConnectionResult.UKNOWN_ERROR;
    }

    @Override
    public String getPlanningMetadataReadPath() {
        return null;
    }

    @Override
    public boolean supportsPlanningMetadata() {
        return false;
    }

    @Override
    public boolean supportsServiceLog() {
        return false;
    }

    @Override
    public boolean hasStorage() {
        return false;
    }

    @Override
    public void resetState() {
    }

    @Override
    public void playbackRecReview() {
    }

    @Override
    public void stopCapture() {
    }

    @Override
    public ServiceLogGetResult getServiceLog() {
        return null;
    }

    /**
     * Republishes cached status, then blocks for the live-view URL. The result is null while
     * disconnected or on failure.
     */
    @Override
    public String getStreamUrl() {
        applyCameraStatus();
        return startLiveView();
    }

    @Override
    public MediaStorage.WriteResult writeMedia(
            final String mediaName,
            final boolean ready,
            final String uuid,
            final byte[] bytes) {
        return MediaStorage.WriteResult.OTHER;
    }

    @Override
    public MediaStorage.WriteResult writeFile(final String mediaName, final byte[] bytes) {
        return MediaStorage.WriteResult.OTHER;
    }

    /**
     * A new object on every call, built mostly from fixed values. Model name and serial number
     * come from the inherited key and serialNumber fields, and the drive list gets one "Mounted"
     * entry.
     */
    @Override
    public CameraDeviceInfo getDeviceInfo() {
        final CameraDeviceInfo deviceInfo = new CameraDeviceInfo();
        deviceInfo.setValid(true);
        deviceInfo.setAddress(deviceName);
        deviceInfo.setPort("80");
        deviceInfo.setModelName(key);
        deviceInfo.setSerialNumber(serialNumber);
        deviceInfo.setUsbEtherConnection(false);
        deviceInfo.setUsbEtherDeviceModelName("");
        deviceInfo.setUsbEtherDeviceSerialNumber("");
        deviceInfo.setVersion("-");
        final CameraDeviceInfo.DriveInfo drive = new CameraDeviceInfo.DriveInfo();
        drive.setStatus("Mounted");
        drive.setId("int - ");
        drive.setName("int - ");
        deviceInfo.getDrives().add(drive);
        return deviceInfo;
    }

    /**
     * Move, copy and delete all report UKNOWN_ERROR without contacting the camera.
     */
    @Override
    public CameraServiceApi.ConnectionResult moveFiles(final List<Long> fileIds) {
        return CameraServiceApi.ConnectionResult.UKNOWN_ERROR;
    }

    @Override
    public CameraServiceApi.ConnectionResult copyFiles(final List<Long> fileIds) {
        return CameraServiceApi.ConnectionResult.UKNOWN_ERROR;
    }

    @Override
    public CameraServiceApi.ConnectionResult deleteFiles(final List<Long> fileIds) {
        return CameraServiceApi.ConnectionResult.UKNOWN_ERROR;
    }

    @Override
    public boolean supportsClipDelete() {
        return false;
    }

    public void setExposure(final double exposure) {
    }

    @Override
    public boolean isSameList(final List<String> fileNames, final List<String> otherFileNames) {
        return false;
    }

    /**
     * Returns null rather than a filtered list, so callers must handle null.
     */
    @Override
    public List<String> filterNames(final List<String> fileNames) {
        return null;
    }
}
