package app.task;

import app.connector.model.CameraConnectionInfo;
import app.connector.model.ClipUploadStatus;
import app.joblist.JoblistSnapshot;

import camera.monitor.status.CameraControlStatus;
import camera.monitor.status.ConnectorStatus;

import java.util.List;

/**
 * Receives task lifecycle events, and cancelAll also makes implementers responsible for stopping
 * tracked tasks. ClipTaskManager implements every event method as a no-op and only acts in
 * cancelAll.
 */
public interface TaskListener {

    /**
     * Called when the screen has started (BaseFunctionFragment.onStart).
     */
    void onScreenStarted();

    /**
     * Called when the connection status of a device has changed.
     *
     * @param cameraConnectionInfo the CameraConnectionInfo of the connection
     * @param status               the ConnectorStatus of the operation
     */
    void onConnectorStatusChanged(CameraConnectionInfo cameraConnectionInfo, ConnectorStatus status);

    /**
     * Called when the camera reports a new process state (START, COMPLETE or ERROR).
     *
     * @param state the ProcessState of the operation
     */
    void onProcessStateChanged(CameraControlStatus.ProcessState state);

    /**
     * Called when the joblist has changed.
     *
     * @param snapshot the JoblistSnapshot of the operation
     */
    void onJoblistChanged(JoblistSnapshot snapshot);

    /**
     * Called when the list of Clip Upload Status tasks has changed.
     *
     * @param clipUploadStatusList the list of ClipUploadStatus
     */
    void onTaskListChanged(List<ClipUploadStatus> clipUploadStatusList);

    /**
     * Method used to cancel all tasks currently on the list
     */
    void cancelAll();
}
