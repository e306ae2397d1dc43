package app.storyboard.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import app.connector.model.CameraConnectionInfo;
import app.monitor.ui.ConnectedCamera;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.main.activities.MainActivity;
import com.draratro.promobile.ctbm.main.activities.StartPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * A storyboard JSON opened from another app (VIEW, application/json) while a camera that offers
 * storyboards (the stand-in) is connected is listed in the storyboard screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryboardFragmentTest {

    @Test
    public void aViewedJsonFileIsListedAndASecondCopyIsRenamed() throws Exception {
        MainActivity activity = (MainActivity) StartPath.passFirstRun();
        try (ConnectedCamera camera = new ConnectedCamera()) {
            CameraConnectionInfo info = camera.connect(false);
            // The camera's capability (its description would set it) offers the storyboard.
            info.getPrimaryDevice().getDeviceFeatures().getServiceFeatures().setGeneralDirectory(true);
            File json = new File(activity.getCacheDir(), "Board1.json");
            Files.write(json.toPath(), ("{\"version\":\"1.00\",\"dateCreated\":\"2026-01-01T10:00:00+00:00\","
                    + "\"dateModified\":\"2026-01-01T10:00:00+00:00\",\"clipList\":[],\"description\":\"first cut\"}").getBytes());
            // Another app opens the file while the app runs (single task: it comes in as a new intent).
            Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(json), "application/json");
            ReflectionHelpers.callInstanceMethod(activity, "onNewIntent", ClassParameter.from(Intent.class, view));
            StartPath.settle();

            assertEquals(StoryboardFragment.class, activity.getSupportFragmentManager()
                    .findFragmentById(R.id.frame_function).getClass());
            assertTrue(StartPath.texts(activity).containsAll(Arrays.asList("Board1", "Description:first cut")));

            // The harmless mistake: the same file opened again is kept under a new name, with a warning.
            ReflectionHelpers.callInstanceMethod(activity, "onNewIntent", ClassParameter.from(Intent.class, view));
            StartPath.settle();
            List<String> shown = StartPath.texts(activity);
            assertTrue(shown.containsAll(Arrays.asList("Board1", "Board1(1)",
                    activity.getString(R.string.warning_changed_file_name))));
        }
    }
}
