/*
 * Sends a server connect request through the camera API and returns the connection result. The
 * query, the list of upload requests, the sort key and the flag are all set beforehand through the
 * chained setters.
 */
package app.task2;

import app.connector.model.ClipUploadData;
import app.device.callback.CameraServiceApi;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import com.draratro.promobile.ctbm.main.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class RequestListTask extends BaseTask<RequestListTask, CameraServiceApi.ConnectionResult> {

    /**
     * Defaults when a setter is not called are an empty query, a null sort key, false for the flag
     * and an empty request list. setRequests replaces the list rather than adding to it.
     */
    private String query = "";
    private String sortKey = null;
    private boolean flag = false;
    private List<ClipUploadData> requests = new ArrayList<>();

    public RequestListTask(final MainActivity activity, final BaseFunctionFragment target) {
        super(activity, target);
    }

    public RequestListTask setRequests(List<ClipUploadData> requests) {
        this.requests = requests;
        return this;
    }

    public RequestListTask setSortKey(final String key) {
        this.sortKey = key;
        return this;
    }

    public RequestListTask setQuery(String query) {
        this.query = query;
        return this;
    }

    public RequestListTask setFlag(final boolean flag) {
        this.flag = flag;
        return this;
    }

    @Override
    protected CameraServiceApi.ConnectionResult compute() {
        return getManager().getCameraApi().connectServer(query, requests, sortKey, flag);
    }
}
