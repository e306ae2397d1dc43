/*
 * Radio-style page for choosing what happens when a downloaded clip already exists, with three
 * AppSettingRadioButtons mapped to JoblistDuplicateMode RENAME, OVER_WRITE and CANCEL. A click
 * stores the chosen mode in PreferenceStore under JOB_LIST_DUPLICATE_MODE and then calls onShow.
 * onShow reads the mode back and checks exactly one button. Because the check state is always
 * rebuilt from the store, the buttons reflect what was saved. The constructor runs onShow once to
 * show the stored or default mode.
 */
package app.appsetting.pages;

import android.view.View;
import android.view.ViewGroup;

import app.joblist.JoblistManager;
import c.c.b.a.c.d.PreferenceStore;

import com.draratro.promobile.ctbm.appsetting.parts.AppSettingRadioButton;
import com.draratro.promobile.ctbm.common.data.classes.JoblistDuplicateMode;
import com.draratro.promobile.ctbm.common.data.classes.Key;
import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DuplicateModeSection implements SettingPage {

    private static final Logger LOG = LoggerFactory.getLogger(DuplicateModeSection.class);

    private final String title;
    private final AppSettingRadioButton renameButton;
    private final AppSettingRadioButton overwriteButton;
    private final AppSettingRadioButton cancelButton;
    /**
     * Shared by all three buttons and dispatched by view id. Each branch saves first and then
     * refreshes, so the store stays the single source for the check states.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (id == renameButton.getId()) {
                PreferenceStore.put(Key.JOB_LIST_DUPLICATE_MODE, JoblistDuplicateMode.RENAME);
                onShow();

            } else if (id == overwriteButton.getId()) {
                PreferenceStore.put(Key.JOB_LIST_DUPLICATE_MODE, JoblistDuplicateMode.OVER_WRITE);
                onShow();

            } else if (id == cancelButton.getId()) {
                PreferenceStore.put(Key.JOB_LIST_DUPLICATE_MODE, JoblistDuplicateMode.CANCEL);
                onShow();

            }
        }
    };

    public DuplicateModeSection(ViewGroup group, AppSettingController.PageHost navigator) {

        title = group.getContext().getString(R.string.download_duplicated_clip);
        renameButton = (AppSettingRadioButton) group.findViewById(R.id.appsetting_download_rename);
        renameButton.setOnClickListener(clickListener);
        overwriteButton = (AppSettingRadioButton) group.findViewById(R.id.appsetting_download_overwrite);
        overwriteButton.setOnClickListener(clickListener);
        cancelButton = (AppSettingRadioButton) group.findViewById(R.id.appsetting_download_cancel);
        cancelButton.setOnClickListener(clickListener);

        // Applies the stored mode to the buttons before first display.
        onShow();
    }

    @Override
    public void onShow() {

        // Uses JoblistManager.defaultDuplicateMode when no mode has been stored.
        JoblistDuplicateMode duplicateMode = PreferenceStore.get(
                Key.JOB_LIST_DUPLICATE_MODE, JoblistManager.defaultDuplicateMode);
        // Each case sets all three buttons explicitly, so the previous selection is always
        // cleared.
        switch (duplicateMode) {
            case RENAME:
                renameButton.setChecked(true);
                overwriteButton.setChecked(false);
                cancelButton.setChecked(false);
                break;
            case OVER_WRITE:
                renameButton.setChecked(false);
                overwriteButton.setChecked(true);
                cancelButton.setChecked(false);
                break;
            case CANCEL:
                renameButton.setChecked(false);
                overwriteButton.setChecked(false);
                cancelButton.setChecked(true);
                break;
            // An unexpected mode leaves the buttons unchanged and is only logged.
            default:
                LOG.warn("Unexpected Mode.");
                break;
        }
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean canGoBack() {
        return true;
    }
}
