package app.evtavia.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.connector.model.PlanningMetadata;
import app.monitor.ui.ConnectedModule;
import app.storage.file.AppDirectory;
import camera.standin.StandInState;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.main.activities.MainActivity;
import com.draratro.promobile.ctbm.main.activities.StartPath;
import com.draratro.promobile.ctbm.main.common.menu.GlobalMenuItem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The planning metadata screen from MainActivity: the local drive's Create row, and XML files opened by other apps. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlanningMetaFragmentTest.FocusedFieldInputMethod.class, PlanningMetaFragmentTest.PlainTabHost.class,
        PlanningMetaFragmentTest.PlainTabSpec.class})
public class PlanningMetaFragmentTest {

    /**
     * The name dialog shows the keyboard once the input method serves its focused field, re-posting
     * itself until then; Robolectric's input method never serves a view, so here it serves the
     * focused one, as a device's does.
     */
    @Implements(InputMethodManager.class)
    public static class FocusedFieldInputMethod extends ShadowInputMethodManager {
        @Override
        @Implementation
        protected boolean isActive(View view) {
            return view.isFocused();
        }
    }

    /**
     * Robolectric's TabHost keeps the tabs of its own list, which clearAllTabs leaves in place, so
     * the file page could not rebuild its tabs; here the framework's own TabHost runs.
     */
    @Implements(TabHost.class)
    public static class PlainTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class PlainTabSpec {
    }

    /** The user leaves the app after each test: its screen stops, so no later test's events reach it. */
    @After
    public void tearDown() {
        StartPath.leave();
    }

    private static Activity openScreen() {
        Activity activity = StartPath.passFirstRun();
        ((MainActivity) activity).showContents(GlobalMenuItem.PLANNING_METADATA, new Bundle(), true);
        StartPath.settle();
        return activity;
    }

    /** Taps Create, types the name into the name dialog and taps OK. */
    private static void create(Activity activity, String name) {
        activity.findViewById(R.id.evtavia_file_list_create_layout).performClick();
        StartPath.settle();
        ((EditText) activity.findViewById(R.id.inputtext_dialog_edittext)).setText(name);
        activity.findViewById(R.id.input_text_dialog_ok).performClick();
        StartPath.settle();
    }

    @Test
    public void opensFromTheMenuAndCreatesAPlanningFileButRefusesAnEmptyName() {
        Activity activity = openScreen();
        assertEquals(PlanningMetaFragment.class, ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.frame_function).getClass());
        assertTrue(StartPath.texts(activity).contains(activity.getString(R.string.evtavia)));
        assertTrue(activity.findViewById(R.id.evtavia_file_list_create_layout).isShown());

        // The harmless mistake: an empty name is refused with a notice, and nothing is written.
        create(activity, "");
        assertTrue(StartPath.texts(activity).contains(activity.getString(R.string.error_empty_editbox)));
        File planning = AppDirectory.getExternalFilesRoot().resolve("Planning");
        assertEquals(0, planning.list().length);

