/*
 * Fans monitor events out to every started MonitorActivity on the thread that created the
 * singleton. init() builds the one instance, and its Handler binds to the calling thread's Looper,
 * so init must run on a Looper thread before getInstance() returns non-null. Each MonitorListener
 * method packs its arguments into a DispatchTask and posts it. When the task runs, it reads
 * MonitorActivity.getActivities() and calls the same method on each activity, which forwards the
 * call to that activity's own listeners. Delivery is asynchronous: the caller returns at once, and
 * the receiving activities are those started when the task runs, not when it was posted.
 */
package app.monitor;

import android.os.Handler;

import app.connector.model.CameraConnectionInfo;
import app.connector.model.ClipUploadStatus;
import app.connector.model.SelectionMode;
import camera.monitor.status.CameraControlStatus;
import camera.monitor.status.ConnectorStatus;
import app.joblist.JoblistSnapshot;
import app.tclink.ConnectorTcState;
import app.tclink.TcSyncManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

public final class ListenerDispatcher implements MonitorListener {

	private static final Logger log = LoggerFactory.getLogger(ListenerDispatcher.class);

	/**
	 * Null until init() runs; a second init() replaces it with a new dispatcher and a new handler.
	 */
	private static ListenerDispatcher instance;

	/**
	 * Built during construction, so it uses the Looper of the thread calling init(); the
	 * no-argument Handler constructor throws if that thread has no Looper. Posted tasks run there
	 * one at a time in posting order.
	 */
	private final Handler handler = new Handler();

	private ListenerDispatcher() {
	}

	/**
	 * Returns null if init() has not been called yet.
	 */
	public static ListenerDispatcher getInstance() {
		return instance;
	}

	public static void init() {
		instance = new ListenerDispatcher();
	}

	@Override
	public void onRefresh() {
		// No arguments are packed, so args is an empty array here.
		handler.post(new DispatchTask() {
			@Override
			protected void dispatch(Object[] $) {
				for (MonitorListener listener : MonitorActivity.getActivities()) {
					listener.onRefresh();
				}
			}
		});
	}

	@Override
	public void onDeviceInfo(final SelectionMode selectionMode, final List<CameraConnectionInfo> connectionInfo) {
		// Arguments go into args in constructor order and dispatch casts them back by index, so
		// index 0 must stay the SelectionMode and index 1 the list.
		handler.post(new DispatchTask(selectionMode, connectionInfo) {
			@Override
			protected void dispatch(Object[] $) {
				for (MonitorListener listener : MonitorActivity.getActivities()) {
					listener.onDeviceInfo((SelectionMode) $[0], (List<CameraConnectionInfo>) $[1]);
				}
			}
		});
	}

	@Override
	public void onTaskListChanged(final List<TcSyncManager.TcInfo> tcLinkInfos) {
		handler.post(new DispatchTask(tcLinkInfos) {
			@Override
			protected void dispatch(Object[] $) {
				for (MonitorListener listener : MonitorActivity.getActivities()) {
					listener.onTaskListChanged((List<TcSyncManager.TcInfo>) $[0]);
				}
			}
		});
	}

	@Override
	public void onEventInfo(final CameraConnectionInfo connectionInfo) {
		handler.post(new DispatchTask(connectionInfo) {
			@Override
			protected void dispatch(Object[] $) {
				for (MonitorListener listener : MonitorActivity.getActivities()) {
					listener.onEventInfo((CameraConnectionInfo) $[0]);
				}
			}
		});
	}

	@Override
	public void onTaskBatchChanged(final List<TcSyncManager.TcInfo> allTasks, final List<TcSyncManager.TcInfo> selectedTasks, final TcSyncManager.TcInfo activeTask, final boolean fullBatch) {
		// fullBatch is boxed to Boolean in args and unboxed by the (boolean) cast at index 3. If
		// the constructor order and the casts disagree, the result is a ClassCastException at run
		// time, which run() only logs.
		handler.post(new DispatchTask(allTasks, selectedTasks, activeTask, fullBatch) {
			@Override
			protected void dispatch(Object[] $) {
				for (MonitorListener listener : MonitorActivity.getActivities()) {
					listener.onTaskBatchChanged((List<TcSyncManager.TcInfo>) $[0], (List<TcSyncManager.TcInfo>) $[1], (TcSyncManager.TcInfo) $[2], (boolean) $[3]);
				}
			}
		});
	}

