/*
 * Turns connection and status callbacks from a camera-type device session into connection-state
 * changes on the shared ClipSet and into monitor data on the controller's ConnectorStatus.
 * onCameraClosed and onCameraOpened test and set the connection state inside a lock on
 * ConnectionState.class, so callbacks for different devices cannot interleave between the test and
 * the set. Monitor items, recording flags, video format and battery are written under a lock on
 * ConnectorStatus.class, which the sibling handlers also use. getRequiredFeatures builds the
 * global menu from the device's capability flags.
 */
package app.device.callback;

import app.connector.model.CameraConnectionInfo;
import app.connector.model.ClipUploadStatus;
import app.connector.model.CommunicationModuleData;
import app.connector.model.SelectionMode;
import app.joblist.JoblistManager;
import app.menu.GlobalMenuProvider;
import app.menu.GlobalMenuProvider.MenuFeature;
import app.monitor.ListenerDispatcher;
import app.servicelog.ClipSet;
import app.thumbnail.ThumbnailProvider;
import app.util.AbiUtils;
import app.util.AppConstants.ConnectionState;
import camera.monitor.status.ConnectorStatus;
import camera.monitor.status.MonitorStatus;
import com.draratro.promobile.ctbm.common.logic.managers.CameraRemoteManager;
import com.draratro.promobile.ctbm.common.logic.managers.LiveLoggingOverHttp;

import java.util.List;
import java.util.Set;

/**
 * カメラデバイスのコールバック処理
 */
public class CameraStateHandler extends CameraModuleBase {
    private static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(CameraStateHandler.class);

    public CameraStateHandler(ClipSet clipSet, CommunicationModuleData device) {
        super(clipSet, device);
    }

    /**
     * Decides between disconnecting and retrying. A user-initiated close, or any close outside
     * MULTI selection mode, ends in DISCONNECTED. An unexpected close in MULTI mode ends in
     * RETRYING and starts a reconnect. Example: userControlled=false in MULTI gives RETRYING plus
     * reconnect; userControlled=false in single mode reports the event first and then gives
     * DISCONNECTED.
     */
    @Override
    public void onCameraClosed(boolean userControlled) {
        final ClipSet clipSet = getModuleContext();
        ThumbnailProvider session = getCameraSession();
        String key = session.getKey();
        String path = session.getSerialNumber();
        // The connection info is looked up again from the ClipSet by key and serial number, so the
        // state checks below see the ClipSet's current entry.
        CameraConnectionInfo device = clipSet.getConnectionInfo(key, path);
        log.info("wireless module " + key + "/" + path + " onClosed(user controlled=" + userControlled + ").");
        // When a device module is attached, the close is passed to that module's state before this
        // handler changes any connection state.
        if (device.hasDevice()) {
            controller.getDeviceModule().getModule().getState().onCameraClosed(userControlled);
        }
        synchronized (ConnectionState.class) {
            // Only a CONNECTED entry changes state; a close that arrives in any other state is
            // only logged.
            if (device.isConnected()) {
                if (userControlled || !SelectionMode.MULTI.equals(clipSet.getSelectionMode())) {
                    if (!userControlled) {
                        // Only an unexpected close is reported to the listener dispatcher; a
                        // user-initiated close is not reported.
                        ListenerDispatcher.getInstance().onEventInfo(device);
                    }
                    clipSet.setConnectionState(ConnectionState.DISCONNECTED, key, path);
                } else {
                    // 複数接続用再接続試み
                    clipSet.setConnectionState(ConnectionState.RETRYING, key, path);
                    clipSet.reconnect(key, path);
                }
                // Runs after either branch has set the new state, so listeners see DISCONNECTED or
                // RETRYING.
                clipSet.notifyConnectionChanged();
            } else {
                log.info(key + "/" + path + " illegal state onclose.");
            }
        }
    }

