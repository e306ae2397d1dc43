package app.joblist;

import android.content.Context;
import android.net.Uri;

import app.connector.model.CameraConnectionInfo;
import app.monitor.ListenerDispatcher;

import com.draratro.promobile.ctbm.common.data.classes.JoblistData;
import com.draratro.promobile.ctbm.common.data.classes.JoblistDestination;
import com.draratro.promobile.ctbm.common.data.classes.JoblistDuplicateMode;

import java.util.List;

/**
 * This manages the joblist display and worker start/stop
 *
 */
public final class JoblistManager {

    public static final JoblistDuplicateMode defaultDuplicateMode = JoblistDuplicateMode.RENAME;
    public static final JoblistDestination defaultDestination =
            JoblistDestination.APP_STORAGE;
    /**
     * Created lazily on the first call.
     */
    private static JoblistManager instance;

    /**
     * One store serves the whole singleton. Creating it loads the persisted jobs.
     */
    private final JoblistStore store = new JoblistStore();
    private JoblistWorker worker = null;

    private JoblistManager() {
    }

    /**
     * Retrieves singleton instance of this manager
     *
     * @return The JobListManager that this gets
     */
    public static JoblistManager getInstance(){
        if(instance == null){
            instance = new JoblistManager();
        }
        return instance;
    }

    /**
     * Starts the joblist worker
     *
     * @param context {@link Context} for this manager
     * @param modelName The device's model name
     * @param serialNumber The device's serial number
     */
    public void startWorker(Context context, String modelName, String serialNumber) {
        // cancel thread
        if (worker != null) {
            // The old worker is interrupted but not waited for before the new one replaces it.
            worker.interrupt();
        }

        // Every change the worker reports is forwarded as a new snapshot.
        worker = new JoblistWorker(context, store, modelName, serialNumber) {
            @Override
            protected void onJoblistChanged() {
                publishState();
            }
        };
        worker.start();
    }

    /**
     * Deletes completed jobs from the store
     */
    public void removeCompleted() {
        store.removeCompleted();
        publishState();
    }

    /**
     * Publishes a snapshot of the store
     */
    public void publishState() {
        // Listeners get copies of the jobs. The revision is 0 while no worker is set.
        ListenerDispatcher.getInstance().onJoblistChanged(store.snapshot(worker));
    }

    /**
     * Cancels the joblist worker
     */
    public void cancelWorker() {
        // cancel thread
        final Thread current = worker;
        // Waiting and transferring jobs become failed. The worker is then dropped, so later
        // snapshots report revision 0.
        if (current != null) {
            current.interrupt();
            store.failPending();
            worker = null;
        }
    }

    /**
     * Gets URIs of joblist items from the worker
     *
     * @param infos List of joblist items
     * @return URIs of the items
     */
    public List<Uri> getUris(List<JoblistData> infos) {
        // Needs a running worker: startWorker must have been called and not cancelled.
        return worker.getUris(infos);
    }

    /**
     * Deletes joblist items from the store
     *
     * @param keys Keys of the job to be deleted
     */
    public void deleteJobs(List<String> keys) {
        store.removeJobs(keys);
        publishState();
    }

    /**
     * Checks if joblist is at capacity from the store
     *
     * @param num Number of items being checked
     * @return True if the new items fit within the job limit, false otherwise
     */
    public boolean canAddJobs(int num) {
        // Limit is 100 jobs that are not completed, counting the new ones.
        return store.canAccept(num);
    }

    /**
     * Returns the given jobs that are not being transferred
     *
     * @param items Jobs to be checked
     * @return Jobs that are not being transferred
     */
    public List<JoblistData> filterTransferable(List<JoblistData> items) {
        return store.filterNotTransferring(items);
    }

    /**
     * Add a job to the joblist store
     *
     * @param data Joblist item to be added
     * @return True if the item was added to joblist, false otherwise
     */
    public boolean addJob(JoblistData data) {
        // A snapshot is published even when the job was rejected.
        boolean r = store.addJob(data);
        publishState();
        return r;
    }

    /**
     * Aborts all specific jobs from the store
     *
     * @param keys Keys of the job to be aborted
     */
    public void abortJobs(List<String> keys) {
        store.abortJobs(keys);
        publishState();
    }

    /**
     * Aborts the worker and all pending jobs of the store
     */
    public void abortAll() {
        // Pending jobs are aborted in the store even when no worker exists.
        if (worker != null) {
            worker.abort();
        }
        store.abortPending();
        publishState();
    }

    /**
     * Restarts the specified jobs from the store
     *
     * @param keys List of joblist item keys that are to be restarted
     */
    public void restartJobs(List<String> keys, CameraConnectionInfo connectionInfo) {
        store.restartJobs(keys, connectionInfo);
        publishState();
    }

}
