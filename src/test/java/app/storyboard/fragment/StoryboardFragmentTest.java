package app.storyboard.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import app.evtavia.task.PlanningMetaFragmentTest;
import app.monitor.ui.ConnectedCamera;
import app.monitor.ui.ConnectedModule;
import camera.standin.StandInState;
import com.draratro.promobile.ctbm.common.ui.parts.AlsaceTitleValueView;
import com.draratro.promobile.ctbm.common.ui.parts.PlayerSeekBar;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.main.activities.MainActivity;
import com.draratro.promobile.ctbm.main.activities.StartPath;
import com.draratro.promobile.ctbm.main.common.menu.GlobalMenuItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A storyboard JSON opened from another app (VIEW, application/json) while a camera that offers
 * storyboards (the stand-in) is connected is listed in the storyboard screen, and is edited there
 * with the camera's clip and saved.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryboardFragmentTest {

    private static final int TRIMMING_TRANSFER = 0xE082;

    @Test
    public void aViewedJsonFileIsListedAndASecondCopyIsRenamed() throws Exception {
        MainActivity activity = (MainActivity) StartPath.passFirstRun();
        try (ConnectedCamera camera = new ConnectedCamera()) {
            // The camera takes trimmed transfers (Movie Trimming Transfer Support Information): it offers the storyboard.
            camera.camera.setProperty(TRIMMING_TRANSFER, 1);
            camera.connect();
            activity.openGlobalMenu();
            StartPath.settle();
            assertTrue(activity.findViewById(R.id.globalmenu_storyboard).isShown());
            activity.findViewById(R.id.globalmenu_storyboard).performClick();
            StartPath.settle();
            assertEquals(StoryboardFragment.class, activity.getSupportFragmentManager()
                    .findFragmentById(R.id.frame_function).getClass());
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

    @Test
    public void aMalformedJsonFileThatStartsTheAppIsRefusedWithAnError() throws Exception {
        try (ConnectedModule module = new ConnectedModule(null)) {
            reportDrive(module);
            module.connect(StartPath.passFirstRun());
            StartPath.leave();
            File json = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Broken.json");
            Files.write(json.toPath(), "{\"version\":\"1.00\",\"clipList\":[".getBytes());

            // Another app opens the file while the app is not running: the storyboard screen shows at once.
            MainActivity activity = (MainActivity) StartPath.startBy(new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(Uri.fromFile(json), "application/json"));
            assertEquals(StoryboardFragment.class, activity.getSupportFragmentManager()
                    .findFragmentById(R.id.frame_function).getClass());
            // The file does not parse: it is refused with the error and not kept.
            assertTrue(StartPath.texts(activity).contains(activity.getString(R.string.error_failed_to_load)));
            assertFalse(StartPath.texts(activity).contains("Broken"));
            assertFalse(new File(activity.getExternalFilesDir(null), "Storyboard/Broken.json").exists());
        }
    }

    @Test
    @Config(shadows = PlanningMetaFragmentTest.FocusedFieldInputMethod.class)
    public void aStoryboardsClipIsTrimmedDuplicatedDeletedAndSaved() throws Exception {
        MainActivity activity = (MainActivity) StartPath.passFirstRun();
        try (ConnectedCamera camera = new ConnectedCamera()) {
            StandInState.ClipEntry clip = camera.state.addClip(4000);
            camera.camera.setProperty(TRIMMING_TRANSFER, 1);
            camera.connect();
            // Open the storyboard, seek to frame 40 and set the clip's in point there.
            ListView list = openThroughView(activity, "Cut", clip);
            ((PlayerSeekBar) activity.findViewById(R.id.storyboard_content_player_seekbar)).seekTo(40);
            activity.findViewById(R.id.storyboard_controller_in).performClick();
            StartPath.settle();
            ((PlayerSeekBar) activity.findViewById(R.id.storyboard_content_player_seekbar)).seekTo(199);
            activity.findViewById(R.id.storyboard_controller_out).performClick();
            StartPath.settle();
            // Duplicate the clip, then delete the copy, through the timeline item's menu.
            ViewGroup timeline = activity.findViewById(R.id.storyboard_timeline_listview);
            pickMenuItem(timeline.getChildAt(0), R.id.storyboard_clip_duplicate);
            assertEquals(2, timeline.getChildCount());
            pickMenuItem(timeline.getChildAt(1), R.id.storyboard_clip_delete);
            assertEquals(1, timeline.getChildCount());
            // In 40, out 199 at 59.94p: 00:00:00:40 to 00:00:03:19, 160 frames (00:00:02:40).
            assertTrue(StartPath.texts(activity).containsAll(Arrays.asList("00:00:00:40", "00:00:03:19", "00:00:02:40")));
            // The clip's title, typed into its property panel's name dialog.
            ((ViewGroup) activity.findViewById(R.id.clip_property_metadata_title)).getChildAt(1).performClick();
            StartPath.settle();
            ((EditText) activity.findViewById(R.id.inputtext_dialog_edittext)).setText("Opening");
            activity.findViewById(R.id.input_text_dialog_ok).performClick();
            StartPath.settle();

            // Back saves the changed storyboard and returns to the list.
            StartPath.back(activity);
            assertTrue(StartPath.texts(activity).containsAll(Arrays.asList("Cut", "Duration:00:00:02:40")));
            String saved = new String(Files.readAllBytes(new File(activity.getExternalFilesDir(null), "Storyboard/Cut.json").toPath()));
            assertTrue(saved, saved.contains("\"inPoint\":40,\"duration\":160") && saved.contains("\"description\":\"Opening\""));

            // The harmless mistake: a new storyboard with no name is refused with an error.
            tap(list, activity.getString(R.string.create));
            activity.findViewById(R.id.storyboard_edit_ok).performClick();
            StartPath.settle();
            assertTrue(StartPath.texts(activity).contains(activity.getString(R.string.error_empty_editbox)));
        }
    }

    /**
     * What the module reports of its drive: its own media profile, and partial upload of the
     * camera's MP4 clips.
     */
    private static void reportDrive(ConnectedModule module) {
        Map<String, Object> props = module.moduleLinear.properties();
        props.put("Storage.Media.MediaProfileUrl", Collections.singletonMap("intsd",
                Collections.singletonList(module.moduleState.mediaProfileUrl())));
        props.put("Network.Service.Upload.PartialUpload.SupportedFormat",
                Collections.singletonList("type=\"MP4\" videoType=\"AVC.*\""));
    }

    @Test
    public void aStoryboardIsExportedWithItsEdlThroughTheWirelessModule() throws Exception {
        ConnectedModule module = new ConnectedModule(null);
        MainActivity activity = (MainActivity) StartPath.passFirstRun();
        try (module) {
            reportDrive(module);
            StandInState.ClipEntry clip = module.moduleState.addClip(4000);
            // What the module reports besides: one FTP upload service.
            Map<String, Object> props = module.moduleLinear.properties();
            props.put("Network.Service.Upload.Name", Collections.singletonMap("s1", "ftp"));
            props.put("Network.Service.Upload.DisplayName", Collections.singletonMap("s1", "FTP1"));
            props.put("Network.Service.Upload.DefaultService", "s1");
            Map<String, Object> option = new HashMap<>();
            option.put("ftp_host_name", "ftp.example");
            option.put("transfer", Collections.singletonMap("ftp_upload_dir", "/up"));
            props.put("Network.Service.Upload.Option", Collections.singletonMap("s1", option));
            module.connect(activity);

            ListView list = openThroughView(activity, "Export", clip);

            // Upload: the module's services are offered; Transfer writes the EDL and queues the jobs.
            activity.getWindow().getDecorView().findViewWithTag("upload").performClick();
            StartPath.settle();
            activity.findViewById(R.id.storyboard_upload_setting_transfer).performClick();
            for (int i = 0; i < 50 && module.moduleLinear.lastParams("Clip.UploadFiles") == null; i++) {
                StartPath.settle();
                Thread.sleep(100);
            }
            assertEquals("Export.EDL", module.moduleCgi.storedFiles().get(0).getFileName().toString());
            assertTrue(module.moduleCgi.storedFiles().get(0).toString().contains("/tmp/W/"));
            String jobs = String.valueOf(module.moduleLinear.lastParams("Clip.UploadFiles"));
            // The module fetches the EDL it was given from its read path, for service s1.
            assertTrue(jobs, jobs.contains("s1") && jobs.contains(":8080/SD/General/Acme/tmp/R/Export.EDL"));
            StartPath.back(activity);
        } finally {
            // The app's files folder outlives the test: the other tests list only their own storyboard.
            new File(activity.getExternalFilesDir(null), "Storyboard/Export.json").delete();
        }
    }

    /** With none of the module's services its default, the upload panel opens and the destination is picked in it. */
    @Test
    public void anUploadWithNoDefaultServiceTakesTheDestinationPicked() throws Exception {
        ConnectedModule module = new ConnectedModule(null);
        MainActivity activity = (MainActivity) StartPath.passFirstRun();
        try (module) {
            reportDrive(module);
            StandInState.ClipEntry clip = module.moduleState.addClip(4000);
            module.moduleLinear.properties().put("Network.Service.Upload.DisplayName", Collections.singletonMap("s1", "FTP1"));
            module.connect(activity);
            openThroughView(activity, "Pick", clip);
            activity.getWindow().getDecorView().findViewWithTag("upload").performClick();
            StartPath.settle();
            assertTrue(((TextView) activity.findViewById(R.id.storyboard_upload_file_2)).getText().toString().startsWith("Pick_"));
            ((ViewGroup) activity.findViewById(R.id.storyboard_upload_destination)).getChildAt(1).performClick();
            StartPath.settle();
            ListView services = activity.findViewById(R.id.selector_dialog_listview);
            services.performItemClick(services.getAdapter().getView(0, null, services), 0, 0);
            StartPath.settle();
            assertEquals("FTP1", ((AlsaceTitleValueView) activity.findViewById(R.id.storyboard_upload_destination)).getValue());
        } finally {
            new File(activity.getExternalFilesDir(null), "Storyboard/Pick.json").delete();
        }
    }

    @Test
    @Config(shadows = PlanningMetaFragmentTest.FocusedFieldInputMethod.class)
    public void aNewStoryboardGetsTwoClipsAndIsSaved() throws Exception {
        ConnectedModule module = new ConnectedModule(null);
        MainActivity activity = (MainActivity) StartPath.passFirstRun();
        try (module) {
            reportDrive(module);
            // Two proxy clips on the module's drive.
            module.moduleState.setSetting("videoType", "AVC_Proxy_1280_720");
            module.moduleState.addClip(4000);
            module.moduleState.addClip(2000);
            module.connect(activity);
            create(activity, "Fresh");
            assertTrue(activity.findViewById(R.id.storyboard_clip_add).isShown());

            // Add offers the module's clips; both are ticked and added.
            assertEquals(2, addClips(activity, "C0001", "C0002").getChildCount());

            // Back saves it with both clips (240 and 120 frames at 59.94p).
            StartPath.back(activity);
            assertTrue(StartPath.texts(activity).containsAll(Arrays.asList("Fresh", "Duration:00:00:06:00")));
            String saved = new String(Files.readAllBytes(new File(activity.getExternalFilesDir(null), "Storyboard/Fresh.json").toPath()));
            assertEquals(2, new JSONObject(saved).getJSONArray("clipList").length());
        } finally {
            new File(activity.getExternalFilesDir(null), "Storyboard/Fresh.json").delete();
        }
    }

    @Test
    @Config(shadows = PlanningMetaFragmentTest.FocusedFieldInputMethod.class)
    public void aCameraClipOfAFormatTheCameraTrimsGoesIntoANewStoryboard() throws Exception {
        MainActivity activity = (MainActivity) StartPath.passFirstRun();
        try (ConnectedCamera camera = new ConnectedCamera()) {
            // Two proxy clips on the camera of two codecs; the camera trims only MP4 of the first
            // (its support information: extension 1, video codec 1, as its display lists name them).
            camera.state.setSetting("videoType", "AVC_Proxy_1280_720");
            camera.state.addClip(4000);
            camera.state.setSetting("videoType", "AVC_Proxy_640_360");
            camera.state.addClip(2000);
            camera.camera.setOffered64(TRIMMING_TRANSFER, 1 | 1L << 8);
            camera.camera.setDisplayList(16, Map.of(1, "MP4"));
            camera.camera.setDisplayList(17, Map.of(1, "AVC_Proxy_1280_720", 2, "AVC_Proxy_640_360"));
            camera.camera.addFtpServer(1, "Newsroom", "incoming");
            camera.connect();
            create(activity, "Trimmed");

            // Add offers the camera's clips; of the two ticked only C0001 (4 seconds) is taken.
            assertEquals(1, addClips(activity, "C0001", "C0002").getChildCount());
            assertTrue(StartPath.texts(activity).contains("00:00:04:00"));
            // Upload names what the export sends: the EDL and the storyboard's camera clip.
            activity.getWindow().getDecorView().findViewWithTag("upload").performClick();
            StartPath.settle();
            assertTrue(StartPath.texts(activity).containsAll(Arrays.asList("Trimmed.edl", "Trimmed_01_C0001")));
        } finally {
            new File(activity.getExternalFilesDir(null), "Storyboard/Trimmed.json").delete();
        }
    }

    /** Opens the storyboard screen and creates a storyboard, named in the name dialog: it opens empty. */
    private static void create(MainActivity activity, String name) {
        activity.showContents(GlobalMenuItem.STORYBOARD, new Bundle(), true);
        StartPath.settle();
        tap(activity.findViewById(R.id.storyboard_filelist_listview), activity.getString(R.string.create));
        ((ViewGroup) activity.findViewById(R.id.storyboard_edit_name)).getChildAt(1).performClick();
        StartPath.settle();
        ((EditText) activity.findViewById(R.id.inputtext_dialog_edittext)).setText(name);
        activity.findViewById(R.id.input_text_dialog_ok).performClick();
        StartPath.settle();
        activity.findViewById(R.id.storyboard_edit_ok).performClick();
        StartPath.settle();
    }

    /** Add: ticks the offered clips of these names and adds them to the storyboard; returns its timeline. */
    private static ViewGroup addClips(MainActivity activity, String... clips) {
        activity.findViewById(R.id.storyboard_clip_add).performClick();
        StartPath.settle();
        for (String clip : clips) {
            View item = find(activity.findViewById(R.id.storyboard_browser_content_cliplist_layout), clip);
            while (item.findViewById(R.id.cliplist_grid_info_layout) == null) {
                item = (View) item.getParent();
            }
            item.findViewById(R.id.cliplist_grid_info_layout).performClick();
            StartPath.settle();
        }
        activity.getWindow().getDecorView().findViewWithTag("Add clip to Storyboard").performClick();
        StartPath.settle();
        return activity.findViewById(R.id.storyboard_timeline_listview);
    }

    /** Opens the timeline item's menu and picks the item, as a tap on it does. */
    private static void pickMenuItem(View item, int id) {
        item.findViewById(R.id.timeline_more_button).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(id));
        StartPath.settle();
    }

    /** Taps the view that shows the text (or the nearest clickable parent of it). */
    private static void tap(View root, String text) {
        View found = find(root, text);
        while (!found.hasOnClickListeners()) {
            found = (View) found.getParent();
        }
        found.performClick();
        StartPath.settle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Writes a storyboard of the one clip, opens it through the VIEW intent and taps it in the list. */
    private static ListView openThroughView(MainActivity activity, String name, StandInState.ClipEntry clip) throws Exception {
        File json = new File(activity.getCacheDir(), name + ".json");
        Files.write(json.toPath(), ("{\"version\":\"1.00\",\"dateCreated\":\"2026-01-01T10:00:00+00:00\","
                + "\"dateModified\":\"2026-01-01T10:00:00+00:00\",\"description\":\"\",\"clipList\":[{"
                + "\"materialType\":\"high-res\",\"type\":\"MP4\",\"umid\":\"" + clip.umid + "\","
                + "\"dateCreated\":\"2026-01-01T10:00:00Z\",\"dateModified\":\"2026-01-01T10:00:00Z\","
                + "\"fps\":\"" + clip.fps + "\",\"startTC\":\"00000000\",\"inPoint\":0,\"duration\":"
                + clip.frames + ",\"length\":" + clip.frames
                + ",\"video\":{\"codec\":\"AVC_1920_1080_HP\",\"width\":1920,\"height\":1080}}]}").getBytes());
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(json), "application/json");
        ReflectionHelpers.callInstanceMethod(activity, "onNewIntent", ClassParameter.from(Intent.class, view));
        StartPath.settle();
        ListView list = activity.findViewById(R.id.storyboard_filelist_listview);
        list.getAdapter().getView(0, null, list).performClick();
        StartPath.settle();
        return list;
    }
}
