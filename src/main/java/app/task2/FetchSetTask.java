/*
 * Background task that returns the set of global menu features GlobalMenuProvider reports for the
 * manager supplied by BaseTask. It needs no setup beyond construction.
 */
package app.task2;

import app.menu.GlobalMenuProvider;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import com.draratro.promobile.ctbm.main.activities.MainActivity;

import java.util.Set;

public class FetchSetTask extends BaseTask<FetchSetTask, Set<GlobalMenuProvider.MenuFeature>> {

    public FetchSetTask(MainActivity activity, BaseFunctionFragment fragment) {
        super(activity, fragment);
    }

    @Override
    protected Set<GlobalMenuProvider.MenuFeature> compute() {
        return GlobalMenuProvider.getGlobalMenu(getManager());
    }
}
