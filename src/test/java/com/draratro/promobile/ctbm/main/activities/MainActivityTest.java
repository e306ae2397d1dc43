/*
 * Drives the app's start path under Robolectric with StartPath, which launches the first activity,
 * taps buttons and follows each activity that gets started. The tests check which activity each
 * step leads to, comparing fully qualified class names. They also check the agreement flags
 * VersionChecker keeps afterwards and the fragment shown in frame_function. Once the first run is
 * passed, they check how Back and incoming VIEW intents are handled.
 */
package com.draratro.promobile.ctbm.main.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.util.RegionHelper;
import app.util.VersionChecker;
import com.draratro.promobile.ctbm.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The start path: first run through EULA, privacy policy, privacy setting and permissions to the
 * connector screen with the global menu; Back then opens the menu and next asks to quit.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Joined with each expected class name, since the checks compare full class names rather than
     * classes.
     */
    private static final String PKG = "com.draratro.promobile.ctbm.";

    @Test
    public void firstRunLeadsToTheConnectorScreenWithTheGlobalMenu() {
        Activity activity = StartPath.launch();
        assertEquals(PKG + "eula.activity.EulaActivity", activity.getClass().getName());
        // tapAndFollow clicks the button and returns the activity it started, so each assertion
        // checks where one tap leads.
        activity = StartPath.tapAndFollow(activity, R.id.eula_agree_button);
        assertEquals(PKG + "privacypolicy.activity.PrivacyPolicyActivity", activity.getClass().getName());
        activity = StartPath.tapAndFollow(activity, R.id.privacy_policy_next_button);
        assertEquals(PKG + "privacysetting.activity.PrivacySettingActivity", activity.getClass().getName());
        activity = StartPath.tapAndFollow(activity, R.id.privacy_setting_agree_button);
        // MainActivity hands over to the permission screen while permissions are missing.
        assertEquals(PKG + "permission.activity.PermissionActivity", activity.getClass().getName());
        // Permissions are granted before moving on, and next then follows to the activity the
        // permission screen hands over to.
        StartPath.allowPermissions(activity);
        activity = StartPath.next(activity);

        assertEquals(PKG + "main.activities.MainActivity", activity.getClass().getName());
        // Both agreements are stored by the time the main screen is up.
        assertTrue(VersionChecker.isEulaAgreed(activity));
        assertTrue(VersionChecker.isPrivacyPolicyAgreed(activity));
        Fragment shown = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.frame_function);
        assertEquals("ConnectorFragment", shown.getClass().getSimpleName());
        // The global menu is built beside the screen, closed.
        assertFalse(activity.findViewById(R.id.frame_global_menu).isShown());
        assertEquals(activity.getString(R.string.shell_menu_connector),
                ((TextView) activity.findViewById(R.id.globalmenu_connector)).getText().toString());
    }

    @Test
    public void chinaRegionGoesFromTheEulaStraightToTheApp() {
        Activity activity = StartPath.launch();
        Spinner regions = activity.findViewById(R.id.eula_region_spinner);
        List<String> codes = new ArrayList<>(RegionHelper.getRegionNames(activity).keySet());
        // For this index to match, the spinner must list regions in the same order as this map's
        // keys. CN must also be among them, or indexOf gives -1.
        int china = codes.indexOf("CN");
        regions.setSelection(china);
        // The listener is called directly with the same position, so the region change takes
        // effect at once instead of waiting for the spinner to deliver it.
        regions.getOnItemSelectedListener().onItemSelected(regions, null, china, china);
        activity = StartPath.tapAndFollow(activity, R.id.eula_agree_button);

        // With CN chosen, agreeing to the EULA skips the privacy policy and privacy setting
        // screens, which is why the privacy policy stays unagreed.
        assertEquals(PKG + "permission.activity.PermissionActivity", activity.getClass().getName());
        assertEquals("CN", RegionHelper.getRegion());
        assertTrue(VersionChecker.isEulaAgreed(activity));
        assertFalse(VersionChecker.isPrivacyPolicyAgreed(activity));
    }

    @Test
    public void backOpensTheGlobalMenuThenAsksToQuit() {
        Activity activity = StartPath.passFirstRun();
        View menu = activity.findViewById(R.id.frame_global_menu);
        View dialog = activity.findViewById(R.id.frame_dialog);
        assertFalse(menu.isShown());

        // The first Back opens the global menu and shows no dialog yet.
        StartPath.back(activity);
        assertTrue(menu.isShown());
        assertFalse(dialog.isShown());

        StartPath.back(activity);
        assertTrue(dialog.isShown());
        assertTrue(StartPath.texts(activity).contains(activity.getString(R.string.question_close_app)));
        // The question is only shown; the activity keeps running until it is answered.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aJsonFileOpensTheStoryboardAndAnXmlFileThePlanningMetadata() throws Exception {
        MainActivity activity = (MainActivity) StartPath.passFirstRun();
        List<String> opened = new ArrayList<>();
        // Records each fragment this manager creates, excluding those of child managers, as its
        // class name plus its URI argument. A fragment created without arguments would throw here.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle state) {
                opened.add(f.getClass().getSimpleName() + " " + f.getArguments().getString("URI"));
            }
        }, false);
        File json = new File(activity.getCacheDir(), "board.json");
        File xml = new File(activity.getCacheDir(), "plan.xml");
        // Both files need real content on disk in the cache directory before their URIs are handed
        // to the activity.
        Files.write(json.toPath(), "{}".getBytes());
        Files.write(xml.toPath(), "<root/>".getBytes());

        // Another app opens each file while the app runs (single task: the intent comes in as a new intent).
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(json), "application/json"));
        StartPath.settle();
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(xml), "text/plain"));
        StartPath.settle();

        // The storyboard must be the first fragment created. The metadata fragment only needs to
        // appear somewhere in the list, but it must be the one left in frame_function.
        assertEquals("StoryboardFragment " + Uri.fromFile(json), opened.get(0));
        assertTrue(opened.contains("PlanningMetaFragment " + Uri.fromFile(xml)));
        assertEquals("PlanningMetaFragment", activity.getSupportFragmentManager()
                .findFragmentById(R.id.frame_function).getClass().getSimpleName());
    }
}
