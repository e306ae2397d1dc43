package app.task2;

import com.draratro.promobile.ctbm.main.activities.MainActivity;

import java.io.IOException;

import org.json.JSONException;

import app.storage.clip.StoryboardCreateResult;
import app.storage.clip.StoryboardManager;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;

/**
 * This class executes searching and generates a storyboard of the result.
 *
 * 
 */
public class SearchCommand extends BaseTask<SearchCommand, StoryboardCreateResult> {

    /** The file name of the new storyboard. */
    private String fileName;

    /** The description of the new storyboard. */
    private String description;

    /**
     * Instantiates a new search command.
     *
     * @param activity the activity
     * @param fragment the fragment
     */
    public SearchCommand(MainActivity activity, BaseFunctionFragment fragment) {
        super(activity, fragment);
        // Both default to "" rather than null, so createStoryboard never receives null unless a
        // setter passes it.
        description = "";
        fileName = "";
    }

    /**
     * Sets the description of the new storyboard.
     *
     * @param description the description
     * @return the search command
     */
    public SearchCommand setDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * Sets the file name of the new storyboard, without ".json".
     *
     * @param fileName the file name
     * @return the search command
     */
    public SearchCommand setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    @Override
    protected StoryboardCreateResult compute() throws IOException, JSONException {
        // A new StoryboardManager is built on every run. IOException and JSONException from
        // createStoryboard propagate out of compute.
        StoryboardManager manager = new StoryboardManager(getContext(), getManager());
        return manager.createStoryboard(fileName, description);
    }
}
