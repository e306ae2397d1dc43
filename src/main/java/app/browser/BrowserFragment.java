/*
 * Runs the clip browser screen, which lists clips from connected devices and local storage and
 * lets the user sort, select, share, export, upload, rename, delete and play clips and format
 * media. Clip state lives in a ClipActionMenu model and is drawn by a BrowserContentView; both are
 * built in onActivityCreated, and the other methods use them without null checks. User actions
 * arrive as header button and context menu keys or content view callbacks, and most are handed to
 * the model, often behind a confirmation dialog or progress dialog. Results come back through the
 * BrowserCallback handlers, which dismiss progress, show errors, merge returned clip maps into the
 * model's cache and redraw the current device tab.
 */
package app.browser;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ViewGroup;

import app.browser.callback.BrowserCallback;
import app.browser.model.BrowserResumeData;
import app.browser.ui.BrowserContentView;
import app.clip.Clip;
import app.clip.ClipDeleteResult;
import app.clip.ClipListResult;
import app.clip.payload.PayloadHolder;
import app.connector.model.CameraConnectionInfo;
import app.connector.model.ClipUploadData;
import app.connector.model.FileEntry;
import app.connector.model.Timecode;
import app.connector.model.UploadServiceInfo;
import app.device.callback.CameraServiceApi;
import app.device.connect.FormatDriveResult;
import app.joblist.JoblistManager;
import c.c.b.a.c.d.PreferenceStore;
import app.servicelog.ClipSet;
import app.task3.TaskResult;
import app.thumbnail.ThumbnailProvider;
import app.ui.function.BaseFunctionFragment;
import app.util.InputFilters;
import clip.actions.ClipActionMenu;

import com.draratro.promobile.ctbm.common.data.classes.ClipSortData;
import com.draratro.promobile.ctbm.common.data.classes.JoblistData;
import com.draratro.promobile.ctbm.common.data.classes.Key;
import com.draratro.promobile.ctbm.common.ui.controllers.ContextMenuController;
import com.draratro.promobile.ctbm.common.ui.parts.ClipUploadSettingController;
import com.draratro.promobile.ctbm.common.ui.parts.SortDialog;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.DialogBuilder;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.InputTextDialog;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.NotifyDialog;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.ProgressDialog;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.main.common.menu.GlobalMenuItem;

import androidx.core.util.Pair;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements BrowserCallback so the onClipListLoaded, onClipsDeleted, onClipRenamed,
 * onStorageFormatted and join-list result handlers below receive the outcome of the work started
 * through the model.
 */
public class BrowserFragment extends BaseFunctionFragment implements BrowserCallback {

    /**
     * Log instance.
     */
    private static final Logger LOG = LoggerFactory.getLogger(BrowserFragment.class);

    /**
     * Key of the grid/list header button, shared by addButton and onButtonClick; it has to be a
     * compile-time constant string for onButtonClick to use it as a switch case label.
     */
    private static final String mode = "list or grid";

    /**
     * Assigned only in onActivityCreated, so every method that reads it depends on running after
     * that point.
     */
    private ClipActionMenu model;

    /**
     * Built in onActivityCreated inside contentFrame; every other method uses it without a null
     * check.
     */
    private BrowserContentView contentView;

    /**
     * Tells whether a context menu item is available.
     */
    @Override
    public boolean isVisible(String key) {
        // Any key not listed below stays false, so an unknown context menu item is reported as
        // unavailable.
        boolean returnValue = false;

        switch (key) {
            case "sort by":
                returnValue = model.getClipCount() > 0;
                break;
            case "browser select all":
                List<Clip> list = model.getSelectedClips();
                int count = model.getClipCount();
                // Offered only while some clips are still unselected and checkboxes are shown; for
                // example, 5 clips with 2 selected gives true, while 5 of 5 selected or 0 clips
                // gives false.
                returnValue =
                        (count != 0 && list.size() < count && model.shouldShowCheckbox());
                break;
            case "browser deselect all":
                // Offered only when at least one clip is selected and checkboxes are visible.
                returnValue =
                        (!model.getSelectedClips().isEmpty() && model.shouldShowCheckbox());
                break;
            case "format media":
                // The model decides availability. Confirming the menu item starts formatStorage,
                // and the outcome comes back through onStorageFormatted.
                returnValue = model.canWriteInternalSd();
                break;
            case "refresh":
                returnValue = true;
                break;
            default:
                break;
        }
        return returnValue;
    }

