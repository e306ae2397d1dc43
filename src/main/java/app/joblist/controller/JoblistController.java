/*
 * Keeps a merged snapshot of a camera's upload records and passes snapshots to a listener. Records
 * come from the clip type list task, either synchronously through getJoblist or through
 * startUploads' callback. syncJoblist merges them into the held joblist, and then onLoaded fires.
 * A snapshot passed to onJoblistChanged is stored as delivered and sent through onUpdated.
 * setSession has to be called before anything that reaches getMode, because the mode is read from
 * the session on every call.
 */
package app.joblist.controller;

import android.content.Context;

import app.connector.model.CameraConnectionInfo;
import app.connector.model.ClipUploadStatus;
import app.task.ClipTaskManager;
import app.joblist.model.JoblistAction;
import app.joblist.model.JoblistDirection;
import app.joblist.model.RenderMode;
import app.joblist.JoblistSnapshot;
import app.task3.TaskFactory;
import app.task3.TaskResult;

import com.draratro.promobile.ctbm.common.data.classes.JoblistData;
import com.draratro.promobile.ctbm.common.data.classes.JoblistStatus;

import java.util.LinkedList;
import java.util.List;

public class JoblistController extends ClipTaskManager {

    /**
     * onLoaded receives the merged upload snapshot and onUpdated the snapshot last given to
     * onJoblistChanged; each call runs on the thread that caused the change.
     */
    public interface JoblistListener {
        void onUpdated(JoblistSnapshot joblist);
        void onLoaded(JoblistSnapshot joblist);
    }

    /**
     * Null until the first sync builds it from the records; later syncs edit its item list rather
     * than replacing it.
     */
    private JoblistSnapshot joblist;

    /**
     * Replaced whole by each onJoblistChanged, never merged.
     */
    private JoblistSnapshot updatedJoblist;
    /**
     * Defaults to UPLOAD; getActions takes its direction as a parameter and does not read this
     * field.
     */
    private JoblistDirection direction = JoblistDirection.UPLOAD;
    /**
     * Must be non-null before getMode, isNative, getJoblist or syncJoblist run; start is the only
     * caller that checks for null first.
     */
    private CameraConnectionInfo session;

    /**
     * May be null; both notify methods then do nothing.
     */
    private final JoblistListener listener;

    public JoblistController(TaskFactory factory, Context context, JoblistListener listener) {
        super(factory, context);
        this.listener = listener;
    }

    /**
     * Blocks on executeSync. Returns an empty list when the mode is not Native or the task fails,
     * so syncJoblist then sees no records.
     */
    private List<ClipUploadStatus> fetchRecords() {
        List<ClipUploadStatus> records = new LinkedList<>();
        if (isNative()) {
            TaskResult<List<ClipUploadStatus>> result = taskFactory.clipTypeList().executeSync();
            if (result.isSuccess()) {
                records = result.getData();
            }
        }
        return records;
    }

    /**
     * The listener call runs under the controller's lock, so no merge or swap can run while the
     * listener is being called.
     */
    private synchronized void notifyUpdated() {
        if (listener != null) {
            listener.onUpdated(updatedJoblist);
        }
    }

    private synchronized void notifyLoaded() {
        if (listener != null) {
            listener.onLoaded(joblist);
        }
    }

    public void setSession(CameraConnectionInfo session) {
        this.session = session;
    }

    public CameraConnectionInfo getSession() {
        return session;
    }

    public JoblistDirection getDirection() {
        return this.direction;
    }

    /**
     * Decided afresh from the session on each call: Native when session.isPtpIp() is true, WebView
     * otherwise; a null session throws NullPointerException.
     */
    public RenderMode getMode() {
        if (session.isPtpIp()) {
            return RenderMode.Native;
        } else {
            return RenderMode.WebView;
        }
    }

    public boolean isNative() { return getMode() == RenderMode.Native; }

    /**
     * Fetches and merges before returning, so the result is never null. In WebView mode the fetch
     * yields no records, which removes every item from an existing snapshot.
     */
    public JoblistSnapshot getJoblist() {
        this.syncJoblist(fetchRecords());
        return joblist;
    }

    /**
     * Fetches the camera's upload records; a successful fetch is merged like a task list change.
     */
    public void startUploads() {
        // The callback acts only on success; a failed fetch leaves the joblist unchanged and sends
        // no notification.
        taskFactory.clipTypeList().setCallback(result -> {
            if (result.isSuccess()) {
                onTaskListChanged(result.getData());
            }
        }).execute();
    }

    /**
     * Asks the job list manager to publish its download snapshot, which arrives in onTaskResult.
     */
    public void startDownloads() {
        taskFactory.joblistClear().execute();
    }

