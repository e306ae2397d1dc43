/*
 * Runs the storyboard screen. A StoryboardController, built here as an anonymous subclass, turns
 * user actions such as copy, rename, create, delete, add clips, select and upload into tasks from
 * the task factory. Each task's callback dismisses the progress dialog, then either refreshes the
 * list through applyLoadResult or shows a NotifyDialog. One PlaylistState holds the camera
 * connection, the file-list selection with its loaded flag, and the playback state, and the
 * controller is given the same object. onActivityCreated creates the model and controller, fetches
 * the connection synchronously, and registers the header buttons and context-menu string ids that
 * the other handlers switch on, so nothing else can run before it.
 */
package app.storyboard.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.ViewGroup;

import app.connector.model.CameraConnectionInfo;
import app.connector.model.ClipInfo;
import app.connector.model.SelectionMode;
import app.connector.model.SingleConnectedDeviceInfo;
import app.connector.model.UploadServiceInfo;
import c.c.b.a.c.d.PreferenceStore;
import app.ui.function.BaseFunctionFragment;
import app.playlist.state.PlaylistState;
import app.task2.FetchJoblistTask;
import app.task2.ListLoadTask;
import app.task2.SearchCommand;
import app.task2.ServiceRequestTask;
import app.task2.JoblistValidateCommand;
import app.task2.SettingTask;
import app.task2.StoryboardUploadTask;
import app.task2.UploadStatusTask;
import app.clip.Clip;
import app.task3.BaseTask;
import app.task3.ResultCallback;
import app.task3.TaskResult;
import app.storage.clip.StoryboardClipGetResult;
import app.storage.clip.StoryboardCopyResult;
import app.storage.clip.StoryboardCreateResult;
import app.storage.clip.StoryboardData;
import app.storage.clip.StoryboardDeleteResult;
import app.storage.clip.StoryboardLoadResult;
import app.storage.clip.StoryboardResultCode;
import app.storage.clip.StoryboardSaveResult;
import app.storage.clip.StoryboardSession;

import com.draratro.promobile.ctbm.common.data.classes.ClipSortData;
import com.draratro.promobile.ctbm.common.data.classes.Key;
import com.draratro.promobile.ctbm.common.ui.controllers.ContextMenuController;
import com.draratro.promobile.ctbm.common.ui.parts.SortDialog;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.BaseDialog;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.NotifyDialog;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.storyboard.ui.controllers.StoryboardController;
import com.draratro.promobile.ctbm.storyboard.ui.controllers.StoryboardEditController;
import com.draratro.promobile.ctbm.storyboard.ui.controllers.StoryboardLoader;
import com.draratro.promobile.ctbm.storyboard.ui.controllers.StoryboardUploadSettingController;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as a ClipInfo.ClipSource through getClipsByDrive and isPartialUploadSupported, both of
 * which defer to the controller or to matchesClip.
 */
public class StoryboardFragment extends BaseFunctionFragment implements ClipInfo.ClipSource {

    private static final Logger LOG = LoggerFactory.getLogger(StoryboardFragment.class);
    /**
     * Set in onActivityCreated and null before it. Almost every handler below dereferences it, so
     * they rely on that lifecycle order.
     */
    private StoryboardController storyboardList;
    /**
     * Replaced by a new PlaylistState on each onActivityCreated. It must exist before
     * createStoryboardController runs, because the controller receives it in its constructor.
     */
    private PlaylistState storyboardModel;
    /**
     * Holds the delete confirmation while it is open, so repeated delete requests show only one
     * dialog. Both the dialog's dismiss listener and onModelChanged reset it to null.
     */
    private BaseDialog deleteDialog = null;


    /**
     * Returns the controller's slot clip map as-is. It is keyed first by a string, then by clip
     * type, then by a string.
     */
    @Override
    public Map<String, Map<Clip.VideoClipType, Map<String, Clip>>> getClipsByDrive() {
        return storyboardList.getSlotClipMap();
    }