    /**
     * An open is accepted as a new connection in two cases only: a user-controlled open while
     * RETRYING, or a non-user open while DISCONNECTED. Any other combination counts as a repeated
     * callback and disables both the camera session and the current session. After either branch,
     * monitor items are registered, storage is set and the job-list worker starts.
     */
    @Override
    public void onCameraOpened(boolean userControlled) {
        ClipSet clipSet = getModuleContext();
        // The cast requires the camera session to be a CameraRemoteManager; any other type throws
        // ClassCastException before anything is logged.
        CameraRemoteManager session = (CameraRemoteManager) getCameraSession();
        String key = session.getKey();
        String path = session.getSerialNumber();
        CameraConnectionInfo device = getDevice();
        log.info("camera device " + key + "/" + path + " onOpened.");
        synchronized (ConnectionState.class) {
            if ((userControlled && device.isRetrying()) || (!userControlled && device.isDisconnected())) {
                clipSet.setConnectionState(ConnectionState.CONNECTED, getCameraSession().getKey(), getCameraSession().getSerialNumber());
                // Marks as active the ClipSet entry whose key and serial number match this
                // session.
                clipSet.setActiveDevice(clipSet.findDevice(getCameraSession().getKey(),
                    getCameraSession().getSerialNumber()));
                clipSet.onDeviceConnected(device, controller);
            } else {
                //なんらかの理由で異常に接続後のコールバックが2回以上呼ばれた場合に対処
                log.info("camera device " + key + "/" + path + " onOpened duplicated.");
                getCameraSession().detachState();
                getCameraSession().setEnabled(false);
                getCurrentSession().detachState();
                getCurrentSession().setEnabled(false);
            }
        }
        // Reads the device again after the state change, so the capability checks below use the
        // current connection info.
        device = getDevice();
        ConnectorStatus status = controller.getLink();
        synchronized (ConnectorStatus.class) {
            camera.monitor.status.MonitorStatus monitor = status.getMonitorStatus();
            monitor.addMonitorItem(MonitorStatus.MonitorItem.REC_CONTROL);
            monitor.addMonitorItem(MonitorStatus.MonitorItem.PLAYBACK_CONTROL);
            // Deck devices do not get the lens, white-balance and rec-review items.
            if (!device.isDeck()) {
                monitor.addMonitorItem(MonitorStatus.MonitorItem.LENS_CONTROL);
                monitor.addMonitorItem(MonitorStatus.MonitorItem.WHITEBALANCE_CONTROL);
                monitor.addMonitorItem(MonitorStatus.MonitorItem.REC_REVIEW);
            }
            if (device.supportsEssenceMark()) {
                monitor.addMonitorItem(MonitorStatus.MonitorItem.ESSENCEMARK);
            }
            if (device.supportsPowerSupplyInformation()) {
                monitor.addMonitorItem(MonitorStatus.MonitorItem.BATTERY_STATUS);
            }
            if (device.supportsAudioLevelMeter()) {
                monitor.addMonitorItem(MonitorStatus.MonitorItem.AUDIO_LEVEL);
            }
            // Only non-PDW devices get CAMERA_INFO.
            if (device.isPdw()) {
                monitor.removeMonitorItem(MonitorStatus.MonitorItem.PROXY_INFO);
                monitor.removeMonitorItem(MonitorStatus.MonitorItem.MEDIA_INFO);
            } else {
                monitor.addMonitorItem(MonitorStatus.MonitorItem.CAMERA_INFO);
            }
            monitor.addMonitorItem(MonitorStatus.MonitorItem.PROXY_INFO);
            monitor.addMonitorItem(MonitorStatus.MonitorItem.TIMECODE);
            monitor.addMonitorItem(MonitorStatus.MonitorItem.MEDIA_INFO);
            monitor.addMonitorItem(MonitorStatus.MonitorItem.PROXY_CONTROL);
        }
        // Storage is reached over HTTP on localhost, at the session's local port, with null user
        // name and password.
        session.setStorage(new LiveLoggingOverHttp("localhost",
            session.getLocalHttpPort(), null, null));
        session.refreshPresetState();
        // Starts the job-list worker for this key and serial number with the ClipSet's context.
        JoblistManager.getInstance().startWorker(getModuleContext().getContext(), session.getKey(),
            session.getSerialNumber());
        // Sent last, after monitor items, storage and worker are in place.
        clipSet.notifyConnectionChanged();
    }

