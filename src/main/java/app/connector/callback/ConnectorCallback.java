package app.connector.callback;

import qrcode.scan.DeviceConnector;
import app.device.connect.DeviceConnectResult;
import app.task3.TaskResult;

/**
 * Receives the outcome of the connector screen: a chosen device with its connect results, a
 * request to abort the running jobs, or the notice that the devices were disconnected.
 */
public interface ConnectorCallback {
	void onConnectResult(DeviceConnector.ConnectResult result, DeviceConnector.ConnectInfoData devInfo, TaskResult<DeviceConnectResult> deviceResult);
	void onAbortJobsRequested();
	void onStartActionNotifyDisconnect();
}