    /**
     * Binds the controller to contentFrame and the storyboard layout. Each override routes one
     * controller event back into this fragment's dialogs, tasks and header.
     */
    private StoryboardController createStoryboardController() {

        return new StoryboardController(getContext(), contentFrame, R.layout.layout_storyboard_content, this, storyboardModel) {

            @Override
            protected void onStoryboardCopyRequested(StoryboardData data) {
                // The progress dialog is shown before the setting task starts, and
                // DuplicateCallback dismisses it. If building or starting the task throws, the
                // catch dismisses it here so it does not stay on screen.
                try {
                    getPartsView().buildProgress().show();
                    SettingTask duplicateTask = getTaskFactory().setting();
                    duplicateTask.setRequest(data);
                    duplicateTask.setCallback(StoryboardFragment.this.new DuplicateCallback());
                    duplicateTask.execute();
                } catch (Exception e) {
                    StoryboardFragment.LOG.debug(e.getMessage(), e);
                    StoryboardFragment.this.dismissProgressDialog();
                }
            }

            @Override
            protected void onPlayerClosed() {
                // Brings the header back to the file-list state: the generic title, no duration,
                // and the upload, full screen and list-or-grid buttons all hidden. Any open
                // submenu is closed as well.
                StoryboardFragment.this.getHeaderViewController().setGlobalMenuShown(false);
                StoryboardFragment.this.getHeaderViewController().setGlobalMenuShown(true);
                StoryboardFragment.this.getHeaderViewController().setTitle(this.getString(R.string.storyboard));
                StoryboardFragment.this.getHeaderViewController().setDurationVisible(false);
                StoryboardFragment.this.getHeaderViewController().setButtonVisible("upload", false);
                StoryboardFragment.this.getHeaderViewController().setButtonVisible("full screen", false);
                StoryboardFragment.this.getHeaderViewController().setButtonVisible("list or grid", false);


                StoryboardFragment.this.hideSubmenu();
            }

            @Override
            protected void onBrowserOpened() {

                // Sets the header for picking clips: the title becomes add_clips, and list-or-grid
                // is the only one of the three buttons shown.
                StoryboardFragment.this.getHeaderViewController().setGlobalMenuShown(false);
                StoryboardFragment.this.getHeaderViewController().setGlobalMenuShown(false);
                StoryboardFragment.this.getHeaderViewController().setButtonVisible("upload", false);
                StoryboardFragment.this.getHeaderViewController().setButtonVisible("full screen", false);
                StoryboardFragment.this.getHeaderViewController().setButtonVisible("list or grid", true);
                StoryboardFragment.this.getHeaderViewController().setDurationVisible(false);
                StoryboardFragment.this.getHeaderViewController().setTitle(this.getString(R.string.add_clips));
            }

            @Override
            @SuppressLint({"DefaultLocale"})
            protected void onLayoutChanged() {
                // Back is offered only while playback is not playing. Full screen is offered only
                // in landscape, and list-or-grid stays hidden while a storyboard is shown.
                StoryboardFragment.this.getHeaderViewController().setBackVisible(!StoryboardFragment.this.storyboardModel.getPlayback().isPlaying());
                StoryboardFragment.this.getHeaderViewController().setHomeVisible(false);
                StoryboardData current = StoryboardFragment.this.storyboardModel.getPlayback().getStoryboard();
                // Upload needs an open storyboard, an available playlist upload, and every clip
                // passing matchesClip.
                StoryboardFragment.this.getHeaderViewController().setButtonVisible("upload", current != null && StoryboardFragment.this.storyboardModel.getConnection().supportsFileTransfer() && current.hasClipMatching(StoryboardFragment.this::matchesClip));
                StoryboardFragment.this.getHeaderViewController().setButtonVisible("full screen", this.isFragmentLandscape());
                StoryboardFragment.this.getHeaderViewController().setButtonVisible("list or grid", false);

                // The duration is made visible before the name is read. If current is null, which
                // the upload check above allows for, these calls throw, and the catch falls back
                // to the generic title while the duration stays visible.
                try {
                    StoryboardFragment.this.getHeaderViewController().setDurationVisible(true);
                    StoryboardFragment.this.getHeaderViewController().setTitle(StoryboardFragment.this.storyboardModel.getPlayback().getStoryboard().getFileName(false));

                    StoryboardFragment.this.getHeaderViewController().setSubtitle(StoryboardFragment.this.storyboardModel.getPlayback().getStoryboard().getDurationString());
                } catch (Exception e) {
                    StoryboardFragment.this.getHeaderViewController().setTitle(this.getString(R.string.storyboard));
                    StoryboardFragment.LOG.debug(e.getMessage(), e);
                }

            }

            @Override
            protected void onModelChanged() {

                // Dismisses and forgets a pending delete confirmation, because the list it would
                // delete was captured before the model changed. It then closes any submenu.
                if (StoryboardFragment.this.deleteDialog != null) {
                    StoryboardFragment.this.deleteDialog.dismiss();
                    StoryboardFragment.this.deleteDialog = null;
                }
                StoryboardFragment.this.hideSubmenu();

            }

            @Override
            protected void onNewStoryboardRequested() {
                // The create form opens only while the file list is shown; showCreateForm checks
                // this itself.
                StoryboardFragment.this.showCreateForm();

            }

            @Override
            protected boolean isBrowserClipSelectable(Clip item) {
                // Browser clips are selectable only when matchesClip accepts them and they are not
                // chunks, as isSelectableClip decides.
                return StoryboardFragment.this.isSelectableClip(item);
            }

            @Override
            protected void onSaveRequired() {
                // Leaves immersive mode and clears the opened flag before the controller closes
                // the storyboard. Later saves by saveOpenStoryboard or the upload listener
                // therefore run without the include flag.
                StoryboardFragment.this.exitImmersiveMode();
                StoryboardFragment.this.storyboardModel.getPlayback().setOpened(false);

                StoryboardFragment.this.storyboardList.closeStoryboard();


            }

            @Override
            protected void onBrowserClipTapped(Clip item) {
                // A tap on a browser clip plays that clip directly; it does not change the
                // selection.
                StoryboardFragment.this.playClip(item);
            }

            @Override
            protected void onStoryboardsDeleted(List<StoryboardData> clips) {
                // Deletes are confirmed only from the file list. While a confirmation is already
                // up, further requests are ignored rather than stacked.
                if (!this.isFileListShown()) {
                    return;
                }

                if (StoryboardFragment.this.deleteDialog == null) {
                    NotifyDialog dialog = getPartsView().buildNotify();
                    dialog.setConfirmationIcon();
                    dialog.setMessageResource(R.string.question_delete);
                    // The positive button hands the list captured now to DeleteConfirmListener. A
                    // later change to the selection does not alter what this dialog deletes.
                    dialog.setPositiveButton(new DeleteConfirmListener(clips));
                    dialog.addNegativeCloseButton();
                    // Clearing the field on dismiss lets the next delete request build a fresh
                    // dialog.
                    dialog.setDismissListener(() -> {
                        StoryboardFragment.this.deleteDialog = null;
                    });
                    dialog.show();

                    StoryboardFragment.this.deleteDialog = dialog;
                }

            }

            @Override
            protected void onClipsAddRequested(List<Clip> clips) {
                // The progress dialog goes up before the list-load task reads the chosen clips.
                // The callback dismisses it on every path.
                getPartsView().buildProgress().show();
                ListLoadTask loadTask = getTaskFactory().listLoad();
                loadTask.setItems(clips);
                loadTask.setCallback(new ResultCallback<TaskResult<StoryboardClipGetResult>>() {
                    @Override
                    public void onResult(TaskResult<StoryboardClipGetResult> result) {
                        StoryboardFragment.this.dismissProgressDialog();
                        // Clips are added only when the task succeeded and the storage result code
                        // is OK. A failed task and a non-OK code both get the same read-error
                        // dialog.
                        if (result.isSuccess() && StoryboardResultCode.OK.equals(result.getData().getResult())) {
                            StoryboardFragment.this.storyboardList.onBrowserClipsAdded(result.getData().getClipList());
                        } else {

                            NotifyDialog dialog = getPartsView().buildNotify();
                            dialog.setErrorIcon();
                            dialog.setMessageResource(R.string.error_failed_to_read_clips);
                            dialog.addPositiveCloseButton();
                            dialog.show();
                        }

                    }
                });
                loadTask.execute();
            }

            @Override
            protected void onStoryboardRenamed(StoryboardData data) {
                // Renaming is offered only from the file list. The edit form is prefilled with the
                // storyboard's getFileName(false) value and its description.
                if (!this.isFileListShown()) {
                    return;
                }

                StoryboardEditController controller = new StoryboardEditController(data.getFileName(false), data.getDescription(), this) {
                    @Override
                    protected void onSave(StoryboardEditController controller, String name, String description) {
                        StoryboardFragment.this.hideSubmenu();

                        int messageRes;
                        StoryboardData current = controller.getStoryboard();
                        // Names are checked in order: an empty name gets the empty-box error
                        // first, then the pattern test, and no task runs while either check fails.
                        if (name.isEmpty()) {
                            messageRes = R.string.error_empty_editbox;
                            NotifyDialog dialog = getPartsView().buildNotify();
                            dialog.setErrorIcon();
                            dialog.setMessageResource(messageRes);
                            dialog.addPositiveCloseButton();
                            dialog.show();
                        } else if (name.matches("^[ \\.].*$")) {
                            messageRes = R.string.error_invalid_characters;
                            NotifyDialog dialog = getPartsView().buildNotify();
                            dialog.setErrorIcon();
                            dialog.setMessageResource(messageRes);
                            dialog.addPositiveCloseButton();
                            dialog.show();
                        } else {
                            // The task receives the current name as the data path, the new name,
                            // and the description. RenameCallback reloads the list on OK and
                            // dismisses the progress dialog shown just after execute.
                            ServiceRequestTask task = getTaskFactory().serviceRequest();
                            task.setDataPath(current.getFileName(false));
                            task.setDataName(name);
                            task.setDataType(description);
                            task.setCallback(StoryboardFragment.this.new RenameCallback());
                            task.execute();
                            getPartsView().buildProgress().show();
                        }
                    }

                    // Closing the rename form does nothing more. Unlike the create form, it never
                    // triggers a reload.
                    @Override
                    public void onDismiss() {
                    }
                };
                // onSave reads the target through controller.getStoryboard(), so the storyboard
                // has to be attached before the submenu is shown.
                controller.setStoryboard(data);
                StoryboardFragment.this.showSubmenuSized(R.layout.layout_storyboard_edit, controller, false);
            }

            @Override
            protected void onStoryboardSelected(StoryboardData data, boolean storyboardOpened) {
                // Selecting a storyboard saves it with the include flag when storyboardOpened is
                // set, and closes it only after a successful save or user confirmation.
                StoryboardFragment.this.saveAndCloseStoryboard(data, storyboardOpened);
            }
        };
    }