    /**
     * MONITORING2 or MONITORING is added only when AbiUtils.isNotX86 holds, and MONITORING2 wins
     * when both are possible. BROWSE is always added, and the other features are added one per
     * capability flag. Example: on x86 with no capabilities the result is the basic items plus
     * BROWSE.
     */
    @Override
    public Set<MenuFeature> getRequiredFeatures() {
        Set<MenuFeature> ret = GlobalMenuProvider.getBasicMenuItems();
        CameraConnectionInfo capability = getDevice();
        if (AbiUtils.isNotX86()) {
            if (capability.supportsMonitoring2()) {
                log.debug("getGlobalMenu:MONITORING2 Enable");
                ret.add(MenuFeature.MONITORING2);
            } else {
                log.debug("getGlobalMenu:MONITORING Enable");
                ret.add(MenuFeature.MONITORING);
            }
        }
        ret.add(MenuFeature.BROWSE);
        if (capability.supportsPlanningMetadata()) {
            log.debug("getGlobalMenu:PLANNINGMETADATA Enable");
            ret.add(MenuFeature.PLANNINGMETADATA);
        }
        if (capability.supportsGeneralDirectory()) {
            log.debug("getGlobalMenu:STORYBOARD Enable");
            ret.add(MenuFeature.STORYBOARD);
        }
        if (capability.supportsFileTransfer()) {
            log.debug("getGlobalMenu:JOBLIST Enable");
            ret.add(MenuFeature.JOBLIST);
        }
        if (capability.supportsRemoteSetting()) {
            log.debug("getGlobalMenu:SETTINGS_DEVICE Enable");
            ret.add(MenuFeature.SETTINGS_DEVICE);
        }
        return ret;
    }

    /**
     * Copies the incoming status into its own MonitorStatus. Each getOrCreate call adds the entry,
     * ordered by the given comparator, when it is missing.
     */
    @Override
    public void onStatusChanged(ConnectorStatus status) {
        ThumbnailProvider session = getCameraSession();
        String key = session.getKey();
        String path = session.getSerialNumber();
        log.info("wireless module " + key + " " + path + " onConnectorStatusChanged(" + status + ")");
        // Slot status is updated first. The PROXY, CAMERA and EXT_RAW recording states, the
        // proxy video format and the camera's battery follow. notifyDeviceState runs last, still
        // under the lock, once every field is written.
        synchronized (ConnectorStatus.class) {
            updateSlotStatus(status);
            camera.monitor.status.MonitorStatus monitor = status.getMonitorStatus();
            camera.monitor.status.MonitorStatus.RecStatus cont = monitor.getOrCreateRecStatus(camera.monitor.status.MonitorStatus.RecType.PROXY, getCategoryComparator());
            // The PROXY recording flags come from the wireless-module status, while the CAMERA and
            // EXT_RAW flags below come from the camera-device status.
            cont.setRecording(status.getWirelessModuleStatus().isRecording());
            cont.setRecordingEnabled(status.getWirelessModuleStatus().isRecordingEnabled());
            cont = monitor.getOrCreateRecStatus(camera.monitor.status.MonitorStatus.RecType.CAMERA, getCategoryComparator());
            cont.setRecording(status.getCameraDeviceStatus().isRecording());
            cont.setRecordingEnabled(status.getCameraDeviceStatus().isRecordingEnabled());
            cont = monitor.getOrCreateRecStatus(camera.monitor.status.MonitorStatus.RecType.EXT_RAW, getCategoryComparator());
            cont.setRecording(status.getCameraDeviceStatus().isExtRawRecording());
            cont.setRecordingEnabled(status.getCameraDeviceStatus().isExtRawRecordingEnabled());
            MonitorStatus.VideoStatus proxyV = monitor.getOrCreateVideoStatus(MonitorStatus.RecType.PROXY, getTypeComparator());
            proxyV.setCodec(status.getWirelessModuleStatus().getVideoStatus().getCodec());
            proxyV.setFrameRate(status.getWirelessModuleStatus().getVideoStatus().getFrameRate());
            // Resolution is passed as width and height from the wireless module's video status.
            proxyV.setResolution(status.getWirelessModuleStatus().getVideoStatus().getWidth(), status.getWirelessModuleStatus().getVideoStatus().getHeight());
            MonitorStatus.BatteryStatus battery = monitor.getBattery();
            battery.setDc(status.getCameraDeviceStatus().getBatteryStatus().isDc());
            battery.setVoltage(status.getCameraDeviceStatus().getBatteryStatus().getVoltage());
            battery.setRemainPercentage(status.getCameraDeviceStatus().getBatteryStatus().getRemainPercentage());
            battery.setRemainMinute(status.getCameraDeviceStatus().getBatteryStatus().getRemainMinute());
            notifyDeviceState();
        }
    }

    @Override
    public void onClipUploadStatusChanged(List<ClipUploadStatus> infos) {
        // Uses the current session rather than the camera session to log the key and serial
        // number.
        ThumbnailProvider session = getCurrentSession();
        String key = session.getKey();
        String path = session.getSerialNumber();
        log.info("camera device " + key + " " + path + " onClipUploadStatusChanged(" + infos + ")");
        // Passes the upload list unchanged to the base class.
        notifyUploadStatus(infos);
    }
}
