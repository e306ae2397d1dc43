/*
 * Specialises the camera proxy manager for a remote device whose state arrives as a property map.
 * The constructor narrows the watched keys to a fixed list, and openCamera sends that list to the
 * device as its notify filter. getAdditionalInfo and getStatusInfo read the same keys back from
 * properties through LinearValues to build drive and video descriptions. Capability queries map to
 * named entries through isConfigEnabled, and the planning metadata and storyboard paths are all
 * resolved under the "intsd" media profile URL.
 */
package com.draratro.promobile.ctbm.common.logic.managers;

import app.device.callback.CameraModuleBase;
import app.device.callback.CameraServiceApi;
import app.connector.model.CommunicationModuleSettingData;
import app.connector.model.CameraDeviceInfo.DriveInfo;
import app.connector.model.CameraDeviceInfo.VideoInfo;
import camera.monitor.status.ConnectorStatus;
import app.device.connect.ServiceLogGetResult;
import com.draratro.promobile.ctbm.common.logic.managers.linear.LinearValues;
import com.draratro.promobile.ctbm.common.logic.managers.linear.SavonaClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RemoteDeviceManager extends CameraProxyManager implements SavonaClient.Listener {

    /** Logger */
    private static final Logger logger = LoggerFactory.getLogger(RemoteDeviceManager.class);

    /**
     * Keys this manager watches and reads from properties. The drive and video readers below look
     * up several of them, such as Storage.Drive.Type, Storage.Media.Capacity and
     * Video.Format.Width, so renaming one here means changing the matching lookup too.
     */
    protected static final List<String> propertyNames = Collections.unmodifiableList(Arrays.asList(
            "System.Config",
            "System.ModelName",
            "System.SerialNumber",
            "System.Software.Version",
            "System.Storage",
            "Interface.USB.Name",
            "Interface.USB.SerialNumber",
            "Interface.USB.Receptacle",
            "Storage.Drive.Type",
            "Storage.Drive.Status",
            "Storage.Drive.RecAvailableClipType",
            "Storage.Media.NonRealTimeMeta.Proxy",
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
            "Clip.Recorder.Status",
            "Clip.Recorder.Start.Enabled"
            ));

    /**
     * Unpacks the connection settings and delegates to the full constructor.
     */
    public RemoteDeviceManager(CommunicationModuleSettingData data, ConnectorStatus connectorStatus) {
        this(data.getIpAddress(), data.getPort(), data.getUserName(), data.getPassword(),
                data.getModelName(), data.getSerialNumber(), connectorStatus);
    }

    public RemoteDeviceManager(String ipAddress, int port, String basicAuthId,
            String basicAuthPassword, String modelName, String serialNumber,
            ConnectorStatus connectorStatus) {
        super(ipAddress, port, basicAuthId, basicAuthPassword, modelName,
                serialNumber, connectorStatus);
        // "proxy" is also the key that getStatusInfo uses to pick width, height, scan type and
        // frame rate out of the Video.Format maps.
        this.clipName = "proxy";
        // Clearing before addAll makes watchedKeys hold exactly propertyNames, whatever the base
        // constructor had put into it.
        this.watchedKeys.clear();
        this.watchedKeys.addAll(propertyNames);
    }

    @Override
    protected String convertDriveKey(String path) {
        // Drive keys coming from the base class are translated with mapSlotToMedia before use.
        return mapSlotToMedia(path);
    }

    @Override
    public boolean supportsServiceLog() {
        // Each supports method answers from one named config entry; this one uses "Log".
        return isConfigEnabled("Log");
    }

    @Override
    public ServiceLogGetResult getServiceLog() {
        return null;
    }

    @Override
    public String getPlanningMetadataReadPath() {
        // Joins the "intsd" media path with the read path. getPlanningMetadataWritePath joins the
        // same media path with the write path of the same name instead.
        String path = resolveDirectory(getMediaProfileUrl("intsd"), getReadPath("PlanningMetadata"));

        return path;
    }

    @Override
    public boolean isLocked() {
        // Reports locked unconditionally, without consulting any config entry.
        return true;
    }

    @Override
    public boolean supportsFileTransfer() {
        return isConfigEnabled("FileTransfer");
    }

    @Override
    public String getPlanningMetadataWritePath() {
        // Same "intsd" media path as the read variant, joined with the write path of
        // PlanningMetadata.
        String path = resolveDirectory(getMediaProfileUrl("intsd"), getWritePath("PlanningMetadata"));
        return path;
    }

    @Override
    public String getStoryboardWritePath() {
        // Storyboard paths follow the planning metadata pattern, using the "StoryBoard" read or
        // write path under the "intsd" media profile URL.
        String path = resolveDirectory(getMediaProfileUrl("intsd"), getWritePath("StoryBoard"));
        return path;
    }

    @Override
    public boolean supportsClipDelete() {
        return isConfigEnabled("RemoteDeleteClip");
    }

    @Override
    public CameraServiceApi.OpenResultInfo openCamera(CameraModuleBase module, boolean requireLogin) {
        CameraServiceApi.OpenResultInfo result = super.openCamera(module, requireLogin);
        // setResult starts as true so that a non-SUCCESS open result passes through untouched.
        // Only a successful open followed by a rejected setNotifyFilter is rewritten below.
        boolean setResult = true;
        switch (result.getOpenResult()) {
        case SUCCESS:
            setResult = setNotifyFilter(this.watchedKeys);
            logger.debug("connect success setNotifyFilter result = " + setResult);
            break;
        default:
            logger.debug("connect failed not action setNotifyFilter");
            break;
        }

        // A failed filter setup turns the open into FAILED with a null second argument, so callers
        // never see SUCCESS without the notify filter in place.
        if (!setResult) {
            result = new CameraServiceApi.OpenResultInfo(CameraServiceApi.OpenResult.FAILED, null);
        }
        return result;

    }


    @Override
    public boolean supportsClipRename() {
        return isConfigEnabled("RemoteRenameClip");
    }

    @Override
    public String getStoryboardReadPath() {
        String path = resolveDirectory(getMediaProfileUrl("intsd"), getReadPath("StoryBoard"));
        return path;
    }

    @Override
    protected boolean isUploadDirFeatureEnabled() {
        // Enables the upload directory feature unconditionally.
        return true;
    }


    @Override
    protected List<DriveInfo> getAdditionalInfo() {
        List<DriveInfo> driveList = new ArrayList<DriveInfo>();

        // Get devices data
        Map<String, String> driveTypes = LinearValues.getMap(properties, "Storage.Drive.Type");
        Map<String, String> driveStatus = LinearValues.getMap(properties, "Storage.Drive.Status");
        Map<String, Double> capacity = LinearValues.getMap(properties, "Storage.Media.Capacity");
        Map<String, Double> availableSize = LinearValues.getMap(properties, "Storage.Media.AvailableSize");
        Map<String, Double> availableTime = LinearValues.getMap(properties, "Storage.Media.AvailableTime");
        Map<String, List<String>> storage = LinearValues.getMap(properties, "System.Storage");
        Map<String, Map<String, String>> nrtMetaMap = LinearValues.getMap(properties, "Storage.Media.NonRealTimeMeta.Proxy");

        // Check data
        if (!LinearValues.isMap(driveTypes)
                || !LinearValues.isMap(driveStatus)
                || !LinearValues.isMap(capacity)
                || !LinearValues.isMap(availableSize)
                || !LinearValues.isMap(availableTime)
                ) {
            return driveList;
        }

        // Collects the drive keys listed under "player" and "recorder" in System.Storage as
        // strings, so that contains() below can compare them with the drive keys. When a list is
        // absent, no drive is marked active for that role.
        List<String> playerDrives = new ArrayList<String>();
        List<Object> playerList = LinearValues.getList(storage, "player");
        if (playerList != null) {
            for (Object item : playerList) {
                String value = (item.toString());
                playerDrives.add(value);
            }
        }
        List<String> recordDrives = new ArrayList<String>();
        List<Object> recorderList = LinearValues.getList(storage, "recorder");
        if (recorderList != null) {
            for (Object item : recorderList) {
                String value = item.toString();
                recordDrives.add(value);
            }
        }
        Map<String, List<String>> clipTypes =  LinearValues.getMap(properties, "Storage.Drive.RecAvailableClipType");

        // Builds one DriveInfo per entry of Storage.Drive.Type and looks up every other attribute
        // in its own map under the same drive key. The id is converted with mapMediaSlot, and the
        // name is the type value itself.
        for (Map.Entry<String, String> drive : driveTypes.entrySet()) {
            DriveInfo device = new DriveInfo();
            device.setId(mapMediaSlot(drive.getKey().toString()));
            device.setStatus(LinearValues.getString(driveStatus, drive.getKey()));
            device.setName(drive.getValue().toString());
            device.setCapacity(LinearValues.getLong(capacity, drive.getKey()));
            device.setAvailableSize(LinearValues.getLong(availableSize, drive.getKey()));
            device.setCapacity(LinearValues.getLong(capacity, drive.getKey()));
            device.setAvailableTime(LinearValues.getLong(availableTime, drive.getKey()));
            if (LinearValues.isMap(clipTypes)) {
                device.setClipTypes(LinearValues.getStringList(clipTypes, drive.getKey()));
            }
            device.setPlayActive(playerDrives.contains(drive.getKey()));
            device.setRecActive(recordDrives.contains(drive.getKey()));
            String driveType = LinearValues.getString(driveTypes, drive.getKey());
            // A drive is added only when its type string is non-empty. For example, an entry whose
            // type is "" is fully built but never returned.
            if (driveType != null && !driveType.isEmpty()) {
                driveList.add(device);
            }

            // This is set after the add, but the list holds the same object reference, so added
            // drives still carry the proxy NRT metadata entry.
            device.setProxyNrtMetaInfo(getFileEntry(nrtMetaMap, drive.getKey().toString()));


        }
        return driveList;
    }

    @Override
    protected boolean isPlaceholder() {
        // Always reports true.
        return true;
    }


    @Override
    public boolean supportsPutNrtData() {
        // Requires both that NRTMetaEdit is enabled and that its configured type list includes
        // "media.3"; either condition alone returns false.
        List<String> drivesList = getConfigTypes("NRTMetaEdit");
        return isConfigEnabled("NRTMetaEdit") && drivesList.contains("media.3");
    }


    @Override
    protected VideoInfo getStatusInfo() {
        VideoInfo info = new VideoInfo();
        Map<String, Double> width = LinearValues.getMap(properties, "Video.Format.Width");
        Map<String, Double> height = LinearValues.getMap(properties, "Video.Format.Height");
        Map<String, String> scanning = LinearValues.getMap(properties, "Video.Format.Scanning.Format");

        // Width, height and scan type are all read under the "proxy" key of their Video.Format
        // maps.
        int videoWidth = (int) LinearValues.getLong(width, "proxy");
        int videoHeight = (int) LinearValues.getLong(height, "proxy");
        String scanType = LinearValues.getString(scanning, "proxy");

        String frameRateStr = null;
        // Fallback monitoring rate, kept when the map has neither a monitoring nor a streaming
        // entry, or when parsing fails.
        double frameRates = 30;

        Map<String, String> frameRateMap = LinearValues.getMap(properties, "Video.Format.FrameRate");

        if (frameRateMap != null) {
            frameRateStr = LinearValues.getString(frameRateMap, "proxy");
            // Prefer the monitoring frame rate, then the streaming one
            String frameRatesStr = LinearValues.getString(frameRateMap, "monitoring");

            if (frameRatesStr == null) {
                frameRatesStr = LinearValues.getString(frameRateMap, "streaming");
            }
            // A parseable string replaces the default, so "59.94" gives 59.94. An unparseable one
            // such as "abc" is only logged at debug level, and 30 stays.
            if (frameRatesStr != null) {
                try {
                    frameRates = Double.parseDouble(frameRatesStr);
                } catch (NumberFormatException e) {
                    logger.debug(e.getMessage(), e);
                }
            }
        }
        // Fields are filled only when both the proxy frame rate and the scan type exist; otherwise
        // an empty VideoInfo is returned. The fps comes from the proxy rate string through
        // formatResolution, while monitoringFps is the numeric monitoring or streaming rate.
        if (frameRateStr != null && scanType != null) {
            info.setCodec("XAVC Proxy");
            info.setWidth(videoWidth);
            info.setHeight(videoHeight);
            info.setFps(formatResolution(scanType, frameRateStr));
            info.setMonitoringFps(frameRates);
        }
        return info;
    }
    @Override
    public boolean isDone() {
        // Completion here is the RemoteMediaFormat config entry, not any transfer or operation
        // state.
        return isConfigEnabled("RemoteMediaFormat");
    }


    @Override
    public boolean supportsStoryboard() {
        // Storyboard support is gated separately from the storyboard paths, which are resolved
        // whether or not this returns true.
        return isConfigEnabled("StoryBoard");
    }


    @Override
    public boolean supportsRemoteSetting() {
        return isConfigEnabled("RemoteSetting");
    }


}