    private void showCreateForm() {
        // Same guard as rename. A blank form is shown, and its onSave applies the same empty and
        // leading-space-or-period checks before creating anything.
        if (!storyboardList.isFileListShown()) {
            return;
        }

        showSubmenuSized(R.layout.layout_storyboard_edit, new StoryboardEditController("", "", this) {

            @Override
            protected void onSave(StoryboardEditController controller, String name, String description) {
                StoryboardFragment.this.hideSubmenu();

                try {
                    if (name.isEmpty()) {
                        NotifyDialog dialog = StoryboardFragment.this.getPartsView().buildNotify();
                        dialog.setErrorIcon();
                        dialog.setMessageResource(R.string.error_empty_editbox);
                        dialog.addPositiveCloseButton();
                        dialog.show();

                    } else {
                        if (name.matches("^[ \\.].*$")) {
                            NotifyDialog dialog = StoryboardFragment.this.getPartsView().buildNotify();
                            dialog.setErrorIcon();
                            dialog.setMessageResource(R.string.error_invalid_characters);
                            dialog.addPositiveCloseButton();
                            dialog.show();
                        } else {
                            // The search command carries the new name and description. No progress
                            // dialog is shown for it, and CreateCallback does not dismiss one.
                            SearchCommand search = StoryboardFragment.this.createTaskFactory().searchCommand();
                            search.setFileName(name);
                            search.setDescription(description);
                            search.setCallback(StoryboardFragment.this.new CreateCallback());
                            search.execute();
                            return;
                        }
                    }
                    // Both the validation-error path and the started-task path return here. The
                    // catch below is reached only when building a dialog or starting the command
                    // throws, and it reports a save failure.
                    return;
                } catch (Exception e) {
                    StoryboardFragment.LOG.info(e.getMessage(), e);
                    NotifyDialog dialog = StoryboardFragment.this.getPartsView().buildNotify();
                    dialog.setErrorIcon();
                    dialog.setMessageResource(R.string.error_failed_to_save);
                    dialog.addPositiveCloseButton();
                    dialog.show();
                }
            }

            @Override
            public void onDismiss() {
                // The list is reloaded on dismiss only when the selection is not marked loaded.
                // That happens after a failed loadStoryboard, which clears the flag up front, or
                // after onErrorDialogChecked emptied the list.
                if (!StoryboardFragment.this.storyboardModel.getSelection().isLoaded()) {
                    StoryboardFragment.this.loadStoryboard();
                }
            }


        }, false);

    }

    private void clearFileListSelection() {
        // Delegates to the controller. Callers clear the selection before applying a new list so
        // that no selection points into the old one.
        storyboardList.clearFileListSelection();
    }

    private void saveOpenStoryboard() {
        // Runs only while the player or the browser is shown, that is, while a storyboard is being
        // viewed or edited. Called from onErrorDialogChecked, onNetworkChanged and onDeviceInfo.
        if (storyboardList.isPlayerShown() || storyboardList.isBrowserShown()) {
            UploadStatusTask task = createTaskFactory().uploadStatus();
            task.setRequest(storyboardModel.getPlayback().getStoryboard());
            // The include flag follows the playback opened state, which onSaveRequired clears
            // before closing.
            if (storyboardModel.getPlayback().isOpened()) {
                task.enableIncludeFlag();
            }
            // Saved without a result callback.
            task.disableWithFile();
            task.execute();
        }

    }

    /**
     * A clip that matchesClip accepts but that reports isChunk() is not selectable; every clip
     * matchesClip rejects is excluded too.
     */
    private boolean isSelectableClip(Clip clip) {
        return this.isPartialUploadSupported(clip) && !clip.isChunk();
    }

