package app.joblist.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.clip.Clip;
import app.connector.model.ClipUploadStatus;
import app.joblist.JoblistSnapshot;
import app.joblist.ui.adapter.JoblistAdapter;
import app.joblist.model.JoblistAction;
import app.monitor.ui.ConnectedCamera;
import app.task3.TaskResult;
import camera.standin.PtpIpHandler;
import camera.standin.StandInState;
import com.draratro.promobile.ctbm.common.data.classes.JoblistData;
import com.draratro.promobile.ctbm.common.data.classes.JoblistStatus;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.main.activities.MainActivity;
import com.draratro.promobile.ctbm.main.activities.StartPath;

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
            StandInState.ClipEntry entry = camera.state.addClip(10000);
            JoblistFragment screen = open(activity, camera);
            // The harmless mistake: Abort offers nothing while no job is selected.
            assertFalse(screen.isVisible("abort"));

            showDownloads(activity);
            Clip clip = addJob(activity, camera, entry);
            // The job is listed and, the camera connected, downloaded into the app's storage.
            String completed = activity.getString(R.string.completed);
            awaitText(activity, completed);
            assertTrue(StartPath.texts(activity).containsAll(Arrays.asList(clip.getName(), completed)));
            File[] copies = new File(activity.getExternalFilesDir(null), "Clip").listFiles();
            assertEquals(1, copies.length);
            assertEquals(entry.name + ".MP4", copies[0].getName());
            assertArrayEquals(Files.readAllBytes(camera.state.slotDir().resolve(entry.clipPath())), Files.readAllBytes(copies[0].toPath()));
        }
    }

    /** The clip is gone from the camera before its job runs: the job is listed as failed, nothing is kept. */
    @Test
    public void showsADownloadAsFailedWhenTheClipIsGone() throws Exception {
        MainActivity activity = (MainActivity) StartPath.passFirstRun();
        try (ConnectedCamera camera = new ConnectedCamera()) {
            StandInState.ClipEntry entry = camera.state.addClip(10000);
            open(activity, camera);
            assertTrue(camera.state.deleteClip(entry.name));
            File storage = new File(activity.getExternalFilesDir(null), "Clip");
            String[] before = storage.list();

            showDownloads(activity);
            Clip clip = addJob(activity, camera, entry);
            awaitText(activity, "HTTP 404");
            assertTrue(StartPath.texts(activity).containsAll(Arrays.asList(clip.getName(), "HTTP 404")));
            assertEquals(before == null ? 0 : before.length, storage.list().length);
        }
    }

    /**
     * A failed FTP upload job of the camera, listed when the screen opens: Start sends it a resume,
     * Abort a suspend, and the list follows each change the camera reports, each state in the text
     * the camera reports for its status code.
     */
    @Test
    public void resumesAndSuspendsAnUploadJob() throws Exception {
        MainActivity activity = (MainActivity) StartPath.passFirstRun();
        try (ConnectedCamera camera = new ConnectedCamera()) {
            camera.camera.addFtpJob(7, "CLIP0001", PtpIpHandler.JOB_ERROR);
            JoblistFragment screen = open(activity, camera);
            awaitText(activity, "CLIP0001");
            assertTrue(StartPath.texts(activity).contains(PtpIpHandler.JOB_STATUS_TEXTS.get(PtpIpHandler.JOB_ERROR)));
            View upload = activity.findViewById(R.id.uploadjoblist_layout);
            upload.findViewById(R.id.joblist_layout_check).performClick();
            activity.findViewById(R.id.joblist_dynamicmenu).findViewWithTag(JoblistAction.UploadStart.toString()).performClick();
            assertEquals(PtpIpHandler.JOB_WAITING, awaitJob(camera, PtpIpHandler.JOB_WAITING));
            String waiting = PtpIpHandler.JOB_STATUS_TEXTS.get(PtpIpHandler.JOB_WAITING);
            awaitText(activity, waiting);
            assertTrue(StartPath.texts(activity).contains(waiting));

            upload.findViewById(R.id.joblist_layout_check).performClick();
            assertTrue(screen.isVisible("abort"));
            screen.onTextClicked("abort");
            assertEquals(PtpIpHandler.JOB_ABORTED, awaitJob(camera, PtpIpHandler.JOB_ABORTED));
            String aborted = PtpIpHandler.JOB_STATUS_TEXTS.get(PtpIpHandler.JOB_ABORTED);
            awaitText(activity, aborted);
            assertTrue(StartPath.texts(activity).contains(aborted));
        }
    }

    /** A transferring job that has not reported a percent yet, in a snapshot at revision 40: its bar stays at 0. */
    @Test
    public void showsNoProgressForATransferNotYetReported() {
        MainActivity activity = (MainActivity) StartPath.passFirstRun();
        JoblistAdapter adapter = new JoblistAdapter(activity, null);
        JoblistData job = new JoblistData("model", "serial", new ClipUploadStatus("CLIP0001", 0, null, 0,
                "server", JoblistStatus.TRANSFERRING, null, 0, 100, 1));
        adapter.setJoblist(new JoblistSnapshot(Collections.singletonList(job), 40));
        View row = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals(0, ((ProgressBar) row.findViewById(R.id.joblist_progress)).getProgress());
    }

    private static int awaitJob(ConnectedCamera camera, int status) {
        long end = System.currentTimeMillis() + 10000;
        while (camera.camera.ftpJobStatus(7) != status && System.currentTimeMillis() < end) {
            StartPath.settle();
        }
        return camera.camera.ftpJobStatus(7);
    }

    /** Connects the camera, whose FTP job list operations offer the job list, and opens it from the menu. */
    private static JoblistFragment open(MainActivity activity, ConnectedCamera camera) {
        camera.connect();
        activity.openGlobalMenu();
        StartPath.settle();
        assertTrue(activity.findViewById(R.id.globalmenu_joblist).isShown());
        activity.findViewById(R.id.globalmenu_joblist).performClick();
        StartPath.settle();
        assertEquals(JoblistFragment.class, activity.getSupportFragmentManager()
                .findFragmentById(R.id.frame_function).getClass());
        return (JoblistFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_function);
    }

    /** Shows the download jobs (the screen opens on the upload jobs), as a tap on the Download tab does. */
    private static void showDownloads(MainActivity activity) {
        ((ViewGroup) activity.findViewById(R.id.joblist_tab_item_layout)).getChildAt(1).performClick();
        StartPath.settle();
    }

    /** Adds the camera's clip as a download job, as the browser does. */
    private static Clip addJob(MainActivity activity, ConnectedCamera camera, StandInState.ClipEntry entry) {
        String url = camera.state.httpBase() + "/media/" + StandInState.SLOT + "/" + entry.clipPath();
        Clip clip = new Clip(url, null, null, Collections.singletonList(url), Collections.singletonList(url),
                StandInState.SLOT, null, null, "2026-01-01 10:00:00", "250", "25p", "MP4", "OK", "",
                "AVC", new String[0], entry.umid, Clip.VideoClipType.HighRes, null);
        TaskResult<Boolean> added = activity.createSession().joblistAdd()
                .setEntries(Collections.singletonList(clip)).executeSync();
        StartPath.settle();
        assertTrue(added.isSuccess() && added.getData());
        return clip;
    }

    private static void awaitText(MainActivity activity, String text) {
        long end = System.currentTimeMillis() + 10000;
        while (!StartPath.texts(activity).contains(text) && System.currentTimeMillis() < end) {
            StartPath.settle();
        }
    }
}
