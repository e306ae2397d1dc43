/*
 * Handles callbacks for a wireless module, and proxy handlers extend it through super calls. Open
 * and close become ClipSet connection-state changes made under a lock on ConnectionState.class.
 * Upload and connector-status callbacks only log the session's key and serial number.
 */
package app.device.callback;

import app.connector.model.CameraConnectionInfo;
import app.connector.model.ClipUploadStatus;
import app.connector.model.CommunicationModuleData;
import app.connector.model.SelectionMode;
import app.monitor.ListenerDispatcher;
import app.servicelog.ClipSet;
import app.thumbnail.ThumbnailProvider;
import app.util.AppConstants.ConnectionState;
import camera.monitor.status.ConnectorStatus;

import java.util.List;

/**
 * 無線モジュールのコールバック処理
 */
public class WirelessStateHandler extends CameraModuleBase {
    private static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(WirelessStateHandler.class);

    public WirelessStateHandler(ClipSet clipSet, CommunicationModuleData device) {
        super(clipSet, device);
    }

    @Override
    public void onCameraClosed(boolean userControlled) {
        ClipSet clipSet = getModuleContext();
        ThumbnailProvider session = getCameraSession();
        String key = session.getKey();
        String path = session.getSerialNumber();
        // Reads the current connection entry from the ClipSet by key and serial number.
        CameraConnectionInfo device = clipSet.getConnectionInfo(key, path);
        log.info("wireless module " + key + "/" + path + " onClosed(user controlled=" + userControlled + ").");
        // An attached device module gets the close first, before this module's own state changes.
        if (device.hasDevice()) {
            controller.getDeviceModule().getModule().getState().onCameraClosed(userControlled);
        }
        synchronized (ConnectionState.class) {
            if (device.isConnected()) {
                // A user-initiated close, or any close outside MULTI selection mode, disconnects.
                // An unexpected close in MULTI mode retries. Example: userControlled=false in
                // MULTI leads to RETRYING and reconnect.
                if (userControlled || !SelectionMode.MULTI.equals(clipSet.getSelectionMode())) {
                    if (!userControlled) {
                        // Only an unexpected close is reported to the listener dispatcher.
                        ListenerDispatcher.getInstance().onEventInfo(device);
                    }
                    clipSet.setConnectionState(ConnectionState.DISCONNECTED, key, path);
                } else {
                    // 複数接続用再接続試み
                    clipSet.setConnectionState(ConnectionState.RETRYING, key, path);
                    clipSet.reconnect(key, path);
                }
                clipSet.notifyConnectionChanged();
            } else {
                log.info(key + "/" + path + " illegal state onclose.");
            }
        }
    }

    @Override
    public void onCameraOpened(boolean userControlled) {
        ClipSet clipSet = getModuleContext();
        ThumbnailProvider session = getCameraSession();
        String key = session.getKey();
        String path = session.getSerialNumber();
        CameraConnectionInfo device = getDevice();
        log.info("wireless module " + key + "/" + path + " onOpened.");
        // When a device is attached, this method makes no state change and no duplicate check.
        if (!device.hasDevice()) {
            synchronized (ConnectionState.class) {
                // Accepted only for a user-controlled open while RETRYING or a non-user open while
                // DISCONNECTED.
                if ((userControlled && device.isRetrying()) || (!userControlled && device.isDisconnected())) {
                    clipSet.setConnectionState(ConnectionState.CONNECTED, key, path);
                    clipSet.onDeviceConnected(device, controller);
                    clipSet.notifyConnectionChanged();
                } else {
                    //なんらかの理由で異常に接続後のコールバックが2回以上呼ばれた場合に対処
                    log.info("wireless module " + key + "/" + path + " onOpened duplicated.");
                    // A repeated open disables only this session and leaves the connection state
                    // unchanged.
                    session.detachState();
                    session.setEnabled(false);
                }
            }
        }
    }

    /**
     * Logs only; the upload list is not forwarded.
     */
    @Override
    public void onClipUploadStatusChanged(List<ClipUploadStatus> infos) {
        ThumbnailProvider session = getCameraSession();
        String key = session.getKey();
        String path = session.getSerialNumber();
        log.info("wireless module " + key + " " + path + " onClipUploadStatusChanged(" + infos + ")");
    }

    /**
     * Logs only. The proxy handler calls this first and then updates the monitor itself.
     */
    @Override
    public void onStatusChanged(ConnectorStatus status) {
        ThumbnailProvider session = getCameraSession();
        String key = session.getKey();
        String path = session.getSerialNumber();
        log.info("wireless module " + key + " " + path + " onConnectorStatusChanged(" + status + ")");
    }
}
