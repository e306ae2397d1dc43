/*
 * Resolves a storyboard by id and, if that succeeds, loads the storyboard list and attaches it to
 * the session. When the load reports NG, the failed file named after the resolved session is
 * deleted. The session is returned whether or not the resolve or the load succeeded.
 */
package app.task2;

import app.storage.clip.StoryboardLoadResult;
import app.storage.clip.StoryboardManager;
import app.storage.clip.StoryboardResultCode;
import app.storage.clip.StoryboardSession;
import app.storage.file.AppDirectory;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import com.draratro.promobile.ctbm.main.activities.MainActivity;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.IOException;

public class FetchJoblistTask extends BaseTask<FetchJoblistTask, StoryboardSession> {

    static {
        // creates the class logger; the instance is not kept
        LoggerFactory.getLogger(FetchJoblistTask.class);
    }

    private String id;

    public FetchJoblistTask(MainActivity activity, BaseFunctionFragment target) {
        super(activity, target);
    }

    /**
     * Stores the id that compute passes to resolveStoryboardFile.
     */
    public FetchJoblistTask setId(final String filter) {
        this.id = filter;
        return this;
    }

    @Override
    protected StoryboardSession compute() throws IOException {
        StoryboardManager storyboardManager = new StoryboardManager(getContext(), getManager());
        StoryboardSession result = storyboardManager.resolveStoryboardFile(id);
        if (result.getResult() == StoryboardResultCode.OK) {
            StoryboardLoadResult response = storyboardManager.listStoryboards();
            result.setLoadResult(response);
            if (response.getResult() == StoryboardResultCode.NG) {
                for (File injection : response.getLoadFailedList()) {
                    // Matches on the exact session name plus ".json", so a session named abc
                    // deletes only a failed file called abc.json; the loop stops at the first
                    // match.
                    if ((result.getName() + ".json").equals(injection.getName())) {
                        // delete if it fails
                        AppDirectory.deleteRecursively(injection);
                        break;
                    }
                }
            }
        }
        return result;
    }
}
