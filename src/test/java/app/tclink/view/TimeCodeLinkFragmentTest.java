package app.tclink.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import app.connector.model.SelectionMode;
import app.monitor.ui.ConnectedCamera;
import app.servicelog.ClipSet;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.main.activities.MainActivity;
import com.draratro.promobile.ctbm.main.activities.StartPath;
import com.draratro.promobile.ctbm.main.common.menu.GlobalMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The TC link screen, offered in multi-camera mode, lists the connected camera (the stand-in);
 * tapping it asks before syncing, and Cancel leaves it be.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeCodeLinkFragmentTest {

    @Test
    public void listsTheConnectedCameraAndAsksBeforeSyncing() throws Exception {
        MainActivity activity = (MainActivity) StartPath.passFirstRun();
        try (ConnectedCamera camera = new ConnectedCamera()) {
            camera.connect(false);
            ClipSet.getInstance().setSelectionMode(SelectionMode.MULTI);
            activity.showContents(GlobalMenuItem.TC_LINK, new Bundle(), true);
            StartPath.settle();
            assertEquals(TimeCodeLinkFragment.class, activity.getSupportFragmentManager()
                    .findFragmentById(R.id.frame_function).getClass());
            assertTrue(StartPath.texts(activity).contains(camera.state.getModelName()));

            activity.findViewById(R.id.layout_tc_link_list_item_layout).performClick();
            StartPath.settle();
            String question = activity.getString(R.string.question_sync_tc);
            assertTrue(StartPath.texts(activity).contains(question));
            // The harmless mistake: the camera tapped by accident; Cancel closes the question.
            tap(activity.getWindow().getDecorView(), activity.getString(android.R.string.cancel));
            StartPath.settle();
            assertFalse(StartPath.texts(activity).contains(question));
        }
    }

    private static boolean tap(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && view.isShown()
                && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (tap(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
