package app.joblist.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import app.clip.Clip;
import app.connector.model.CameraConnectionInfo;
import app.monitor.ui.ConnectedCamera;
import app.task3.TaskResult;
import camera.standin.StandInState;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.main.activities.MainActivity;
import com.draratro.promobile.ctbm.main.activities.StartPath;
import com.draratro.promobile.ctbm.main.common.menu.GlobalMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

/**
 * The job list opened with a connected camera (the stand-in) that offers it: a clip of the camera
 * is added as a download job as the browser does; the list shows it and the download completes.
 */
@RunWith(RobolectricTestRunner.class)
public class JoblistFragmentTest {

    @Test
    public void listsAnAddedDownloadJob() throws Exception {
        MainActivity activity = (MainActivity) StartPath.passFirstRun();
        try (ConnectedCamera camera = new ConnectedCamera()) {
            CameraConnectionInfo info = camera.connect(false);
            // The camera's file transfer capability (its description would set it) offers the job list.
            info.getPrimaryDevice().getDeviceFeatures().getServiceFeatures().setFileTransfer(true);
            StandInState.ClipEntry entry = camera.state.addClip(10000);

            activity.showContents(GlobalMenuItem.JOB_LIST, new Bundle(), true);
            StartPath.settle();
            assertEquals(JoblistFragment.class, activity.getSupportFragmentManager()
                    .findFragmentById(R.id.frame_function).getClass());
            JoblistFragment screen = (JoblistFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_function);
            // The harmless mistake: Abort offers nothing while no job is selected.
            assertFalse(screen.isVisible("abort"));

            String url = camera.state.httpBase() + "/media/" + StandInState.SLOT + "/" + entry.clipPath();
            Clip clip = new Clip(url, null, null, Collections.singletonList(url), Collections.singletonList(url),
                    StandInState.SLOT, null, null, "2026-01-01 10:00:00", "250", "25p", "MP4", "OK", "",
                    "AVC", new String[0], entry.umid, Clip.VideoClipType.HighRes, null);
            TaskResult<Boolean> added = activity.createSession().joblistAdd()
                    .setEntries(Collections.singletonList(clip)).executeSync();
            StartPath.settle();
            assertTrue(added.isSuccess() && added.getData());
            // The job is listed and, the camera connected, downloaded into the app's storage.
            String completed = activity.getString(R.string.completed);
            long end = System.currentTimeMillis() + 10000;
            while (!StartPath.texts(activity).contains(completed) && System.currentTimeMillis() < end) {
                StartPath.settle();
            }
            assertTrue(StartPath.texts(activity).containsAll(Arrays.asList(clip.getName2(), completed)));
            File[] copies = new File(activity.getExternalFilesDir(null), "Clip").listFiles();
            assertEquals(1, copies.length);
            assertEquals(entry.name + ".MP4", copies[0].getName());
            assertArrayEquals(Files.readAllBytes(camera.state.slotDir().resolve(entry.clipPath())), Files.readAllBytes(copies[0].toPath()));
        }
    }
}
