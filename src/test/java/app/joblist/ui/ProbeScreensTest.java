package app.joblist.ui;

import android.os.Bundle;

import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.main.activities.MainActivity;
import com.draratro.promobile.ctbm.main.activities.StartPath;
import com.draratro.promobile.ctbm.main.common.menu.GlobalMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeScreensTest {
    @Test
    public void probe() {
        MainActivity a = (MainActivity) StartPath.passFirstRun();
        for (GlobalMenuItem m : new GlobalMenuItem[]{GlobalMenuItem.JOB_LIST, GlobalMenuItem.TC_LINK, GlobalMenuItem.BROWSER, GlobalMenuItem.STORYBOARD}) {
            try {
                a.showContents(m, new Bundle(), true);
                StartPath.settle();
                System.out.println("PROBE " + m + " " + a.getSupportFragmentManager().findFragmentById(R.id.frame_function).getClass().getSimpleName() + " " + StartPath.texts(a));
            } catch (Throwable t) {
                System.out.println("PROBE " + m + " FAIL");
                t.printStackTrace(System.out);
            }
        }
    }
}
