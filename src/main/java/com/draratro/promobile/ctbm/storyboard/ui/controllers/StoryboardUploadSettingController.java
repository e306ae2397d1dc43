/*
 * Shows upload settings for the storyboard being played and sends a transfer request with the
 * chosen values. The constructor preselects the first service marked default and loads the EDL
 * format map; attach fills the rows, stamps a creation time, wires clicks and draws the preview
 * file names. onClick opens a selector or text dialog per row, each writing back through
 * updateUploadTarget or setEdlFormat, which refresh what is shown. The transfer button passes
 * service, directory, storyboard, format, stamp and date flag to UploadRequestListener. State
 * lives partly in the views: the format's map value sits in mEdlFormat's tag and the creation Date
 * in mDateCreated's tag.
 */
package com.draratro.promobile.ctbm.storyboard.ui.controllers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import butterknife.BindView;

import app.ui.menu.ClipMenu;
import app.ui.menu.PartsHolder;
import app.connector.model.UploadServiceInfo;
import app.util.InputFilters;
import app.storage.clip.StoryboardData;
import app.playlist.state.PlaylistState;

import com.draratro.promobile.cbmexternal.edl.StoryBoard;
import com.draratro.promobile.ctbm.common.ui.parts.AlsaceTitleValueView;
import com.draratro.promobile.ctbm.common.ui.parts.BasePart;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.InputTextDialog;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.SelectorDialogController;
import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StoryboardUploadSettingController extends BasePart implements AlsaceTitleValueView.CheckedChangeListener, View.OnClickListener {

    @BindView(R.id.storyboard_upload_setting_layout)
    ViewGroup mBaseLayout;

    @BindView(R.id.storyboard_upload_destination)
    AlsaceTitleValueView mUploadService;

    @BindView(R.id.storyboard_upload_directory)
    AlsaceTitleValueView mUploadDirectory;

    @BindView(R.id.storyboard_upload_check_edlformat)
    AlsaceTitleValueView mEdlFormat;

    @BindView(R.id.storyboard_upload_file_1)
    TextView mUploadFileFirst;

    @BindView(R.id.storyboard_upload_file_2)
    TextView mUploadFileSecond;

    @BindView(R.id.storyboard_upload_datecreated)
    AlsaceTitleValueView mDateCreated;

    @BindView(R.id.storyboard_upload_filelist_scroll)
    HorizontalScrollView mFileListScrollBar;

    @BindView(R.id.storyboard_upload_setting_transfer)
    Button mUploadSettingTransferButton;

    /**
     * Initial state for the date checkbox; after attach the checkbox itself is what gets read.
     */
    private boolean dateCreatedChecked;
    private List<UploadServiceInfo> uploadServices;
    /**
     * Null when no service is marked default, which leaves the destination row blank and makes the
     * transfer button do nothing until one is picked.
     */
    private UploadServiceInfo selectedService;
    private final PlaylistState session;
    private final PartsHolder uiHost;
    /**
     * Both slots are filled in attach; refreshFileNames writes the full name to slot 0 and the
     * clip-based name to slot 1, so it must not run before attach.
     */
    private final TextView[] fileNameViews;
    /**
     * Maps each format display name to the value kept as the row tag and used after the dot in the
     * full file name.
     */
    private final Map<String, String> edlFormats;
    private final String edlFormatKey;
    private final UploadRequestListener uploadListener;

    public StoryboardUploadSettingController(PlaylistState session, List<UploadServiceInfo> uploadServices, UploadRequestListener uploadListener, String edlFormatKey, boolean dateCreatedChecked, PartsHolder uiHost) {
        this.session = session;
        this.uiHost = uiHost;
        this.edlFormatKey = edlFormatKey;
        this.dateCreatedChecked = dateCreatedChecked;
        this.uploadServices = uploadServices;
        // Only the first default service is taken; any later service also marked default is
        // ignored.
        for (UploadServiceInfo service : uploadServices) {
            if (service.isDefault()) {
                this.selectedService = service;
                break;
            }
        }
        this.fileNameViews = new TextView[2];
        this.edlFormats = StoryBoard.availableFormats();

        this.uploadListener = uploadListener;
    }

    @Override
    public void onDismiss() {
        //nop
    }

    private void setEdlFormat(String name, String type) {
        mEdlFormat.setValue(name);
        mEdlFormat.setTag(type);
        refreshFileNames();
    }

    /**
     * target is the directory to show; for non-FTP services it is still put into the hidden row,
     * but transfer sends null as the directory for them.
     */
    private void updateUploadTarget(String target) {
        if (this.selectedService != null) {
            mUploadService.setValue(selectedService.getServiceName());
            if (this.selectedService.isFtp()) {
                mUploadDirectory.setVisibility(View.VISIBLE);
                mUploadDirectory.setValue(target);
                // Without general directory support the FTP directory row stays visible, but its
                // value click listener is cleared.
                if (!session.getConnection().supportsGeneralDirectory()) {
                    mUploadDirectory.clearValueClickListener();
                }
            } else {
                mUploadDirectory.setVisibility(View.INVISIBLE);
                mUploadDirectory.setValue(target);
            }
        } else {
            mUploadService.setValue("");
            mUploadDirectory.setVisibility(View.INVISIBLE);
        }
    }

    private static final Logger logger = LoggerFactory.getLogger(StoryboardUploadSettingController.class);

    /**
     * Builds the second preview from the base name, an optional date, a fixed "01_" and the first
     * clip's name, plus ", ..." when there is more than one clip. E.g. base A, date unchecked,
     * clips C1 and C2 give "A_01_C1, ..."; a single clip C1 gives "A_01_C1".
     */
    private String buildFileName() {
        String fileName = session.getPlayback().getStoryboard().getFileName(false) + "_";

        if (mDateCreated.isChecked()) {
            fileName += mDateCreated.getValue() + "_";
        }
        String clip;
        // A failure while getting the first clip's name is logged at debug level and leaves the
        // clip part empty, giving e.g. "A_01_".
        try {
            clip = session.getPlayback().getStoryboard().getClips().get(0).getClip().getName();
        } catch (Exception e) {
            logger.debug(e.getMessage(), e);
            clip = "";
        }
        fileName += "01_" + clip;
        if (1 < session.getPlayback().getStoryboard().getClipCount()) {
            fileName += ", ...";
        }

        return fileName;
    }

    /**
     * Builds the first preview from the base name, an optional underscore and date, then a dot and
     * the format tag: base A with tag t gives "A.t", or "A_<stamp>.t" when the date box is
     * checked. Any exception yields an empty name instead of propagating.
     */
    private String buildFullFileName() {
        String fileName;
        try {
            fileName = session.getPlayback().getStoryboard().getFileName(false);
            if (mDateCreated.isChecked()) {
                fileName = fileName + "_" + mDateCreated.getValue();
            }
            fileName = fileName + "." + mEdlFormat.getTag();
        } catch (Exception e) {
            logger.debug(e.getMessage(), e);
            fileName = "";
        }
        return fileName;
    }

    private void refreshFileNames() {
        this.fileNameViews[0].setText(buildFullFileName());
        this.fileNameViews[1].setText(buildFileName());
        // nudge the scroll position so the scroll bar is shown again
        mFileListScrollBar.scrollBy(1, 0);
        mFileListScrollBar.scrollBy(-1, 0);
    }

    @Override
    public void attach(Context context, ViewGroup parent, ClipMenu menu) {
        super.attach(context, parent, menu);

        mUploadService.setValueAction(this);
        mUploadDirectory.setValueAction(this);
        mUploadSettingTransferButton.setOnClickListener(this);
        // A saved format key missing from the map falls back to whichever entry the map's iterator
        // yields first; with an empty map the row is left unset.
        if (edlFormats.containsKey(edlFormatKey)) {
            mEdlFormat.setValue(edlFormatKey);
            mEdlFormat.setTag(edlFormats.get(edlFormatKey));
        } else {
            // fall back to the first available format
            for(Map.Entry<String, String> fmt : edlFormats.entrySet()) {
                mEdlFormat.setValue(fmt.getKey());
                mEdlFormat.setTag(fmt.getValue());
                break;
            }
        }
        mEdlFormat.setValueAction(this);

        this.fileNameViews[0] = mUploadFileFirst;
        this.fileNameViews[1] = mUploadFileSecond;

        // The stamp runs from a two-digit year down to seconds, twelve digits in all, and uses a
        // fixed US locale so the digits do not follow the device language.
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss", Locale.US);
        Date date = new Date();
        mDateCreated.setValue(sdf.format(date));
        mDateCreated.setCheckedListener(this);
        // The same Date object is later passed to onTransfer, so the transfer uses the moment
        // shown rather than a fresh one.
        mDateCreated.setTag(date);
        // fileNameViews are assigned above, so a refresh triggered by the checked-state listener
        // finds both views.
        mDateCreated.setChecked(dateCreatedChecked);

        blockTouches(mBaseLayout);

        // Keeps the scroll bar visible for 1000 ms before it fades.
        mFileListScrollBar.setScrollBarDefaultDelayBeforeFade(1000);
        mBaseLayout.setTag(this);

        // With no selected service null is passed, and the destination row is blanked in the else
        // branch.
        updateUploadTarget(selectedService != null ? selectedService.getDirectoryName() : null);

        refreshFileNames();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.storyboard_upload_destination) {
            setEnabled(false);
            SelectorDialogController dialog = uiHost.getPartsView().buildPlain();
            dialog.setTitleResource(R.string.destination);
            // Picking a service replaces the directory with that service's directory name,
            // discarding any typed directory.
            dialog.setItems(info -> {
                    selectedService = info;
                    updateUploadTarget(info.getDirectoryName());
                }, uploadServices, selectedService != null ? selectedService.getServiceId() : null);
            dialog.setDismissListener(() -> setEnabled(true));
            dialog.show();
        } else if (id == R.id.storyboard_upload_directory) {
            setEnabled(false);
            InputTextDialog dialog = uiHost.getPartsView().buildInputText();
            dialog.setTitleResource(R.string.directory);
            dialog.setInputText(mUploadDirectory.getValue());
            dialog.setInputFilters(InputFilters.forName("None"),
                    InputFilters.byteLimitFilter(StandardCharsets.UTF_8, 128));
            // The typed text becomes the directory row value; with no service selected nothing is
            // shown and the text is not kept.
            dialog.setOnOkListener(title -> updateUploadTarget(title));
            dialog.setDismissListener(() -> setEnabled(true));
            dialog.show();
        } else if (id == R.id.storyboard_upload_check_edlformat) {
            setEnabled(false);
            SelectorDialogController dialog = uiHost.getPartsView().buildPlain();
            dialog.setTitleResource(R.string.edl_format);
            // The tag is looked up by the chosen display name, so a name that is not a key in
            // edlFormats leaves a null tag.
            dialog.setStringItems(name -> setEdlFormat(name, edlFormats.get(name)),
                    StoryBoard.availableFormatArray(), mEdlFormat.getValue());
            dialog.setDismissListener(() -> setEnabled(true));
            dialog.show();
        } else if (id == R.id.storyboard_upload_setting_transfer && selectedService != null) {
            this.uploadListener.onTransfer(selectedService,
                    selectedService.isFtp() ? mUploadDirectory.getValue() : null,
                    session.getPlayback().getStoryboard(),
                    mEdlFormat.getValue(),
                    (Date)mDateCreated.getTag(),
                    mDateCreated.isChecked());
        }
    }

    @Override
    public void onCheckedChanged(View view, boolean isChecked) {
        // Only the date row affects the previews, so checked changes from any other view are
        // ignored.
        if (view.getId() == R.id.storyboard_upload_datecreated) {
            refreshFileNames();
        }
    }

    /**
     * Receives the collected transfer values; this controller does not perform the upload itself.
     */
    public interface UploadRequestListener {
        void onTransfer(UploadServiceInfo service, String directory, StoryboardData storyboard, String edlFmt, Date creationDate, boolean includeDate);
    }
}
