/*
 * Receives the connector status for each camera connection, and stream events carrying a
 * StreamInfo.
 */
package app.stream.event;

import app.connector.model.CameraConnectionInfo;
import app.connector.model.StreamInfo;

import camera.monitor.status.ConnectorStatus;

public interface StatusListener {
  void onStatus(CameraConnectionInfo connectionInfo, ConnectorStatus status);

  void onEvent(StreamInfo streamInfo);
}
