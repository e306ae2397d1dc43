/*
 * Collects, from the session's camera connection, the type of the first drive whose recording is
 * active. A null or disconnected connection, or no active drive, yields an empty set, and the
 * early break means the set never holds more than one entry.
 */
package app.device.connect;

import app.connector.model.CameraConnectionInfo;
import app.servicelog.ClipSet;
import app.thumbnail.ThumbnailProvider;
import camera.monitor.status.ConnectorStatus.DriveInfo;

import java.util.HashSet;
import java.util.Set;

public class ConnectorNameCollector {

    private final ClipSet session;

    public ConnectorNameCollector(ClipSet session) {
        this.session = session;
    }

    public Set<String> getConnectorNames() {
        Set<String> result = new HashSet<>();

        CameraConnectionInfo connect = session.getConnectionInfo();
        if (connect != null && connect.isConnected()) {
            ThumbnailProvider camera = session.getThumbnailProvider();
            // The provider is refreshed before its model is read, so the drive list below is taken
            // after that refresh.
            camera.refresh();
            // only the first active entry is taken
            for (DriveInfo info
                    : camera.getModel().getWirelessModuleStatus().getDriveStatus().getDriveInfoList()) {
                if (info.isRecActive()) {
                    result.add(info.getType());
                    break;
                }
            }
        }

        return result;
    }
}
