package app.browser.callback;

import app.clip.Clip;
import app.clip.ClipDeleteResult;
import app.clip.ClipListResult;
import app.device.callback.CameraServiceApi;
import app.device.connect.FormatDriveResult;
import app.task3.TaskResult;

import java.util.List;

/**
 * Callback interface for the results of browser tasks.
 *
 */
public interface BrowserCallback {
    /**
     * Callback method for the request that adds clips to the upload joblist.
     *
     * @param result the ConnectionResult indicating the result of the operation.
     */
    void onUploadJobsAdded(TaskResult<CameraServiceApi.ConnectionResult> result);

    /**
     * Callback method for Clip Rename request.
     *
     * @param listLoadResult the ClipListResult indicating the result of the Clip List request operation.
     * @param clip           the clip concerned
     */
    void onClipRenamed(TaskResult<ClipListResult> listLoadResult, Clip clip);

    /**
     * Callback method for Clip Delete request.
     *
     * @param result      the ClipDeleteResult indicating the result of the operation.
     * @param clipListSet the list of clips concerned
     */
    void onClipsDeleted(TaskResult<ClipDeleteResult> result, List<Clip> clipListSet);

    /**
     * Callback method for Clip List request.
     *
     * @param result       the ClipListResult indicating the result of the operation.
     * @param forceRefresh the refresh flag passed with the request
     */
    void onClipListLoaded(TaskResult<ClipListResult> result, boolean forceRefresh);

    /**
     * Callback method for the request that adds clips to the download joblist.
     *
     * @param result the Boolean result of the operation
     */
    void onDownloadJobsAdded(TaskResult<Boolean> result);

    /**
     * Callback method for storage format request.
     *
     * @param result the FormatDriveResult indicating the result of the operation.
     */
    void onStorageFormatted(TaskResult<FormatDriveResult> result);
}