    /**
     * Refreshes both lists when the screen shows; the upload records only in Native mode.
     */
    public void start() {
        if (session != null && isNative()) {
            startUploads();
        }
        startDownloads();
    }

    /**
     * Cancels the tasks still running for this screen.
     */
    public void stop() {
        cancelAll();
    }

    /**
     * Merges records into the held snapshot by internal job id. A matched item takes the record's
     * status, detail, byte counts and percent. Items with no record are removed, records with no
     * item are appended, and then every item is renumbered. Example: items 1, 2 and 3 with records
     * 2 and 4 update item 2, drop items 1 and 3, append item 4 with slot -1, and then set slot 0
     * on item 2 and slot 1 on item 4.
     */
    private synchronized void syncJoblist(List<ClipUploadStatus> records) {
        List<JoblistData> unmatched = new LinkedList<>();
        String name = session.getDisplayName(true);
        String serialNumber = session.getSerialNumber(true);
        if (this.joblist != null) {
            List<JoblistSnapshot.SnapshotItem> items = this.joblist.getItems();
            // Each matched item is taken out of this copy, so one item can't absorb two records,
            // and whatever is left is what the camera no longer reports.
            List<JoblistSnapshot.SnapshotItem> kept = new LinkedList<>(items);

            for(ClipUploadStatus record : records) {
                JoblistData candidate = new JoblistData(name, serialNumber, record);
                JoblistData match = null;
                for (JoblistSnapshot.SnapshotItem item : kept) {
                    if (candidate.getInternalJobId() == item.getInternalJobId()) {
                        match = item;
                        break;
                    }
                }
                if (match != null) {
                    match.setStatus(candidate.getStatus());
                    match.setStatusDetail(candidate.getStatusDetail());
                    match.setUINT64TransferredBytes(candidate.getUINT64TransferredBytes());
                    match.setUINT64TotalBytes(candidate.getUINT64TotalBytes());
                    match.setTransferredPercent(candidate.getTransferredPercent());
                    kept.remove(match);
                } else {
                    unmatched.add(candidate);
                }
            }
            if (!kept.isEmpty()) {
                items.removeAll(kept);
            }
            if (!unmatched.isEmpty()) {
                for (JoblistData d : unmatched) {
                    // Slot -1 is only transient; the loop below gives every item its real slot.
                    items.add(new JoblistSnapshot.SnapshotItem(d, -1));
                }
            }
            // Renumbering after removals and appends keeps each slot equal to the item's list
            // position.
            for(int i=0; i < items.size(); i++) {
                items.get(i).setSlot(i);
            }
        } else {
            for(ClipUploadStatus record : records) {
                JoblistData candidate = new JoblistData(name, serialNumber, record);
                unmatched.add(candidate);
            }
            // On the first sync, items keep record order and no slots are set here.
            joblist = new JoblistSnapshot(unmatched, 0);
        }
    }

    public void setDirection(JoblistDirection direction) {
        this.direction = direction;
    }

    /**
     * An empty selection gives an empty list for both directions. UPLOAD also needs Native mode,
     * while DOWNLOAD ignores the mode. Example: in Native mode, two selected entries that are both
     * TRANSFERRING give only UploadDelete. A null direction throws NullPointerException at the
     * switch.
     */
    public List<JoblistAction> getActions(JoblistDirection direction,
                                          List<JoblistSnapshot.SnapshotItem> selectedEntries) {
        List<JoblistAction> actions = new LinkedList<>();
        switch (direction) {
            case UPLOAD:
                if (isNative() && !selectedEntries.isEmpty()) {
                    // start is offered as soon as one selected entry is not transferring
                    for(JoblistSnapshot.SnapshotItem entry : selectedEntries) {
                        if (entry.getStatus() != JoblistStatus.TRANSFERRING) {
                            actions.add(JoblistAction.UploadStart);
                            break;
                        }
                    }
                    actions.add(JoblistAction.UploadDelete);
                }
                break;
            case DOWNLOAD:
                if (!selectedEntries.isEmpty()) {
                    actions.add(JoblistAction.DownloadStart);
                    actions.add(JoblistAction.DownloadDelete);
                }
                break;
        }
        return actions;
    }

    @Override
    public void onJoblistChanged(JoblistSnapshot result) {
        super.onJoblistChanged(result);
        this.setUpdatedJoblist(result);
        this.notifyUpdated();
    }

    @Override
    public void onTaskListChanged(List<ClipUploadStatus> list) {
        super.onTaskListChanged(list);
        this.syncJoblist(list);
        this.notifyLoaded();
    }

    /**
     * Synchronized so that the swap can't happen during a notifyUpdated call.
     */
    private synchronized void setUpdatedJoblist(JoblistSnapshot result) {
        this.updatedJoblist = result;
    }
}