        create(activity, "Shoot1");
        assertTrue(new File(planning, "Shoot1.xml").isFile());
        // The new file opens on its own page, named in the title.
        assertTrue(StartPath.texts(activity).contains("Shoot1"));
    }

    @Test
    public void backFromAnEditedLocalFileSavesItAndShowsTheList() throws Exception {
        Activity activity = openScreen();
        create(activity, "Shoot1");
        // On the file's page the header offers its back button; tap Title 1's value and type a title.
        assertTrue(activity.findViewById(R.id.header_back_button).isShown());
        ListView props = activity.findViewById(R.id.evtavia_property_list);
        ((ViewGroup) props.getChildAt(0).findViewById(R.id.evtavia_property_item)).getChildAt(1).performClick();
        StartPath.settle();
        ((EditText) activity.findViewById(R.id.inputtext_dialog_edittext)).setText("Day2");
        activity.findViewById(R.id.input_text_dialog_ok).performClick();
        StartPath.settle();

        // Back saves the file and shows the list (not the global menu); reopened, it shows the new title.
        StartPath.back(activity);
        assertTrue(activity.findViewById(R.id.evtavia_file_list).isShown());
        assertTrue(activity.findViewById(R.id.header_global_menu_button).isShown());
        assertTrue(new String(Files.readAllBytes(AppDirectory.getExternalFilesRoot().resolve("Planning/Shoot1.xml")
                .toPath()), StandardCharsets.UTF_8).contains("Day2"));
        tap(activity, "Shoot1");
        assertTrue(StartPath.texts(activity).contains("Day2"));
    }

    @Test
    public void loadWritesThePlanningFileToTheCameraBehindTheWirelessModule() throws Exception {
        try (ConnectedModule standIn = new ConnectedModule()) {
            // What the module reports: SD (general directory) file upload, the camera's slot A.
            standIn.moduleLinear.properties().put("System.Function", Collections.singletonMap("SD_FileUpload", "1"));
            standIn.reportSlotA();
            Activity activity = StartPath.passFirstRun();
            standIn.connect(activity);
            ((MainActivity) activity).showContents(GlobalMenuItem.PLANNING_METADATA, new Bundle(), true);
            StartPath.settle();
            create(activity, "Shoot1");
            activity.getWindow().getDecorView().findViewWithTag("load").performClick();
            for (int i = 0; i < 50 && standIn.cameraCgi.storedFiles().isEmpty(); i++) {
                StartPath.settle();
                Thread.sleep(100);
            }
            assertEquals(standIn.cameraState.slotDir().resolve("Planning/Shoot1.xml").toAbsolutePath().normalize(),
                    standIn.cameraCgi.storedFiles().get(0));
            // The camera's tab lists the file it now holds, as the camera reports it after the load.
            tap(activity, "PXW-X500");
            ListView files = activity.findViewById(R.id.evtavia_file_list);
            assertEquals(1, files.getAdapter().getCount() - files.getFooterViewsCount());
            assertEquals("Shoot1.xml", ((PlanningMetadata) files.getAdapter().getItem(0)).getFileName());
        }
    }

    @Test
    public void transferFromTheCamerasSlotQueuesThePlanningFileAndItsClipOnTheModule() throws Exception {
        try (ConnectedModule standIn = new ConnectedModule()) {
            Activity activity = StartPath.passFirstRun();
            // What the module reports: safe and SD (general directory) file upload, the camera's slot A and its
            // proxies, one FTP upload service.
            Map<String, Object> props = standIn.moduleLinear.properties();
            Map<String, Object> functions = new HashMap<>();
            functions.put("SafeFileUpload", "1");
            functions.put("SD_FileUpload", "1");
            props.put("System.Function", functions);
            standIn.reportSlotA();
            props.put("Network.Service.Upload.Name", Collections.singletonMap("s1", "ftp"));
            props.put("Network.Service.Upload.DisplayName", Collections.singletonMap("s1", "FTP1"));
            props.put("Network.Service.Upload.DefaultService", "s1");
            props.put("Network.Service.Upload.Option", Collections.singletonMap("s1",
                    new HashMap<>(Collections.singletonMap("ftp_host_name", "ftp.example"))));
            // A proxy clip, and a planning file on the slot that names it as its material.
            standIn.cameraState.setSetting("videoType", "AVC_Proxy_1280_720");
            StandInState.ClipEntry clip = standIn.cameraState.addClip(4000);
            String xml = PlanningMetadata.create(activity, "Plan.xml", "2026-01-01T10:00:00+00:00").toXmlString(false)
                    .replace("</PlanningMetadata>", "<MaterialGroup><Material type=\"video\" umidRef=\""
                            + clip.umid + "\"/></MaterialGroup></PlanningMetadata>");
            Files.createDirectories(standIn.cameraState.slotDir().resolve("Planning"));
            Files.write(standIn.cameraState.slotDir().resolve("Planning/Plan.xml"), xml.getBytes(StandardCharsets.UTF_8));
            standIn.connect(activity);

            // The camera's configuration offers planning metadata: the menu has it.
            ((MainActivity) activity).openGlobalMenu();
            StartPath.settle();
            assertTrue(activity.findViewById(R.id.globalmenu_evtavia).isShown());
            activity.findViewById(R.id.globalmenu_evtavia).performClick();
            StartPath.settle();
            // The camera's tab lists the slot's planning file; open it.
            tap(activity, "PXW-X500");
            for (int i = 0; i < 30 && !StartPath.texts(activity).contains("Plan"); i++) {
                StartPath.settle();
                Thread.sleep(100);
            }
            tap(activity, "Plan");
            // On its material tab, tick the clip and tap Transfer; the upload settings offer the module's service.
            activity.findViewById(R.id.evtavia_material_list_check_layout).performClick();
            StartPath.settle();
            activity.getWindow().getDecorView().findViewWithTag("transfer").performClick();
            StartPath.settle();
            activity.findViewById(R.id.clip_upload_setting_transfer).performClick();
            for (int i = 0; i < 50 && standIn.moduleLinear.lastParams("Clip.UploadFiles") == null; i++) {
                StartPath.settle();
                Thread.sleep(100);
            }
            // The module stores the planning file in its work folder and queues it with the clip, for service s1.
            assertTrue(standIn.moduleCgi.storedFiles().get(0).endsWith("SD/General/Acme/tmp/Plan.xml"));
            String jobs = String.valueOf(standIn.moduleLinear.lastParams("Clip.UploadFiles"));
            assertTrue(jobs, jobs.contains("s1") && jobs.contains(":8080/SD/General/Acme/tmp/Plan.xml")
                    && jobs.contains("/media/A/Clip/C0001.MP4"));
        }
    }

    /** Taps the view that shows the text (or the nearest clickable parent of it). */
    private static void tap(Activity activity, String text) {
        View found = find(activity.getWindow().getDecorView(), text);
        while (!found.hasOnClickListeners()) {
            found = (View) found.getParent();
        }
        found.performClick();
        StartPath.settle();
    }

    private static View find(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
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

    @Test
    public void aViewedXmlFileIsCopiedIntoThePlanningFolder() throws Exception {
        MainActivity activity = (MainActivity) StartPath.passFirstRun();
        File xml = new File(activity.getCacheDir(), "Plan2.xml");
        Files.write(xml.toPath(), PlanningMetadata.create(activity, "Plan2.xml", "2026-01-01T10:00:00+00:00")
                .toXmlString(false).getBytes(StandardCharsets.UTF_8));

        // Another app opens the file while the app runs (single task: it comes in as a new intent).
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(xml), "text/xml");
        ReflectionHelpers.callInstanceMethod(activity, "onNewIntent", ClassParameter.from(Intent.class, view));
        StartPath.settle();

        assertEquals(PlanningMetaFragment.class, activity.getSupportFragmentManager()
                .findFragmentById(R.id.frame_function).getClass());
        assertTrue(AppDirectory.getExternalFilesRoot().resolve("Planning/Plan2.xml").isFile());
        assertTrue(StartPath.texts(activity).contains("Plan2"));

        // An XML file that is not planning metadata (the schema's root) is refused and not copied.
        File other = new File(activity.getCacheDir(), "Other.xml");
        Files.write(other.toPath(), "<root/>".getBytes(StandardCharsets.UTF_8));
        view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(other), "text/xml");
        ReflectionHelpers.callInstanceMethod(activity, "onNewIntent", ClassParameter.from(Intent.class, view));
        StartPath.settle();
        assertTrue(StartPath.texts(activity).contains(activity.getString(R.string.error_failed_to_get_file)));
        assertFalse(AppDirectory.getExternalFilesRoot().resolve("Planning/Other.xml").exists());
    }
}
