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

    /** The search key. */
    private String searchKey;

    /** The search value. */
    private String searchValue;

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
        searchValue = "";
        searchKey = "";
    }

    /**
     * Sets the search value.
     *
     * @param link the new search value
     * @return the search command
     */
    public SearchCommand setSearchValue(String link) {
        searchValue = link;
        return this;
    }

    /**
     * Sets the search key.
     *
     * @param link the new search key
     * @return the search command
     */
    public SearchCommand setSearchKey(String link) {
        searchKey = link;
        return this;
    }

    @Override
    protected StoryboardCreateResult compute() throws IOException, JSONException {
        // A new StoryboardManager is built on every run. IOException and JSONException from
        // createStoryboard propagate out of compute.
        StoryboardManager manager = new StoryboardManager(getContext(), getManager());
        return manager.createStoryboard(searchKey, searchValue);
    }
}
