/*
 * Drives a camera-side module over the RPC connection inherited from SavonaCamera. openCamera
 * opens and authenticates that connection, loads the watched property set into the shared
 * properties map and subscribes to notifications; setLocked tears all of this down and clears
 * initialized. Most getters read the cached properties map. pushDeviceStatus also reads it to fill
 * the ConnectorStatus model with drive, video and connection-controller status, and
 * buildUploadEntries turns upload progress values into job entries. Clip rename, delete, upload,
 * trim-unit lookup and drive format go out as named RPC calls with positional argument lists on
 * the connection that openCamera opens. Listener callbacks merge property changes into the cache,
 * which can trigger a status push and an upload status update, and format completion or error
 * notifications settle the callbacks queued in DriveFormatQueue.
 */
package com.draratro.promobile.ctbm.common.logic.managers;

import android.content.Context;
import android.graphics.Bitmap;

import app.device.callback.CameraModuleBase;
import app.device.callback.CameraServiceApi;
import app.device.callback.MediaStorage;
import app.connector.model.ClipUploadData;
import app.connector.model.ClipUploadStatus;
import app.connector.model.CommunicationModuleSettingData;
import app.connector.model.CameraDeviceInfo;
import camera.monitor.status.ClientConnectionState;
import camera.monitor.status.ConnectorStatus;
import app.util.AppConstants;
import app.util.StringUtils;
import app.clip.Clip;
import app.device.connect.ConnectCallback;
import app.device.connect.ServiceLogGetResult;
import com.draratro.promobile.ctbm.common.logic.managers.linear.ClientBase;
import com.draratro.promobile.ctbm.common.logic.managers.linear.LinearValues;
import com.draratro.promobile.ctbm.common.logic.managers.linear.SavonaClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class CameraProxyManager extends SavonaCamera implements SavonaClient.Listener {

    private static final Logger logger = LoggerFactory.getLogger(CameraProxyManager.class);

    /**
     * Property names requested with a wildcard map when the camera is opened, and copied into
     * watchedKeys; a change notification that touches any of them makes onPropertyValueChanged
     * push a fresh device status.
     */
    private static final List<String> capabilityKeys = Arrays.asList(
            "System.Function",
            "System.ModelName",
            "System.SerialNumber",
            "System.Software.Version",
            "Interface.USB.Name",
            "Interface.USB.SerialNumber",
            "Interface.USB.Receptacle",
            "Storage.Drive.Type",
            "Storage.Drive.Status",
            "Storage.Media.MediaProfileUrl",
            "Storage.Media.Capacity",
            "Storage.Media.AvailableSize",
            "Storage.Media.AvailableTime",
            "Storage.Media.WriteProtected",
            "Network.Service.WebPage",
            "Network.Service.Upload.Name",
            "Network.Service.Upload.DisplayName",
            "Network.Service.Upload.Option",
            "Network.Service.Upload.DefaultService",
            "Network.Service.Upload.PartialUpload.SupportedFormat",
            "Network.Service.Rtsp.Server.Url",
            "Network.Service.Streaming.Enabled",
            "Network.Service.ConnectionController.Enabled",
            "Network.Service.ConnectionController.Status.Value",
            "Network.Service.ConnectionController.Name",
            "Network.Wireless.Mode",
            "Video.Format.Width",
            "Video.Format.Height",
            "Video.Format.FrameRate",
            "Video.Format.Scanning.Format",
            "Clip.Recorder.Status"
    );

    /**
     * Progress keys describe jobs still in the module's job list and History keys describe
     * finished jobs. buildUploadEntries merges both groups, isSameList requests them fresh, and
     * onPropertyValueChanged filters each notification down to these keys before updating upload
     * status.
     */
    private static final List<String> uploadProgressKeys = Arrays.asList(
            "Network.Service.Upload.Progress.Status",
            "Network.Service.Upload.Progress.Drive",
            "Network.Service.Upload.Progress.ClipName",
            "Network.Service.Upload.Progress.Files",
            "Network.Service.Upload.Progress.Percentage",
            "Network.Service.Upload.History.Status",
            "Network.Service.Upload.History.Drive",
            "Network.Service.Upload.History.ClipName",
            "Network.Service.Upload.History.Files",
            "Network.Service.Upload.History.Percentage"
    );

    /**
     * Regular expressions that matchesPattern anchors at both ends; a videoType matching any of
     * them makes isSameValue return false before the supported partial-upload formats are
     * consulted.
     */
    private static final List<String> ignoredFilePatterns = Arrays.asList(
            "IMX.*",
            "DV25DATA.*"
    );

    /**
     * Maps the concatenation of type, videoType and fps strings to the trim unit the module
     * returned. Only non-null answers are stored, so a failed lookup is requested again on the
     * next call with the same arguments.
     */
    protected Map trimUnitCache;
    /**
     * Becomes true only after openCamera ends with SUCCESS, and is reset by setLocked. While it is
     * true, openCamera skips reconnecting and only checks that the cached camera info still
     * matches this connector.
     */
    protected boolean initialized;
    /**
     * Per-instance copy of capabilityKeys, cleared and refilled by each constructor. It serves
     * both as the property request sent on open and as the filter that decides whether a change
     * notification needs a status push.
     */
    protected final List<String> watchedKeys = new ArrayList<>();
    /**
     * Holds the callbacks of drive format requests until the module reports the format process as
     * completed or failed.
     */
    private final DriveFormatQueue formatQueue;

    /**
     * Passes empty strings for name, user, password and model, plus a fresh ConnectorStatus, to
     * the superclass. It then sets the same defaults as the seven-argument constructor.
     */
    public CameraProxyManager(String host, int port) {
        super(host, port, "", "", "", "", new ConnectorStatus());
        // Recorder name used by stopRecording and isProxyConnected.
        clipName = "proxy";
        trimUnitCache = new HashMap();
        initialized = false;
        formatQueue = new DriveFormatQueue();

        watchedKeys.clear();
        watchedKeys.addAll(capabilityKeys);
    }

    /**
     * Hands the setting data's address, port, user name, password, model name and serial number
     * positionally to the seven-argument constructor.
     */
    public CameraProxyManager(CommunicationModuleSettingData info, ConnectorStatus callback) {
        this(info.getIpAddress(), info.getPort(), info.getUserName(), info.getPassword(),
                info.getModelName(), info.getSerialNumber(), callback);
    }

    public CameraProxyManager(String host, int port, String name, String user, String password, String model, ConnectorStatus callback) {
        super(host, port, name, user, password, model, callback);
        clipName = "proxy";
        initialized = false;
        trimUnitCache = new HashMap();
        formatQueue = new DriveFormatQueue();

        watchedKeys.clear();
        watchedKeys.addAll(capabilityKeys);
    }

    @Override
    public boolean supportsRemoteSetting() {
        return true;
    }

    /**
     * Looks up the service id in the cached Upload.Name map and reports whether it maps to "ftp".
     * Returns false when that map is absent. connectServer and uploadFilesRequest both use it to
     * decide how the target directory is passed.
     */
    @Override
    public boolean isFtpUploadService(String serviceType) {
        Map upperServices = LinearValues.getMap(properties, "Network.Service.Upload.Name");
        if (LinearValues.isMap(upperServices)) {
            String realId = LinearValues.getString(upperServices, serviceType);
            return realId.equals("ftp");
        }
        return false;
    }

    @Override
    public boolean supportsClipDelete() {
        return true;
    }

    /**
     * Fetches current progress and history from the module, not from the cache, and pairs
     * fileNames and driveKeys by index, so driveKeys must be at least as long as fileNames. The
     * result is true if any pair matches both the clip name and the drive id of some upload entry.
     * Example: fileNames [A, B] with driveKeys [d1, d1], and a history entry for B on d1, gives
     * true. Empty input or a missing reply gives false.
     */
    @Override
    public boolean isSameList(List<String> fileNames, List<String> driveKeys) {
        boolean result = false;
        Map uploadStatus = connection.getProperty(buildWildcardMap(uploadProgressKeys));
        if (LinearValues.isMap(uploadStatus)) {
            List<ClipUploadStatus> histories = buildUploadEntries(uploadStatus);
            for (int j = 0; j < fileNames.size(); ++j) {
                String id = fileNames.get(j);
                String key = driveKeys.get(j);
                for (ClipUploadStatus history : histories) {
                    if (id.equals(history.getClipName()) && key.equals(history.getDriveId())) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * A videoType matching an ignored pattern (for example "IMX50" against "IMX.*") is rejected
     * first. After that, each supported-format entry is parsed into type and videoType patterns,
     * and the method is true only when one entry matches both arguments.
     */
    @Override
    public boolean isSameValue(String type, String videoType) {
        for (String pattern : ignoredFilePatterns) {
            if (matchesPattern(pattern, videoType)) {
                return false;
            }
        }

        List partials = LinearValues.getList(properties, "Network.Service.Upload.PartialUpload.SupportedFormat");
        for (Map<String, String> entry : parseKeyValueList(partials)) {
            if (matchesPattern(entry.get("type"), type)
                    && matchesPattern(entry.get("videoType"), videoType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false without sending a request when any argument is null. The module signals
     * success by answering with neither an error nor a result value; a non-null result is treated
     * as failure too.
     */
    public boolean renameClip(String path, String oldName, String newName) {
        boolean match = false;
        if (path != null && oldName != null && newName != null) {
            ClientBase.RpcResponse result = connection.request("Clip.Rename", Arrays.asList(convertDriveKey(path), oldName, newName));
            if (result.getError() == null && result.getResult() == null) {
                match = true;
            }
        }
        return match;
    }

    public boolean deleteClip(String path, String clipId) {
        boolean equals = false;
        if (path != null && clipId != null) {
            // The drive key goes through convertDriveKey, so subclasses can change how drives are
            // named in requests.
            ClientBase.RpcResponse result = connection.request("Clip.Delete", Arrays.asList(convertDriveKey(path), clipId));
            if (result.getError() == null && result.getResult() == null) {
                equals = true;
            }
        }
        return equals;
    }

    @Override
    public boolean hasStorage() {
        return false;
    }

    @Override
    public List<String> getRemoteControlFunctions() {
        return Arrays.asList();
    }

    /** None: the module reports no service log (no System.Logs values), as the other managers answer then. */
    @Override
    public ServiceLogGetResult getServiceLog() {
        return null;
    }

    /**
     * Stops the recorder named by clipName. Only the absence of an error counts, so any result
     * value is accepted.
     */
    public boolean stopRecording() {
        ClientBase.RpcResponse result = connection.request("Clip.Recorder.Stop", Arrays.asList(clipName));
        return result.getError() == null;
    }

    @Override
    public boolean supportsFileTransfer() {
        return true;
    }

    public boolean isLogEnabled() {
        return isConfigEnabled("Log");
    }

    /**
     * Acts only on services whose cached option map contains ftp_host_name. It replaces that map's
     * "transfer" entry in the cache with a map holding just ftp_upload_dir, before the request is
     * sent. It then sends {Network.Service.Upload.Option: {serviceType: options}} and returns the
     * setProperty outcome. It returns false when the service has no such options.
     */
    public boolean setFtpUploadDirectory(String serviceType, String directory) {
        Map upperServices = LinearValues.getMap(properties, "Network.Service.Upload.Option");
        if (LinearValues.isMap(upperServices)) {
            Map oldConfig = LinearValues.getMap(upperServices, serviceType);
            if (oldConfig != null && oldConfig.containsKey("ftp_host_name")) {
                Map transfer = new HashMap();
                transfer.put("ftp_upload_dir", directory);
                oldConfig.put("transfer", transfer);
                Map newUpper = new HashMap();
                Map newConfig = new HashMap();
                newConfig.put(serviceType, oldConfig);
                newUpper.put("Network.Service.Upload.Option", newConfig);
                return connection.setProperty(newUpper);
            }
        }
        return false;
    }

    public boolean isSafeFileUploadSupported() {
        return isFunctionEnabled("SafeFileUpload");
    }

    /**
     * Closes the connection, as setLocked(false) does; the connectors that only probe the module
     * end with this.
     */
    @Override
    public void disconnect() {
        setLocked(false);
    }

    /**
     * Closes the storage delegate first, then detaches this listener before closing the
     * connection, so this object stops receiving callbacks such as onClosed, which calls back into
     * this method. Finally it reports the flag to the current state and clears initialized, so the
     * next openCamera reconnects from scratch.
     */
    @Override
    public void setLocked(boolean reason) {
        MediaStorage delegate = this.delegate;
        if (delegate != null) {
            delegate.close();
        }
        connection.setListener(null);
        connection.close();
        getState().onCameraClosed(reason);
        initialized = false;
    }

    public String getPassword() {
        return password;
    }

    public String getUserName() {
        return username;
    }

    /**
     * Tries streaming_setting first and falls back to setting; returns an empty string when
     * neither entry exists in the WebPage map.
     */
    public String getSettingPageUrl() {
        return getWebPageUrl(Arrays.asList("streaming_setting", "setting"));
    }

    public String getJobListUrl() {
        return getWebPageUrl(Arrays.asList("joblist"));
    }

    @Override
    public String getDefaultUploadService() {
        return LinearValues.getString(properties, "Network.Service.Upload.DefaultService");
    }

    /**
     * Returns the service's transfer/ftp_upload_dir value, or an empty string when any level is
     * missing. connectServer stores this as the directory to restore after an upload.
     */
    @Override
    public String getFtpUploadDirectory(String serviceId) {
        Map upperServices = LinearValues.getMap(properties, "Network.Service.Upload.Option");

        if (LinearValues.isMap(upperServices)) {
            Map allOpt = LinearValues.getMap(upperServices, serviceId);
            Map transfers = LinearValues.getMap(allOpt, "transfer");
            String label = LinearValues.getString(transfers, "ftp_upload_dir");
            if (label != null) {
                return label;
            }
        }
        return "";
    }

    /**
     * Reads the "streaming" entry of the RTSP server URL map, with an empty string when it is
     * absent.
     */
    public String getRtspUrl() {
        Map result = LinearValues.getMap(properties, "Network.Service.Rtsp.Server.Url");
        if (LinearValues.isMap(result)) {
            String description = LinearValues.getString(result, "streaming");
            if (description != null) {
                return description;
            }
        }
        return "";
    }

    public boolean isSdFileUploadSupported() {
        return isFunctionEnabled("SD_FileUpload");
    }

    /**
     * Same lookup as isFtpUploadService but compares with "ccm"; uploadFilesRequest uses it to
     * fill relative_dir.
     */
    public boolean isCcmService(String serviceType) {
        Map upperServices = LinearValues.getMap(properties, "Network.Service.Upload.Name");
        if (LinearValues.isMap(upperServices)) {
            String uploadId = LinearValues.getString(upperServices, serviceType);
            return uploadId.equals("ccm");
        }
        return false;
    }

    /**
     * Example: arguments "a", "b", "c" give the cache key "abc". On the first call a map {type: a,
     * videoType: b, fps: c} is sent as Clip.GetTrimUnit and a non-null answer is cached; later
     * calls with the same strings return the cached Integer without a request.
     */
    @Override
    public Integer getNumber(String typeParam, String videoParam, String fpsParam) {
        String paramKey = typeParam + videoParam + fpsParam;
        Integer index;
        if (trimUnitCache.containsKey(paramKey)) {
            index = (Integer) trimUnitCache.get(paramKey);
        } else {
            Map properties = new HashMap();
            properties.put("type", typeParam);
            properties.put("videoType", videoParam);
            properties.put("fps", fpsParam);
            index = getTrimUnit(properties);
            if (index != null) {
                trimUnitCache.put(paramKey, index);
            }
        }
        return index;
    }

    public void refreshStatus() {
        pushDeviceStatus();
    }

    /**
     * The return value only says whether the module accepted the request. The callback runs later,
     * when onProcessCompleted or onProcessError reports Storage.Drive.Format.
     */
    public boolean formatDrive(String driveKey, ConnectCallback callback) {
        return formatQueue.formatDrive(convertDriveKey(driveKey), callback);
    }

    @Override
    public void setStorage(MediaStorage storage) {
        this.delegate = storage;
    }

    /**
     * Optionally points the FTP service at saveDir, uploads the rewritten clip list in one
     * request, and restores the previous directory when the change was only temporary. Returns
     * SUCCESS only if the upload request succeeded; a failed restore is only logged.
     */
    @Override
    public CameraServiceApi.ConnectionResult connectServer(String vendor_info, List<ClipUploadData> clipList, String saveDir, boolean b) {
        logger.debug("uploadClip serviceId=" + vendor_info + " directory=" + saveDir + " saveDirectoryName=" + b);

        boolean ftp = isFtpUploadService(vendor_info);
        String oldDir = getFtpUploadDirectory(vendor_info);
        boolean valid = false;
        // The condition reduces to ftp, a non-null saveDir, and either b or the upload-dir feature
        // being off. Example: b false with the feature on leaves the service directory alone,
        // because the directory then travels inside the request as absolute_dir. If setting the
        // directory fails, nothing is uploaded.
        if (ftp && saveDir != null && (b || (!b && !isUploadDirFeatureEnabled()))) {
            logger.debug("uploadClip set Directory");
            valid = setFtpUploadDirectory(vendor_info, saveDir);
            if (!valid) {
                logger.debug("setFtpUploadDirectory false :" + saveDir);
                return CameraServiceApi.ConnectionResult.UKNOWN_ERROR;
            }
        }

        List<ClipUploadData> newClips = new ArrayList<>();
        // Each clip first gets its query suffixes from addUploadSuffixes; the rebuilt entries then
        // carry drive keys passed through convertDriveKey.
        for (ClipUploadData clip : addUploadSuffixes(clipList)) {
            newClips.add(new ClipUploadData(clip.getClipName(), convertDriveKey(clip.getDriveKey()), clip.getFileList(),
                    clip.getSourceFolder(), clip.getSequence()));
        }
        boolean uploaded = uploadFilesRequest(vendor_info, newClips, saveDir == null ? "" : saveDir);
        // Restores the old directory only when it was changed here and b is false. Example: b true
        // keeps saveDir as the service's new directory after the upload.
        if (ftp && oldDir != null && valid && !b) {
            logger.debug("uploadClip Restore Directory");
            boolean revResult = setFtpUploadDirectory(vendor_info, oldDir);
            if (!revResult) {
                logger.debug("setFtpUploadDirectory false:" + oldDir);
            }
        }
        return uploaded ? CameraServiceApi.ConnectionResult.SUCCESS : CameraServiceApi.ConnectionResult.UKNOWN_ERROR;
    }

    /**
     * Builds one positional argument list per clip and sends them all as one Clip.UploadFiles
     * parameter. With the upload-dir feature, every list also carries the same directories map.
     * absolute_dir holds the directory only for FTP services and relative_dir only for ccm
     * services, so an FTP upload to "/news" sends absolute_dir "/news" and relative_dir "". A null
     * service id or list returns false without a request.
     */
    private boolean uploadFilesRequest(String serviceId, List<ClipUploadData> clipList, String directory) {
        boolean result = false;
        if (serviceId != null && clipList != null) {
            List<Object> requests = new ArrayList<>();
            Map directories = new HashMap();
            directories.put("absolute_dir", isFtpUploadService(serviceId) ? directory : "");
            directories.put("relative_dir", !isCcmService(serviceId) ? "" : directory);
            for (ClipUploadData clip : clipList) {
                if (isUploadDirFeatureEnabled()) {
                    requests.add(Arrays.asList(new Object[]{serviceId, clip.getDriveKey(), clip.getClipName(),
                            clip.getFileList(), directories}));
                    continue;
                }
                requests.add(Arrays.asList(new Object[]{serviceId, clip.getDriveKey(), clip.getClipName(),
                        clip.getFileList()}));
            }
            ClientBase.RpcResponse response = connection.request("Clip.UploadFiles", Arrays.asList(requests));
            // Success means neither an error nor a result value came back.
            if (response.getError() == null && response.getResult() == null) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Fixed locations on the module's SD storage. Storyboards are read from and written to
     * separate R and W folders, while planning metadata uses one shared folder for both.
     */
    @Override
    public String getStoryboardReadPath() {
        return "/SD/General/Acme/tmp/R/";
    }

    @Override
    public String getStoryboardWritePath() {
        return "/SD/General/Acme/tmp/W/";
    }

    @Override
    public String getPlanningMetadataReadPath() {
        return "/SD/General/Acme/tmp/";
    }

    @Override
    public String getPlanningMetadataWritePath() {
        return "/SD/General/Acme/tmp/";
    }

    /**
     * Opens and authenticates only while initialized is false; otherwise it just checks that the
     * cached model and serial still match this connector. On SUCCESS, a non-null callback becomes
     * the state, is told the camera opened and receives a first status push, and initialized is
     * set even when the callback is null. On any failure an open connection is detached and
     * closed.
     */
    @Override
    public CameraServiceApi.OpenResultInfo openCamera(CameraModuleBase callback, boolean wakeUp) {

        CameraServiceApi.OpenResult openResult = CameraServiceApi.OpenResult.SUCCESS;

        if (!initialized) {
            connection.setListener(this);
            connection.open();
            // When port equals 11500 the checkConnection probe is not made and the flow continues
            // as if it had returned OK.
            CameraServiceApi.AuthResult result = port == 11500 ? CameraServiceApi.AuthResult.OK : checkConnection(username, password);
            switch (result) {
                case OK:
                    String nonce = connection.getNonce();
                    // Digest authentication is used when the server supplied a nonce; basic
                    // authentication is used otherwise.
                    ClientBase.AuthStatus auth = nonce != null ? connection.authenticateDigest(username, password, nonce) : connection.authenticateBasic(username, password);
                    Map properties = connection.getProperty(buildWildcardMap(watchedKeys));
                    List subscribeResult = connection.subscribe(SavonaCamera.notifyTopics);
                    // Any of the three steps failing makes the open fail, yet properties that did
                    // arrive are still merged into the cache below.
                    if (auth != ClientBase.AuthStatus.Success || properties == null || subscribeResult == null) {
                        openResult = CameraServiceApi.OpenResult.FAILED;
                    }
                    if (properties != null) {
                        this.properties.putAll(properties);
                    }
                    break;
                case AUTHENTICATE_FAILED:
                    openResult = CameraServiceApi.OpenResult.AUTH_FAILED;
                    break;
                default:
                    logger.warn("auth error to " + key + "/" + serialNumber);
                    openResult = CameraServiceApi.OpenResult.FAILED;
                    break;
            }
        } else if (!matchesKey(getCameraInfo().getModelName(), getCameraInfo().getSerialNumber())) {
            openResult = CameraServiceApi.OpenResult.FAILED;
        }

        if (CameraServiceApi.OpenResult.SUCCESS.equals(openResult)) {
            if (callback != null) {
                setState(callback);
                callback.onCameraOpened(wakeUp);
                pushDeviceStatus();
            }
            initialized = true;
        } else if (connection.isConnected()) {
            connection.setListener(null);
            connection.close();
        }
        logger.info(key + "/" + serialNumber + " result=" + openResult);

        return new CameraServiceApi.OpenResultInfo(openResult, null);
    }

    @Override
    public Map<String, Map<Clip.VideoClipType, List<Clip>>> loadClips(Context context) {
        // Clips are loaded with this connector's credentials and storage delegate for the drive
        // named "intsd".
        return loadMediaClips(context, username, password, this.delegate, "intsd");
    }

    @Override
    public Bitmap getClipThumbnail(Clip target) {
        return loadThumbnail(target, username, password);
    }

    @Override
    public void onSubscribed(SavonaClient client, List topics) {
        logger.debug("onSubscribeRequest:" + topics);
    }

    @Override
    public void onUnsubscribed(SavonaClient client, List topics) {
        logger.debug("onUnsubscribeRequest:" + topics);
    }

    /**
     * First compares the cached and the incoming usbether receptacle values. When both are present
     * and differ, for example cached "Connected" and new "Disconnected", the connection is closed
     * through setLocked(false). After that the values are merged, a status push happens if a
     * watched key changed, and upload progress keys are forwarded to the upload status.
     */
    @Override
    public void onPropertyValueChanged(SavonaClient client, Map result) {
        String oldPort = LinearValues.getString(LinearValues.getMap(properties, "Interface.USB.Receptacle"), "usbether");
        String newPort = LinearValues.getString(LinearValues.getMap(result, "Interface.USB.Receptacle"), "usbether");
        boolean notifyStatus = false;
        if (oldPort != null && newPort != null && !oldPort.equals(newPort)) {
            setLocked(false);
        }
        // The new values are merged and status is still pushed even after setLocked above.
        properties.putAll(result);
        // One watched key is enough; the flag only turns on, so the push happens once per
        // notification.
        for (Object key: result.keySet()) {
            if (watchedKeys.contains(key.toString())) {
                notifyStatus = true;
            }
        }
        if (notifyStatus) {
            pushDeviceStatus();
        }

        // Only the upload progress and history keys from this notification are passed on; nothing
        // is reported when they produce no entries.
        updateMediaList(filterMap(result, uploadProgressKeys));
    }

    @Override
    public void onPropertySet(SavonaClient client, Map result) {
        logger.debug("onSetPropertyRequest");
    }

    @Override
    public void onPropertyStatusChanged(SavonaClient client, Map result) {
        logger.debug("onNotifyCapabilityValueChanged");
    }

    /**
     * Only logs; format completion is handled in onProcessCompleted and onProcessError.
     */
    @Override
    public void onProcessStarted(SavonaClient client, String processId) {
        logger.debug("onNotifyProcessStarted:" + processId);
        if (processId.equals("Storage.Drive.Format")) {
            logger.debug(processId);
        }
    }

    @Override
    public void onProcessExecuted(SavonaClient client, Map params) {
        logger.debug("onProcessExecuteRequest");
    }

    @Override
    public void onCapabilityChanged(SavonaClient client, Map result) {
        logger.debug("onNotifyCapabilityValueChanged");
    }

    /**
     * Only the Storage.Drive.Format process settles the queue, and every pending format callback
     * receives true.
     */
    @Override
    public void onProcessCompleted(SavonaClient client, String processId) {
        logger.debug("onNotifyProcessCompleted:" + processId);
        if (processId.equals("Storage.Drive.Format")) {
            logger.debug(processId);
            formatQueue.notifyFormatResult(true);
        }
    }

    /**
     * Every pending format callback receives false, however many formats were queued.
     */
    @Override
    public void onProcessError(SavonaClient client, String processId) {
        logger.debug("onNotifyProcessErrorOccurred:" + processId);
        if (processId.equals("Storage.Drive.Format")) {
            logger.debug(processId);
            formatQueue.notifyFormatResult(false);
        }
    }

    @Override
    public void onFailed(SavonaClient client, Map error) {
        logger.debug("onNotifyFailed");
    }

    /**
     * A connection closed from the module side runs the same teardown as a local close.
     */
    @Override
    public void onClosed(SavonaClient client) {
        logger.debug("onDisconnect");
        setLocked(false);
    }

    @Override
    public void onOpened(SavonaClient client) {
        logger.debug("onConnect");
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    @Override
    public boolean supportsClipRename() {
        return true;
    }

    @Override
    public void setNdFilterValue(long value) {

    }

    @Override
    public void setEnabled(boolean enabled) {

    }

    @Override
    public boolean isDone() {
        return true;
    }

    public void setEnabledFlag(boolean enabled) {

    }

    @Override
    public boolean supportsPutNrtData() {
        return true;
    }

    /**
     * Maps each media slot id, passed through mapMediaSlot, to the first URL in that slot's
     * profile URL list. Entries with a non-string key, a non-list value or an empty list are
     * skipped. Example: {k: [u1, u2]} yields {mapMediaSlot(k): u1}.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> aliases = new HashMap<>();
        Map mediaProfileUrls = LinearValues.getMap(properties, "Storage.Media.MediaProfileUrl");
        if (LinearValues.isMap(mediaProfileUrls)) {
            for (Map.Entry entry : (Set<Map.Entry>) mediaProfileUrls.entrySet()) {
                if (LinearValues.isString(entry.getKey()) && LinearValues.isList(entry.getValue())) {
                    List profileUrls = LinearValues.asList(entry.getValue());
                    if (profileUrls != null && profileUrls.size() > 0) {
                        String id = mapMediaSlot(entry.getKey().toString());
                        aliases.put(id, profileUrls.get(0).toString());
                    }
                }
            }
        }
        return aliases;
    }

    /**
     * Rebuilds the whole header map on each call and returns null for a slot without a profile
     * URL.
     */
    public String getMediaProfileUrl(String service) {
        return getHeaders().get(service);
    }

    /**
     * Copies display names keyed by service id, converting both sides with toString.
     */
    @Override
    public Map<String, String> getUploadServiceNames() {
        Map<String, String> data = new HashMap<>();
        Map services = LinearValues.getMap(properties, "Network.Service.Upload.DisplayName");
        if (LinearValues.isMap(services)) {
            for (Object entry : services.entrySet()) {
                Map.Entry kv = (Map.Entry) entry;
                data.put(kv.getKey().toString(), kv.getValue().toString());
            }
        }
        return data;
    }

    /**
     * Returns a new list in which every file name may carry a query suffix, in one of three cases.
     * Complete entries are renamed to getFileName and carry destination metadata. Flagged entries
     * ask for the files to be deleted after the job. Other entries only announce a chunk count
     * when getSequence is above zero.
     */
    protected List<ClipUploadData> addUploadSuffixes(List<ClipUploadData> clipList) {
        List<ClipUploadData> result = new ArrayList<>();
        for (ClipUploadData entry : clipList) {
            // The inFrame, outFrame and dur parameters are added only when in frame, out frame and
            // source folder are all present; dur takes the source folder value. The four metadata
            // values are always URL-encoded.
            if (entry.isComplete()) {
                Map queryParams = new HashMap();
                if (entry.getInFrame() != null && entry.getOutFrame() != null && entry.getSourceFolder() != null) {
                     queryParams.put("inFrame", entry.getInFrame().toString());
                     queryParams.put("outFrame", entry.getOutFrame().toString());
                     queryParams.put("dur", entry.getSourceFolder());
                }
                queryParams.put("destClipName", StringUtils.urlEncode(entry.getFileName()));
                queryParams.put("lastUpdate", StringUtils.urlEncode(entry.getCurrentTime()));
                queryParams.put("umid", StringUtils.urlEncode(entry.getFileHash()));
                queryParams.put("videoType", StringUtils.urlEncode(entry.getFileId()));
                String query = "?" + StringUtils.toQueryString(queryParams);

                List<String> fileList = new ArrayList<>();
                for (String file: entry.getFileList()) {
                    fileList.add(file + query);
                }
                result.add(new ClipUploadData(entry.getFileName(), entry.getDriveKey(), fileList, entry.getSourceFolder()
                        , entry.getSequence()));
            } else if (entry.isFlagged()) {
                Map queryParams = new HashMap();
                queryParams.put("onCompleteJob", "deleteFile");
                queryParams.put("onDeleteJob", "deleteFile");
                String query = "?" + StringUtils.toQueryString(queryParams);

                List<String> fileList = new ArrayList<>();
                for (String file: entry.getFileList()) {
                    fileList.add(file + query);
                }
                result.add(new ClipUploadData(entry.getClipName(), entry.getDriveKey(), fileList, entry.getSourceFolder()
                        , entry.getSequence()));
            } else {
                Map queryParams = new HashMap();
                // Example: sequence 3 appends the query built from {totalChunkNum: "3"} to every
                // file. A sequence of zero or below leaves the entry as it was.
                if (entry.getSequence() > 0) {
                    queryParams.put("totalChunkNum", String.valueOf(entry.getSequence()));
                }

                if (!queryParams.isEmpty()) {
                    String query = "?" + StringUtils.toQueryString(queryParams);

                    List<String> fileList = new ArrayList<>();
                    for (String file : entry.getFileList()) {
                        fileList.add(file + query);
                    }
                    entry = new ClipUploadData(entry.getClipName(), entry.getDriveKey(), fileList, entry.getSourceFolder()
                            , entry.getSequence());
                }
                result.add(entry);
            }
        }
        return result;
    }

    /**
     * Keys are tried in order and the first non-null value wins; a missing WebPage map or null
     * keys give an empty string.
     */
    protected String getWebPageUrl(List keys) {
        Map webPage = LinearValues.getMap(properties, "Network.Service.WebPage");
        if (LinearValues.isMap(webPage) && keys != null) {
            for (Object key : keys) {
                String result = LinearValues.getString(webPage, key);
                if (result != null) {
                    return result;
                }
            }
        }
        return "";
    }

    /**
     * Requires all five storage maps in the cache and otherwise returns an empty list. It makes
     * one DriveInfo per Drive.Type entry, with status, capacity, free size and free time looked up
     * under the same drive key. The id goes through mapMediaSlot. A drive whose status is
     * "Mounted" is marked active for playback and recording. Drives whose type value is null or
     * empty are left out.
     */
    @Override
    protected List<CameraDeviceInfo.DriveInfo> getAdditionalInfo() {
        List<CameraDeviceInfo.DriveInfo> slots = new ArrayList<>();
        Map typeInfo = LinearValues.getMap(properties, "Storage.Drive.Type");
        Map statusInfo = LinearValues.getMap(properties, "Storage.Drive.Status");
        Map capacities = LinearValues.getMap(properties, "Storage.Media.Capacity");
        Map availableSizes = LinearValues.getMap(properties, "Storage.Media.AvailableSize");
        Map availableTimes = LinearValues.getMap(properties, "Storage.Media.AvailableTime");
        if (LinearValues.isMap(typeInfo) && LinearValues.isMap(statusInfo) && LinearValues.isMap(capacities) && LinearValues.isMap(availableSizes) && LinearValues.isMap(availableTimes)) {
            for (Object key : typeInfo.entrySet()) {

                Map.Entry kv = (Map.Entry) key;
                CameraDeviceInfo.DriveInfo device = new CameraDeviceInfo.DriveInfo();
                device.setStatus(LinearValues.getString(statusInfo, kv.getKey()));
                device.setId(mapMediaSlot(kv.getKey().toString()));
                device.setName(kv.getValue().toString());
                device.setCapacity(LinearValues.getLong(capacities, kv.getKey()));
                device.setAvailableSize(LinearValues.getLong(availableSizes, kv.getKey()));
                device.setCapacity(LinearValues.getLong(capacities, kv.getKey()));
                device.setAvailableTime(LinearValues.getLong(availableTimes, kv.getKey()));
                if (device.getStatus().equals("Mounted")) {
                    device.setPlayActive(true);
                    device.setRecActive(true);
                }
                String sizeType = LinearValues.getString(typeInfo, kv.getKey());
                if (sizeType != null && !sizeType.isEmpty()) {
                    slots.add(device);

                }
            }
        }
        return slots;
    }

    /**
     * Reads the sd and sdi width and height, the scanning format, and the sd, sdi and monitoring
     * frame rates from the cache. The VideoInfo is filled only when the width, height and frame
     * rate maps all exist; otherwise it is returned empty.
     */
    @Override
    protected CameraDeviceInfo.VideoInfo getStatusInfo() {
        CameraDeviceInfo.VideoInfo videoInfo = new CameraDeviceInfo.VideoInfo();

        Map widths = LinearValues.getMap(properties, "Video.Format.Width");
        int width = (int) LinearValues.getLong(widths, "sd");
        int widthSdi = (int) LinearValues.getLong(widths, "sdi");
        Map heights = LinearValues.getMap(properties, "Video.Format.Height");
        int height = (int) LinearValues.getLong(heights, "sd");
        int heightSdi = (int) LinearValues.getLong(heights, "sdi");
        String interlace = LinearValues.getString(properties, "Video.Format.Scanning.Format");
        Map frameRates = LinearValues.getMap(properties, "Video.Format.FrameRate");
        String frameRate = null;
        String sdiFrameRate = null;
        // Default when neither monitoring nor streaming frame rate is present, or when the value
        // is not a number.
        double monFps = 30.0;
        if (frameRates != null) {
            frameRate = LinearValues.getString(frameRates, "sd");
            sdiFrameRate = LinearValues.getString(frameRates, "sdi");
            String monitoringFps = LinearValues.getString(frameRates, "monitoring");
            if (monitoringFps == null) {
                monitoringFps = LinearValues.getString(frameRates, "streaming");
            }
            if (monitoringFps != null) {
                try {
                    monFps = Double.parseDouble(monitoringFps);
                } catch (NumberFormatException e) {
                    logger.debug(e.getMessage(), e);
                }
            }
        }

        if (widths != null && heights != null && frameRates != null) {
            // sd width and height both reading 0 switches to the sdi values, whose rate is
            // formatted together with the scanning format. When the sdi rate or scanning format is
            // missing in that case, nothing is filled.
            if (width == 0 && height == 0 && interlace != null && sdiFrameRate != null) {
                boolean interlaced = interlace.equals("Interleave");
                // 23.98 interlaced on SDI is left without video info
                if (!sdiFrameRate.equals("23.98") || !interlaced) {
                    videoInfo.setCodec("XAVC Proxy");
                    videoInfo.setWidth(widthSdi);
                    videoInfo.setHeight(heightSdi);
                    videoInfo.setFps(formatResolution(interlace, sdiFrameRate));
                    videoInfo.setMonitoringFps(monFps);
                }
            } else {
                videoInfo.setCodec("XAVC Proxy");
                videoInfo.setWidth(width);
                videoInfo.setHeight(height);
                // The sd rate is used as progressive by appending "p", so "59.94" becomes
                // "59.94p".
                videoInfo.setFps(frameRate + "p");
                videoInfo.setMonitoringFps(monFps);
            }
        }

        return videoInfo;
    }

    public int getPort() {
        return port;
    }

    @Override
    protected boolean isPlaceholder() {
        return isFunctionEnabled("PutfilelnCgi");
    }

    protected boolean isUploadDirFeatureEnabled() {
        return isFunctionEnabled("ClipUploadFilesUploadDir");
    }

    /**
     * Listeners are only notified when at least one upload entry was built.
     */
    private void updateMediaList(Map uploadProgress) {
        List<ClipUploadStatus> entries = buildUploadEntries(uploadProgress);
        if (!entries.isEmpty()) {
            getState().onClipUploadStatusChanged(entries);
        }
    }

    /**
     * Rebuilds the whole module status from the cached properties and writes it into the shared
     * ConnectorStatus model. The lock is on ConnectorStatus.class, so it also excludes any other
     * code that synchronizes on that class. The model is handed to the state only after all fields
     * are written.
     */
    private void pushDeviceStatus() {

        ConnectorStatus status = getModel();
        synchronized (ConnectorStatus.class) {
            status.getWirelessModuleStatus().setRecording(isProxyConnected());
            status.getWirelessModuleStatus().setLiveStreaming(isStreamingOrConnectionEnabled());
            status.getWirelessModuleStatus().getNcmStatus().setStatus(getConnectionState());
            status.getWirelessModuleStatus().getNcmStatus().setDetailInfo(getConnectionMessage());
            for (CameraDeviceInfo.DriveInfo source : buildDeviceState(properties).getDrives()) {
                logger.info("update media info id=" + source.getId() + " mount=" + source.isMounted());
                String key = source.getId();
                ConnectorStatus.DriveInfo target = null;
                // intsd gets full capacity details, zeroed when it is not mounted. The three
                // external drives only get their mount flag. Any other id is logged and left out
                // of the model.
                switch (key) {
                    case "intsd":
                        target = status.getWirelessModuleStatus().getDriveStatus().findOrCreateDriveInfo(key, true);
                        target.setMounted(source.isMounted());
                        if (source.isMounted()) {
                            target.setPlayActive(source.isPlayActive());
                            target.setRecActive(source.isRecActive());
                            target.setCapacity(source.getCapacity());
                            target.setAvailableSize(source.getAvailableSize());
                            target.setRecordableSec(source.getAvailableTime());
                        } else {
                            target.setPlayActive(false);
                            target.setRecActive(false);
                            target.setCapacity(0L);
                            target.setAvailableSize(0L);
                            target.setRecordableSec(0L);
                        }
                        break;
                    case "extdisc":
                    case "extslota":
                    case "extslotb":
                        target = status.getWirelessModuleStatus().getDriveStatus().findOrCreateDriveInfo(key, true);
                        target.setMounted(source.isMounted());
                        break;
                    default:
                        logger.warn("unexpected drive key=" + key);
                        break;
                }
                if (target != null) {
                    target.setClipTypes(source.getClipTypes());
                    // extdisc gets an FTP URI built from the module address and a fixed path;
                    // every other drive uses its entry from getHeaders, which may be null.
                    target.setMediaProfileUri(!"extdisc".equals(key) ? getMediaProfileUrl(key) : "ftp://" + ipAddress + AppConstants.MEDIA_PRO_FILE);
                    target.setProxyNrtMetaInfo(source.getProxyNrtMetaInfo());
                }
            }

            CameraDeviceInfo.VideoInfo firstVideo = getStatusInfo();
            status.getWirelessModuleStatus().getVideoStatus().setCodec(firstVideo.getCodec());
            status.getWirelessModuleStatus().getVideoStatus().setFrameRate(firstVideo.getFps());
            status.getWirelessModuleStatus().getVideoStatus().setWidth(firstVideo.getWidth());
            status.getWirelessModuleStatus().getVideoStatus().setHeight(firstVideo.getHeight());
            status.getWirelessModuleStatus().getVideoStatus().setMonitoringFps(firstVideo.getMonitoringFps());
            getState().onStatusChanged(status);
        }
    }

    /**
     * Merges the Progress group first and the History group second, each field keyed by job id, so
     * a job id present in both ends up with the history values. Each status key yields one
     * ClipUploadStatus carrying clip name, drive and percentage; the other fields are fixed
     * placeholders.
     */
    private List<ClipUploadStatus> buildUploadEntries(Map uploadProgress) {
        List<ClipUploadStatus> result = new ArrayList<>();

        Map statusList = new HashMap();
        Map driveList = new HashMap();
        Map clipIdList = new HashMap();
        Map filesList = new HashMap();
        Map percentageList = new HashMap();

        // joblist
        Map tmpStatus = LinearValues.getMap(uploadProgress, "Network.Service.Upload.Progress.Status");
        if (LinearValues.isMap(tmpStatus)) {
            statusList.putAll(tmpStatus);
        }
        Map tmpDrive = LinearValues.getMap(uploadProgress, "Network.Service.Upload.Progress.Drive");
        if (LinearValues.isMap(tmpDrive)) {
            driveList.putAll(tmpDrive);
        }
        Map tmpClipId = LinearValues.getMap(uploadProgress, "Network.Service.Upload.Progress.ClipName");
        if (LinearValues.isMap(tmpClipId)) {
            clipIdList.putAll(tmpClipId);
        }
        Map tmpFiles = LinearValues.getMap(uploadProgress, "Network.Service.Upload.Progress.Files");
        if (LinearValues.isMap(tmpFiles)) {
            filesList.putAll(tmpFiles);
        }
        Map tmpPercentage = LinearValues.getMap(uploadProgress, "Network.Service.Upload.Progress.Percentage");
        if (LinearValues.isMap(tmpPercentage)) {
            percentageList.putAll(tmpPercentage);
        }

        // jobhistory
        tmpStatus = LinearValues.getMap(uploadProgress, "Network.Service.Upload.History.Status");
        if (LinearValues.isMap(tmpStatus)) {
            statusList.putAll(tmpStatus);
        }
        tmpDrive = LinearValues.getMap(uploadProgress, "Network.Service.Upload.History.Drive");
        if (LinearValues.isMap(tmpDrive)) {
            driveList.putAll(tmpDrive);
        }
        tmpClipId = LinearValues.getMap(uploadProgress, "Network.Service.Upload.History.ClipName");
        if (LinearValues.isMap(tmpClipId)) {
            clipIdList.putAll(tmpClipId);
        }
        tmpFiles = LinearValues.getMap(uploadProgress, "Network.Service.Upload.History.Files");
        if (LinearValues.isMap(tmpFiles)) {
            filesList.putAll(tmpFiles);
        }
        tmpPercentage = LinearValues.getMap(uploadProgress, "Network.Service.Upload.History.Percentage");
        if (LinearValues.isMap(tmpPercentage)) {
            percentageList.putAll(tmpPercentage);
        }

        for (Object key: statusList.keySet()) {
            // Jobs whose status value equals ClientBase.DEFAULT_TIMEOUT are left out of the
            // result.
            if (LinearValues.getLong(statusList, key) == ClientBase.DEFAULT_TIMEOUT.longValue()) {
                continue;
            }

            String drive = mapMediaSlot(LinearValues.getString(driveList, key));
            String clipName = LinearValues.getString(clipIdList, key);
            int percentage = (int) LinearValues.getLong(percentageList, key);

            // With a file list, the first file decides the name. Example: "/a/b/C001.MP4?x=1" is
            // cut at "?" to "/a/b/C001.MP4" and its last path segment "C001.MP4" is taken. When
            // that differs from the reported clip name, the name becomes that segment passed
            // through StringUtils.removeFileExtension.
            List files = LinearValues.getList(filesList, key);
            if (files != null && files.size() > 0) {
                String target = files.get(0).toString();
                String[] fileNames = target.split("\\?");
                String[] paths;
                if (fileNames.length > 0) {
                    paths = fileNames[0].split("/");
                } else {
                    paths = target.split("/");
                }
                if (paths.length > 0) {
                    target = paths[paths.length - 1];
                }
                if (!clipName.equals(target)) {
                    clipName = StringUtils.removeFileExtension(target);
                }
            }

            ClipUploadStatus entry = new ClipUploadStatus(clipName, 0, drive, percentage, null, null
                    , null, 0L, 0L, -1L);
            result.add(entry);
        }

        return result;
    }

    /**
     * Returns the key unchanged here. Rename, delete, format and upload requests all pass their
     * drive key through this method, so subclasses can rewrite it in one place.
     */
    protected String convertDriveKey(String driveKey) {
        return driveKey;
    }

    /**
     * valid reflects only whether the argument is a map; a null or empty map returns with nothing
     * else set. The version falls back to "0" without a firmware entry. USB-ether model and serial
     * are read only when the receptacle reports "Connected". Drives and video come from
     * getAdditionalInfo and getStatusInfo, which read the cached properties field; the only caller
     * passes that same map.
     */
    private CameraDeviceInfo buildDeviceState(Map currentStatus) {

        CameraDeviceInfo result = new CameraDeviceInfo();
        result.setValid(LinearValues.isMap(currentStatus));
        if (currentStatus == null || currentStatus.isEmpty()) {
            return result;
        }

        result.setModelName(LinearValues.getString(currentStatus, "System.ModelName"));
        result.setSerialNumber(LinearValues.getString(currentStatus, "System.SerialNumber"));

        Map swInfo = LinearValues.getMap(currentStatus, "System.Software.Version");
        result.setVersion(LinearValues.getString(swInfo, "firmware"));
        result.setVersion(result.getVersion() != null ? result.getVersion() : "0");

        Map usbReceptacle = LinearValues.getMap(currentStatus, "Interface.USB.Receptacle");
        String state = LinearValues.getString(usbReceptacle, "usbether");
        result.setUsbEtherConnection(state != null && state.equals("Connected"));

        if (result.isUsbEtherConnection()) {
            Map usbName = LinearValues.getMap(currentStatus, "Interface.USB.Name");
            String name = LinearValues.getString(usbName, "usbether");
            result.setUsbEtherDeviceModelName(name);

            Map usbSerial = LinearValues.getMap(currentStatus, "Interface.USB.SerialNumber");
            String serial = LinearValues.getString(usbSerial, "usbether");
            result.setUsbEtherDeviceSerialNumber(serial);
        }

        result.setDrives(getAdditionalInfo());
        result.setVideo(getStatusInfo());

        return result;
    }

    /**
     * True when either the livestreaming flag of the streaming map or the connection controller's
     * enabled flag is set; pushDeviceStatus reports this as live streaming.
     */
    public boolean isStreamingOrConnectionEnabled() {
        Map enabled = LinearValues.getMap(properties, "Network.Service.Streaming.Enabled");
        boolean result = LinearValues.getBoolean(enabled, "livestreaming");
        boolean ctrl = LinearValues.getBoolean(properties, "Network.Service.ConnectionController.Enabled");
        return result || ctrl;
    }

    /**
     * With the controller enabled and a status present: Connecting or Connected return the
     * controller name, and the six error statuses return null. Any other status text is returned
     * as it is. These six errors are exactly the statuses with their own value in
     * getConnectionState, so the message is null whenever the state already names the error.
     */
    private String getConnectionMessage() {

        boolean enabled = LinearValues.getBoolean(properties, "Network.Service.ConnectionController.Enabled");
        String status = LinearValues.getString(properties, "Network.Service.ConnectionController.Status.Value");
        String message = LinearValues.getString(properties, "Network.Service.ConnectionController.Name");
        if (enabled && status != null) {
            if (status.equals("Connecting") || status.equals("Connected")) {
                return message;
            } else if (status.equals("AuthenticationFailed")
                    || status.equals("DestinationAddressError")
                    || status.equals("NoInternetAccess")
                    || status.equals("CertificationIsNotYetValid")
                    || status.equals("CertificationHasExpired")
                    || status.equals("CertificationError")) {
                return null;
            }
            return status;
        }
        return null;
    }

    /**
     * Disable whenever the controller is off or has no status. Each known status string maps to
     * the constant of the same name, and any other string becomes Unexpected.
     */
    private ClientConnectionState getConnectionState() {

        ClientConnectionState result = ClientConnectionState.Disable;
        boolean enabled = LinearValues.getBoolean(properties, "Network.Service.ConnectionController.Enabled");
        String status = LinearValues.getString(properties, "Network.Service.ConnectionController.Status.Value");
        if (enabled && status != null) {
            if (status.equals("Connecting")) {
                result = ClientConnectionState.Connecting;
            } else if (status.equals("Connected")) {
                result = ClientConnectionState.Connected;
            } else  if (status.equals("AuthenticationFailed")) {
                result = ClientConnectionState.AuthenticationFailed;
            } else if (status.equals("DestinationAddressError")) {
                result = ClientConnectionState.DestinationAddressError;
            } else if (status.equals("NoInternetAccess")) {
                result = ClientConnectionState.NoInternetAccess;
            } else if (status.equals("CertificationIsNotYetValid")) {
                result = ClientConnectionState.CertificationIsNotYetValid;
            } else if (status.equals("CertificationHasExpired")) {
                result = ClientConnectionState.CertificationHasExpired;
            } else if (status.equals("CertificationError")) {
                result = ClientConnectionState.CertificationError;
            } else {
                result = ClientConnectionState.Unexpected;
            }
        }
        return result;
    }

    /**
     * Reports recording on either the recorder named by clipName, which the constructors set to
     * "proxy", or the one named "sd".
     */
    protected boolean isProxyConnected() {
        return isRecording(clipName) || isRecording("sd");
    }

    /**
     * A null map returns null without a request. The reply must be a long value, which is narrowed
     * to int; an error or any other result type gives null, which getNumber does not cache.
     */
    private Integer getTrimUnit(Map target) {

        if (target == null) {
            return null;
        }
        Integer index = null;
        ClientBase.RpcResponse trimUnit = connection.request("Clip.GetTrimUnit", Arrays.asList(target));
        if (trimUnit.getError() == null && LinearValues.isLong(trimUnit.getResult())) {
            index = (int) LinearValues.asLong(trimUnit.getResult());
        }
        return index;
    }

    /**
     * Example: the entry type="a" videoType="b.*" loses its quotes, splits on spaces into tokens,
     * and splits each token on "=" into {type: a, videoType: b.*}. Tokens without exactly one "="
     * are dropped, and each list element yields a map even when empty. A non-list argument gives
     * an empty list.
     */
    private List<Map<String, String>> parseKeyValueList(List formatList) {

        List<Map<String, String>> result = new ArrayList<>();

        if (!LinearValues.isList(formatList)) {
            return result;
        }

        // entries look like: key="value" key2="value2"
        for (Object format : formatList) {
            Map<String, String> map = new HashMap<>();
            String irregular = format.toString().replaceAll("\"", "");
            String[] entries = irregular.split(" ");
            for (String entry : entries) {
                String[] kv = entry.split("=");
                if (kv.length == 2) {
                    map.put(kv[0], kv[1]);
                }
            }
            result.add(map);
        }

        return result;
    }

    /**
     * Adds "^" and "$" only where missing, so "IMX.*" becomes "^IMX.*$" and the whole value must
     * match. A null pattern or value gives false. The pattern is compiled on every call, so a
     * malformed one throws PatternSyntaxException.
     */
    private boolean matchesPattern(String target, String value) {
        if (target == null || value == null) {
            return false;
        }
        String pattern = target;
        if (!target.startsWith("^")) {
            pattern = "^" + pattern;
        }
        if (!pattern.endsWith("$")) {
            pattern = pattern + "$";
        }
        return Pattern.compile(pattern).matcher(value).find();
    }

    /**
     * Both methods synchronize on this queue. Callbacks added by any number of accepted format
     * requests are all settled together by the next format completion or error notification, which
     * then empties the list. Callbacks run while the queue's lock is held.
     */
    private final class DriveFormatQueue {

        private final List<ConnectCallback> pendingCallbacks = new ArrayList<>();

        private synchronized boolean formatDrive(String path, ConnectCallback callback) {
            ClientBase.RpcResponse result = connection.request("Storage.Drive.Format", Arrays.asList(path));
            // A request counts as accepted only when there is no error and the module answers with
            // a long value; a refused request returns false and its callback is not stored.
            if ((result.getError() == null) && LinearValues.isLong(result.getResult())) {
                pendingCallbacks.add(callback);
            } else {
                logger.warn("drive format refused.");
                return false;
            }
            return true;
        }

        private synchronized void notifyFormatResult(boolean result) {
            for (ConnectCallback callback : pendingCallbacks) {
                callback.onResult(result);
            }
            pendingCallbacks.clear();
        }
    }
}
