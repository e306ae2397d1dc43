/*
 * Base activity that receives monitor events and forwards them to its own listeners. A static list
 * records the instances that are between onStart and onStop, and ListenerDispatcher reads it to
 * choose which activities get each event. Each MonitorListener method here loops over the
 * per-instance listeners in registration order and calls the same method on each. Listeners join
 * with addListener and leave with removeListener, and findOverlayListener picks a
 * BaseFunctionFragment out of them.
 */
package app.monitor;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.connector.model.CameraConnectionInfo;
import app.connector.model.ClipUploadStatus;
import app.connector.model.SelectionMode;
import camera.monitor.status.CameraControlStatus;
import camera.monitor.status.ConnectorStatus;
import app.joblist.JoblistSnapshot;
import app.tclink.ConnectorTcState;
import app.tclink.TcSyncManager;
import app.ui.function.BaseFunctionFragment;
import app.util.AppConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class MonitorActivity extends AppCompatActivity implements MonitorListener {

	private static final Logger log = LoggerFactory.getLogger(MonitorActivity.class);

	/**
	 * Shared by all instances and changed only in onStart and onStop; the most recently started
	 * activity is last.
	 */
	private static final List<MonitorActivity> activeActivities = new ArrayList<>();

	private final List<MonitorListener> listeners = new ArrayList<>();

	/**
	 * Returns the live list, not a copy, so an onStart or onStop during a caller's loop changes
	 * the list under that loop.
	 */
	public static List<MonitorActivity> getActivities() {
		return activeActivities;
	}

	/**
	 * Removing first keeps each listener in the list at most once (matched by equals). It also
	 * moves a re-added listener to the end, which can change what findOverlayListener returns.
	 */
	public final void addListener(final MonitorListener l) {
		listeners.remove(l);
		listeners.add(l);
	}

	public final void removeListener(MonitorListener l) {
		listeners.remove(l);
	}

	@Override
	public void onRefresh() {
		// A listener that calls addListener or removeListener from inside a callback changes this
		// ArrayList during the for-each loop, and the iterator rejects that with
		// ConcurrentModificationException.
		for (MonitorListener listener : listeners) {
			listener.onRefresh();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		final Window window = getWindow();
		// Keeps the screen on while this window is visible.
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		log.info("Monitor Debug Info Display=" + AppConfig.isMonitorDebugInfoDisplay());
		log.info("ApplicationSetting LogButton=" + AppConfig.isLogButtonEnabled());
		log.info("ApplicationSetting LogCat=" + AppConfig.isLogcatEnabled());

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Removing before adding keeps one entry per activity even if onStart runs again without
		// onStop, and puts this activity last.
		activeActivities.remove(this);
		activeActivities.add(this);
		log.debug(getClass().getSimpleName() + " onStart.");
	}

	@Override
	protected void onStop() {
		super.onStop();
		// After this, dispatcher tasks no longer reach this activity, although its listeners stay
		// registered.
		activeActivities.remove(this);
		log.debug(getClass().getSimpleName() + " onStop.");
	}

	// Returns the last registered listener that is a BaseFunctionFragment, or null.
	public final BaseFunctionFragment findOverlayListener() {
		BaseFunctionFragment overlayFragment = null;
		// Example: with listeners [fragment A, plain B, fragment C] the result is C; calling
		// addListener(A) again moves A to the end, and the result becomes A.
		for (MonitorListener listener : listeners) {
			if (listener instanceof BaseFunctionFragment) {
				overlayFragment = (BaseFunctionFragment) listener;
			}
		}
		return overlayFragment;
	}

	@Override
	public void onTaskListChanged(final List<TcSyncManager.TcInfo> tcLinkInfos) {
		for (MonitorListener listener : listeners) {
			listener.onTaskListChanged(tcLinkInfos);
		}
	}

	@Override
	public void onDeviceInfo(final SelectionMode selectionMode, final List<CameraConnectionInfo> connectionList) {
		for (MonitorListener listener : listeners) {
			listener.onDeviceInfo(selectionMode, connectionList);
		}
	}

	@Override
	public void onTaskBatchChanged(final List<TcSyncManager.TcInfo> allTasks, final List<TcSyncManager.TcInfo> selectedTasks, final TcSyncManager.TcInfo activeTask, final boolean fullBatch) {
		for (MonitorListener listener : listeners) {
			listener.onTaskBatchChanged(allTasks, selectedTasks, activeTask, fullBatch);
		}

	}

	@Override
	public void onEventInfo(final CameraConnectionInfo connectionInfo) {
		for (MonitorListener listener : listeners) {
			listener.onEventInfo(connectionInfo);
		}
	}

	@Override
	public void onStatusChanged(final CameraConnectionInfo connectionInfo, final ConnectorStatus status) {
		for (MonitorListener listener : listeners) {
			listener.onStatusChanged(connectionInfo, status);
		}
	}

	@Override
	public void onTasksFinished(final List<TcSyncManager.TcInfo> finishedTasks, final boolean success, final String message) {
		for (MonitorListener listener : listeners) {
			listener.onTasksFinished(finishedTasks, success, message);
		}
	}

	@Override
	public void onTaskSelectionChanged(final List<TcSyncManager.TcInfo> pendingTasks, final List<TcSyncManager.TcInfo> selectedTasks, final TcSyncManager.TcInfo activeTask, final boolean fullBatch) {
		for (MonitorListener listener : listeners) {
			listener.onTaskSelectionChanged(pendingTasks, selectedTasks, activeTask, fullBatch);
		}
	}

	@Override
	public void onReportEntry(final ConnectorTcState.CameraStateChange entry) {
		for (MonitorListener listener : listeners) {
			listener.onReportEntry(entry);
		}
	}

	@Override
	public void onJoblistChanged(final JoblistSnapshot snapshot) {
		for (MonitorListener listener : listeners) {
			listener.onJoblistChanged(snapshot);
		}
	}

	@Override
	public void onResult(final CameraControlStatus.ProcessState state) {
		for (MonitorListener listener : listeners) {
			listener.onResult(state);
		}
	}

	@Override
	public void onMetricsLoaded(List<ClipUploadStatus> metrics) {
		for (MonitorListener listener : listeners) {
			listener.onMetricsLoaded(metrics);
		}
	}

}
