/*
 * Radio-style page for choosing where downloads go, with two AppSettingRadioButtons mapped to
 * JoblistDestination.VIDEOS and APP_STORAGE. A click writes the chosen value to PreferenceStore
 * under JOB_LIST_DESTINATION. onShow then re-reads the store and sets both check states, so the
 * stored preference, not the click itself, decides which button shows as checked. The constructor
 * calls onShow once, so the first display matches the stored or default destination.
 */
package app.appsetting.pages;

import android.view.View;
import android.view.ViewGroup;

import app.joblist.JoblistManager;
import c.c.b.a.c.d.PreferenceStore;

import com.draratro.promobile.ctbm.appsetting.parts.AppSettingRadioButton;
import com.draratro.promobile.ctbm.common.data.classes.JoblistDestination;
import com.draratro.promobile.ctbm.common.data.classes.Key;
import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadDestinationSection implements SettingPage {

    private static final Logger LOG = LoggerFactory.getLogger(DownloadDestinationSection.class);

    private final String title;
    private final AppSettingRadioButton videosButton;
    private final AppSettingRadioButton appStorageButton;
    /**
     * One listener is shared by both buttons and picks the branch by view id. It reads the button
     * fields only at click time, after the constructor has assigned them, even though this field
     * initializer runs first.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (id == videosButton.getId()) {
                PreferenceStore.put(Key.JOB_LIST_DESTINATION, JoblistDestination.VIDEOS);
                onShow();

            } else if (id == appStorageButton.getId()) {
                PreferenceStore.put(Key.JOB_LIST_DESTINATION, JoblistDestination.APP_STORAGE);
                onShow();

            }
        }
    };

    public DownloadDestinationSection(ViewGroup group, AppSettingController.PageHost navigator) {

        title = group.getContext().getString(R.string.destination);
        videosButton = (AppSettingRadioButton) group.findViewById(R.id.appsetting_download_videos);
        videosButton.setOnClickListener(clickListener);
        appStorageButton = (AppSettingRadioButton) group.findViewById(R.id.appsetting_download_app_storage);
        appStorageButton.setOnClickListener(clickListener);

        // Syncs the buttons with the stored preference before the page is first shown.
        onShow();
    }

    @Override
    public void onShow() {

        // Falls back to JoblistManager.defaultDestination when nothing has been stored yet.
        JoblistDestination destination= PreferenceStore.get(
                Key.JOB_LIST_DESTINATION, JoblistManager.defaultDestination);
        switch (destination) {
            case VIDEOS:
                videosButton.setChecked(true);
                appStorageButton.setChecked(false);
                break;
            case APP_STORAGE:
                videosButton.setChecked(false);
                appStorageButton.setChecked(true);
                break;
            // Any other value leaves both buttons in their current state and is only logged.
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
