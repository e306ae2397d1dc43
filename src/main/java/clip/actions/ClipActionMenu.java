/*
 * Decides which clip actions (share, transfer, download, rename, delete) and checkbox display
 * apply to the current storage and clip type, and starts the tasks that carry out those actions.
 * The selection state lives on the Clip objects inside the cached ClipListResult, found by storage
 * key and clip type. storageType, sourceType and the cache must be set, through the setters or
 * restoreState, before any lookup or permission check runs. Each action obtains a task from the
 * task factory, then reports its result through the BrowserCallback. Connection data is loaded
 * once at construction and replaced whenever onConnectorStatusChanged fires.
 */
package clip.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.browser.callback.BrowserCallback;
import app.browser.model.BrowserResumeData;
import app.clip.Clip;
import app.clip.ClipListResult;
import app.connector.model.CameraConnectionInfo;
import app.connector.model.ClipUploadData;
import app.connector.model.SingleConnectedDeviceInfo;
import app.connector.model.UploadServiceInfo;
import app.task.ClipTaskManager;
import app.task2.ContentListTask;
import app.task2.DeleteItemsTask;
import app.task2.JoblistAddCommand;
import app.task2.ProcessItemTask;
import app.task2.RequestListTask;
import app.task2.ServerCheckTask;
import app.task3.BaseTask;
import app.task3.TaskFactory;
import app.task3.TaskResult;
import camera.monitor.status.ConnectorStatus;

import c.c.b.a.c.d.PreferenceStore;

