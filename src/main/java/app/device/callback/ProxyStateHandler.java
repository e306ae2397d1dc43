/*
 * Extends the wireless-module handler with proxy-specific steps placed around the parent's calls.
 * On open it registers the proxy monitor items, points storage at the module's own address with
 * its credentials and starts the job-list worker, then lets the parent update the connection
 * state. On close the parent runs first and then the worker is cancelled. Status updates let the
 * parent log, then write proxy recording, live-streaming and video-format data under the
 * ConnectorStatus.class lock.
 */
package app.device.callback;

import app.connector.model.CameraConnectionInfo;
import app.connector.model.CommunicationModuleData;
import app.joblist.JoblistManager;
import app.menu.GlobalMenuProvider;
import app.menu.GlobalMenuProvider.MenuFeature;
import app.servicelog.ClipSet;
import app.util.AbiUtils;
import camera.monitor.status.ConnectorStatus;
import camera.monitor.status.MonitorStatus;
import com.draratro.promobile.ctbm.common.logic.managers.CameraProxyManager;
import com.draratro.promobile.ctbm.common.logic.managers.LiveLoggingOverHttp;

import java.util.Set;

/**
 * プロキシ対応モジュールのステータスコールバック
 */
public class ProxyStateHandler extends WirelessStateHandler {
    private static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(ProxyStateHandler.class);

    public ProxyStateHandler(ClipSet clipSet, CommunicationModuleData device) {
        super(clipSet, device);
    }

    @Override
    public void onCameraClosed(boolean userControlled) {
        // The job-list worker is cancelled only after the parent has updated the connection state.
        super.onCameraClosed(userControlled);
        JoblistManager.getInstance().cancelWorker();
    }

    @Override
    public void onCameraOpened(boolean userControlled) {
        ConnectorStatus status = controller.getLink();
        // The cast requires the camera session to be a CameraProxyManager, which supplies address,
        // port and credentials.
        CameraProxyManager session = (CameraProxyManager) getCameraSession();
        synchronized (ConnectorStatus.class) {
            // The proxy items are registered before the parent marks the device CONNECTED and
            // notifies listeners.
            status.getMonitorStatus().addMonitorItem(MonitorStatus.MonitorItem.PROXY_INFO);
            status.getMonitorStatus().addMonitorItem(MonitorStatus.MonitorItem.TIMECODE);
            status.getMonitorStatus().addMonitorItem(MonitorStatus.MonitorItem.MEDIA_INFO);
            status.getMonitorStatus().addMonitorItem(MonitorStatus.MonitorItem.PROXY_CONTROL);
        }
        // Storage uses the module's IP address, port, user name and password.
        getCameraSession().setStorage(new LiveLoggingOverHttp(session.getIpAddress(),
            session.getPort(),
            session.getUserName(),
            session.getPassword()));
        JoblistManager.getInstance()
            .startWorker(getModuleContext().getContext(), session.getKey(), session.getSerialNumber());
        // Called last. The parent changes connection state only when no device is attached.
        super.onCameraOpened(userControlled);
    }


    /**
     * With no device attached, BROWSE, STORYBOARD, JOBLIST and SETTINGS_DEVICE are always added.
     * With a device attached, only BROWSE is always added and every other feature depends on its
     * capability flag. Example: an attached device without file transfer gets no JOBLIST.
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
        if (!capability.hasDevice()) {
            ret.add(MenuFeature.BROWSE);
            ret.add(MenuFeature.STORYBOARD);
            ret.add(MenuFeature.JOBLIST);
            ret.add(MenuFeature.SETTINGS_DEVICE);
        } else {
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
        }
        return ret;
    }

    @Override
    public void onStatusChanged(ConnectorStatus status) {
        // The parent only logs the status.
        super.onStatusChanged(status);
        synchronized (ConnectorStatus.class) {
            updateSlotStatus(status);
            camera.monitor.status.MonitorStatus monitor = status.getMonitorStatus();
            // Proxy recording availability on the clip follows the wireless module's
            // recording-enabled flag.
            monitor.getClip().setProxyRecAvailable(status.getWirelessModuleStatus().isRecordingEnabled());
            monitor.setLiveStreamingAvailable(status.getWirelessModuleStatus().isLiveStreaming());
            MonitorStatus.RecStatus cont =
                monitor.getOrCreateRecStatus(MonitorStatus.RecType.PROXY, getCategoryComparator());
            // Only the recording flag of the PROXY rec status is written here.
            cont.setRecording(status.getWirelessModuleStatus().isRecording());
            MonitorStatus.VideoStatus proxyV = monitor.getOrCreateVideoStatus(MonitorStatus.RecType.PROXY, getTypeComparator());
            proxyV.setCodec(status.getWirelessModuleStatus().getVideoStatus().getCodec());
            proxyV.setFrameRate(status.getWirelessModuleStatus().getVideoStatus().getFrameRate());
            proxyV.setResolution(status.getWirelessModuleStatus().getVideoStatus().getWidth(), status.getWirelessModuleStatus().getVideoStatus().getHeight());
            // The proxy recording state is written both to the monitor rec status and to the
            // tclink status, so both carry the same value.
            status.getTclinkStatus().setRecording(status.getWirelessModuleStatus().isRecording());
            notifyDeviceState();
        }
    }
}
