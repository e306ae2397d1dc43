/*
 * Uploads a storyboard through StoryboardManager. The setters collect the storyboard data, a date,
 * a force flag, a service key, a service id and a storyboard path. compute logs the id and data,
 * passes all of them unchanged to uploadStoryboard and returns its result code.
 */
package app.task2;

import app.storage.clip.StoryboardData;
import app.storage.clip.StoryboardManager;
import app.storage.clip.StoryboardResultCode;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import com.draratro.promobile.ctbm.main.activities.MainActivity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Date;

public class StoryboardUploadTask extends BaseTask<StoryboardUploadTask, StoryboardResultCode> {

    private static final Logger LOG = LoggerFactory.getLogger(StoryboardUploadTask.class);

    /**
     * Defaults when a setter is not called are null for the data, date, service key and path, an
     * empty service id, and false for the force flag.
     */
    private StoryboardData request = null;
    private Date date = null;
    private boolean forceFlag = false;

    private String serviceKey = null;
    private String serviceId = "";
    private String storyboardPath = null;

    public StoryboardUploadTask(MainActivity activity, BaseFunctionFragment target) {
        super(activity, target);
    }

    public StoryboardUploadTask setRequest(final StoryboardData request) {
        this.request = request;
        return this;
    }

    public StoryboardUploadTask setServiceKey(final String serviceKey) {
        this.serviceKey = serviceKey;
        return this;
    }

    public StoryboardUploadTask setForceFlag(boolean forceFlag) {
        this.forceFlag = forceFlag;
        return this;
    }

    public StoryboardUploadTask setStoryboardPath(final String path) {
        this.storyboardPath = path;
        return this;
    }

    public StoryboardUploadTask setDate(final Date date) {
        // Stores a copy, so later changes to the caller's Date object do not alter the value sent;
        // a null argument throws NullPointerException.
        this.date = new Date(date.getTime());
        return this;
    }

    public StoryboardUploadTask setServiceId(final String serviceId) {
        this.serviceId = serviceId;
        return this;
    }

    @Override
    protected StoryboardResultCode compute() {
        // The data is logged through string concatenation, so its toString output, or "null",
        // appears in the log.
        LOG.info("StoryboardUploadTask serviceId=" + serviceId + " data=" + request);
        StoryboardManager storyboardManager = new StoryboardManager(getContext(), getManager());
        return storyboardManager.uploadStoryboard(request, date, forceFlag, serviceKey, serviceId, storyboardPath);
    }
}
