/*
 * Download settings page with two rows, duplicate-clip handling and destination. Each row shows
 * the stored preference as its value and opens its own sub-page, DuplicateModeSection or
 * DownloadDestinationSection, through the PageHost. The sub-pages write PreferenceStore directly.
 * This page's labels change only when onShow runs again and reads both preferences back, mapping
 * each to a display string. The constructor calls onShow once so the labels are filled before the
 * first display.
 */
package app.appsetting.pages;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.joblist.JoblistManager;
import c.c.b.a.c.d.PreferenceStore;
import app.util.PartialUploadSettings;

import com.draratro.promobile.ctbm.common.data.classes.JoblistDestination;
import com.draratro.promobile.ctbm.common.data.classes.JoblistDuplicateMode;
import com.draratro.promobile.ctbm.common.data.classes.Key;
import com.draratro.promobile.ctbm.main.R;

public class DownloadSection implements SettingPage {

    private final SettingItem destinationItem;
    private final SettingItem duplicateItem;
    private final Context context;
    private final ViewGroup group;
    private final AppSettingController.PageHost navigator;

    public DownloadSection(
            final Context context,
            ViewGroup group,
            PartialUploadSettings settingsHost,
            final AppSettingController.PageHost navigator) {

        this.context = context;
        this.group = group;
        this.navigator = navigator;

        duplicateItem = new SettingItem(
                context,
                (ViewGroup) group.findViewById(R.id.appsetting_download_duplicate));
        duplicateItem.setTitle(this.context.getString(R.string.download_duplicated_clip));
        duplicateItem.setValueVisible(true);
        duplicateItem.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new page view and section are made on each click. Choices made there are saved
                // straight to PreferenceStore, not passed back to this section.
                ViewGroup page = (ViewGroup) navigator.inflatePage(R.layout.layout_appsetting_content_downlaod_duplicate_clip);
                DuplicateModeSection section = new DuplicateModeSection(page, navigator);
                DownloadSection.this.navigator.showPage(page, section);
            }
        });

        destinationItem = new SettingItem(
                context,
                (ViewGroup) this.group.findViewById(R.id.appsetting_download_destination));
        destinationItem.setTitle(this.context.getString(R.string.destination));
        destinationItem.setValueVisible(true);
        destinationItem.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewGroup page = (ViewGroup) navigator.inflatePage(R.layout.layout_appsetting_content_downlaod_destination);
                DownloadDestinationSection section = new DownloadDestinationSection(page, navigator);
                DownloadSection.this.navigator.showPage(page, section);
            }
        });

        // Fills both value labels from the stored preferences before the page is first shown.
        onShow();
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.download);
    }

    @Override
    public boolean canGoBack() {
        return true;
    }

    @Override
    public void onShow() {

        // Falls back to JoblistManager.defaultDuplicateMode when no mode has been stored.
        JoblistDuplicateMode duplicateMode = PreferenceStore.get(
                Key.JOB_LIST_DUPLICATE_MODE, JoblistManager.defaultDuplicateMode);
        // Maps the mode to a label: OVER_WRITE gives overwrite, RENAME gives rename_and_add,
        // CANCEL gives fail, and any other value gives notext. Because equals is called on the
        // constants, a null mode falls through to notext instead of throwing.
        duplicateItem.setValue(context.getString(
                (JoblistDuplicateMode.OVER_WRITE.equals(duplicateMode) ? R.string.overwrite
                        : (JoblistDuplicateMode.RENAME.equals(duplicateMode) ? R.string.rename_and_add
                        : (JoblistDuplicateMode.CANCEL.equals(duplicateMode) ? R.string.fail
                        : R.string.notext)))));

        JoblistDestination destination = PreferenceStore.get(
                Key.JOB_LIST_DESTINATION, JoblistManager.defaultDestination);
        // Same mapping for the destination: VIDEOS gives shared_storage_dcim, APP_STORAGE gives
        // local_storage, and anything else, including null, gives notext.
        destinationItem.setValue(context.getString(
                (JoblistDestination.VIDEOS.equals(destination) ? R.string.shared_storage_dcim
                        : (JoblistDestination.APP_STORAGE.equals(destination) ? R.string.local_storage
                        : R.string.notext))));

    }

}
