/*
 * A job-list screen with upload and download tabs that ties the header button, the context menu
 * and the joblistController screen to the transferController, which holds the session, direction,
 * render mode and job snapshots. Each user action starts an asynchronous task from
 * createTaskFactory(). A progress dialog is shown before the task runs, and the task's callback
 * dismisses it, clears the selection or shows an error. onActivityCreated must run first because
 * it builds both controllers and stores the session. After that, onErrorDialogChecked refreshes
 * the view and starts the transferController, and onStop stops it. On Android R and newer,
 * starting downloads may first ask the system for write access and resume in onActivityResult.
 */
package app.joblist.ui;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import app.connector.model.CameraConnectionInfo;
import app.connector.model.SingleConnectedDeviceInfo;
import app.device.callback.CameraServiceApi;
import app.joblist.JoblistManager;
import app.joblist.JoblistSnapshot;
import app.joblist.controller.JoblistController;
import app.joblist.model.JoblistDirection;
import app.joblist.model.RenderMode;
import app.task2.ClipFetchTask;
import app.task2.ClipIdListTask;
import app.task2.ClipRemoveTask;
import app.task2.JoblistTask;
import app.task3.ResultCallback;
import app.task3.TaskResult;
import app.ui.function.BaseFunctionFragment;
import com.draratro.promobile.ctbm.common.data.classes.JoblistData;
import com.draratro.promobile.ctbm.common.data.classes.JoblistStatus;
import com.draratro.promobile.ctbm.common.ui.controllers.ContextMenuController;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.BaseDialog;
import com.draratro.promobile.ctbm.main.R;
import jobs.ui.JobListController;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import lombok.val;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class JoblistFragment
    extends BaseFunctionFragment
{
    private static final Logger LOG = LoggerFactory.getLogger(JoblistFragment.class);

    /**
     * Created in onActivityCreated. It supplies the session, direction, render mode, snapshots and
     * per-selection actions, and its start and stop calls are paired across onErrorDialogChecked
     * and onStop.
     */
    private JoblistController transferController;
    /**
     * Built on contentFrame with the job list layout. It owns the current tab direction and the
     * selection state that every menu check and action reads, and it receives snapshots from the
     * transferController listener.
     */
    private JobListController  joblistController;

    /**
     * Returns the items in their original order, and an empty input gives an empty list.
     */
    private List<JoblistData> toJoblistData(List<JoblistSnapshot.SnapshotItem> snapshots)
    {
        List<JoblistData> items = new ArrayList<>();

        // The cast is redundant: SnapshotItem is assignable to JoblistData, as the for-each loops
        // over JoblistData in the menu checks require, so the warning is suppressed.
        for(@SuppressWarnings("RedundantCast") JoblistSnapshot.SnapshotItem snapshot : snapshots) {
            items.add((JoblistData) snapshot);
        }

        return items;
    }

    /**
     * Nothing is deleted here. The download jobs are submitted only when the positive button runs
     * TransferConfirmAction with DOWNLOAD, and the close button drops them.
     */
    private void confirmDeleteDownloadJobs(List<JoblistSnapshot.SnapshotItem> jobs)
    {
        val dialog = getPartsView().buildNotify();
        dialog.setConfirmationIcon();
        dialog.setMessageResource(R.string.question_delete);
        dialog.setPositiveButton(new TransferConfirmAction(jobs, JoblistDirection.DOWNLOAD));
        dialog.addNegativeCloseButton();
        dialog.show();
    }

    /**
     * Same confirmation flow as the download variant, but the positive action sends the IDs
     * through a clip fetch task.
     */
    private void confirmDeleteUploadJobs(List<JoblistSnapshot.SnapshotItem> jobs)
    {
        val dialog = getPartsView().buildNotify();
        dialog.setConfirmationIcon();
        dialog.setMessageResource(R.string.question_delete);
        dialog.setPositiveButton(new TransferConfirmAction(jobs, JoblistDirection.UPLOAD));
        dialog.addNegativeCloseButton();
        dialog.show();
    }

    /**
     * Keeps input order and any duplicate IDs. The upload tasks take these internal IDs, not the
     * snapshot items.
     */
    private static List<Long> toInternalJobIds(List<JoblistSnapshot.SnapshotItem> jobs)
    {
        List<Long> ids = new LinkedList<>();

        for(JoblistSnapshot.SnapshotItem item : jobs) {
            ids.add(item.getInternalJobId());
        }

        return ids;
    }

    /**
     * Drops only items whose status is TRANSFERRING. For example, three selected items with one
     * transferring give a list of two.
     */
    private static List<JoblistSnapshot.SnapshotItem> excludeTransferring(List<JoblistSnapshot.SnapshotItem> snapshots)
    {
        List<JoblistSnapshot.SnapshotItem> list = new LinkedList<>();
        for(JoblistSnapshot.SnapshotItem snapshot : snapshots) {
            if(snapshot.getStatus() != JoblistStatus.TRANSFERRING) {
                list.add(snapshot);
            }
        }
        return list;
    }

    /**
     * The upload selection is cleared before the task starts, not in its callback.
     * onCameraOperationResult closes the progress dialog and reports any camera error.
     */
    private void removeClips(List<JoblistSnapshot.SnapshotItem> items)
    {
        joblistController.setAllUploadSelected(false);
        getPartsView().buildProgress().show();

        List<Long> ids = toInternalJobIds(items);
        ClipRemoveTask clipRemoveTask = createTaskFactory().clipRemove();
        clipRemoveTask.setIds(ids);
        clipRemoveTask.setCallback(result -> onCameraOperationResult(result));
        clipRemoveTask.execute();
    }

    /**
     * The session passed here is whatever initConnectorList stored, which may be null. The
     * download selection is cleared only after the clear task calls back.
     */
    private void executeJobs(List<JoblistData> list)
    {
        getPartsView().buildProgress().show();

        val clearTask = createTaskFactory().clearJoblist();
        clearTask.setJoblist(list);
        clearTask.setConnectionInfo(transferController.getSession());
        clearTask.setCallback(new ResultCallback<TaskResult<Void>>() {
            @Override
            public void onResult(TaskResult<Void> result)
            {
                dismissProgressDialog();
                joblistController.setAllDownloadSelected(false);
            }
        });
        clearTask.execute();
    }

    /**
     * Runs the selected-product task synchronously on the calling thread, so the session is set
     * before onActivityCreated returns.
     */
    private void initConnectorList()
    {
        LOG.debug("initConnectorList");

        TaskResult<SingleConnectedDeviceInfo> result =
            createTaskFactory().selectedProduct().executeSync();
        if(!result.isSuccess()) {
            LOG.debug("Not Success");

            // When the lookup fails, the session is reset to null rather than left at an earlier
            // value.
            transferController.setSession((CameraConnectionInfo) null);

            return;
        }
        LOG.debug("Success");

        val wrapper = result.getData();
        val info = wrapper.getConnectorInfo();

        // A successful result can still carry a null connector; it is only logged when present and
        // is passed to setSession either way.
        if(info != null) {
            LOG.debug("CONNECTED : " + info.getDisplayName(false));
        }

        transferController.setSession(info);
    }

    /**
     * Unlike the upload abort, this hands the snapshot items themselves to the task and clears the
     * download selection only in the callback.
     */
    private void abortDownloadJobs(List<JoblistSnapshot.SnapshotItem> list)
    {
        getPartsView().buildProgress().show();

        JoblistTask joblistTask = createTaskFactory().joblist();
        joblistTask.setJobs(list);

        joblistTask.setCallback(new ResultCallback<TaskResult<Void>>() {
            @Override
            public void onResult(TaskResult<Void> result)
            {
                dismissProgressDialog();
                joblistController.setAllDownloadSelected(false);
            }
        });
        joblistTask.execute();
    }

    /**
     * The upload selection is cleared immediately. The abort is sent as internal job IDs, and the
     * result is routed through onCameraOperationResult like other camera operations.
     */
    private void abortUploadJobs(List<JoblistSnapshot.SnapshotItem> list)
    {
        joblistController.setAllUploadSelected(false);
        getPartsView().buildProgress().show();

        List<Long> ids = toInternalJobIds(list);
        ClipIdListTask clipIdTask = createTaskFactory().clipIdList();
        clipIdTask.setIds(ids);
        clipIdTask.setCallback(result -> onCameraOperationResult(result));
        clipIdTask.execute();
    }

    /**
     * The progress dialog is always dismissed first. msg stays -1 only for SUCCESS, so no dialog
     * appears; DEVICE_BUSY gets the busy message, and every other result gets the generic camera
     * error.
     */
    private void onCameraOperationResult(TaskResult<CameraServiceApi.ConnectionResult> result)
    {
        dismissProgressDialog();

        int msg = -1;
        switch(result.getData()) {
            case SUCCESS:
                break;
            case DEVICE_BUSY:
                msg = R.string.error_failed_to_operate_camera_for_busy;
                break;
            default:
                msg = R.string.error_failed_to_operate_camera;
                break;
        }

        if(msg != -1) {
            val dialog = getPartsView().buildNotify();
            dialog.setErrorIcon();
            dialog.setMessageResource(msg);
            dialog.addPositiveCloseButton();
            dialog.show();
        }
    }

    /**
     * Receives user events from the joblistController screen and turns them into confirmations,
     * tasks or state changes.
     */
    private JobListController.Listener joblistListener = new JobListController.Listener()
    {
        @Override
        public void onUploadStart()
        {
            // Jobs already transferring are left out. If nothing remains after filtering, no
            // progress dialog and no task are started.
            List<JoblistSnapshot.SnapshotItem> items = excludeTransferring(joblistController.getSelectedUploadJobs());
            if(items.size() > 0) {
                removeClips(items);
            }
        }

        @Override
        public void onDownloadDelete()
        {
            // Deletion from the screen always goes through the confirmation dialog with the
            // current selection.
            confirmDeleteDownloadJobs(joblistController.getSelectedDownloadJobs());
        }

        @Override
        public void onUploadDelete()
        {
            confirmDeleteUploadJobs(joblistController.getSelectedUploadJobs());
        }

        @Override
        public void onWebPageLoaded()
        {
            // Paired with onWebPageLoading, which shows the progress dialog while the web view
            // loads.
            JoblistFragment.this.dismissProgressDialog();
        }

        @Override
        public void onDownloadStart()
        {
            // Starting downloads may detour through the system write-access request before any
            // task runs.
            JoblistFragment.this.startJobs();
        }

        @Override
        public void onWebPageLoading()
        {
            getPartsView().buildProgress().show();
        }

        @Override
        public void onTabSelected(JoblistDirection direction)
        {
            // The transferController is updated first so that getMode() and later refreshes see
            // the new direction. The screen is then given the same direction together with the
            // current mode.
            transferController.setDirection(direction);
            joblistController.setDirection(
                    direction,
                    transferController.getMode());
        }

        @Override
        public void onItemsSelected(JoblistDirection direction, List<JoblistSnapshot.SnapshotItem> items)
        {
            // Each action the transferController offers for this selection is added to the screen,
            // and the job count shows the selection size.
            for(val action : transferController.getActions(direction, items)) {
                joblistController.addAction(action);
            }
            joblistController.setJobCount(items.size());
        }
    };

    /**
     * Native mode takes a snapshot synchronously, WebView mode loads its page asynchronously, and
     * any other mode does neither. The clip refresh, screen refresh and direction update run in
     * every mode.
     */
    private void refreshView()
    {
        val transferType = transferController.getMode();
        if(transferType == RenderMode.Native) {
            JoblistSnapshot snapshot = transferController.getJoblist();
            joblistController.setSnapshot(snapshot);
        }
        else if(transferType == RenderMode.WebView) {
            fetchWebViewInfo();
        }

        // Executed without a callback, so its outcome is not reported here.
        createTaskFactory().clipRefresh().execute();
        joblistController.refresh();
        joblistController.setDirection(transferController.getDirection(), transferType);
    }

    private void startJobs()
    {
        LOG.debug("jobStartExec");

        requestWriteAccessAndExecute();
    }

    /**
     * On R and newer, only transferable jobs that yield URIs are sent in the write request, using
     * request code 1. For example, 3 selected jobs with 2 URIs ask for 2 URIs, and after the grant
     * onActivityResult runs executeJobs on the selection read again at that moment. Below R, or
     * with no URIs, the full unfiltered selection runs at once.
     */
    private void requestWriteAccessAndExecute()
    {
        List<JoblistData> list = toJoblistData(joblistController.getSelectedDownloadJobs());

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            List<JoblistData> filtered = JoblistManager.getInstance().filterTransferable(list);
            List<Uri> uris = JoblistManager.getInstance().getUris(filtered);
            if(uris.size() > 0) {
                // The jobs continue in onActivityResult once write access is granted
                PendingIntent pi = MediaStore.createWriteRequest(getContext().getContentResolver(), uris);

                try {
                    // If launching the request throws, the error is logged and the method still
                    // returns, so no jobs run.
                    startIntentSenderForResult(pi.getIntentSender(), 1, null, 0, 0, 0, null);
                }
                catch(Exception e) {
                    LOG.error(e.getMessage(), e);
                }

                return;
            }
        }

        executeJobs(list);
    }

    /**
     * The camera info task must return at least three strings, in the order URL, cookie key,
     * cookie value; any extra elements are ignored. A failure, null data or a shorter array, for
     * example two elements, shows the connection error dialog instead.
     */
    private void fetchWebViewInfo()
    {
        val task = createTaskFactory().fetchCameraInfo();
        task.setCallback(new ResultCallback<TaskResult<String[]>>() {
            @Override
            public void onResult(TaskResult<String[]> result)
            {
                if(result.isSuccess() && result.getData() != null && 3 <= result.getData().length) {
                    String url = result.getData()[0];
                    String cookieKey = result.getData()[1];
                    String cookieValue = result.getData()[2];

                    joblistController.loadWebView(url, cookieKey, cookieValue);
                }
                else {
                    val dialog = getPartsView().buildNotify();
                    dialog.setErrorIcon();
                    dialog.setMessageResource(R.string.error_failed_to_connect);
                    dialog.addPositiveCloseButton();
                    dialog.show();
                }
            }
        });
        task.execute();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // This is paired with start in onErrorDialogChecked.
        transferController.stop();
    }

    @Override
    protected void onErrorDialogChecked(boolean hidden)
    {
        super.onErrorDialogChecked(hidden);
        // This runs on every start of the screen, and always restarts the transfer controller after
        // the view is refreshed.
        refreshView();
        transferController.start();
    }

    /**
     * joblistController is created before transferController because the latter's listener
     * forwards every snapshot to it. The string keys given to addButton and addItem are the same
     * keys matched in onButtonClick, isVisible and onTextClicked, so renaming one means updating
     * those switches. initConnectorList comes last because it needs transferController.
     */
    @Override
    public void onActivityCreated(Bundle savedState)
    {
        super.onActivityCreated(savedState);
        joblistController = new JobListController(getMainActivity(), contentFrame, R.layout.layout_joblist_main, this);
        joblistController.setListener(joblistListener);

        getHeaderViewController().setListener(this);
        getHeaderViewController().addButton("context menu", R.drawable.ic_icon_context, true);
        getHeaderViewController().setTitle(getString(R.string.joblist));

        getContextMenuController().setListener(this);
        getContextMenuController().addItem("abort",
                ContextMenuController.ItemType.TEXT,
                getString(R.string.abort),
                false);
        getContextMenuController().addItem("delete complete",
                ContextMenuController.ItemType.TEXT,
                getString(R.string.delete_completed),
                false);
        getContextMenuController().addSeparator();
        getContextMenuController().addItem("filelist select all",
                ContextMenuController.ItemType.TEXT,
                getString(R.string.select_all),
                false);
        getContextMenuController().addItem("filelist deselect all",
                ContextMenuController.ItemType.TEXT,
                getString(R.string.deselect_all),
                false);

        transferController = new JoblistController(
                createTaskFactory(),
                getContext(),
                new JoblistController.JoblistListener()
                {
                    @Override
                    public void onUpdated(JoblistSnapshot snapshot)
                    {
                        joblistController.updateSnapshot(snapshot);
                    }

                    @Override
                    public void onLoaded(JoblistSnapshot snapshot)
                    {
                        joblistController.setSnapshot(snapshot);
                    }
                }
        );
        registerCallbacks(transferController);
        initConnectorList();
    }

    /**
     * Despite its name, completed holds the selected download jobs, and all holds every download
     * job. Any key not listed is disabled.
     */
    private boolean isDownloadMenuItemEnabled(String item)
    {
        List<JoblistSnapshot.SnapshotItem> completed = joblistController.getSelectedDownloadJobs();
        List<JoblistSnapshot.SnapshotItem> all = joblistController.getDownloadJobs();

        switch(item) {
            // Abort is offered if any selected job is waiting or transferring.
            case "abort": {
                for(JoblistData data : completed) {
                    if(JoblistStatus.WAIT.equals(data.getStatus()) ||
                            JoblistStatus.TRANSFERRING.equals(data.getStatus())) {
                        return true;
                    }
                }
                return false;
            }
            // Delete-completed looks at every job, not the selection, and is offered if any job is
            // COMPLETED.
            case "delete complete": {
                for(JoblistData data : all) {
                    if(JoblistStatus.COMPLETED.equals(data.getStatus())) {
                        return true;
                    }
                }
                return false;
            }
            // Offered while the selection is smaller than the list, for example 2 of 5 selected;
            // with 5 of 5 selected it is not.
            case "filelist select all": {
                if(completed.size() < all.size()) {
                    return true;
                }
                return false;
            }
            case "filelist deselect all": {
                if(completed.size() > 0) {
                    return true;
                }
                return false;
            }
            default: {
                break;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1, from the write request, is handled, and only when access was granted.
        switch(requestCode) {
            case 1:
                if(resultCode == Activity.RESULT_OK) {
                    // The selection is read again here and is not filtered, so it reflects what is
                    // selected when the result arrives.
                    executeJobs(toJoblistData(joblistController.getSelectedDownloadJobs()));
                }
                break;
        }
    }

    /**
     * Menu visibility follows the direction held by the screen, not the one stored in
     * transferController. Any direction other than upload or download hides every item.
     */
    @Override
    public boolean isVisible(String item)
    {
        boolean rval;
        JoblistDirection transferType = joblistController.getDirection();
        switch(transferType) {
            case UPLOAD:
                rval = isUploadMenuItemEnabled(item);
                break;
            case DOWNLOAD:
                rval = isDownloadMenuItemEnabled(item);
                break;
            default:
                rval = false;
                break;
        }
        return rval;
    }

    /**
     * Same rules as the download check, except that abort is also offered for selected uploads
     * that FAILED.
     */
    private boolean isUploadMenuItemEnabled(String item)
    {
        List<JoblistSnapshot.SnapshotItem> completed = joblistController.getSelectedUploadJobs();
        List<JoblistSnapshot.SnapshotItem> all = joblistController.getUploadJobs();

        switch(item) {
            case "abort": {
                for(JoblistData data : completed) {
                    if(JoblistStatus.WAIT.equals(data.getStatus()) ||
                            JoblistStatus.TRANSFERRING.equals(data.getStatus()) ||
                            JoblistStatus.FAILED.equals(data.getStatus())) {
                        return true;
                    }
                }
                return false;
            }
            case "delete complete": {
                for(JoblistData data : all) {
                    if(JoblistStatus.COMPLETED.equals(data.getStatus())) {
                        return true;
                    }
                }
                return false;
            }
            case "filelist select all": {
                if(completed.size() < all.size()) {
                    return true;
                }
                return false;
            }
            case "filelist deselect all": {
                if(completed.size() > 0) {
                    return true;
                }
                return false;
            }
            default: {
                break;
            }
        }
        return false;
    }

    private void onUploadMenuItemSelected(String item)
    {
        switch(item) {
            case "abort": {
                abortUploadJobs(joblistController.getSelectedUploadJobs());
                break;
            }
            case "delete complete": {
                // Deletes the completed upload jobs after confirmation, whatever is currently
                // selected.
                confirmDeleteUploadJobs(joblistController.getCompletedUploadJobs());
                break;
            }
            case "filelist select all": {
                joblistController.setAllUploadSelected(true);
                break;
            }
            case "filelist deselect all": {
                joblistController.setAllUploadSelected(false);
                break;
            }
            default:
                break;
        }
    }

    private void onDownloadMenuItemSelected(String item)
    {
        switch(item) {
            case "abort":
                abortDownloadJobs(joblistController.getSelectedDownloadJobs());
                break;
            case "delete complete":
                // Deletes the completed download jobs after confirmation, not the selection.
                confirmDeleteDownloadJobs(joblistController.getCompletedDownloadJobs());
                break;
            case "filelist select all":
                joblistController.setAllDownloadSelected(true);
                break;
            case "filelist deselect all":
                joblistController.setAllDownloadSelected(false);
                break;
            default:
                break;
        }
    }

    /**
     * The menu key is routed by the screen's current direction; any other direction ignores the
     * click.
     */
    @Override
    public void onTextClicked(String item)
    {
        val transferType = joblistController.getDirection();
        switch(transferType) {
            case UPLOAD:
                onUploadMenuItemSelected(item);
                break;
            case DOWNLOAD:
                onDownloadMenuItemSelected(item);
                break;
            default:
                break;
        }
    }

    /**
     * Only the "context menu" key sets rval to 0. On the upload tab, the upload menu of the screen
     * is shown only in non-native mode. In native mode and on the download tab,
     * setContextMenuShown is called with false.
     */
    @Override
    public void onButtonClick(String item)
    {
        int rval = -1;
        switch(item) {
            case "context menu":
                rval = 0;
                break;
        }

        if(rval == 0) {
            switch(joblistController.getDirection()) {
                case UPLOAD:
                    if(transferController.isNative()) {
                        setContextMenuShown(false);
                    }
                    else {
                        joblistController.showUploadMenu();
                    }
                    break;
                case DOWNLOAD:
                    setContextMenuShown(false);
                    break;
            }
        }
    }

    /**
     * The positive-button action of the delete confirmation. It holds the job list and direction
     * given when the dialog was built.
     */
    private class TransferConfirmAction
            implements BaseDialog.Condition
    {
        private final List<JoblistSnapshot.SnapshotItem> jobs;
        private final JoblistDirection                   transferType;

        public TransferConfirmAction(
                List<JoblistSnapshot.SnapshotItem> jobs,
                JoblistDirection transferType
        )
        {
            this.jobs = jobs;
            this.transferType = transferType;
        }

        /**
         * Upload jobs go by internal ID to a clip fetch task whose result is checked by
         * onCameraOperationResult. Download jobs go as items to a submit task whose callback only
         * dismisses the progress dialog. Each direction clears its own selection before its task
         * starts, and the method returns true in every case.
         */
        @Override
        public boolean onButtonClick()
        {
            switch(transferType) {
                case UPLOAD: {
                    joblistController.setAllUploadSelected(false);
                    getPartsView().buildProgress().show();

                    List<Long> ids = toInternalJobIds(jobs);
                    ClipFetchTask clipFetchTask = createTaskFactory().clipFetch();
                    clipFetchTask.setIds(ids);
                    clipFetchTask.setCallback(result -> onCameraOperationResult(result));
                    clipFetchTask.execute();
                    break;
                }
                case DOWNLOAD: {
                    joblistController.setAllDownloadSelected(false);
                    getPartsView().buildProgress().show();

                    val submitTask = createTaskFactory().joblistSubmit();
                    submitTask.setJoblists(jobs);
                    submitTask.setCallback(new ResultCallback<TaskResult<Void>>() {
                        @Override
                        public void onResult(TaskResult<Void> result)
                        {
                            dismissProgressDialog();
                        }
                    });
                    submitTask.execute();
                    break;
                }
                default:
                    break;
            }
            return true;
        }
    }
}
