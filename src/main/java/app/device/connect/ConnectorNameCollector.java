package app.device.connect;

import app.camera.CameraClient;
import app.connector.model.Connector;
import app.servicelog.ClipSet;

import java.util.HashSet;
import java.util.Set;

public class ConnectorNameCollector {

    private final ClipSet session;

    public ConnectorNameCollector(ClipSet session) {
        this.session = session;
    }

    /**
     * Returns at most one name, from the first active drive after a status refresh. The set is
     * empty when there is no connector, it is not connected, or no drive is active.
     */
    public Set<String> getConnectorNames() {
        Set<String> result = new HashSet<>();

        Connector connect = session.getConnector();
        if (connect != null && connect.isConnected()) {
            CameraClient camera = session.getCamera();
            camera.updateStatus();
            // only the first active entry is taken
            for (camera.monitor.status.ConnectorStatus.DriveInfo info
                    : camera.getStatus().getData().getDriveStatus().getDriveInfoList()) {
                if (info.isActive()) {
                    result.add(info.getName());
                    break;
                }
            }
        }

        return result;
    }
}
