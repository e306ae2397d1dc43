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
     * Callback method for Clip List request to camera device.
     *
     * @param result the ConnectionResult indicating the result of the operation.
     */
    void onClipListLoaded(TaskResult<CameraServiceApi.ConnectionResult> result);

    /**
     * Callback method for Clip Playback request.
     *
     * @param listLoadResult the ClipListResult indicating the result of the Clip List request operation.
     * @param clip           the clip concerned
     */
    void onClipPlayed(TaskResult<ClipListResult> listLoadResult, Clip clip);

    /**
     * Callback method for Clip Selected request.
     *
     * @param result      the ClipDeleteResult indicating the result of the operation.
     * @param clipListSet the list of clips concerned
     */
    void onClipsSelected(TaskResult<ClipDeleteResult> result, List<Clip> clipListSet);

    /**
     * Callback method for Clip Flagged request.
     *
     * @param flagResult   the ClipListResult indicating the result of the operation.
     * @param flagComplete the flag passed with the result
     */
    void onClipFlagged(TaskResult<ClipListResult> flagResult, boolean flagComplete);

    /**
     * Callback method for drive availability.
     *
     * @param result the Boolean result of the operation
     */
    void onDriveAvailable(TaskResult<Boolean> result);

    /**
     * Callback method for device change.
     *
     * @param result the FormatDriveResult indicating the result of the operation.
     */
    void onDeviceChanged(TaskResult<FormatDriveResult> result);
}