	@Override
	public void onStatusChanged(final CameraConnectionInfo connectionInfo, final ConnectorStatus status) {
		handler.post(new DispatchTask(connectionInfo, status) {
			@Override
			protected void dispatch(Object[] $) {
				for (MonitorListener listener : MonitorActivity.getActivities()) {
					listener.onStatusChanged((CameraConnectionInfo) $[0], (ConnectorStatus) $[1]);
				}
			}
		});
	}

	@Override
	public void onTasksFinished(final List<TcSyncManager.TcInfo> finishedTasks, final boolean success, final String message) {
		handler.post(new DispatchTask(finishedTasks, success, message) {
			@Override
			protected void dispatch(Object[] $) {
				for (MonitorListener listener : MonitorActivity.getActivities()) {
					listener.onTasksFinished((List<TcSyncManager.TcInfo>) $[0], (boolean) $[1], (String) $[2]);
				}
			}
		});
	}

	@Override
	public void onTaskSelectionChanged(final List<TcSyncManager.TcInfo> pendingTasks, final List<TcSyncManager.TcInfo> selectedTasks, final TcSyncManager.TcInfo activeTask, final boolean fullBatch) {
		handler.post(new DispatchTask(pendingTasks, selectedTasks, activeTask, fullBatch) {
			@Override
			protected void dispatch(Object[] $) {
				for (MonitorListener listener : MonitorActivity.getActivities()) {
					listener.onTaskSelectionChanged((List<TcSyncManager.TcInfo>) $[0], (List<TcSyncManager.TcInfo>) $[1], (TcSyncManager.TcInfo) $[2], (boolean) $[3]);
				}
			}
		});
	}

	@Override
	public void onReportEntry(final ConnectorTcState.CameraStateChange entry) {
		handler.post(new DispatchTask(entry) {
			@Override
			protected void dispatch(Object[] $) {
				for (MonitorListener listener : MonitorActivity.getActivities()) {
					listener.onReportEntry((ConnectorTcState.CameraStateChange) $[0]);
				}
			}
		});
	}

	@Override
	public void onJoblistChanged(final JoblistSnapshot snapshot) {
		handler.post(new DispatchTask(snapshot) {
			@Override
			protected void dispatch(Object[] $) {
				for (MonitorListener listener : MonitorActivity.getActivities()) {
					listener.onJoblistChanged((JoblistSnapshot) $[0]);
				}
			}
		});
	}

	@Override
	public void onResult(final CameraControlStatus.ProcessState state) {
		// state is not packed into args; dispatch reads the captured final parameter directly.
		handler.post(new DispatchTask() {
			@Override
			protected void dispatch(Object[] $) {
				for (MonitorListener listener : MonitorActivity.getActivities()) {
					listener.onResult(state);
				}
			}
		});
	}

	@Override
	public void onMetricsLoaded(final List<ClipUploadStatus> metrics) {
		handler.post(new DispatchTask(metrics) {
			@Override
			protected void dispatch(Object[] $) {
				for (MonitorListener listener : MonitorActivity.getActivities()) {
					listener.onMetricsLoaded((List<ClipUploadStatus>) $[0]);
				}
			}
		});
	}

	// Runs a dispatch on the handler's thread; any exception is only logged.
	private abstract class DispatchTask implements Runnable {

		/**
		 * Holds the event's arguments in the order given to the constructor; with no arguments it
		 * is an empty array.
		 */
		private final Object[] args;

		DispatchTask(final Object... args) {
			this.args = args;
		}

		@Override
		public final void run() {
			// The try wraps the whole loop inside dispatch, so an exception from one activity
			// stops this event from reaching the activities after it in the list.
			try {
				dispatch(this.args);
			} catch (Exception e) {
				// Passing e as well logs the stack trace even when getMessage() returns null.
				log.error(e.getMessage(), e);
			}
		}

		protected abstract void dispatch(Object[] args);
	}

}