    /**
     * Reloads the clips.
     */
    @Override
    protected void onErrorDismissed() {

        loadClips(true);

    }

    /**
     * Restores the clip list from the resume data or loads it.
     */
    @Override
    protected void onErrorDialogChecked(boolean isShowDialog) {

        LOG.info("onStart : isShowDialog = " + isShowDialog);

        super.onErrorDialogChecked(isShowDialog);

        // If the model is already in multi-select state, or an error dialog is showing, nothing is
        // reloaded and the cached clip map is kept. In that case the screen only moves to the
        // connector screen when no device is connected but the cache still holds an "intsd" entry.
        if (model.isMultiSelect() || isShowDialog) {

            final Map<String, Map<Clip.VideoClipType, List<Clip>>> clips = model.getClipCache().getClipMap();

            if (!hasConnectedDevices() && clips.containsKey("intsd")) {

                navigateTo(GlobalMenuItem.CONNECTOR);

            }

        } else {

            LOG.info("onStart : isClipLoaded is false.");

            final Bundle arguments = getArguments();

            // Arguments can carry resume data. When present, it restores the model, scroll
            // position and device tab instead of loading the clips again.
            if (arguments.containsKey("PlayerResumeData")) {

                final BrowserResumeData resumeData = (BrowserResumeData) arguments.getSerializable("PlayerResumeData");

                if (resumeData != null) {
                    model.restoreState(resumeData);
                    contentView.setListPosition(resumeData.getListPosition());
                    contentView.updateDeviceTab(model.getClipCache(), resumeData.getDriveKey(), resumeData.getVideoClipType(), new Pair<>(resumeData.getSelectedDeviceName(), resumeData.getSelectedSlotName()));
                    // The result handlers below also set this; the first branch of this method
                    // checks model.isMultiSelect() before deciding whether to reload.
                    model.setMultiSelect(true);

                    // The key is removed after use, so a later call to this method falls through
                    // to a fresh loadClips instead of restoring the same snapshot again.
                    arguments.remove("PlayerResumeData");
                } else {
                    LOG.info("onStart : resumeData is null.");
                    // A key with a null value is treated like no resume data, and the clips are
                    // loaded from the API.
                    loadClips(true);
                }

            } else {

                LOG.info("onStart : ATTRIBUTE_RESUME_DATA is not contained or isBundleClipListLoaded is true.");
                loadClips(true);

            }
        }
    }

