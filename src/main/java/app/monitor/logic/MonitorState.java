/*
 * Holds the monitor screen's view state and drives the stream tasks. Connection, overlay and
 * stream-type flags are fields that the fragment sets, while monitor mode and lock are read from
 * and written to PreferenceStore, so they outlast this object. restartStream runs the
 * recording-flag, clip-clear and stream-info tasks in that order and sends the stream info to the
 * StatusListener, which also receives every connector status change.
 */
package app.monitor.logic;

import android.content.Context;

import app.connector.model.CameraConnectionInfo;
import app.connector.model.SingleConnectedDeviceInfo;
import c.c.b.a.c.d.PreferenceStore;
import app.stream.event.StatusListener;
import app.task.ClipTaskManager;
import app.task2.ClipClearTask;
import app.task2.RecordingFlagCommand;
import app.task2.SelectedProductTask;
import app.task2.StreamInfoTask;
import app.task3.BaseTask;
import app.task3.ResultCallback;
import app.task3.TaskFactory;
import app.task3.TaskResult;

import camera.monitor.status.ConnectorStatus;

import com.draratro.promobile.ctbm.common.data.classes.Key;
import com.draratro.promobile.ctbm.common.data.classes.MonitorMode;

import org.slf4j.LoggerFactory;

public class MonitorState extends ClipTaskManager {

	static {
		LoggerFactory.getLogger(MonitorState.class);
	}

	/**
	 * Fallback for PreferenceStore reads, so with no mode stored the screen counts as remote
	 * control.
	 */
	private final MonitorMode monitorMode = MonitorMode.REMOTE_CONTROL;

	private boolean overlayShown = false;
	/**
	 * Empty until setStreamType is called, so isRtsp and isMotionJpeg both return false before
	 * then.
	 */
	private String streamType = "";
	private boolean connected = false;
	private StatusListener callback;

	public MonitorState(final TaskFactory taskFactory, StatusListener stateListener,
			final Context context) {
		super(taskFactory, context);
		this.callback = stateListener;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public void setOverlayShown(final boolean overlayShown) {
		this.overlayShown = overlayShown;
	}

	public boolean isRtsp() {
		return "Rtsp".equals(this.streamType);
	}

	public boolean isConnectedState() {
		return this.connected;
	}

	@Override
	public void cancelAll() {
		// The disable command is marked blocking() before execute(), and the whole command is
		// issued before super.cancelAll(), which comes last.
		final BaseTask task = taskFactory.recordingFlag();
		task.setGate(this);
		final RecordingFlagCommand command = (RecordingFlagCommand) task;
		command.disable();
		command.blocking();
		command.execute();
		super.cancelAll();
	}

	public boolean isOverlayShown() {
		return this.overlayShown;
	}

	public boolean isLiveLogging() {
		// Compares against the stored mode, falling back to monitorMode; with nothing stored this
		// returns false and isRemoteControl returns true.
		return MonitorMode.LIVE_LOGGING.equals(PreferenceStore.get(Key.MONITOR_MODE, monitorMode));
	}

	public boolean isLocked() {
		// An unset lock reads as unlocked.
		return PreferenceStore.get(Key.MONITOR_LOCK, false);
	}

	public boolean isMotionJpeg() {
		return "MotionJpeg".equals(this.streamType);
	}

	public boolean isRemoteControl() {
		return MonitorMode.REMOTE_CONTROL.equals(PreferenceStore.get(Key.MONITOR_MODE, monitorMode));
	}

	public void refreshStream() {
		final BaseTask task = taskFactory.clipClear();
		task.setGate(this);
		((ClipClearTask) task).execute();
	}

	public void switchToLiveLogging() {
		PreferenceStore.put(Key.MONITOR_MODE, MonitorMode.LIVE_LOGGING);
	}

	public void switchToRemoteControl() {
		PreferenceStore.put(Key.MONITOR_MODE, MonitorMode.REMOTE_CONTROL);
	}

	public void restartStream() {
		final BaseTask flagTask = taskFactory.recordingFlag();
		flagTask.setGate(this);
		final RecordingFlagCommand flagCommand = (RecordingFlagCommand) flagTask;
		// Enables the recording flag first, then clears clips, then asks for stream info; each
		// task is executed as soon as it is built.
		flagCommand.enable();
		flagCommand.execute();

		final BaseTask clearTask = taskFactory.clipClear();
		clearTask.setGate(this);
		((ClipClearTask) clearTask).execute();
		final BaseTask infoTask = taskFactory.streamInfo();
		infoTask.setGate(this);
		final StreamInfoTask streamInfoTask = (StreamInfoTask) infoTask;
		streamInfoTask.setCallback(data -> {
			// Whatever getData returns goes straight to onEvent; MonitorFragment shows a
			// connection error dialog when it is null.
			this.callback.onEvent(data.getData());
		});
		streamInfoTask.execute();
	}

	public void setStreamType(final String streamType) {
		this.streamType = streamType;
	}

	public TaskResult<SingleConnectedDeviceInfo> getStatus() {
		final BaseTask task = taskFactory.selectedProduct();
		task.setGate(this);
		// Returns the TaskResult directly instead of through a callback, so callers check
		// isSuccess before reading the data.
		return ((SelectedProductTask) task).executeSync();
	}

	public void setLocked(final boolean locked) {
		PreferenceStore.put(Key.MONITOR_LOCK, locked);
	}

	@Override
	public void onConnectorStatusChanged(final CameraConnectionInfo cameraConnectionInfo,
			final ConnectorStatus connectorStatus) {
		// Relays each status change unchanged to the StatusListener given at construction.
		this.callback.onStatus(cameraConnectionInfo, connectorStatus);
	}

}
