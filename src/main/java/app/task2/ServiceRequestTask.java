/*
 * Copies a storyboard through StoryboardManager using a path, name and type set beforehand, and
 * returns the manager's result code. An IOException from the copy propagates out of compute.
 */
package app.task2;

import app.storage.clip.StoryboardManager;
import app.storage.clip.StoryboardResultCode;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import com.draratro.promobile.ctbm.main.activities.MainActivity;
import org.slf4j.LoggerFactory;

import java.io.IOException;

public class ServiceRequestTask extends BaseTask<ServiceRequestTask, StoryboardResultCode> {

    static {
        // creates the class logger; the instance is not kept
        LoggerFactory.getLogger(ServiceRequestTask.class);
    }

    /**
     * All three default to an empty string, so a setter that is not called passes "" rather than
     * null to copyStoryboard.
     */
    private String dataPath = "";
    private String dataName = "";
    private String dataType = "";

    public ServiceRequestTask(MainActivity activity, BaseFunctionFragment target) {
        super(activity, target);
    }

    public ServiceRequestTask setDataType(String dataType) {
        this.dataType = dataType;
        return this;
    }

    public ServiceRequestTask setDataName(String dataName) {
        this.dataName = dataName;
        return this;
    }

    public ServiceRequestTask setDataPath(String dataPath) {
        this.dataPath = dataPath;
        return this;
    }

    @Override
    protected StoryboardResultCode compute() throws IOException {
        // A new StoryboardManager is built for each run from the task context and the manager.
        StoryboardManager storyboardManager = new StoryboardManager(getContext(), getManager());
        return storyboardManager.copyStoryboard(dataPath, dataName, dataType);
    }
}