    /**
     * Create method.
     * 
     * @param savedInstanceState
     *                            savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only logs the entry point. The key string is used exactly as it is written here.
        if (getArguments().containsKey("flom global menu")) {
            LOG.info("onCreate : from global menu.");
        }
    }

    /**
     * Create method.
     * 
     * @param savedInstanceState
     *                            savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LOG.debug("Browser onActivityCreated");

        {
            // The model must exist before registerCallbacks and before anything below touches it,
            // because the content view callbacks and isVisible all dereference it.
            model = new ClipActionMenu(createTaskFactory(), this, getActivity());
            registerCallbacks(model);
        }

        getHeaderViewController().setListener(this);
        getHeaderViewController().setTitle(getString(R.string.browse));
        getHeaderViewController().addButton("context menu", R.drawable.ic_icon_context, true);

        // Grid mode defaults to true when no preference is stored, and the button icon is picked
        // to match.
        final boolean isGridMode = PreferenceStore.get(Key.BROWSER_GRID, true);
        getHeaderViewController().addButton(mode, isGridMode ? R.drawable.ic_icon_grid : R.drawable.ic_icon_list, true);

        getContextMenuController().setListener(this);
        // Item keys must match the string cases in isVisible and onTextClicked exactly, or the
        // item is reported unavailable and a click only logs a warning.
        getContextMenuController().addItem("sort by", ContextMenuController.ItemType.TEXT, getString(R.string.sort_by), false);
        getContextMenuController().addSeparator();
        getContextMenuController().addItem("browser select all", ContextMenuController.ItemType.TEXT, getString(R.string.select_all), false);
        getContextMenuController().addItem("browser deselect all", ContextMenuController.ItemType.TEXT, getString(R.string.deselect_all), false);
        getContextMenuController().addSeparator();
        getContextMenuController().addItem("format media", ContextMenuController.ItemType.TEXT, getString(R.string.format_media), false);
        getContextMenuController().addSeparator();
        getContextMenuController().addItem("refresh", ContextMenuController.ItemType.TEXT, getString(R.string.refresh), false);

        // The view is inflated into the inherited contentFrame and is given this fragment; its
        // events go to listener.
        contentView = new BrowserContentView(
                getContext(),
                contentFrame,
                R.layout.layout_browser_content,
                this);

        contentView.setCallback(listener);

        // Seeds the model with an empty result so it has a clip list before the first load
        // completes.
        model.setClipListResult(ClipListResult.empty());

    }

    /**
     * Control Content View events.
     */
    private BrowserContentView.ContentCallback listener = new BrowserContentView.ContentCallback() {

        /**
         * onDelete.
         */
        @Override
        public void onDelete() {

            // Returns early when the fragment is not attached, because dialogs built through
            // getPartsView need a host.
            if (!isAdded()) {
                return;
            }

            // The selection is captured now, so confirming deletes the clips that were selected
            // when the prompt opened, even if the selection changes while it is showing.
            final List<Clip> list = model.getSelectedClips();
            final NotifyDialog notify = getPartsView().buildNotify();
            notify.setConfirmationIcon();
            notify.setMessageResource(R.string.question_delete);
            notify.setPositiveButton(() -> {
                model.deleteClips(list);
                return true;
            });
            notify.addNegativeCloseButton();
            notify.show();
        }

        /**
         * onShareEvent.
         */
        @Override
        public void onShare() {

            // More than 100 selected clips shows an error instead of sharing; exactly 100 is still
            // allowed. A null intent from the model does nothing.
            if (model.getSelectedClips().size() > 100) {
                NotifyDialog dialog = getPartsView().buildNotify();
                dialog.setErrorIcon();
                dialog.setMessageResource(R.string.error_failed_to_share_clips_for_full);
                dialog.addPositiveCloseButton();
                dialog.show();
            } else {

                final Intent intent = model.createShareIntent();

                if (intent != null) {
                    startActivity(intent);
                }

            }

        }

        /**
         * onExportEvent.
         */
        @Override
        public void onDownload() {

            final List<Clip> clips = model.getSelectedClips();

            // On Android 11 and later, MediaStore.createWriteRequest asks the user for write
            // access to the joblist URIs first. The request code 1 matches the check in
            // onActivityResult, which then exports the selection current at that time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                final List<Uri> uriList = JoblistManager.getInstance().getUris(toJoblistData(clips));

                // When no URIs are returned, or on older Android versions, the clips are exported
                // directly without a permission request.
                if (uriList.size() > 0) {
                    PendingIntent pending = MediaStore.createWriteRequest(getActivity().getContentResolver(), uriList);
                    try {
                        startIntentSenderForResult(pending.getIntentSender(), 1, null, 0, 0, 0, null);
                    } catch (Exception e) {
                        // A failure to launch the request is only logged, and the method still
                        // returns, so no export happens.
                        LOG.warn(e.getMessage(), e);
                    }
                    return;

                }

            }

            BrowserFragment.this.exportClips(clips);

        }

        /**
         * onRefreshEvent.
         */
        @Override
        public void onRefresh() {

            // Re-adds every menu action the model reports and refreshes the selected-count
            // display.
            for (String action : model.getMenuActions()) {
                contentView.addMenuAction(action);
            }

            contentView.setSelectedCount(model.getSelectedClips().size());

        }

