package com.draratro.promobile.ctbm.monitor.ui.parts;

import app.connector.model.CameraConnectionInfo;
import camera.monitor.status.ConnectorStatus;

/**
 * interface for receiving the connector status.
 */
public interface StatusListener {
    /**
     * status has updated.
     *
     * @param connectionInfo - connection information.
     * @param status - connector status.
     */
    void update(CameraConnectionInfo connectionInfo, ConnectorStatus status);
}
