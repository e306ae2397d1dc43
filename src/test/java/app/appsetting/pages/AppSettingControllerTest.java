/*
 * Runs the app-settings screens under Robolectric once the first-run path is passed. The test
 * opens each section and checks that a view belonging to the new page is present and shown. Each
 * back returns to the level the next row is tapped from. The test then picks the overwrite
 * duplicate mode and checks two results: that PreferenceStore holds it and that the download
 * page's duplicate row shows it.
 */
package app.appsetting.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import c.c.b.a.c.d.PreferenceStore;
import com.draratro.promobile.ctbm.common.data.classes.JoblistDuplicateMode;
import com.draratro.promobile.ctbm.common.data.classes.Key;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.main.activities.RealViewAnimator;
import com.draratro.promobile.ctbm.main.activities.StartPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** App settings opened from the global menu: every section opens; a choice is stored and shown. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealViewAnimator.class)
public class AppSettingControllerTest {

    @Test
    public void eachSectionOpensAndTheDuplicateModeRoundTrips() {
        Activity activity = StartPath.passFirstRun();
        StartPath.back(activity);
        tap(activity, R.id.globalmenu_appsetting);

        open(activity, R.id.appsetting_top_essensemark, R.id.appsetting_essensemark_info_9);
        StartPath.back(activity);
        // The about page is not left here: the EULA, privacy-policy, privacy-setting and license
        // rows are tapped from it, each followed by one back.
        open(activity, R.id.appsetting_top_about, R.id.appsetting_top_id);
        open(activity, R.id.appsetting_top_end_user_license_agreement, R.id.eula_fragment_content);
        StartPath.back(activity);
        open(activity, R.id.appsetting_top_privacy_policy, R.id.privacy_policy_fragment_content);
        StartPath.back(activity);
        open(activity, R.id.appsetting_top_privacy_setting, R.id.agreement_checkbox);
        StartPath.back(activity);
        open(activity, R.id.appsetting_top_license_information, R.id.license_information_content);
        StartPath.back(activity);
        // A second back leaves the about page, so the download row on the top page can be tapped.
        StartPath.back(activity);

        open(activity, R.id.appsetting_top_download, R.id.appsetting_download_duplicate);
        open(activity, R.id.appsetting_download_duplicate, R.id.appsetting_download_overwrite);
        tap(activity, R.id.appsetting_download_overwrite);
        // RENAME is only the fallback passed to get, so this passes only if the tap stored
        // OVER_WRITE.
        assertEquals(JoblistDuplicateMode.OVER_WRITE,
                PreferenceStore.get(Key.JOB_LIST_DUPLICATE_MODE, JoblistDuplicateMode.RENAME));
        StartPath.back(activity);
        // The row's value label is looked up inside the duplicate row, so another row's label with
        // the same id is not matched.
        TextView value = activity.findViewById(R.id.appsetting_download_duplicate).findViewById(R.id.content_item_value);
        assertEquals(activity.getString(R.string.overwrite), value.getText().toString());
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Settling after each click lets the page change finish before the next lookup.
        StartPath.settle();
    }

    private static void open(Activity activity, int row, int shownOnPage) {
        tap(activity, row);
        View page = activity.findViewById(shownOnPage);
        // Fails when the view is absent or present but not shown.
        assertTrue(page != null && page.isShown());
    }
}
