/*
 * Handles the open, close and upload-status events of a connected camera for a connector session.
 * On open, a lock on the ConnectionState class decides whether the event is a real connection or a
 * duplicate. A real one marks the session CONNECTED, copies the device version into the connector
 * config and opens the camera. A duplicate detaches and disables both the camera session and the
 * current session. Either way, monitor items for the device's features are then registered under
 * the ConnectorStatus lock, a storage back end is chosen by device family, and the display is
 * refreshed. onStatusChanged does nothing here and is left to subclasses.
 */
package app.device.callback;

import app.util.AppConstants;
import app.connector.model.CameraDeviceInfo;
import app.servicelog.ClipSet;
import app.thumbnail.ThumbnailProvider;
import app.connector.model.ClipUploadStatus;
import app.connector.model.CameraConnectionInfo;
import app.connector.model.CommunicationModuleData;
import camera.monitor.status.ConnectorStatus;
import camera.monitor.status.MonitorStatus;
import com.draratro.promobile.ctbm.common.logic.managers.FtpStorage;
import com.draratro.promobile.ctbm.common.logic.managers.LiveLoggingOverHttp;
import com.draratro.promobile.ctbm.common.logic.managers.PmLiveLoggingOverHttp;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

public class CameraDeviceCallback extends CameraModuleBase {

    private static final Logger log = LoggerFactory.getLogger(CameraDeviceCallback.class);

    public CameraDeviceCallback(
        ClipSet context, 
        CommunicationModuleData controller) {
        super(context, controller);
    }

    public void onCameraClosed(boolean user) {
        ThumbnailProvider source = getCurrentSession();
        String key = source.getKey();
        String path = source.getSerialNumber();
        log.info("camera module "+key+"/"+path+" onClosed(user controlled="+user+").");
        // A user-controlled close keeps the camera session enabled; any other close disables it.
        getCameraSession().setEnabled(user);
    }

    public void onCameraOpened(boolean user) {

        ClipSet callback = getModuleContext();

        ThumbnailProvider source = getCurrentSession();
        String key = source.getKey();
        String path = source.getSerialNumber();

        CameraConnectionInfo camera = getDevice();
        log.info("camera device "+key+"/"+path+" onOpened.");
        synchronized (AppConstants.ConnectionState.class) {
            // A real open is either a user-driven open while the device is retrying or an
            // automatic open while it is disconnected; every other pairing, such as an automatic
            // open while retrying, takes the duplicate branch.
            if ((user && camera.isRetrying()) || (!user && camera.isDisconnected())) {
                callback.setConnectionState(AppConstants.ConnectionState.CONNECTED, getCameraSession().getKey(), getCameraSession().getSerialNumber());

                // The config is keyed by the camera session's key and serial number, but the
                // version written into it comes from the current session's device info.
                ClipSet.ConnectorConfig config = callback.getConnectorConfig(getCameraSession().getKey(), getCameraSession().getSerialNumber());
                CameraDeviceInfo info = getCurrentSession().getDeviceInfo();
                config.getSource().getSettings().setVersion(info.getVersion());
                callback.setConnectorConfig(config);

                callback.openCamera(camera, controller);
            } else {
                log.info("camera device " + key + "/" + path + " onOpened duplicated.");
                getCameraSession().detachState();
                getCameraSession().setEnabled(false);
                getCurrentSession().detachState();
                getCurrentSession().setEnabled(false);
            }
        }
        // Looked up again because the block above may have set a new connection state for this
        // device.
        camera = getDevice();
        ConnectorStatus connectorStatus = controller.getLink();
        synchronized (ConnectorStatus.class) {
            MonitorStatus monitor = connectorStatus.getMonitorStatus();
            monitor.addMonitorItem(MonitorStatus.MonitorItem.REC_CONTROL);
            monitor.addMonitorItem(MonitorStatus.MonitorItem.PLAYBACK_CONTROL);
            // Recording and playback control are added for every device; lens, white balance and
            // rec review are added only for non-deck devices.
            if (!camera.isDeck()) {
                monitor.addMonitorItem(MonitorStatus.MonitorItem.LENS_CONTROL);
                monitor.addMonitorItem(MonitorStatus.MonitorItem.WHITEBALANCE_CONTROL);
                monitor.addMonitorItem(MonitorStatus.MonitorItem.REC_REVIEW);
            }
            if(camera.supportsEssenceMark())
                monitor.addMonitorItem(MonitorStatus.MonitorItem.ESSENCEMARK);
            if(camera.supportsPowerSupplyInformation())
                monitor.addMonitorItem(MonitorStatus.MonitorItem.BATTERY_STATUS);
            if(camera.supportsAudioLevelMeter())
                monitor.addMonitorItem(MonitorStatus.MonitorItem.AUDIO_LEVEL);

            // PDWの場合は PROXY_INFO と MEDIA_INFO を外し、それ以外は CAMERA_INFO を追加する
            if (camera.isPdw()) {
                monitor.removeMonitorItem(MonitorStatus.MonitorItem.PROXY_INFO);
                monitor.removeMonitorItem(MonitorStatus.MonitorItem.MEDIA_INFO);
            } else {
                monitor.addMonitorItem(MonitorStatus.MonitorItem.CAMERA_INFO);
            }
        }
        source = getCurrentSession();
        // PDW devices get FTP storage on port 21, DPRO devices the PM HTTP logging client on port
        // 80, and all others the plain HTTP logging client on port 80. Each is built from the
        // model name, the port and the current session's user name and password.
        source.setStorage(camera.isPdw()
            ? new FtpStorage(camera.getModelName(), 21, source.getUserName(), source.getPassword())
                : camera.isDpro()
                ? new PmLiveLoggingOverHttp(camera.getModelName(), 80, source.getUserName(), source.getPassword())
                : new LiveLoggingOverHttp(camera.getModelName(), 80, source.getUserName(), source.getPassword()));
        callback.updateDisplay();
    }

    /**
     * アップロードステータスが変更される毎に通知されます。
     *
     * @param clipUploadStatusPerClipList アップロードステータスリスト
     */
    public void onClipUploadStatusChanged(List<ClipUploadStatus> clipUploadStatusPerClipList){
        ThumbnailProvider source = getCurrentSession();
        String key = source.getKey();
        String path = source.getSerialNumber();
        // Only logs the list; a subclass that needs to react must override this.
        log.info("camera device "+key+" "+path+" onClipUploadStatusChanged("+clipUploadStatusPerClipList+")");
    }

    public void onStatusChanged(ConnectorStatus status) {
        // ここは継承用の空メソッドとする
    }
}