    @Override
    public boolean isPartialUploadSupported(Clip clip) {
        // Equivalent to matchesClip. onLayoutChanged passes matchesClip directly when deciding on
        // the upload button.
        return this.matchesClip(clip);
    }


    private void loadStoryboard() {
        // The loaded flag is cleared before the query, and only the success path sets it again
        // through applyLoadResult. A failed load therefore leaves it false, so create-form
        // dismissal or onErrorDialogChecked will retry.
        storyboardModel.getSelection().setLoaded(false);
        getPartsView().buildProgress().show();
        BaseTask loadTask = createTaskFactory().statusQuery();
        loadTask.setCallback(new ResultCallback<TaskResult<StoryboardLoadResult>>() {
            @Override
            public void onResult(TaskResult<StoryboardLoadResult> result) {
                StoryboardFragment.this.dismissProgressDialog();
                // On failure only the progress dialog is dismissed, and the current list stays as
                // it was.
                if (result.isSuccess()) {
                    StoryboardFragment.this.clearFileListSelection();
                    StoryboardFragment.this.applyLoadResult(result.getData());
                }
            }
        });
        loadTask.execute();
    }


    private void loadUri(String uri) {
        this.getPartsView().buildProgress().show();
        // Fetches the session for the given id, and the callback reports it in stages.
        FetchJoblistTask task = this.createTaskFactory().fetchJoblist();
        task.setId(uri);
        task.setCallback(new ResultCallback<TaskResult<StoryboardSession>>() {
            @Override
            public void onResult(TaskResult<StoryboardSession> result) {
                StoryboardFragment.this.dismissProgressDialog();
                if (result.isSuccess()) {
                    StoryboardSession session = result.getData();
                    // When the session was renamed, a warning is shown with the original and the
                    // new name. Loading continues anyway.
                    if (session.isModified()) {
                        NotifyDialog dialog = StoryboardFragment.this.getPartsView().buildNotify();
                        dialog.setWarningIcon();
                        dialog.setFormattedMessage(R.string.warning_changed_file_name, session.getOriginalName(), session.getName());
                        dialog.addPositiveCloseButton();
                        dialog.show();
                    }
                    // A file that the listing could not read has been removed again.
                    if (StoryboardResultCode.NG.equals(session.getLoadResult().getResult())) {
                        NotifyDialog dialog = StoryboardFragment.this.getPartsView().buildNotify();
                        dialog.setErrorIcon();
                        dialog.setMessageResource(R.string.error_failed_to_load);
                        dialog.addPositiveCloseButton();
                        dialog.show();
                    }
                    // On task success the session's load result is applied even when it is NG,
                    // after the error dialog above has been shown.
                    StoryboardFragment.this.clearFileListSelection();
                    StoryboardFragment.this.applyLoadResult(result.getData().getLoadResult());
                }
            }
        });
        task.execute();

    }

    private void loadConnector() {
        LOG.debug("initConnectorList");

        // Runs synchronously on the caller's thread, which is onActivityCreated. A failed lookup
        // stores a null connection.
        TaskResult<SingleConnectedDeviceInfo> connectorResult = this.createTaskFactory().selectedProduct().executeSync();
        if (!connectorResult.isSuccess()) {
            LOG.debug("Not Success");
            storyboardModel.setConnection(null);
            return;
        }
        LOG.debug("Success");
        CameraConnectionInfo connection = connectorResult.getData().getConnectorInfo();
        if (connection != null) {
            LOG.debug("CONNECTED : " + connection.getDisplayName(false));
        }

        // On success the connection is stored even when getConnectorInfo returned null; only the
        // log line is skipped in that case.
        storyboardModel.setConnection(connection);
    }

    private void setupContextMenu() {
        // The fragment listens to its own menu. The string ids registered here are the keys that
        // isVisible, isChecked, onCheckChanged and onTextClicked switch on, so a renamed id has to
        // change in all of them.
        ContextMenuController ctx = this.getContextMenuController();
        ctx.setListener(this);
        ctx.addItem("filelist select all", ContextMenuController.ItemType.TEXT, this.getString(R.string.select_all), false);
        ctx.addItem("filelist deselect all", ContextMenuController.ItemType.TEXT, this.getString(R.string.deselect_all), false);
        ctx.addSeparator();
        ctx.addItem("refresh", ContextMenuController.ItemType.TEXT, this.getString(R.string.refresh), false);
        // The only checkbox item. Its state comes from the PLAYER_LIVELOGGING preference through
        // isChecked and is written back in onCheckChanged.
        ctx.addItem("player essencemark", ContextMenuController.ItemType.CHECKBOX, this.getString(R.string.essence_mark_buttons), false);
        ctx.addSeparator();
        ctx.addItem("switch clip title", ContextMenuController.ItemType.TITLE, this.getString(R.string.switch_clip), false);
        ctx.addItem("switch clip proxy", ContextMenuController.ItemType.TEXT, this.getString(R.string.proxy), true);
        ctx.addItem("switch clip high-res", ContextMenuController.ItemType.TEXT, this.getString(R.string.high_res), true);
        ctx.addItem("sort by", ContextMenuController.ItemType.TEXT, this.getString(R.string.sort_by), false);
        ctx.addSeparator();
        ctx.addItem("browser select all", ContextMenuController.ItemType.TEXT, this.getString(R.string.select_all), false);
        ctx.addItem("browser deselect all", ContextMenuController.ItemType.TEXT, this.getString(R.string.deselect_all), false);
    }

    @Override
    public boolean handleBackPressed() {
        // When the base class returns true and the header's back button is visible, the controller
        // handles back and this method reports false. Otherwise the base result is passed through.
        boolean status = super.handleBackPressed();
        if (status && getHeaderViewController().isBackButtonVisible()) {
            this.storyboardList.handleBack();
            status = false;
        }

        return status;
    }

    @Override
    protected void onErrorDismissed() {

        // Reloads once an error is dismissed. If starting the load throws, the progress dialog
        // that loadStoryboard already showed is dismissed here.
        try {
            this.loadStoryboard();
        } catch (Exception e) {
            LOG.debug(e.getMessage(), e);
            this.dismissProgressDialog();
        }

    }

