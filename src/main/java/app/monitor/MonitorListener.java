/*
 * Declares the monitor events that ListenerDispatcher posts to started activities and that
 * MonitorActivity forwards to its registered listeners. Every method returns void, so delivery is
 * one-way and no result flows back to the sender.
 */
package app.monitor;

import app.connector.model.CameraConnectionInfo;
import app.connector.model.ClipUploadStatus;
import app.connector.model.SelectionMode;
import camera.monitor.status.CameraControlStatus;
import camera.monitor.status.ConnectorStatus;
import app.joblist.JoblistSnapshot;
import app.tclink.ConnectorTcState;
import app.tclink.TcSyncManager;

import java.util.List;

/**
 * When calls come through ListenerDispatcher, implementations receive them on the thread that ran
 * ListenerDispatcher.init().
 */
public interface MonitorListener {
	void onDeviceInfo(SelectionMode selectionMode, List<CameraConnectionInfo> connectionInfo);

	void onEventInfo(CameraConnectionInfo connectionInfo);

	void onStatusChanged(CameraConnectionInfo connectionInfo, ConnectorStatus status);

	void onResult(CameraControlStatus.ProcessState state);

	void onJoblistChanged(JoblistSnapshot snapshot);

	void onReportEntry(ConnectorTcState.CameraStateChange entry);

	void onMetricsLoaded(List<ClipUploadStatus> metrics);

	void onTaskSelectionChanged(List<TcSyncManager.TcInfo> pendingTasks, List<TcSyncManager.TcInfo> selectedTasks, TcSyncManager.TcInfo activeTask, boolean fullBatch);

	void onTasksFinished(List<TcSyncManager.TcInfo> finishedTasks, boolean success, String message);

	void onTaskListChanged(List<TcSyncManager.TcInfo> tcLinkInfos);

	/**
	 * The implementations name the first list allTasks rather than pendingTasks; both sides depend
	 * only on the order of the four arguments.
	 */
	void onTaskBatchChanged(List<TcSyncManager.TcInfo> pendingTasks, List<TcSyncManager.TcInfo> selectedTasks, TcSyncManager.TcInfo activeTask, boolean fullBatch);

	void onRefresh();
}