        /**
         * onTransfer.
         */
        @Override
        public void onTransfer() {

            if (!isAdded()) {
                return;
            }

            final List<Clip> list = model.getSelectedClips();
            LOG.debug("onTransferClip clipList size=" + list.size());
            // Uses the same 100-clip cap as sharing. An empty selection, local storage, or no
            // upload service list ends the method with no dialog.
            if (list.size() > 100) {
                NotifyDialog dialog = getPartsView().buildNotify();
                dialog.setErrorIcon();
                dialog.setMessageResource(R.string.error_failed_to_add_jobs_for_full);
                dialog.addPositiveCloseButton();
                dialog.show();
                return;
            }
            LOG.debug("transferClip");
            if (list.size() == 0) {
                return;
            }

            try {
                if (model.isLocalStorage()) {
                    return;
                }

                final List<UploadServiceInfo> destinations = model.getUploadServices();

                if (destinations == null) {
                    return;
                }

                final List<ClipUploadData> items = model.toTransferItems(list);

                // The upload settings bundle the current storage type, the available destinations,
                // the selection converted to upload items, and whether the connection supports a
                // general directory.
                final ClipUploadSettingController.UploadSettings settings =
                        new ClipUploadSettingController.UploadSettings(
                                model.getStorageType(),
                                null,
                                destinations,
                                items,
                                model.getConnection().supportsGeneralDirectory());

                final ClipUploadSettingController controller =
                        new ClipUploadSettingController(
                                settings,
                                (name, info, value, data) -> {

                                    try {
                                        model.startTransfer(info, value, data);
                                    } catch (Exception e) {
                                        LOG.debug(e.getMessage(), e);
                                    }

                                    hideSubmenu();

                                },
                                null) {
                            /**
                             * getDialogBuilder
                             * @return DialogBuilder
                             */
                            @Override
                            public DialogBuilder getPartsView() {
                                return BrowserFragment.this.getPartsView();
                            }

                            @Override
                            public void onDismiss() {
                                // this implementation is not need.
                            }
                        };

                // Any exception while preparing the upload settings is logged at debug level and
                // no submenu appears.
                showSubmenu(R.layout.layout_clip_upload_setting, controller);

            } catch (Exception e) {

                LOG.debug(e.getMessage(), e);

            }

        }

        /**
         * onRenameEvent.
         */
        @Override
        public void onRename() {

            if (!isAdded()) {
                return;
            }

            List<Clip> list = model.getSelectedClips();
            // Rename works only when exactly one clip is selected; otherwise the method returns
            // silently.
            if (list.size() != 1) {
                return;
            }

            final Clip clip = list.get(0);
            LOG.debug("renameClip clip=" + clip);
            final InputTextDialog inputText = getPartsView().buildInputText();
            inputText.setTitleResource(R.string.name);
            inputText.setInputText(clip.getName());
            inputText.setInputFilters(InputFilters.forName("ClipName"));
            // Checks run in order. An empty name shows an error. A name starting with a space or a
            // dot, such as ".clip" or " take1", matches the pattern and shows an
            // invalid-characters error. An unchanged name does nothing, and any other name is
            // passed to renameClip.
            inputText.setOnOkListener(name -> {
                if (name.isEmpty()) {
                    NotifyDialog dialog = getPartsView().buildNotify();
                    dialog.setErrorIcon();
                    dialog.setMessageResource(R.string.error_empty_editbox);
                    dialog.addPositiveCloseButton();
                    dialog.show();
                } else if (name.matches("^[ \\.].*$")) {
                    NotifyDialog dialog = getPartsView().buildNotify();
                    dialog.setErrorIcon();
                    dialog.setMessageResource(R.string.error_invalid_characters);
                    dialog.addPositiveCloseButton();
                    dialog.show();
                } else if (!name.equals(clip.getName())) {
                    model.renameClip(clip, name);
                }
            });
            inputText.show();
        }

        /**
         * onClipSelected
         * @param clip Clip
         */
        @Override
        public void onClipPlay(final Clip clip) {

            // Clips that are not ready are swapped for their ready clip. If none exists, nothing
            // plays.
            final Clip playableClip = resolveClip(clip);

            if (playableClip != null) {

                final String filePath = playableClip.getClipUriResolved(false, false);
                // The original clip is passed on, not the resolved one; openPlayer resolves it
                // again itself.
                openPlayer(clip, filePath);

            }

        }

        /**
         *
         * @return true if available else false
         */
        @Override
        public boolean isClipAllowed() {
            return model.shouldShowCheckbox();
        }