    @Override
    protected void onErrorDialogChecked(boolean isChecked) {
        super.onErrorDialogChecked(isChecked);
        // When shouldConnect is false, the list is loaded locally. When it is true, the only
        // action is saving the open storyboard.
        if (!shouldConnect()) {
            if (isChecked) {
                // A checked dialog empties the list and then clears the loaded flag that
                // applyLoadResult just set. The next create-form dismissal will therefore reload.
                this.clearFileListSelection();
                this.applyLoadResult(StoryboardLoadResult.empty());
                this.storyboardModel.getSelection().setLoaded(false);
            } else if (this.getArguments().containsKey("URI")) {
                String uri = this.getArguments().getString("URI");
                LOG.debug("storyboard arguments.uri=" + uri);
                // The URI argument is removed before loading, so a later call of this handler
                // falls through to the plain reload instead of reopening the same URI.
                this.getArguments().remove("URI");
                this.loadUri(uri);
            } else if (!this.storyboardModel.getSelection().isLoaded()) {
                this.loadStoryboard();
            }
        } else {
            this.saveOpenStoryboard();
        }

    }

    @Override
    public void onNetworkChanged() {
        // Any network change saves the open storyboard, if one is shown, without waiting for a
        // result.
        this.saveOpenStoryboard();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.debug("onCreate");
    }