import com.draratro.promobile.ctbm.common.data.classes.ClipSort;
import com.draratro.promobile.ctbm.common.data.classes.ClipSortData;
import com.draratro.promobile.ctbm.common.data.classes.Key;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClipActionMenu extends ClipTaskManager {

    private static final Logger log = LoggerFactory.getLogger(ClipActionMenu.class);

    /**
     * Null when the selected-product lookup failed; every capability check then treats transfer,
     * rename and delete as unavailable.
     */
    private CameraConnectionInfo connection;
    private ClipListResult clipCache;
    private ConnectorStatus connectorStatus;
    private boolean multiSelect;

    /**
     * Drive key compared as "intsd", "localstorage" or any value starting with "ext"; it must be
     * non-null before isExternalStorage is called.
     */
    private String storageType;
    private Clip.VideoClipType sourceType;
    private BrowserCallback browserCallback;

    public ClipActionMenu(TaskFactory factory, BrowserCallback listener, Context context) {
        super(factory, context);
        browserCallback = listener;
        this.multiSelect = false;
        // The product lookup runs with executeSync, so construction waits for its result before
        // returning.
        loadConnection();
    }



    /*****************************************************************
     *
     * 選択中のクリップに対して実行可能なメニュー項目を返す
     *
     *****************************************************************/
    public List<String> getMenuActions() {
        // Sorted by getSelectedClips, so every can-check below sees the same ordered selection.
        List<Clip> list = getSelectedClips();

        ArrayList<String> menu = new ArrayList<>();

        // Example: local storage with one unlocked proxy clip yields share, rename and delete,
        // while remote intsd with a non-proxy clip and file transfer yields only transfer and
        // download.
        if (isLocalStorage()) {
            menu.add("share");
        } else {
            if (connection != null && connection.supportsFileTransfer()) {
                menu.add("transfer");
            }
            if (canDownload(list)) {
                menu.add("download");
            }
        }
        if (canRename(list)) {
            menu.add("rename");
        }
        if (canDelete(list)) {
            menu.add("delete");
        }

        return menu;
    }

    /**
     * Allowed for exactly one proxy clip. Local storage always qualifies; remote storage needs
     * clip-rename support.
     */
    private boolean canRename(List<Clip> list) {
        boolean result = false;

        if (list.size() == 1
                && isProxy()) {

            if (!isLocalStorage()) {
                result = connection != null && connection.supportsClipRename();
            } else {
                result = true;
            }
        }
        // An otherwise allowed rename is refused when any selected clip reports isChunk.
        return result? !anyLocked(list): false;
    }

    private boolean canDelete(List<Clip> list) {
        boolean result = false;

        // Unlike rename, there is no size check, so an empty or multi-clip selection still
        // qualifies.
        if (isProxy()) {

            if (!isLocalStorage()) {
                result = connection != null && connection.supportsClipDelete();
            } else {
                result = true;
            }

        }
        return result? !anyLocked(list): false;
    }

    /**
     * Internal SD qualifies for any clip type, other "ext" drives only for proxy clips; both need
     * file transfer support.
     */
    private boolean canDownload(List<Clip> list) {

        // Example: with storage "ext1" and a non-proxy clip this is false before the connection is
        // consulted at all.
        boolean result = isInternalSd() || (isExternalStorage() && isProxy());
        result = result && (connection != null && connection.supportsFileTransfer());
        return result? !anyLocked(list): false;
    }

    public List<UploadServiceInfo> getUploadServices() {
        TaskResult<List<UploadServiceInfo>> result = taskFactory.ftpDirectoryList().executeSync();
        if (result.isSuccess() && result.getData() != null) {
            return result.getData();
        }
        // Null covers both a failed task and a successful task with no data, so callers must check
        // for it.
        return null;
    }

    public List<ClipUploadData> toTransferItems(List<Clip> list) {
        ArrayList<ClipUploadData> uploadList = new ArrayList<>();
        // One ClipUploadData per clip, in list order; an empty list gives an empty result.
        for (Clip item : list) {
            log.debug("transferClip clipName=" + item.getName() + " pathList=" + item.getTransferUris() + " dur=" + item.getDuration() + " totalChunkNum=" + item.getChunkCount());
            ClipUploadData tmpClip = new ClipUploadData(item.getName(), item.getDriveKey(), item.getTransferUris(), item.getDuration(), item.getChunkCount());
            uploadList.add(tmpClip);
        }
        return uploadList;
    }

    public Intent createShareIntent() {
        List<Clip> list = getSelectedClips();
        ArrayList<Uri> uriList = new ArrayList<>();
        Intent intent = null;

        try {
            for (Clip clip : list) {
                // FileProvider throws for a file outside the provider's configured paths; the
                // catch below then drops the whole intent rather than sharing a partial list.
                Uri uri = FileProvider.getUriForFile(context, "com.draratro.promobile.ctbm.main.fileprovider", new File(clip.getClipUriResolved(false, false)));
                uriList.add(uri);
            }

            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("video/mp4");
            // Without the read grant, receiving apps could not open the content URIs.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);

        } catch (Exception e) {
            log.warn(e.getMessage(), e);
            return null;
        }
        return intent;
    }


    /*******************************************************
     *
     * 	■ チェックボックスを表示するかどうかを返す。
     *
     *******************************************************/
    public boolean shouldShowCheckbox() {
        // Local storage always shows checkboxes. Proxy views need at least one of the three
        // capabilities; other clip lists need file transfer.
        if (isInternalSd() || (isExternalStorage() && isProxy()) ) {

            log.info("isShowCheckbox : Proxy");
            // Example: on intsd with a connection that supports only rename, the check passes and
            // a checkbox is shown.
            if (connection == null || !(connection.supportsFileTransfer() || connection.supportsClipRename()
                    || connection.supportsClipDelete())) {
                log.info("isShowCheckbox : return false");
                return false;
            };

        } else if (isLocalStorage()) {

        } else {
            log.info("isShowCheckbox : High-Res");
            // Non-proxy clips on external drives also fall here, so they need file transfer just
            // like the remaining storage types.
            if (connection == null || !connection.supportsFileTransfer()) {
                log.info("isShowCheckbox : return false");
                return false;
            }
        }
        log.info("isShowCheckbox : return true");
        return true;
    }


    public boolean canWriteInternalSd() {
        boolean hasDrive = false;
        // The drive lookup runs only for this connection type, and connectorStatus must be set by
        // then.
        if( connection != null && connection.isMexi()) {
            ConnectorStatus.DriveInfo def = connectorStatus.getWirelessModuleStatus().getDriveStatus().findDriveInfo("intsd");
            if(def!=null) {
                hasDrive = def.isMounted();
            }
        }
        // The connection is only dereferenced when hasDrive is true, which can happen only after
        // the non-null check above.
        return isInternalSd() && hasDrive && this.connection.supportsPutNrtData();
    }

    public List<Clip> getSelectedClips() {

        List<Clip> selectedList = new ArrayList<>();
        List<Clip> allClips = getAllClips();
        for (Clip clip : allClips) {
            if (clip.isSelected()) {
                selectedList.add(clip);
            }
        }
        // A fixed creation-order sort is applied first, then the saved sort preference.
        ClipSort.execute("Order Created", true, selectedList);
        ClipSortData data = (ClipSortData) PreferenceStore.getValue(Key.CLIP_SORT, ClipSortData.getDefault());
        // A stored sortCondition of 1 passes true; any other value passes false.
        ClipSort.execute(data.getSortTarget(), data.getSortCondition() == 1 ? true : false, selectedList);
        return selectedList;

    }


    /**
     * 選択中の全クリップの中に、ロックされたクリップが含まれているかチェック
     */
    private static boolean anyLocked(List<Clip> list) {
        boolean result = false;
        if (list!=null) {
            for (Clip clip : list) {
                // Returns true at the first clip whose isChunk is true; a null or empty list gives
                // false.
                result = clip.isChunk();
                if (result) break;
            }
        }
        return result;
    }

    private void loadConnection() {
        TaskResult<SingleConnectedDeviceInfo> data = taskFactory.selectedProduct().executeSync();
        if (!data.isSuccess()) {
            log.debug("Not Success");
            // Only the connection is cleared on failure; a previously stored connectorStatus is
            // kept.
            setConnection(null);
        } else {
            log.debug("Success");
            SingleConnectedDeviceInfo responce = data.getData();
            CameraConnectionInfo info = responce.getConnectorInfo();
            ConnectorStatus status = responce.getConnectorStatus();
            if (info != null) {
                log.debug("CONNECTED : " + info.getDisplayName(false));
            }
            setConnection(info);
            setConnectorStatus(status);
        }
    }

    public boolean isExternalStorage() {
        return storageType.startsWith("ext");
    }

    private boolean isInternalSd() {
        return "intsd".equals(storageType);
    }

    public boolean isLocalStorage() {
        return "localstorage".equals(storageType);
    }

    private boolean isProxy() {
        return Clip.VideoClipType.Proxy == sourceType;
    }

    public void setConnection(CameraConnectionInfo connection) {
        this.connection = connection;
    }


    public void formatStorage() {
        // Each action that changes the clip list leaves multi-select mode first.
        setMultiSelect(false);

        ServerCheckTask loader = taskFactory.serverCheck();
        loader.setKey(getStorageType());
        // The storage type is passed as the task key, and the result goes back to the browser
        // callback.
        loader.setCallback(result -> browserCallback.onStorageFormatted(result));
        loader.execute();
    }


    public void copyClips(List<Clip> list) {
        JoblistAddCommand loader = taskFactory.joblistAdd();
        loader.setEntries(list);
        loader.setCallback(result -> browserCallback.onDownloadJobsAdded(result));
        loader.execute();
    }

    public void deleteClips(List<Clip> list) {
        setMultiSelect(false);

        DeleteItemsTask loader = taskFactory.deleteItems();
        loader.setItems(list);
        // The callback also receives the list that was requested, so the listener knows which
        // clips were targeted.
        loader.setCallback(result -> browserCallback.onClipsDeleted(result, list));
        loader.execute();
    }

    public void loadClips(boolean forceRefresh) {
        setMultiSelect(false);
        // A clip refresh task is started before the content list request, and the listing result
        // is reported together with the forceRefresh flag.
        taskFactory.clipRefresh().execute();
        ContentListTask task = taskFactory.contentList();
        task.setForceRefresh(forceRefresh);
        task.setCallback(result -> browserCallback.onClipListLoaded(result, forceRefresh));
        task.execute();
    }

    public void renameClip(Clip data, String text) {
        setMultiSelect(false);

        ProcessItemTask loader = taskFactory.processItem();
        loader.setItemAndName(data, text);
        loader.setCallback(result -> browserCallback.onClipRenamed(result, data));
        loader.execute();
    }

    public void startTransfer(UploadServiceInfo serviceInfo, String nameKey, List<ClipUploadData> pathList) {
        RequestListTask loader = taskFactory.requestList();
        loader.setQuery(serviceInfo.getServiceId());
        loader.setSortKey(nameKey);
        // getConnection() must be non-null here, since its remote-setting capability is read
        // without a check.
        loader.setFlag(getConnection().supportsRemoteSetting());
        loader.setRequests(pathList);
        loader.setCallback(result -> browserCallback.onUploadJobsAdded(result));
        loader.execute();
    }

    public void cancelAll() {
        BaseTask task = taskFactory.clipRefresh();
        // The refresh task is marked blocking and executed before the inherited cancel runs.
        task.blocking();

        task.execute();
        super.cancelAll();
    }

    public void deselectOtherClips() {

        // Clears selection in every storage and type bucket of the cache except the current
        // storage/type pair; clipCache must be set.
        for (Map.Entry<String, Map<Clip.VideoClipType, List<Clip>>> storageEntry : clipCache.getClipMap().entrySet()) {
            // Storage entries with no type map are skipped.
            if (storageEntry.getValue() == null) {
                continue;
            };

            for (Map.Entry<Clip.VideoClipType, List<Clip>> typeEntry : storageEntry.getValue().entrySet()) {
                if (storageEntry.getKey().equals(storageType) && typeEntry.getKey().equals(sourceType)) {
                    continue;
                }
                for(Clip clip: typeEntry.getValue()) {
                    clip.setSelected(false);
                }
            }
        }
    }

    public void restoreState(BrowserResumeData data) {
        // The storage key, clip type and cache are replaced first, so getAllClips below reads the
        // restored bucket.
        this.storageType = data.getDriveKey();
        this.sourceType = data.getVideoClipType();
        this.clipCache = data.getClipListResult();
        List<Clip> clips = getAllClips();

        // Clearing every flag first ensures that only clips present in the saved selection end up
        // selected.
        for(Clip item: clips) {
            item.setSelected(false);
        }

        for(Clip item: clips) {
            for(Clip selected: data.getSelectedClipList()) {
                // Matching uses Clip.equals, so restored entries that are not equal to any clip in
                // the current bucket are ignored.
                if (item.equals(selected)) {
                    item.setSelected(true);
                    break;
                }
            }
        }


    }

    public List<Clip> getAllClips() {
        // Returns a new list holding the same Clip objects, so callers may reorder it without
        // touching the cache, while selection changes still reach the cached clips.
        ArrayList<Clip> list = new ArrayList<>();
        List<Clip> allcach = findClips();
        if (allcach != null)
            list.addAll(allcach);

        return list;
    }

    private List<Clip> findClips() {
        // Yields null when the storage key or the clip type has no entry; clipCache must be set
        // before this call.
        Map<Clip.VideoClipType, List<Clip>> map = clipCache.getClipMap().get(storageType);
        return map!=null? map.get(sourceType) : null;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setClipListResult(ClipListResult clipCache) {
        this.clipCache = clipCache;
    }

    public void setConnectorStatus(ConnectorStatus connectorStatus) {
        this.connectorStatus = connectorStatus;
    }

    public ClipListResult getClipCache() {
        return clipCache;
    }

    public void setAllSelected(boolean value) {
        // Affects only the current storage/type bucket; clips in other buckets keep their flags.
        for(Clip item: getAllClips() ) {
            item.setSelected(value);
        }
    }


    public void setStorageType(String value) {
        this.storageType = value;
    }

    public String getStorageType() {
        return storageType;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setSourceType(Clip.VideoClipType sourceType) {
        this.sourceType = sourceType;
    }

    public CameraConnectionInfo getConnection() {
        return connection;
    }

    public Clip.VideoClipType getSourceType() {
        return sourceType;
    }

    public int getClipCount() {
        List<Clip> list = findClips();
        // A missing bucket counts as zero clips.
        return list!=null?list.size(): 0;
    }

    @Override
    public void onConnectorStatusChanged(CameraConnectionInfo cameraConnectionInfo, ConnectorStatus status) {
        // Both values are replaced together, so later capability and drive checks use the new
        // status.
        this.setConnection(cameraConnectionInfo);
        this.setConnectorStatus(status);
    }
}
