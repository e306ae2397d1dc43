/*
 * Runs a server search for one clip. The setters store the clip, query, sort key, paging values,
 * two filters and the exact-match flag. compute wraps the clip in a single ClipUploadData through
 * buildRequests before calling the camera API's connectServer. Every setter returns this, so calls
 * can be chained.
 */
package app.task2;

import app.clip.Clip;
import app.connector.model.ClipUploadData;
import app.device.callback.CameraServiceApi;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import com.draratro.promobile.ctbm.main.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchTask extends BaseTask<SearchTask, CameraServiceApi.ConnectionResult> {

    private String query = "";
    private String sortKey = "";
    private Clip item = null;
    private int pageIndex = 0;
    private int pageSize = 0;
    private int pageOffset = 0;
    private String filterX = "";
    private String filterY = "";
    private boolean exactMatch = false;
    /**
     * item must be set through setClip before compute runs; it is dereferenced without a check.
     */
    private List<ClipUploadData> buildRequests() {
        List<ClipUploadData> requests = new ArrayList<>();
        ClipUploadData request = new ClipUploadData(item.getName(), item.getDriveKey(), item.getTransferUris(), item.getDuration(), item.getChunkCount());

        // set paging
        Integer index = pageIndex;
        Integer size = pageSize;
        // Paging is sent as null, null when the index is zero or negative and the offset does not
        // exceed the page size. For example, setPaging(0, 50, 10) sends null, null; setPaging(2,
        // 50, 10) sends 2 and 50; setPaging(0, 50, 60) sends 0 and 50. The offset itself is never
        // sent.
        if (index <= 0 && pageOffset <= size) {
            index = null;
            size = null;
        }

        // Besides paging and the two filters, the clip's getUmid and getCodec values go into the
        // upload info.
        request.setUploadInfo(index, size, filterX, filterY, item.getUmid(), item.getCodec());
        requests.add(request);
        return requests;
    }

    public SearchTask(MainActivity activity, BaseFunctionFragment target) {
        super(activity, target);
    }

    public SearchTask setClip(Clip item) {
        this.item = item;
        return this;
    }

    public SearchTask setFilterY(String y) {
        this.filterY = y;
        return this;
    }

    public SearchTask setSortKey(String key) {
        this.sortKey = key;
        return this;
    }

    public SearchTask setFilterX(String x) {
        this.filterX = x;
        return this;
    }

    public SearchTask setQuery(String query) {
        this.query = query;
        return this;
    }

    public SearchTask setPaging(int pageIndex, int pageSize, final int pageOffset) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.pageOffset = pageOffset;
        return this;
    }

    public SearchTask setExactMatch(boolean exactMatch) {
        this.exactMatch = exactMatch;
        return this;
    }

    @Override
    protected CameraServiceApi.ConnectionResult compute() {
        // exactMatch goes in the same flag position that RequestListTask uses. sortKey defaults to
        // an empty string here, not null.
        return getManager().getCameraApi().connectServer(query, buildRequests(), sortKey, exactMatch);
    }

}