    @Override
    public boolean isVisible(String id) {
        // Select-all shows only when not everything is selected, and deselect-all only when
        // something is. With some but not all items selected, both appear.
        switch (id) {
            case "filelist select all":
                return this.storyboardList.isFileListShown() && !this.storyboardModel.getSelection().isAllSelected();
            case "filelist deselect all":
                return this.storyboardList.isFileListShown() && !this.storyboardModel.getSelection().isNoneSelected();
            case "refresh":
                return this.storyboardList.isFileListShown();
            case "player essencemark":
            case "switch clip title":
            case "switch clip proxy":
            case "switch clip high-res":
                // Short-circuit evaluation means the storyboard's clip count is read only once the
                // player is shown. All four player entries need at least one clip.
                return this.storyboardList.isPlayerShown() && this.storyboardModel.getPlayback().getStoryboard().getClipCount() > 0;
            case "browser select all":
                return this.storyboardList.hasBrowserPartialSelection();
            case "browser deselect all":
                return this.storyboardList.hasBrowserSelection();
            case "sort by":
                // Sorting is offered only in the browser, and only when it lists at least one
                // clip.
                return this.storyboardList.isBrowserShown() && this.storyboardList.getBrowserClips().size() >= 1;
            default:
                return super.isVisible(id);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The model comes first because the controller's constructor takes it. The connector is
        // loaded afterwards so that setConnection lands on the new model.
        this.storyboardModel = new PlaylistState();
        this.storyboardList = this.createStoryboardController();
        this.loadConnector();

        this.getHeaderViewController().setListener(this);
        this.getHeaderViewController().setTitle(this.getString(R.string.storyboard));
        // Only the context menu button starts visible. onLayoutChanged, onBrowserOpened and
        // onPlayerClosed switch the others.
        this.getHeaderViewController().addButton("context menu", R.drawable.ic_icon_context, true);
        this.getHeaderViewController().addButton("full screen", R.drawable.ic_icon_fit, false);
        this.getHeaderViewController().addButton("upload", R.drawable.ic_icon_upload, false);

        // The list-or-grid icon reflects the stored BROWSER_GRID flag, which defaults to true and
        // then shows the grid icon. onButtonClick flips the flag.
        boolean hType = PreferenceStore.getBoolean(Key.BROWSER_GRID, true);
        this.getHeaderViewController().addButton("list or grid", hType ? R.drawable.ic_icon_grid : R.drawable.ic_icon_list, false);
        this.setupContextMenu();
    }

    @Override
    public boolean isChecked(String id) {
        // Only the essence-mark checkbox has its own state, defaulting to checked. Every other id
        // is answered by the base class.
        return "player essencemark".equals(id) ? PreferenceStore.getBoolean(Key.PLAYER_LIVELOGGING, true) : super.isChecked(id);
    }

    @Override
    public void onCheckChanged(String id, boolean isChecked) {
        if ("player essencemark".equals(id)) {
            // The choice is persisted first so that refreshPlayerView reads the new value.
            PreferenceStore.putBoolean(Key.PLAYER_LIVELOGGING, isChecked);
            this.storyboardList.refreshPlayerView();
        }

    }

    private void applyLoadResult(StoryboardLoadResult result) {

        // The order matters: the storyboards are stored, the file list is redrawn, the browser
        // clips are loaded for the result's active slot, and only then is the selection marked
        // loaded. If any earlier step throws, the flag stays false.
        this.storyboardModel.getSelection().setStoryboards(result.getStoryboardList());
        this.storyboardList.refreshFileListView();
        this.storyboardList.loadBrowserClips(result.getClipMap(), result.getClipUmidMap(), result.getActiveSlot());
        this.storyboardModel.getSelection().setLoaded(true);
    }


    @Override
    protected void onSimplePlayerHidden() {
        // Refreshes the browser selection when the simple player is hidden.
        this.storyboardList.refreshBrowserSelection();
    }

    @Override
    public void onTextClicked(String id) {
        int messageRes;
        switch (id) {
            case "filelist select all":
                this.storyboardList.selectAllFileListItems();
                break;
            case "filelist deselect all":
                this.clearFileListSelection();
                break;
            case "refresh":

                // Refresh runs the same reload as error dismissal, including dismissing the
                // progress dialog when starting the load throws.
                try {
                    this.loadStoryboard();
                } catch (Exception e) {
                    LOG.debug(e.getMessage(), e);
                    this.dismissProgressDialog();
                }

                break;
            case "sort by":
                ViewGroup container = this.inflateSubmenuContent(R.layout.layout_sort_dialog);
                // The stored sort is read, or ClipSortData.getDefault() when none is stored. The
                // LinkedHashMap keeps the four targets in insertion order, each keyed by a fixed
                // string and labelled with its localized text.
                ClipSortData clipSortData = (ClipSortData) PreferenceStore.get(Key.CLIP_SORT, ClipSortData.getDefault());
                String bySort = clipSortData.getSortTarget();
                int orderSort = clipSortData.getSortCondition();
                Map<String, String> data = new LinkedHashMap<>();
                data.put("Order Created", this.getString(R.string.order_created));
                data.put("Name", this.getString(R.string.name));
                data.put("Codec", this.getString(R.string.codec));
                data.put("Length", this.getString(R.string.length));
                // When the user confirms, the new sort target and order are persisted, the browser
                // content is refreshed, and the submenu closes.
                new SortDialog(this.getContext(), data, bySort, orderSort, container, (sort, order) -> {
                    PreferenceStore.put(Key.CLIP_SORT, new ClipSortData(sort, order));
                    storyboardList.refreshBrowserContent();
                    hideSubmenu();
                });
                this.setDefaultSubmenuBackground();
                break;
            case "switch clip proxy":
                // Builds the storyboard with loadSelected, where the high-res case uses load.
                // Either way the controller reopens the result, and a warning is shown only when
                // isChanged() reports that the switch altered it.
                StoryboardLoader.LoadResult loadResult = (new StoryboardLoader(this.storyboardModel.getPlayback().getStoryboard(), this)).loadSelected();
                this.storyboardList.onFileSelected(loadResult.getStoryboard());
                if (loadResult.isChanged()) {
                    messageRes = R.string.warning_disable_switch_clip;
                    NotifyDialog proxyWarning = this.getPartsView().buildNotify();
                    proxyWarning.setWarningIcon();
                    proxyWarning.setMessageResource(messageRes);
                    proxyWarning.addPositiveCloseButton();
                    proxyWarning.show();
                }
                break;
            case "switch clip high-res":
                StoryboardLoader.LoadResult highResLoadResult = (new StoryboardLoader(this.storyboardModel.getPlayback().getStoryboard(), this)).load();
                this.storyboardList.onFileSelected(highResLoadResult.getStoryboard());
                if (highResLoadResult.isChanged()) {
                    messageRes = R.string.warning_disable_switch_clip;

                    NotifyDialog highResWarning = this.getPartsView().buildNotify();
                    highResWarning.setWarningIcon();
                    highResWarning.setMessageResource(messageRes);
                    highResWarning.addPositiveCloseButton();
                    highResWarning.show();
                }
                break;
            case "browser select all":
                this.storyboardList.selectAllBrowserClips();
                break;
            case "browser deselect all":
                this.storyboardList.clearBrowserSelection();
                break;
            // The checkbox is handled in onCheckChanged, and the title entry has no action.
            case "player essencemark":
            case "switch clip title":
            default:
                break;
        }

    }

    private void saveAndCloseStoryboard(StoryboardData item, boolean storyboardOpened) {
        // The save uses the same upload-status task as saveOpenStoryboard. This one shows progress
        // and waits for its result.
        this.getPartsView().buildProgress().show();
        UploadStatusTask task = this.createTaskFactory().uploadStatus();
        task.setRequest(item);
        if (storyboardOpened) {
            task.enableIncludeFlag();
        }

        task.setCallback(new ResultCallback<TaskResult<StoryboardSaveResult>>() {
            @Override
            public void onResult(TaskResult<StoryboardSaveResult> result) {
                StoryboardFragment.this.dismissProgressDialog();
                // Only a successful task with an OK code closes the storyboard and applies the
                // list that the save returned.
                if (result.isSuccess() && StoryboardResultCode.OK.equals(result.getData().getResult())) {
                    StoryboardFragment.this.storyboardList.closeStoryboard();
                    StoryboardFragment.this.applyLoadResult(result.getData().getStoryboardList());

                } else {
                    // On any other outcome the user is asked whether to leave anyway. The positive
                    // button closes without a further save, and the negative button keeps the
                    // storyboard open.
                    NotifyDialog dialog = StoryboardFragment.this.getPartsView().buildNotify();
                    dialog.setConfirmationIcon();
                    dialog.setMessageResource(R.string.question_go_to_menu_with_failing);
                    dialog.setPositiveButton(new BaseDialog.Condition() {
                        @Override
                        public boolean onButtonClick() {
                            StoryboardFragment.this.storyboardList.closeStoryboard();
                            return true;
                        }
                    });
                    dialog.addNegativeCloseButton();
                    dialog.show();
                }

            }
        });
        task.execute();

    }

    @Override
    public void onDeviceInfo(SelectionMode mode, List<CameraConnectionInfo> list) {
        super.onDeviceInfo(mode, list);
        // After the device info is handled by the base class, the open storyboard is saved only
        // when shouldConnect is true.
        if (this.shouldConnect()) {
            this.saveOpenStoryboard();
        }

    }

    @Override
    public void onButtonClick(String id) {
        // The base class sees every id first. This method then handles only the three ids below,
        // and others such as "context menu" match no branch.
        super.onButtonClick(id);
        // Map the header button id to the branch below.
        byte buttonIndex = -1;
        // Each case confirms the id with equals, so only an exact id picks a branch. Any other
        // string leaves buttonIndex at -1 and falls through both switches.
        switch (id.hashCode()) {
            case -1086662883:
                if (id.equals("full screen")) {
                    buttonIndex = 0;
                }
                break;
            case -838595071:
                if (id.equals("upload")) {
                    buttonIndex = 1;
                }
                break;
            case -315330079:
                if (id.equals("list or grid")) {
                    buttonIndex = 2;
                }
        }

        switch (buttonIndex) {
            case 0:
                this.enterImmersiveMode();
                this.storyboardList.refreshAllPanels();
                break;
            case 1:

                // Upload opens only when no submenu is shown. The player is paused, and the upload
                // service list is fetched synchronously before the settings form is built.
                if (!this.isSubmenuShown()) {
                    try {
                        this.storyboardList.pausePlayer();
                        TaskResult<List<UploadServiceInfo>> servicesResult = this.createTaskFactory().ftpDirectoryList().executeSync();
                        // The form is given the model, the services, the listener below, and the
                        // stored EDL format and date flag. These default to "FCP 7 XML" and true.
                        StoryboardUploadSettingController controller = new StoryboardUploadSettingController(this.storyboardModel, servicesResult.getData(), this.uploadSettingListener,
                                PreferenceStore.get(Key.EDL_FORMAT, "FCP 7 XML"), PreferenceStore.getBoolean(Key.STORYBOARD_UPLOAD_WITH_DATE, true), this);
                        this.showSubmenu(R.layout.layout_storyboard_upload_setting, controller);
                    } catch (Exception e) {
                        LOG.debug(e.getMessage(), e);
                    }
                }
                break;
            case 2:
                // Flips the stored flag. For example, a stored true becomes false, is written
                // back, and sets the list icon.
                boolean gridMode = !PreferenceStore.getBoolean(Key.BROWSER_GRID, true);
                PreferenceStore.putBoolean(Key.BROWSER_GRID, gridMode);
                this.getHeaderViewController().setButtonIcon("list or grid", gridMode ? R.drawable.ic_icon_grid : R.drawable.ic_icon_list);
                this.storyboardList.refreshBrowserView();
        }

    }

    /**
     * Handles the settings form's transfer request. It persists the chosen EDL type and flag,
     * saves the storyboard first if it changed, and then queues the upload.
     */
    private final StoryboardUploadSettingController.UploadRequestListener uploadSettingListener = new StoryboardUploadSettingController.UploadRequestListener() {
        @Override
        public void onTransfer(UploadServiceInfo uploadServiceInfo, String proxy, StoryboardData newData, String edlType, Date from, boolean withEdl) {
            PreferenceStore.put(Key.EDL_FORMAT, edlType);
            // withEdl is stored under STORYBOARD_UPLOAD_WITH_DATE, which is the key that
            // onButtonClick reads back as the form's initial value.
            PreferenceStore.putBoolean(Key.STORYBOARD_UPLOAD_WITH_DATE, withEdl);

            StoryboardFragment.this.hideSubmenu();
            try {
                StoryboardData replaceData = null;

                // If several entries share newData's file name, the last one wins.
                for (StoryboardData item : StoryboardFragment.this.storyboardModel.getSelection().getItems()) {
                    if (item.getFileName().equals(newData.getFileName())) {
                        replaceData = item;
                    }
                }

                // A save happens only when a stored entry with the same name exists and differs.
                // With no matching entry, the upload goes ahead without a save.
                if (replaceData != null && replaceData.isDifferentFrom(newData)) {
                    UploadStatusTask saveService = StoryboardFragment.this.createTaskFactory().uploadStatus();
                    saveService.disableWithFile();
                    saveService.setRequest(newData);
                    if (StoryboardFragment.this.storyboardModel.getPlayback().isOpened()) {
                        saveService.enableIncludeFlag();
                    }

                    // The save runs synchronously. A failed task or a non-OK code shows a save
                    // error and returns before any upload job is queued.
                    TaskResult<StoryboardSaveResult> saveResult = saveService.executeSync();
                    if (!saveResult.isSuccess() || !StoryboardResultCode.OK.equals(saveResult.getData().getResult())) {
                        NotifyDialog dialog = StoryboardFragment.this.getPartsView().buildNotify();
                        dialog.setErrorIcon();
                        dialog.setMessageResource(R.string.error_failed_to_save);
                        dialog.addPositiveCloseButton();
                        dialog.show();
                        return;
                    }
                    List<StoryboardData> dest = new ArrayList<>();

                    // The new list keeps its order and replaces each same-named entry with new
                    // StoryboardData(newData). The file list is then redrawn.
                    for (StoryboardData item : StoryboardFragment.this.storyboardModel.getSelection().getItems()) {
                        if (item.getFileName().equals(newData.getFileName())) {
                            dest.add(new StoryboardData(newData));
                        } else {
                            dest.add(item);
                        }
                    }

                    StoryboardFragment.this.storyboardModel.getSelection().setStoryboards(dest);
                    StoryboardFragment.this.storyboardList.refreshFileListView();
                }

                StoryboardFragment.this.getPartsView().buildProgress().show();
                // The job task receives the service id, the proxy string as the storyboard path,
                // newData, the EDL type as the service key, the start date and the withEdl flag.
                StoryboardUploadTask jobTask = StoryboardFragment.this.createTaskFactory().storyboardUpload();
                jobTask.setServiceId(uploadServiceInfo.getServiceId());
                jobTask.setStoryboardPath(proxy);
                jobTask.setRequest(newData);
                jobTask.setServiceKey(edlType);
                jobTask.setDate(from);
                jobTask.setForceFlag(withEdl);
                jobTask.setCallback(new ResultCallback<TaskResult<StoryboardResultCode>>() {
                    @Override
                    public void onResult(TaskResult<StoryboardResultCode> result) {
                        StoryboardFragment.this.dismissProgressDialog();
                        // The generic failure message is the default, and -1 marks the OK case.
                        // For example, UPLOAD_NOSPACE maps to the no-space message, while a failed
                        // task or an unlisted code keeps the default.
                        int messageRes = R.string.error_failed_to_add_jobs;
                        if (result.isSuccess()) {
                            switch (result.getData()) {
                                case OK:
                                    StoryboardFragment.this.showStringToast(R.string.info_added_to_upload_joblist);
                                    messageRes = -1;
                                    break;
                                case DUPLICATE:
                                    messageRes = R.string.error_failed_to_add_jobs_for_duplicated;
                                    break;
                                case UPLOAD_NOSPACE:
                                    messageRes = R.string.error_failed_to_add_jobs_for_no_space;
                                    break;
                                case UPLOAD_MEDIA_PROTECTED:
                                    messageRes = R.string.error_failed_to_add_jobs_for_protected;
                                    break;
                                default:
                                    break;
                            }
                        }

                        if (messageRes != -1) {
                            NotifyDialog dialog = StoryboardFragment.this.getPartsView().buildNotify();
                            dialog.setErrorIcon();
                            dialog.setMessageResource(messageRes);
                            dialog.addPositiveCloseButton();
                            dialog.show();
                        }
                    }
                });
                jobTask.execute();
            } catch (Exception e) {
                StoryboardFragment.LOG.debug(e.getMessage(), e);
            }
        }
    };

    /**
     * Carries the storyboards that were selected when the confirmation opened.
     */
    private class DeleteConfirmListener implements BaseDialog.Condition {

        private final List<StoryboardData> clips;

        DeleteConfirmListener(List<StoryboardData> clips) {
            this.clips = clips;
        }

        @Override
        public boolean onButtonClick() {
            // Runs the validate command on the captured list. On task success it reports a non-OK
            // result with the failed item's name, clears the selection only on OK, and applies the
            // returned list in both cases.
            try {
                StoryboardFragment.this.getPartsView().buildProgress().show();
                JoblistValidateCommand deleteTask = StoryboardFragment.this.createTaskFactory().joblistValidate();
                deleteTask.setItems(clips);
                deleteTask.setCallback(new ResultCallback<TaskResult<StoryboardDeleteResult>>() {
                                  @Override
                                  public void onResult(TaskResult<StoryboardDeleteResult> result) {
                                      StoryboardFragment.this.dismissProgressDialog();
                                      int messageRes;
                                      // When the task itself fails, only the progress dialog is
                                      // dismissed, and the list is neither refreshed nor reported.
                                      if (result.isSuccess()) {
                                          if (!StoryboardResultCode.OK.equals(result.getData().getResult())) {
                                              messageRes = R.string.error_failed_to_delete_item;
                                              NotifyDialog dialog = StoryboardFragment.this.getPartsView().buildNotify();
                                              dialog.setErrorIcon();
                                              dialog.setFormattedMessage(messageRes, result.getData().getFailedName());
                                              dialog.addPositiveCloseButton();
                                              dialog.show();
                                          } else {
                                              StoryboardFragment.this.clearFileListSelection();
                                          }
                                          StoryboardFragment.this.applyLoadResult(result.getData().getStoryboardList());
                                      }
                                  }
                              }
                );
                deleteTask.execute();
            } catch (Exception e) {
                StoryboardFragment.LOG.debug(e.getMessage(), e);
                StoryboardFragment.this.dismissProgressDialog();
                String message = "";
                // When starting the task throws, the message names the first captured item. For
                // example, deleting [A, B] reports A, and an empty list gives no formatted name.
                if (clips.size() >= 1) {
                    message = StoryboardFragment.this.getString(R.string.error_failed_to_delete_item, new Object[]{clips.get(0).getFileName(false)});
                }

                NotifyDialog dialog = StoryboardFragment.this.getPartsView().buildNotify();
                dialog.setErrorIcon();
                dialog.setMessage(message);
                dialog.addPositiveCloseButton();
                dialog.show();
            }

            // Returns true on every path, including after an exception.
            return true;
        }

    }

    /**
     * Handles the result of the create form's search command. No progress dialog was shown, so
     * there is nothing to dismiss.
     */
    private final class CreateCallback implements ResultCallback<TaskResult<StoryboardCreateResult>> {
        @Override
        public void onResult(TaskResult<StoryboardCreateResult> result) {
            int messageRes = R.string.error_failed_to_save;
            if (result.isSuccess()) {
                // OK opens the created storyboard in the controller, and DUPLICATE shows the
                // duplicate-name error. Every other code, and a failed task, shows the generic
                // save error.
                switch (result.getData().getResult()) {
                    case OK:
                        StoryboardFragment.this.storyboardList.openNewStoryboard(result.getData().getCreatedData());
                        messageRes = -1;
                        break;
                    case DUPLICATE:
                        messageRes = R.string.error_duplicate_name;
                        break;
                    default:
                        break;
                }
            }

            if (messageRes != -1) {
                NotifyDialog dialog = StoryboardFragment.this.getPartsView().buildNotify();
                dialog.setErrorIcon();
                dialog.setMessageResource(messageRes);
                dialog.addPositiveCloseButton();
                dialog.show();
            }

        }

    }

    /**
     * Handles the rename result. OK reloads the whole list through loadStoryboard, which sets up a
     * progress dialog again.
     */
    private final class RenameCallback implements ResultCallback<TaskResult<StoryboardResultCode>> {
        @Override
        public void onResult(TaskResult<StoryboardResultCode> result) {
            StoryboardFragment.this.dismissProgressDialog();
            if (result.isSuccess()) {
                int messageRes;
                // DUPLICATE and NG each show their own error. Other codes are only logged, and a
                // failed task gets no dialog at all.
                switch (result.getData()) {
                    case OK:
                        StoryboardFragment.this.loadStoryboard();
                        break;
                    case DUPLICATE:
                        messageRes = R.string.error_duplicate_name;
                        NotifyDialog dialog = StoryboardFragment.this.getPartsView().buildNotify();
                        dialog.setErrorIcon();
                        dialog.setMessageResource(messageRes);
                        dialog.addPositiveCloseButton();
                        dialog.show();
                        break;
                    case NG:
                        messageRes = R.string.error_failed_to_save;
                        NotifyDialog saveFailedDialog = StoryboardFragment.this.getPartsView().buildNotify();
                        saveFailedDialog.setErrorIcon();
                        saveFailedDialog.setMessageResource(messageRes);
                        saveFailedDialog.addPositiveCloseButton();
                        saveFailedDialog.show();
                        break;
                    default:
                        StoryboardFragment.LOG.warn("Unexpected result.");
                }
            }

        }

    }

    /**
     * Handles the copy started by onStoryboardCopyRequested.
     */
    private final class DuplicateCallback implements ResultCallback<TaskResult<StoryboardCopyResult>> {
        @Override
        public void onResult(TaskResult<StoryboardCopyResult> result) {
            StoryboardFragment.this.dismissProgressDialog();
            if (result.isSuccess()) {
                // When the task succeeds but the code is not OK, the error is shown and the
                // returned list is still applied with the selection cleared. A failed task shows
                // the same error and leaves the list untouched.
                if (!StoryboardResultCode.OK.equals(result.getData().getResult())) {
                    int messageRes = R.string.error_failed_to_duplicate;
                    NotifyDialog dialog = StoryboardFragment.this.getPartsView().buildNotify();
                    dialog.setErrorIcon();
                    dialog.setMessageResource(messageRes);
                    dialog.addPositiveCloseButton();
                    dialog.show();
                }
                StoryboardFragment.this.clearFileListSelection();
                StoryboardFragment.this.applyLoadResult(result.getData().getStoryboardList());

            } else {
                int messageRes = R.string.error_failed_to_duplicate;
                NotifyDialog dialog = StoryboardFragment.this.getPartsView().buildNotify();
                dialog.setErrorIcon();
                dialog.setMessageResource(messageRes);
                dialog.addPositiveCloseButton();
                dialog.show();
            }

        }

    }
}
