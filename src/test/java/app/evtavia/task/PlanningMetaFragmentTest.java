package app.evtavia.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.main.activities.MainActivity;
import com.draratro.promobile.ctbm.main.activities.StartPath;
import com.draratro.promobile.ctbm.main.common.menu.GlobalMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The planning metadata screen, opened from the app's menu without a camera: the local drive's list. */
@RunWith(RobolectricTestRunner.class)
public class PlanningMetaFragmentTest {

    @Test
    public void opensOnTheLocalDriveWithItsCreateRow() {
        Activity activity = StartPath.passFirstRun();
        ((MainActivity) activity).showContents(GlobalMenuItem.PLANNING_METADATA, new Bundle(), true);
        StartPath.settle();

        assertEquals(PlanningMetaFragment.class, ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.frame_function).getClass());
        assertTrue(StartPath.texts(activity).contains(activity.getString(R.string.evtavia)));
        assertTrue(activity.findViewById(R.id.evtavia_file_list_create_layout).isShown());
    }
}