        /**
         * onDeviceTabSelected
         *
         * @param driveKey      String
         * @param videoClipType Clip.VideoClipType
         */
        @Override
        public void onDeviceSelected(final String driveKey, final Clip.VideoClipType videoClipType) {
            // Switching tabs updates the model's storage and source type and keeps only selections
            // that belong to the new source before redrawing the list.
            model.setStorageType(driveKey);
            model.setSourceType(videoClipType);
            model.deselectOtherClips();
            contentView.updateClipList(model.getAllClips());
        }
    };

    /**
     * loadClips
     *
     * @param useApi boolean
     */
    private void loadClips(final boolean useApi) {

        LOG.info("getClipList : remoteLoad = " + useApi);

        // The progress dialog stays up until onClipListLoaded calls dismissProgressDialog.
        getPartsView().buildProgress().show();

        model.loadClips(useApi);

    }

    /**
     * Converts a list of clips to data for joblist.
     *
     * @param clips List&lt;Clip&gt;
     * @return List&lt;JoblistData&gt;
     */
    private List<JoblistData> toJoblistData(List<Clip> clips) {
        // Produces one JoblistData per clip, in the same order. All of them share the thumbnail
        // provider and camera connection info from the ClipSet singleton.
        List<JoblistData> jobs = new ArrayList<>();
        ClipSet clipSet = ClipSet.getInstance();
        ThumbnailProvider thumbnailProvider = clipSet.getThumbnailProvider();
        CameraConnectionInfo info = clipSet.getCameraConnectionInfo();
        for (Clip clip : clips) {
            jobs.add(new JoblistData(thumbnailProvider, info, clip));
        }
        return jobs;
    }

    /**
     * Adds clips to joblist.
     *
     * @param clips List&lt;Clip&gt;
     */
    private void exportClips(List<Clip> clips) {

        // The progress dialog stays up until a result handler such as onDownloadJobsAdded calls
        // dismissProgressDialog.
        final ProgressDialog dialog = getPartsView().buildProgress();
        dialog.show();

        model.copyClips(clips);
    }

    /**
     * openPlayer
     *
     * @param clip Clip
     */
    private void openPlayer(final Clip clip, final String uri) {

        final Clip playableClip = resolveClip(clip);

        if (playableClip != null) {

            final Bundle bundle = new Bundle();
            // The end time is the clip duration parsed as an integer minus one; for example, a
            // duration of "300" gives 299. Integer.parseInt throws NumberFormatException if the
            // duration is not numeric. Credentials come from the resolved clip, and the untouched
            // clip is stored under "PlayerClipInfo".
            bundle.putSerializable("PlayerPlayData", new FileEntry(uri, playableClip.getUserName(), playableClip.getPassword(), new Timecode(Integer.parseInt(playableClip.getDuration()) - 1, "00000000", playableClip.getFps()).getMillis()));

            bundle.putSerializable("PlayerClipInfo", clip);

            final Pair<String, String> pair = contentView.getDeviceTabSelection();
            // Snapshots the cache, storage type, selection, scroll position, tab device and slot
            // names, and source type. The player receives this tagged with the BROWSER menu item
            // so the browser state can be handed back.
            final BrowserResumeData resumeData = new BrowserResumeData(model.getClipCache(), model.getStorageType(), model.getSelectedClips(), contentView.getListPosition(), pair.first, pair.second, model.getSourceType());
            bundle.putSerializable("PlayerSourceData", new PayloadHolder(GlobalMenuItem.BROWSER, resumeData));

            navigateTo(GlobalMenuItem.PLAYER, bundle);

        }
    }

    /**
     * onStorageFormatted
     *
     * @param result TaskResult
     */
    @Override
    public void onStorageFormatted(TaskResult<FormatDriveResult> result) {

        dismissProgressDialog();

        // Starts as failed with the generic format message. Only a successful task whose result
        // code is 1 clears the failure, and code 3 switches the message to timeout; any other code
        // keeps the generic message.
        boolean failed = true;
        int messageId = R.string.error_failed_to_format;

        if (result.isSuccess()) {

            if (1 == result.getData().getResult()) {
                failed = false;
            } else if (3 == result.getData().getResult()) {
                messageId = R.string.error_timeout;
            }

        }

        if (failed) {

            final NotifyDialog notify = getPartsView().buildNotify();
            notify.setErrorIcon();
            notify.setMessageResource(messageId);
            notify.addPositiveCloseButton();
            notify.show();

        }

        // The returned clip map is merged with false as the first argument, whereas a non-forced
        // list load passes true.
        model.getClipCache().mergeClips(false, result.getData().getClipResult().getClipMap());

        contentView.showDevice(model.getClipCache(), model.getStorageType(), model.getSourceType());

        model.setMultiSelect(true);

    }

    /**
     * Gets a 'ready' clip or original clip.
     *
     * @param clip clip object
     * @return a 'ready' clip or original clip.
     */
    private Clip resolveClip(final Clip clip) {
        // getReadyClip may return null; openPlayer and onClipPlay both skip playback in that case.
        if (!clip.isReady()) {
            return clip.getReadyClip();
        } else {
            return clip;
        }
    }

    /**
     * Button clicked.
     * 
     * @param key
     *             key string
     */
    @Override
    public void onButtonClick(String key) {
        super.onButtonClick(key);

        switch (key) {
            case mode:
                // Stores the inverted preference, then reads it back to choose the icon; for
                // example, stored true becomes false and shows the list icon.
                PreferenceStore.put(Key.BROWSER_GRID, !PreferenceStore.get(Key.BROWSER_GRID, true));
                getHeaderViewController().setButtonIcon(key,
                        PreferenceStore.get(Key.BROWSER_GRID, true) ? R.drawable.ic_icon_grid : R.drawable.ic_icon_list);
                contentView.applyGridMode();
                break;

            default:
                break;
        }
    }
    /**
     * Context menu item clicked.
     *
     * @param key   key string
     */
    @Override
    public void onTextClicked(String key) {
        switch (key) {

            case "sort by":
                final ViewGroup layout = inflateSubmenuContent(R.layout.layout_sort_dialog);

                // Falls back to ClipSortData.getDefault() when no sort preference is stored.
                final ClipSortData sortData = PreferenceStore.get(Key.CLIP_SORT, ClipSortData.getDefault());

                final String target = sortData.getSortTarget();
                final int condition = sortData.getSortCondition();

                // LinkedHashMap keeps the fields in this insertion order when it is iterated.
                final Map<String, String> fieldMap = new LinkedHashMap<>();
                fieldMap.put("Order Created", getString(R.string.order_created));
                fieldMap.put("Name", getString(R.string.name));
                fieldMap.put("Codec", getString(R.string.codec));
                fieldMap.put("Length", getString(R.string.length));

                // A new choice is saved to preferences before the list is rebuilt from
                // model.getAllClips(), so the redraw reads the new sort setting.
                new SortDialog(getContext(), fieldMap, target, condition, layout, (newTarget, newCondition) -> {

                    PreferenceStore.put(Key.CLIP_SORT, new ClipSortData(newTarget, newCondition));

                    contentView.setClipList(model.getAllClips());

                    hideSubmenu();
                });
                setDefaultSubmenuBackground();
                break;

            case "browser select all":
                // The model's selection changes first, and then the view is reset so the
                // checkboxes are redrawn.
                this.model.setAllSelected(true);
                this.contentView.resetView();
                break;

            case "browser deselect all":
                this.model.setAllSelected(false);
                this.contentView.resetView();
                break;

            case "refresh":
                loadClips(true);
                break;

            case "format media":

                final NotifyDialog notify = getPartsView().buildNotify();
                notify.setConfirmationIcon();
                notify.setMessageResource(R.string.question_format);
                // After confirmation, a progress dialog is shown and formatting starts;
                // onStorageFormatted dismisses the dialog.
                notify.setPositiveButton(() -> {

                    final ProgressDialog dialog = getPartsView().buildProgress();
                    dialog.show();
                    model.formatStorage();
                    return true;

                });
                notify.addNegativeCloseButton();
                notify.show();
                break;

            default:
                // Any key without a case lands here and is only logged.
                LOG.warn("Unexpected Browser Context Menu Item=" + key);
                break;
        }
    }

    /**
     * onClipListLoaded
     *
     * @param result    TaskResult<ClipListResult>
     * @param forceRefresh boolean
     */
    @Override
    public void onClipListLoaded(TaskResult<ClipListResult> result, boolean forceRefresh) {

        dismissProgressDialog();

        if (result.isSuccess()) {

            // A forced refresh replaces the whole clip list but keeps the current tab selection.
            // Otherwise the returned map is merged into the cache with the active flag set.
            if (forceRefresh) {
                model.setClipListResult(result.getData());
                final Pair<String, String> pair = contentView.getDeviceTabSelection();
                contentView.updateDeviceTab(model.getClipCache(), model.getStorageType(), model.getSourceType(), new Pair<>(pair.first, pair.second));

            } else {

                model.getClipCache().mergeClips(true, result.getData().getClipMap());
                contentView.showDevice(model.getClipCache(), model.getStorageType(), model.getSourceType());

            }

        } else {

            model.setClipListResult(ClipListResult.empty());

        }

        model.setMultiSelect(true);

    }

    /**
     * Handles the result of deleting clips.
     *
     * @param result  TaskResult
     * @param clipSet list of clips.
     */
    @Override
    public void onClipsDeleted(TaskResult<ClipDeleteResult> result, List<Clip> clipSet) {

        // Assumes failure until a successful task reports no failed clips. On partial failure, the
        // first failed clip's name is put into the message.
        boolean isFailed = true;
        String errorName = "";

        if (result.isSuccess()) {

            isFailed = result.getData().getFailedClips().size() > 0;

            if (isFailed) {
                errorName = result.getData().getFailedClips().get(0).getName();
            }

        }

        if (isFailed) {

            final NotifyDialog notify = getPartsView().buildNotify();
            notify.setErrorIcon();
            notify.setFormattedMessage(R.string.error_failed_to_delete_item, errorName);
            notify.addPositiveCloseButton();
            notify.show();

        }

        // The merge only needs the task to succeed, so clips that were deleted are reflected even
        // when some others failed.
        if (result.isSuccess()) {

            if (!clipSet.isEmpty()) {
                // The first clip's isLocal() decides the merge mode for the whole set. An empty
                // set skips the merge and the redraw.
                model.getClipCache().mergeClips(clipSet.get(0).isLocal(), result.getData().getClipResult().getClipMap());
                contentView.showDevice(model.getClipCache(), model.getStorageType(), model.getSourceType());
            }

        } else {

            // A failed task resets the model to an empty clip list.
            model.setClipListResult(ClipListResult.empty());

        }

        model.setMultiSelect(true);
    }

    /**
     * Handles the result of adding clips to the download joblist.
     *
     * @param result TaskResult<Boolean>
     */
    @Override
    public void onDownloadJobsAdded(TaskResult<Boolean> result) {

        dismissProgressDialog();

        // Boolean.TRUE.equals treats null data as failure. On success the selection is cleared and
        // the view redrawn.
        if (result.isSuccess() && Boolean.TRUE.equals(result.getData())) {
            showToast(getString(R.string.info_added_to_download_joblist));
            model.setAllSelected(false);
            contentView.resetView();

        } else {

            NotifyDialog dialog = getPartsView().buildNotify();
            dialog.setErrorIcon();
            dialog.setMessageResource(R.string.error_failed_to_add_jobs_for_full);
            dialog.addPositiveCloseButton();
            dialog.show();
        }

    }

    /**
     * Handles the result of renaming a clip.
     *
     * @param result TaskResult<ClipListResult>
     * @param clip   renamed clip
     */
    @Override
    public void onClipRenamed(TaskResult<ClipListResult> result, Clip clip) {

        if (!result.isSuccess() || result.getData() == null) {

            NotifyDialog dialog = getPartsView().buildNotify();
            dialog.setErrorIcon();
            dialog.setMessageResource(R.string.error_failed_to_rename);
            dialog.addPositiveCloseButton();
            dialog.show();

        } else {

            model.getClipCache().mergeClips(clip.isLocal(), result.getData().getClipMap());
            contentView.showDevice(model.getClipCache(), model.getStorageType(), model.getSourceType());

        }

        model.setMultiSelect(true);

    }

    /**
     * Handles the result of adding clips to the upload joblist.
     *
     * @param result TaskResult<CameraServiceApi.ConnectionResult>
     */
    @Override
    public void onUploadJobsAdded(TaskResult<CameraServiceApi.ConnectionResult> result) {

        // Only a SUCCESS connection result counts. The selection is cleared before the toast.
        if (result.isSuccess() && result.getData() == CameraServiceApi.ConnectionResult.SUCCESS) {
            model.setAllSelected(false);
            contentView.resetView();
            showToast(getString(R.string.info_added_to_upload_joblist));
        } else {

            // DEVICE_BUSY selects the busy-camera message. Any other value, including null data,
            // gets the generic add-jobs error.
            boolean isBusy = ((result.getData() == CameraServiceApi.ConnectionResult.DEVICE_BUSY));

            final int messageId = isBusy ? R.string.error_failed_to_operate_camera_for_busy : R.string.error_failed_to_add_jobs;

            NotifyDialog dialog = getPartsView().buildNotify();
            dialog.setErrorIcon();
            dialog.setMessageResource(messageId);
            dialog.addPositiveCloseButton();
            dialog.show();

        }

    }

    /**
     * onActivityResult for joblist exports.
     * @param requestCode int
     * @param resultCode int
     * @param data Intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the MediaStore write request from onDownload. Only user approval
        // continues with exporting the clips that are selected now.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            exportClips(model.getSelectedClips());
        }

    }

}
