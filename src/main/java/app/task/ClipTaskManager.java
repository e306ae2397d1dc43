package app.task;

import android.content.Context;

import app.connector.model.CameraConnectionInfo;
import app.connector.model.ClipUploadStatus;
import app.joblist.JoblistSnapshot;
import app.task3.TaskFactory;
import app.task3.TaskHandle;

import camera.monitor.status.CameraControlStatus;
import camera.monitor.status.ConnectorStatus;

import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps track of running tasks so that they can be cancelled together.
 *
 */

public class ClipTaskManager implements TaskListener {

    /**
     * This is a plain ArrayList with no locking. Changing it while cancelAll iterates can throw
     * ConcurrentModificationException, including a change made from cancel().
     */
    private final List<TaskHandle> tasks = new ArrayList<>();
    protected TaskFactory taskFactory;
    protected Context context;

    static {
        LoggerFactory.getLogger(ClipTaskManager.class);
    }

    /**
     * Instantiates a new Clip Task Manager.
     */
    public ClipTaskManager(TaskFactory taskFactory, Context context) {
        this.taskFactory = taskFactory;
        this.context = context;
    }

    /** {@inheritDoc} */
    @Override
    public void onScreenStarted() {
    }

    /** {@inheritDoc} */
    @Override
    public void onConnectorStatusChanged(CameraConnectionInfo cameraConnectionInfo, ConnectorStatus status) {
    }

    /** {@inheritDoc} */
    @Override
    public void onProcessStateChanged(CameraControlStatus.ProcessState processState) {
    }

    /** {@inheritDoc} */
    @Override
    public void onJoblistChanged(JoblistSnapshot joblistSnapshot) {
    }

    /** {@inheritDoc} */
    @Override
    public void onTaskListChanged(List<ClipUploadStatus> clipUploadStatusList) {
    }

    /**
     * Add a task to the list of current background tasks
     *
     * @param task the task to add
     */
    public void addTask(TaskHandle task) {
        // Duplicates are kept, so a handle added twice is listed twice.
        tasks.add(task);
    }

    /**
     * Remove a task from the list of current background tasks
     *
     * @param task the task to remove
     */
    public boolean removeTask(TaskHandle task) {
        // Removes only the first occurrence. Returns false when the task is not listed.
        return tasks.remove(task);
    }

    /** {@inheritDoc} */
    @Override
    public void cancelAll() {
        for (TaskHandle task : tasks) {
            // Blocking tasks are not cancelled, but clear() still drops them, so they are no
            // longer tracked afterwards.
            if (!task.isBlocking()) {
                task.cancel();
            }
        }
        tasks.clear();
    }
}
