package app.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.monitor.ui.ConnectedCamera;
import app.monitor.ui.ConnectedModule;
import app.player.nrt.PlayerFragment;
import camera.standin.PtpIpHandler;
import camera.standin.StandInState;
import com.draratro.promobile.ctbm.common.ui.parts.DynamicMenu;
import com.draratro.promobile.ctbm.common.ui.parts.devicetab.DeviceTabItem;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.main.activities.MainActivity;
import com.draratro.promobile.ctbm.main.activities.StartPath;
import com.draratro.promobile.ctbm.main.common.menu.GlobalMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The browser lists the clips on the local drive (the app's Clip folder: an MP4 with its NRT XML)
 * and opens the one tapped in the player. A stray clip whose XML is no NRT metadata is left out.
 * With a camera connected (the PTP-IP stand-in) it lists the camera slot's clips (the slot's media
 * profile named by the camera) and plays a proxy (its timecode label moving on); a high resolution clip
 * with no proxy is not played. A wireless module's clip is deleted from it.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserFragmentTest {

    private static final String NRT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<NonRealTimeMeta xmlns=\"urn:schemas-professionalDisc:nonRealTimeMeta:ver.2.00\""
            + " xmlns:lib=\"urn:schemas-professionalDisc:lib:ver.2.00\" lastUpdate=\"2026-01-01T10:00:00Z\">\n"
            + " <TargetMaterial umidRef=\"060A2B340101010501010D4313000000\" status=\"OK\"/>\n"
            + " <Duration value=\"250\"/>\n"
            + " <LtcChangeTable tcFps=\"25\" halfStep=\"false\">\n"
            + "  <LtcChange frameCount=\"0\" value=\"00000010\" status=\"increment\"/>\n"
            + " </LtcChangeTable>\n"
            + " <CreationDate value=\"2026-01-01T10:00:00Z\"/>\n"
            + " <VideoFormat><VideoFrame videoCodec=\"AVC_1920_1080_HP@L42\" formatFps=\"25p\"/>"
            + "<VideoLayout pixel=\"1920\" numOfVerticalLine=\"1080\"/></VideoFormat>\n"
            + " <AudioFormat><AudioRecPort port=\"CH1\" audioCodec=\"LPCM16\" samplingRate=\"48000\"/></AudioFormat>\n"
            + "</NonRealTimeMeta>\n";

    @Test
    public void listsTheLocalClipsAndPlaysTheTappedOne() throws Exception {
        MainActivity activity = (MainActivity) StartPath.passFirstRun();
        File clips = new File(activity.getExternalFilesDir(null), "Clip");
        clips.mkdirs();
        Files.write(new File(clips, "C0001.MP4").toPath(), new byte[]{0, 0, 0, 24});
        Files.write(new File(clips, "C0001M01.XML").toPath(), NRT.getBytes(StandardCharsets.UTF_8));
        // The harmless mistake: a clip whose XML is not NRT metadata.
        Files.write(new File(clips, "C0002.MP4").toPath(), new byte[]{0, 0, 0, 24});
        Files.write(new File(clips, "C0002M01.XML").toPath(), "<notes/>".getBytes(StandardCharsets.UTF_8));

        activity.showContents(GlobalMenuItem.BROWSER, new Bundle(), true);
        StartPath.settle();
        assertTrue(StartPath.texts(activity).contains("C0001"));
        assertFalse(StartPath.texts(activity).contains("C0002"));

        AdapterView<?> grid = activity.findViewById(R.id.cliplist_grid);
        assertEquals(1, grid.getAdapter().getCount());
        View item = grid.getAdapter().getView(0, null, grid);
        grid.performItemClick(item, 0, grid.getAdapter().getItemId(0));
        StartPath.settle();

        assertEquals("PlayerFragment", activity.getSupportFragmentManager()
                .findFragmentById(R.id.frame_function).getClass().getSimpleName());
        // The player shows the clip with its first and last timecode (LTC from 10:00:00:00, 250 frames at 25p).
        List<String> shown = StartPath.texts(activity);
        assertTrue(shown.containsAll(Arrays.asList("C0001", "10:00:00:00", "10:00:09:24")));
    }

    @Test
    @Config(shadows = {ShadowMediaPlayerWithVideo.class, ShadowSurfaceViewWithSurface.class})
    public void listsTheCameraSlotsClipsAndPlaysAProxy() throws Exception {
        MainActivity activity = (MainActivity) StartPath.passFirstRun();
        try (ConnectedCamera camera = new ConnectedCamera()) {
            camera.state.setSetting("videoType", "AVC_Proxy_1280_720");
            String clip = camera.state.addClip(2000).name;
            // The first tab, the camera's proxies, lists the clip: tapped, it plays.
            openBrowser(activity, camera, null, clip);
            tapFirstClip(activity);
            assertEquals("PlayerFragment", activity.getSupportFragmentManager()
                    .findFragmentById(R.id.frame_function).getClass().getSimpleName());
            // The player reads the clip's NRT metadata from the camera: its first and last timecode (120 frames at 59.94p).
            awaitTexts(activity, Arrays.asList(clip, "00:00:00:00", "00:00:01:59"));
            // The phone's decoder takes the clip (2002 ms) and the system creates the player's surface:
            // the clip plays and its timecode label moves on.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2002, 0));
            SurfaceView surface = (SurfaceView) ((ViewGroup) activity.findViewById(R.id.player_screen)).getChildAt(0);
            ShadowSurfaceView.FakeSurfaceHolder holder = (ShadowSurfaceView.FakeSurfaceHolder) surface.getHolder();
            holder.getCallbacks().forEach(callback -> callback.surfaceCreated(holder));
            TextView label = activity.findViewById(R.id.player_timecode);
            StartPath.await(() -> !"00:00:00:00".contentEquals(label.getText()));
        }
    }

    /**
     * In the player, a shot mark added to a camera clip is saved into the clip's NRT file on the
     * camera when the player is left; left with no mark added, it writes nothing.
     */
    @Test
    public void savesAShotMarkToTheCameraClipsNrtFile() throws Exception {
        MainActivity activity = (MainActivity) StartPath.passFirstRun();
        try (ConnectedCamera camera = new ConnectedCamera()) {
            camera.state.setSetting("videoType", "AVC_Proxy_1280_720");
            // The camera names where its slot keeps the proxies' NRT files: it takes NRT edits.
            camera.camera.setStringProperty(0xD033 /* Media SLOT1 Proxy NRT Path */, "/media/" + StandInState.SLOT + "/Clip");
            StandInState.ClipEntry entry = camera.state.addClip(2000);
            Path nrt = camera.state.slotDir().resolve(entry.nrtPath());
            byte[] recorded = Files.readAllBytes(nrt);
            openBrowser(activity, camera, null, entry.name);
            // The harmless mistake: the player left with no mark added writes nothing.
            tapFirstClip(activity);
            awaitTexts(activity, Arrays.asList(entry.name, "00:00:01:59"));
            StartPath.back(activity);
            awaitTexts(activity, Arrays.asList(activity.getString(R.string.high_res), entry.name));
            assertArrayEquals(recorded, Files.readAllBytes(nrt));

            tapFirstClip(activity);
            awaitTexts(activity, Arrays.asList(entry.name, "00:00:01:59"));
            PlayerFragment player = (PlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_function);
            // The essence mark buttons are offered for the camera's clip; the first one marks the clip.
            assertTrue(player.isVisible("essencemark"));
            player.onCheckChanged("essencemark", true);
            StartPath.settle();
            ((ViewGroup) activity.findViewById(R.id.shot_mark_layout)).getChildAt(0).performClick();
            StartPath.settle();
            assertTrue(StartPath.texts(activity).contains(activity.getString(R.string.info_added_mark)));
            StartPath.back(activity);
            // The mark's KLV packet: its length (10) and "_ShotMark1", in hex.
            String mark = "0A5F53686F744D61726B31";
            long end = System.currentTimeMillis() + 10000;
            while (!new String(Files.readAllBytes(nrt), StandardCharsets.UTF_8).contains(mark) && System.currentTimeMillis() < end) {
                StartPath.settle();
            }
            assertTrue(new String(Files.readAllBytes(nrt), StandardCharsets.UTF_8).contains(mark));
        }
    }

    @Test
    public void aHighResClipWithNoProxyIsNotPlayed() throws Exception {
        MainActivity activity = (MainActivity) StartPath.passFirstRun();
        try (ConnectedCamera camera = new ConnectedCamera()) {
            String clip = camera.state.addClip(2000).name;
            openBrowser(activity, camera, activity.getString(R.string.high_res), clip);
            tapFirstClip(activity);
            assertTrue(StartPath.texts(activity).contains(activity.getString(R.string.error_unable_to_play_no_proxy)));
            assertEquals(BrowserFragment.class, activity.getSupportFragmentManager()
                    .findFragmentById(R.id.frame_function).getClass());
        }
    }

    /**
     * The camera's FTP servers are offered as the upload destinations of a camera clip ("transfer"):
     * the one the camera has selected with its upload directory first, every other one in the list.
     * The clip uploaded to the one picked becomes the camera's upload job to it (its file on the slot,
     * its duration), which the job list shows.
     */
    @Test
    public void uploadsACameraClipToTheFtpServerPicked() throws Exception {
        MainActivity activity = (MainActivity) StartPath.passFirstRun();
        try (ConnectedCamera camera = new ConnectedCamera()) {
            camera.state.setSetting("videoType", "AVC_Proxy_1280_720");
            camera.camera.addFtpServer(1, "Newsroom", "incoming");
            camera.camera.addFtpServer(2, "Archive", "store");
            camera.camera.setFtpJobListVersion(101);
            StandInState.ClipEntry entry = camera.state.addClip(2000);
            String clip = entry.name;
            openBrowser(activity, camera, null, clip);
            selectFirstClip(activity);
            activity.findViewById(R.id.browser_dynamic_menu).findViewWithTag("transfer").performClick();
            StartPath.settle();
            assertTrue(StartPath.texts(activity).toString(), StartPath.texts(activity).containsAll(Arrays.asList("Newsroom", "incoming")));
            // The destination list holds both servers; picking the other one shows its directory.
            tapText(activity, "Newsroom");
            assertTrue(StartPath.texts(activity).toString(), StartPath.texts(activity).contains("Archive"));
            AdapterView<?> list = activity.findViewById(R.id.selector_dialog_listview);
            list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
            StartPath.settle();
            assertTrue(StartPath.texts(activity).toString(), StartPath.texts(activity).containsAll(Arrays.asList("Archive", "store")));
            // The harmless mistake: the server picked is gone from the camera meanwhile: the app's error, no job.
            int reads = camera.camera.received().size();
            camera.camera.removeFtpServer(2);
            long end = System.currentTimeMillis() + 10000;
            while (camera.camera.received().stream().skip(reads).noneMatch(op -> op.code == 0x9209) && System.currentTimeMillis() < end) {
                StartPath.settle();
            }
            activity.findViewById(R.id.clip_upload_setting_transfer).performClick();
            awaitTexts(activity, Collections.singletonList(activity.getString(R.string.error_failed_to_add_jobs)));
            assertTrue(camera.camera.ftpJobClips().isEmpty());
            tapText(activity, activity.getString(android.R.string.ok));
            // Uploaded again, to the server the camera still has (now the one offered first).
            activity.findViewById(R.id.browser_dynamic_menu).findViewWithTag("transfer").performClick();
            StartPath.settle();
            activity.findViewById(R.id.clip_upload_setting_transfer).performClick();
            end = System.currentTimeMillis() + 10000;
            while (camera.camera.ftpJobClips().isEmpty() && System.currentTimeMillis() < end) {
                StartPath.settle();
            }
            assertEquals(Collections.singletonMap(1, clip), camera.camera.ftpJobClips());
            assertEquals(1, camera.camera.ftpJobServer(1));
            assertEquals("/" + entry.clipPath(), camera.camera.ftpJobFile(1));
            assertEquals(entry.frames, camera.camera.ftpJobDuration(1));
            activity.openGlobalMenu();
            StartPath.settle();
            activity.findViewById(R.id.globalmenu_joblist).performClick();
            awaitTexts(activity, Arrays.asList(clip, PtpIpHandler.JOB_STATUS_TEXTS.get(PtpIpHandler.JOB_WAITING)));
        }
    }

    /**
     * A clip on the wireless module's own drive is deleted from the browser: backed out of the
     * confirmation it stays; confirmed, the module deletes it and the browser's list drops it.
     */
    @Test
    public void deletesAModulesClip() throws Exception {
        try (ConnectedModule standIn = new ConnectedModule(null)) {
            standIn.moduleLinear.properties().put("Storage.Media.MediaProfileUrl", Collections.singletonMap("intsd",
                    Collections.singletonList(standIn.moduleState.mediaProfileUrl())));
            standIn.moduleState.setSetting("videoType", "AVC_Proxy_1280_720");
            standIn.moduleState.addClip(2000);
            standIn.moduleState.addClip(2000);
            MainActivity activity = (MainActivity) StartPath.passFirstRun();
            standIn.connect(activity);
            activity.findViewById(R.id.globalmenu_browser).performClick();
            awaitTexts(activity, Arrays.asList("C0001", "C0002"));
            // The first clip, C0001, is ticked and deleted.
            selectFirstClip(activity);
            View delete = activity.findViewById(R.id.browser_dynamic_menu).findViewWithTag("delete");
            // The harmless mistake: backed out of the confirmation, nothing is deleted.
            delete.performClick();
            StartPath.settle();
            activity.findViewById(R.id.notify_negative_button).performClick();
            StartPath.settle();
            assertFalse(standIn.moduleLinear.methods().contains("Clip.Delete"));
            delete.performClick();
            StartPath.settle();
            activity.findViewById(R.id.notify_positive_button).performClick();
            StartPath.await(() -> !StartPath.texts(activity).contains("C0001"));
            assertTrue(StartPath.texts(activity).contains("C0002"));
            assertNull(standIn.moduleState.findClip("C0001"));
        }
    }

    /** Partial upload of a module's clip, none of the module's services its default: Transfer with no destination picked queues nothing. */
    @Test
    public void aPartialUploadWithNoDestinationQueuesNothing() throws Exception {
        try (ConnectedModule standIn = new ConnectedModule(null)) {
            Map<String, Object> props = standIn.moduleLinear.properties();
            props.put("Storage.Media.MediaProfileUrl", Collections.singletonMap("intsd",
                    Collections.singletonList(standIn.moduleState.mediaProfileUrl())));
            props.put("Network.Service.Upload.PartialUpload.SupportedFormat", Collections.singletonList("type=\"MP4\" videoType=\"AVC.*\""));
            props.put("Network.Service.Upload.DisplayName", Collections.singletonMap("s1", "FTP1"));
            standIn.moduleState.setSetting("videoType", "AVC_Proxy_1280_720");
            String clip = standIn.moduleState.addClip(2000).name;
            MainActivity activity = (MainActivity) StartPath.passFirstRun();
            standIn.connect(activity);
            activity.findViewById(R.id.globalmenu_browser).performClick();
            awaitTexts(activity, Collections.singletonList(clip));
            tapFirstClip(activity);
            awaitTexts(activity, Arrays.asList(clip, "00:00:01:59"));
            activity.getWindow().getDecorView().findViewWithTag("partial upload").performClick();
            StartPath.settle();
            activity.findViewById(R.id.player_partialupload_setting_transfer).performClick();
            StartPath.settle();
            assertFalse(standIn.moduleLinear.methods().contains("Clip.UploadFiles"));
        }
    }

    /** Taps the view showing the text. */
    private static void tapText(MainActivity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        StartPath.settle();
    }

    /** Connects the camera, opens the browser, picks the device tab (null: the first) and waits for the clip. */
    private static void openBrowser(MainActivity activity, ConnectedCamera camera, String tab, String clip) {
        camera.connect();
        activity.showContents(GlobalMenuItem.BROWSER, new Bundle(), true);
        long end = System.currentTimeMillis() + 10000;
        while (!StartPath.texts(activity).contains(clip) && System.currentTimeMillis() < end) {
            StartPath.settle();
            ArrayList<View> found = new ArrayList<>();
            if (tab != null) {
                activity.findViewById(R.id.browser_content_devicetab).findViewsWithText(found, tab, View.FIND_VIEWS_WITH_TEXT);
            }
            for (View item : found) {
                while (!(item instanceof DeviceTabItem)) {
                    item = (View) item.getParent();
                }
                item.performClick();
            }
        }
        assertTrue(StartPath.texts(activity).toString(), StartPath.texts(activity).contains(clip));
    }

    private static void awaitTexts(MainActivity activity, List<String> shown) {
        long end = System.currentTimeMillis() + 10000;
        while (!StartPath.texts(activity).containsAll(shown) && System.currentTimeMillis() < end) {
            StartPath.settle();
        }
        assertTrue(StartPath.texts(activity).toString(), StartPath.texts(activity).containsAll(shown));
    }

    /** Ticks the first clip, as a tap on its check box does. */
    private static void selectFirstClip(MainActivity activity) {
        AdapterView<?> grid = activity.findViewById(R.id.cliplist_grid);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.cliplist_grid_info_layout).performClick();
        StartPath.settle();
    }

    private static void tapFirstClip(MainActivity activity) {
        AdapterView<?> grid = activity.findViewById(R.id.cliplist_grid);
        View item = grid.getAdapter().getView(0, null, grid);
        grid.performItemClick(item, 0, grid.getAdapter().getItemId(0));
        StartPath.settle();
    }

    @Test
    public void theMenuBarInflatesStraightIntoAParent() {
        MainActivity activity = (MainActivity) StartPath.passFirstRun();
        FrameLayout parent = new FrameLayout(activity);
        // Not through <include>: the parent gives it layout params only after it has inflated.
        activity.getLayoutInflater().inflate(R.layout.layout_content_dynamic_menu, parent, true);
        assertTrue(parent.getChildAt(0) instanceof DynamicMenu);
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.dynamic_menu_height),
                parent.getChildAt(0).getLayoutParams().height);
    }
}
