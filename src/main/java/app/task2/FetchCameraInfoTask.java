package app.task2;

import app.thumbnail.ThumbnailProvider;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import com.draratro.promobile.ctbm.main.activities.MainActivity;

public class FetchCameraInfoTask extends BaseTask<FetchCameraInfoTask, String[]> {

    public FetchCameraInfoTask(MainActivity activity, BaseFunctionFragment fragment) {
        super(activity, fragment);
    }

    @Override
    protected String[] compute() {

        ThumbnailProvider provider = getManager().getThumbnailProvider();

        // Fixed order of joblist URL, user name and password; callers read the array by index.
        return new String[]{
                getManager().getThumbnailProvider().getJoblistPageUrl(),
                provider.getUserName(),
                provider.getPassword()
        };
    }
}
