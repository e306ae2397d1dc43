/*
 * Plays one clip on an Android screen and lets the user edit its metadata and marks, saving those
 * edits before leaving or before a download, clip upload or partial upload. onActivityCreated
 * reads the arguments, builds the ClipListModel and the UI controller, and registers the header
 * buttons and context menu. onErrorDialogChecked then either tries a save or fetches clip info
 * into onClipLoaded, and sets which actions are offered. A header action with unsaved edits runs
 * confirmAction, then runPendingAction and an NrtUploadTask whose label tells NrtResultHandler
 * which follow-up to run. playerController stays null when setup stops early, and several handlers
 * check for that before touching it.
 */
package app.player.nrt;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.FrameLayout;

import app.clip.Clip;
import app.clip.list.ClipListListener;
import app.clip.list.ClipListModel;
import app.clip.payload.PayloadHolder;
import app.connector.model.CameraConnectionInfo;
import app.connector.model.ClipUploadData;
import app.connector.model.FileEntry;
import app.connector.model.FlaggedText;
import app.connector.model.MetadataItem;
import app.connector.model.MetadataItemFactory;
import app.connector.model.MetadataItemList;
import app.connector.model.NrtMetadata;
import app.connector.model.SelectionMode;
import app.connector.model.SingleConnectedDeviceInfo;
import app.connector.model.UploadServiceInfo;
import app.device.callback.CameraServiceApi;
import app.joblist.JoblistManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.servicelog.ClipSet;
import app.task2.ClipInfoTask;
import app.task2.IsItemAvailableTask;
import app.task2.JoblistAddCommand;
import app.task2.NrtUploadTask;
import app.task2.RequestListTask;
import app.task2.SearchTask;
import app.task3.ResultCallback;
import app.task3.TaskResult;
import app.thumbnail.ThumbnailProvider;
import app.ui.function.BaseFunctionFragment;
import app.util.PartialUploadSettings;
import app.util.ScreenUtil;

import com.draratro.promobile.ctbm.common.data.classes.JoblistData;
import com.draratro.promobile.ctbm.common.ui.controllers.ContextMenuController;
import com.draratro.promobile.ctbm.common.ui.parts.ClipUploadSettingController;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.BaseDialog;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.DialogBuilder;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.NotifyDialog;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.main.common.menu.GlobalMenuItem;
import com.draratro.promobile.ctbm.player.ui.controllers.PlayerContentPartialUploadController;
import com.draratro.promobile.ctbm.player.ui.controllers.PlayerContentUiController;

import java.util.ArrayList;
import java.util.List;

import nrt.meta.NrtMetaHolder;
import nrt.meta.NrtMetaUploadResult;

/**
 * 再生画面
 */
public class PlayerFragment extends BaseFunctionFragment implements PlayerContentPartialUploadController.UploadCallback {

    private static final Logger LOG = LoggerFactory.getLogger(PlayerFragment.class);

    // UIコントローラ
    private PlayerContentUiController uiController;
    // モデル（プレイヤー）
    private ClipListModel playerController;

    /**
     * Cached in onActivityCreated and handed to the partial upload controller.
     */
    private Context context;

    /**
     * Set in onActivityCreated from the FileEntry and shown by onClipLoaded through showInfo.
     */
    private String contentId;
    /**
     * Holds the FileEntry's directory, and contentPath below holds its path. Both are assigned
     * only after onActivityCreated's argument check passes, so they stay null on a failed start.
     */
    private String contentTitle;
    private String contentPath;

    /**
     * Model callbacks, registered in onActivityCreated with the model and removed in onDestroy through
     * clearListener.
     */
    private final ClipListListener playerListener = new ClipListListener() {

        // Shows the model's message text in an error dialog with a single close button. Nothing
        // else happens on close, so the player stays open.
        @Override
        public void onError(String message) {
            NotifyDialog dialog = getPartsView().buildNotify();
            dialog.setErrorIcon();
            dialog.setMessage(message);
            dialog.addPositiveCloseButton();
            dialog.show();
        }

        // Informational messages go to the UI controller as on-screen text rather than a dialog.
        @Override
        public void onInfo(String message) {
            uiController.showText(message);
        }

        // When the model reports a stop, the clip properties shown by the UI controller are
        // cleared.
        @Override
        public void onStop() {
            uiController.clearClipProperty();
        }

        // Refreshes are ignored until the model has a player, so the layout is not reapplied
        // before a clip is loaded.
        @Override
        public void onRefresh() {
            if (playerController.hasPlayer()) {
                updateScreenMode();
            }
        }
    };

    /**
     * A stop from the UI is posted through postToHandler rather than run in this callback. The
     * null message makes ForceStopTask stop without an error dialog.
     */
    private final PlayerContentUiController.ContentCallback uiListener = new PlayerContentUiController.ContentCallback() {
        @Override
        public void onPlayerStop() {
            postToHandler(new ForceStopTask(null));
        }
    };

    // プレイヤーを強制停止する
    private class ForceStopTask implements Runnable {

        /**
         * Error text to show once the stop is done; null stops without a dialog.
         */
        private final String message;

        ForceStopTask(String message) {
            this.message = message;
        }

        /**
         * Restores the header base layout, resets the model and hides all five header buttons. It
         * then closes any open popup, context menu or submenu, hides the content and leaves
         * immersive mode, so the screen ends outside full screen with no actions offered.
         */
        @Override
        public void run() {
            LOG.info("Player ForceStop");

            getHeaderViewController().setBaseLayoutVisible(true);
            playerController.reset();
            getHeaderViewController().setButtonVisible("full screen", false);
            getHeaderViewController().setButtonVisible("download", false);
            getHeaderViewController().setButtonVisible("partial upload", false);
            getHeaderViewController().setButtonVisible("upload", false);
            getHeaderViewController().setButtonVisible("context menu", false);

            if (isPopupMenuShown()) {
                dismissPopupMenu();
            }

            if (isContextMenuShown()) {
                hideContextMenu();
            }

            if (isSubmenuShown()) {
                hideSubmenu();
            }

            uiController.hide();
            exitImmersiveMode();

            // Only the failed clip loads in onErrorDialogChecked and onClipLoaded pass a message;
            // the UI stop passes null.
            if (message != null) {
                NotifyDialog dialog = getPartsView().buildNotify();
                dialog.setErrorIcon();
                dialog.setMessage(message);
                dialog.addPositiveCloseButton();
                dialog.show();
            }
        }
    }

    /**
     * Receives NRT save results from runPendingAction only, because startNrtUpload runs silently
     * and its callback only closes the progress dialog. The branch is chosen by the label set on the task, so each detail
     * string here must match its label in runPendingAction exactly. A detail string that matches
     * none of them only closes the progress dialog.
     */
    private final class NrtResultHandler implements ResultCallback<TaskResult<NrtMetaUploadResult>> {
        /**
         * The progress dialog opened by runPendingAction is closed first on every path, success or
         * failure.
         */
        @Override
        public void onResult(TaskResult<NrtMetaUploadResult> result) {
            dismissProgressDialog();
            if (result.isSuccess()) {
                // 成功
                NrtMetaUploadResult nrtMetaUploadResult = result.getData();

                // For a save-only request, OK leaves the screen. A related-clip failure shows an
                // error and leaves when it is dismissed. Any other result asks whether to leave,
                // and its negative button keeps the user on the player with the edits.
                if ("nrt upload only.".equals(nrtMetaUploadResult.getDetailInfo())) {
                    String resultString = nrtMetaUploadResult.getResult();
                    switch (resultString) {
                        case "Nrt Upload OK":
                            leavePlayer();
                            break;
                        case "Nrt Upload Relative Clip NG":
                            NotifyDialog erroroDialog = getPartsView().buildNotify();
                            erroroDialog.setErrorIcon();
                            erroroDialog.setMessageResource(R.string.error_failed_to_save_relative_clip);
                            erroroDialog.addPositiveCloseButton();
                            erroroDialog.setDismissListener(new BaseDialog.DismissListener() {
                                @Override
                                public void onDismiss() {
                                    leavePlayer();
                                }
                            });
                            erroroDialog.show();
                            break;
                        default:
                            NotifyDialog confirmDialog = getPartsView().buildNotify();
                            confirmDialog.setConfirmationIcon();
                            confirmDialog.setMessageResource(R.string.question_go_to_menu_with_failing);
                            confirmDialog.setPositiveButton(new BaseDialog.Condition() {
                                @Override
                                public boolean onButtonClick() {
                                    leavePlayer();
                                    return true;
                                }
                            });
                            confirmDialog.addNegativeCloseButton();
                            confirmDialog.show();
                            break;
                    }
                } else if ("nrt upload by partial upload.".equals(nrtMetaUploadResult.getDetailInfo())) {
                    String resultString = nrtMetaUploadResult.getResult();
                    switch (resultString) {
                        case "Nrt Upload OK":
                            // confirmAction reads isLivePreview, so once this is false a later
                            // action saves without the mark-limit question.
                            playerController.setLivePreview(false);
                            playerController.setPlayerData(nrtMetaUploadResult.getNrtMetaXmlData());
                            showPartialUploadSetting();
                            break;
                        case "Nrt Upload Relative Clip NG":
                            playerController.setLivePreview(false);
                            playerController.setPlayerData(nrtMetaUploadResult.getNrtMetaXmlData());
                            NotifyDialog confirmDialog = getPartsView().buildNotify();
                            confirmDialog.setErrorIcon();
                            confirmDialog.setMessageResource(R.string.error_failed_to_save_relative_clip);
                            confirmDialog.setPositiveButton(new BaseDialog.Condition() {
                                @Override
                                public boolean onButtonClick() {
                                    showPartialUploadSetting();
                                    return true;
                                }
                            });
                            confirmDialog.show();
                            break;
                        default:
                            NotifyDialog erroroDialog = getPartsView().buildNotify();
                            erroroDialog.setErrorIcon();
                            erroroDialog.setMessageResource(R.string.error_failed_to_save);
                            erroroDialog.addPositiveCloseButton();
                            erroroDialog.show();
                            break;
                    }
                } else if ("nrt upload by upload.".equals(nrtMetaUploadResult.getDetailInfo())) {
                    String resultString = nrtMetaUploadResult.getResult();
                    switch (resultString) {
                        case "Nrt Upload OK":
                            playerController.setLivePreview(false);
                            playerController.setPlayerData(nrtMetaUploadResult.getNrtMetaXmlData());
                            showClipUploadSetting();
                            break;
                        case "Nrt Upload Relative Clip NG":
                            playerController.setLivePreview(false);
                            playerController.setPlayerData(nrtMetaUploadResult.getNrtMetaXmlData());
                            NotifyDialog confirmDialog = getPartsView().buildNotify();
                            confirmDialog.setErrorIcon();
                            confirmDialog.setMessageResource(R.string.error_failed_to_save_relative_clip);
                            confirmDialog.setPositiveButton(new BaseDialog.Condition() {
                                @Override
                                public boolean onButtonClick() {
                                    showClipUploadSetting();
                                    return true;
                                }
                            });
                            confirmDialog.show();
                            break;
                        default:
                            NotifyDialog erroroDialog = getPartsView().buildNotify();
                            erroroDialog.setErrorIcon();
                            erroroDialog.setMessageResource(R.string.error_failed_to_save);
                            erroroDialog.addPositiveCloseButton();
                            erroroDialog.show();
                            break;
                    }
                } else if ("nrt upload by download.".equals(nrtMetaUploadResult.getDetailInfo())) {
                    String resultString = nrtMetaUploadResult.getResult();
                    switch (resultString) {
                        case "Nrt Upload OK":
                            playerController.setLivePreview(false);
                            playerController.setPlayerData(nrtMetaUploadResult.getNrtMetaXmlData());
                            addDownloadJob();
                            break;
                        case "Nrt Upload Relative Clip NG":
                            playerController.setLivePreview(false);
                            playerController.setPlayerData(nrtMetaUploadResult.getNrtMetaXmlData());
                            NotifyDialog confirmDialog = getPartsView().buildNotify();
                            confirmDialog.setErrorIcon();
                            confirmDialog.setMessageResource(R.string.error_failed_to_save_relative_clip);
                            confirmDialog.setPositiveButton(new BaseDialog.Condition() {
                                @Override
                                public boolean onButtonClick() {
                                    addDownloadJob();
                                    return true;
                                }
                            });
                            confirmDialog.show();
                            break;
                        default:
                            NotifyDialog erroroDialog = getPartsView().buildNotify();
                            erroroDialog.setErrorIcon();
                            erroroDialog.setMessageResource(R.string.error_failed_to_save);
                            erroroDialog.addPositiveCloseButton();
                            erroroDialog.show();
                            break;
                    }
                }

            } else {
                // 失敗
                NotifyDialog dialog = getPartsView().buildNotify();
                // A failed task reports the generic save error whatever its label was, and the
                // screen stays open.
                dialog.setErrorIcon();
                dialog.setMessageResource(R.string.error_failed_to_save);
                dialog.addPositiveCloseButton();
                dialog.show();
            }
        }
    }

    /**
     * Writes the edited title, creator, description and marks into the NrtMetadata returned by
     * getPlayer, then builds the holder from that metadata's document. startNrtUpload and
     * runPendingAction call it before showing any progress dialog.
     */
    private NrtMetaHolder buildEditedMetaHolder() {
        // Apply the edited values to the player's metadata and wrap it in a holder for upload.
        final NrtMetadata metadata = playerController.getPlayer();
        metadata.setTitle(playerController.getName());
        metadata.setCreator(playerController.getCreator());
        metadata.setDescription(playerController.getDescription());

        // Update KLV packet table
        final MetadataItemList itemList = metadata.getKlvPacketTable();
        // Builds the indices 0 to n-1 for the n non-marker items, for example {0, 1, 2} for three
        // items, and removes them. Every mark from the model is then offered back through
        // addIfAllowed.
        List<MetadataItem> nonMarkerItems = itemList.getNonMarkerItems();
        if (nonMarkerItems.size() > 0) {
            int[] indices = new int[nonMarkerItems.size()];
            for (int i = 0; i < nonMarkerItems.size(); i++) {
                indices[i] = i;
            }
            itemList.removeIndices(indices);
        }
        for (MetadataItemFactory item : playerController.getMarks()) {
            itemList.addIfAllowed(item.toItem());
        }
        metadata.setKlvPacketTable(itemList);

        // The last-update time is set after the title fields and the table, just before the
        // document is taken.
        metadata.updateLastUpdateNow();

        return new NrtMetaHolder(metadata.getDocument());
    }

    /**
     * ダウンロードジョブを追加する。書き込み許可が必要な場合は先に要求する。
     */
    private void addDownloadJob() {
        List<Clip> materials = new ArrayList<>();
        materials.add(playerController.getMaterial());
        List<Uri> uris;
        // On API level R and later, the joblist entries for the material are turned into URIs. If
        // there are any, write access is requested through MediaStore, and onActivityResult with
        // request code 1 adds the job once it is granted. On older levels, or with no URIs, the
        // job is added directly. The short-circuit means the URIs are only computed on R and
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
            !(uris = JoblistManager.getInstance().getUris(buildJoblist(materials))).isEmpty()) {
            PendingIntent editPendingIntent = MediaStore.createWriteRequest(requireContext().getContentResolver(), uris);

            // If the request cannot be launched, the exception is only logged, so no job is added
            // and the user sees nothing.
            try {
                startIntentSenderForResult(editPendingIntent.getIntentSender(), 1, null, 0, 0, 0, null);
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
            }
        } else {
            addToDownloadJoblist(materials);
        }
    }

    /**
     * Leaves the player screen. It resets the model and hides the header buttons. It then returns
     * to the item recorded in "PlayerSourceData", passing its payload as "PlayerResumeData", or to
     * the browser when no source was given. Each step is null-checked because this also runs after
     * onActivityCreated gave up, when the model and UI controller were never built. Any exception is only
     * logged at debug level.
     */
    private void leavePlayer() {
        try {
            if (playerController != null) {
                playerController.reset();
            }

            // These are the same five header buttons that ForceStopTask hides.
            if (getHeaderViewController() != null) {
                getHeaderViewController().setButtonVisible("full screen", false);
                getHeaderViewController().setButtonVisible("download", false);
                getHeaderViewController().setButtonVisible("partial upload", false);
                getHeaderViewController().setButtonVisible("upload", false);
                getHeaderViewController().setButtonVisible("context menu", false);
            }

            if (uiController != null) {
                uiController.hide();
            }

            PayloadHolder sourceData = (PayloadHolder) getArguments().get("PlayerSourceData");
            if (sourceData != null) {
                Bundle arguments = new Bundle();
                arguments.putSerializable("PlayerResumeData", sourceData.getPayload());

                navigateTo(sourceData.getItem(), arguments);
            } else {
                navigateTo(GlobalMenuItem.BROWSER);
            }
        } catch (Exception ex) {
            LOG.debug(ex.getMessage(), ex);
        }
    }

    /**
     * Runs synchronously through executeSync. A failed task and a null connector both set the transfer
     * state to null, which means not connected.
     */
    private void loadConnectorList() {
        LOG.debug("initConnectorList");
        // Called from onActivityCreated before the UI controller is built, so the model already
        // holds its connection, or null, when that controller is created.
        TaskResult<SingleConnectedDeviceInfo> connectorList = createTaskFactory().selectedProduct().executeSync();
        if (!connectorList.isSuccess()) {
            LOG.debug("Not Success");
            playerController.setConnection(null);
        } else {
            LOG.debug("Success");
            SingleConnectedDeviceInfo deviceInfo = connectorList.getData();

            // The connector info can be null even when the task succeeds, so it is logged only
            // when present.
            CameraConnectionInfo connectionInfo = deviceInfo.getConnectorInfo();
            if (connectionInfo != null) {
                LOG.debug("CONNECTED : " + connectionInfo.getDisplayName(false));
            }

            playerController.setConnection(connectionInfo);    // nullの場合は未接続
        }
    }

    /**
     * Called for non-portrait orientations by updateScreenMode and onConfigurationChanged, and by
     * the full-screen button. It shows the full-screen button and applies the controller's
     * portrait layout.
     */
    private void showFullScreen() {
        getHeaderViewController().setButtonVisible("full screen", true);
        uiController.applyPortraitLayout();
    }

    /**
     * The portrait counterpart: it hides the full-screen button and applies the controller's
     * landscape layout.
     */
    private void hideFullScreen() {
        getHeaderViewController().setButtonVisible("full screen", false);
        uiController.applyLandscapeLayout();
    }

    /**
     * Restores the header and leaves immersive mode before choosing the layout from isPortrait().
     */
    private void updateScreenMode() {
        // Leaving immersive mode, clearing upload-pending and showing the base layout undo
        // everything the full-screen button set, before the orientation picks the layout.
        exitImmersiveMode();
        playerController.setUploadPending(false);
        getHeaderViewController().setBaseLayoutVisible(true);

        if (isPortrait()) {
            hideFullScreen();
        } else {
            showFullScreen();
        }
    }

    private void showPartialUploadSetting() {
        try {
            // The FTP directory list is fetched synchronously. If it fails, no submenu opens and
            // no message is shown, and any exception is only logged.
            TaskResult<List<UploadServiceInfo>> result = createTaskFactory().ftpDirectoryList().executeSync();
            if (result.isSuccess()) {
                List<UploadServiceInfo> list = result.getData();
                // New PartialUploadSettings are created each time the submenu opens. The fragment
                // fills both final arguments, one of which is the UploadCallback whose upload()
                // method this class implements.
                showSubmenu(
                        R.layout.layout_player_partialupload_setting,
                        new PlayerContentPartialUploadController(
                                context, playerController,
                                new PartialUploadSettings(),
                                list, this, this
                        )
                );
            }
        } catch (Exception e) {
            LOG.debug(e.getMessage(), e);
        }
    }

    private void showClipUploadSetting() {
        try {
            TaskResult<List<UploadServiceInfo>> result = createTaskFactory().ftpDirectoryList().executeSync();
            if (result.isSuccess()) {
                List<UploadServiceInfo> list = result.getData();

                // Only the current material is sent. The model turns it into upload data, and the
                // same material supplies the drive key below.
                List<Clip> materials = new ArrayList<>();
                materials.add(playerController.getMaterial());
                List<ClipUploadData> requestList = playerController.toTransferClips(materials);

                // getConnection() is dereferenced here for general-directory support, so a null
                // connection throws, the catch logs it, and no submenu opens.
                ClipUploadSettingController.UploadSettings settings = new ClipUploadSettingController.UploadSettings(
                        playerController.getMaterial().getDriveKey(),
                        null,
                        list,
                        requestList,
                        playerController.getConnection().supportsGeneralDirectory()
                );

                showSubmenu(
                        R.layout.layout_clip_upload_setting,
                        new ClipUploadSettingController(settings, new ClipUploadSettingController.TransferCallback() {
                            @Override
                            public void onTransfer(String driveKey, UploadServiceInfo settings, String clipSortKey, List<ClipUploadData> uploads) {
                                try {
                                    RequestListTask connectorTask = createTaskFactory().requestList();
                                    connectorTask.setQuery(settings.getServiceId());
                                    connectorTask.setSortKey(clipSortKey);
                                    connectorTask.setFlag(playerController.getConnection().supportsRemoteSetting());
                                    connectorTask.setRequests(uploads);
                                    connectorTask.setCallback(result -> onUploadJoblistAdded(result));
                                    connectorTask.execute();
                                } catch (Exception e) {
                                    LOG.debug(e.getMessage(), e);
                                }
                                hideSubmenu();
                            }
                        }, null) {
                            // The anonymous subclass makes the controller's dialogs come from this
                            // fragment's builder, and its empty onDismiss means closing the
                            // submenu triggers nothing here.
                            @Override
                            public DialogBuilder getPartsView() {
                                return PlayerFragment.this.getPartsView();
                            }

                            @Override
                            public void onDismiss() {
                            }
                        }
                );

            }
        } catch (Exception e) {
            LOG.debug(e.getMessage(), e);
        }
    }

    /**
     * Saves only when edits exist and the material is NRT. The task runs silently and its
     * callback only closes the progress dialog.
     */
    private void startNrtUpload() {
        // Called from onNetworkChanged, onDeviceInfo and onErrorDialogChecked. It does nothing
        // unless the model reports edits and the material is local.
        if (playerController.isChanged() &&
            playerController.getMaterial().isLocal()) {

            NrtMetaHolder holder = buildEditedMetaHolder();

            getPartsView().buildProgress().show();
            NrtUploadTask task = createTaskFactory().nrtUpload();
            task.setClip(playerController.getMaterial());
            task.setTarget(holder);
            task.setLabel("nrt upload only.");
            task.setCallback(result -> dismissProgressDialog());
            // Because the task is silent and its callback only closes the progress dialog,
            // NrtResultHandler never receives the "nrt upload only." result from here. Nothing
            // here marks the edits as saved.
            task.setSilent();
            task.execute();
        }
    }

    /**
     * The follow-up after a save: NONE leaves the screen, as a back press does, and the other
     * values resume the header action that asked for the save.
     */
    public enum PendingAction {
        PARTIAL_UPLOAD, UPLOAD, DOWNLOAD, NONE
    }

    /**
     * The press is taken over only when the base class handled it and the header is showing.
     * Unsaved edits then go through confirmAction and otherwise the screen is left, and false is
     * returned. In every other case the base result is passed on.
     */
    @Override
    public boolean handleBackPressed() {
        boolean handled = super.handleBackPressed();
        if (handled && getHeaderViewController().isVisible()) {
            if (playerController.isChanged()) {
                confirmAction(PendingAction.NONE);
            } else {
                leavePlayer();
            }
            return false;
        }
        return handled;
    }

    /**
     * A null model means onActivityCreated gave up, so closing the error leaves the screen.
     */
    @Override
    protected void onErrorDismissed() {
        if(playerController == null) {
            leavePlayer();
        }
    }

    @Override
    public void onNetworkChanged() {
        // Each network change triggers a save attempt, which startNrtUpload skips unless there are
        // local edits.
        startNrtUpload();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // upload() and onCheckChanged also call this directly with the current configuration.
        // Clearing upload-pending and showing the base layout undo the full-screen button, but
        // immersive mode is not left here.
        playerController.setUploadPending(false);
        getHeaderViewController().setBaseLayoutVisible(true);

        // After a forced stop, the model reports cancelled and the layout is left unchanged; only
        // the flag and the base layout are reset.
        if (!playerController.isCancelled()) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                hideFullScreen();
            } else {
                showFullScreen();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Null when onActivityCreated returned early for missing arguments.
        if (playerController != null) {
            playerController.clearListener();
        }

        super.onDestroy();
    }

    @Override
    protected void onErrorDialogChecked(boolean shouldConnect) {
        super.onErrorDialogChecked(shouldConnect);

        // Null means onActivityCreated returned early. The screen is left unless shouldConnect is true.
        if (playerController == null) {
            // 初期化に失敗した場合
            if (!shouldConnect) {
                leavePlayer();
            }
            return;
        }

        // The matchesClip result becomes the model's busy flag. Below it hides the upload button,
        // and onClipLoaded reads it back through isBusy to offer partial upload.
        boolean needBuffer = matchesClip(playerController.getMaterial());
        playerController.setBusy(needBuffer);

        // Only internal or external materials are checked. The model becomes active only if the
        // synchronous check succeeds and returns TRUE, and other materials keep their existing
        // active state.
        if (playerController.getMaterial().isInternal() ||
            playerController.getMaterial().isExternal()
        ) {
            IsItemAvailableTask task = createTaskFactory().isItemAvailable();
            task.setClip(playerController.getMaterial());
            TaskResult<Boolean> result = task.executeSync();
            playerController.setActive(result.isSuccess() && Boolean.TRUE.equals(result.getData()));
        }

        // The labelled block lets a model that already has a player skip the clip info fetch with
        // break, while still reaching the header updates after it.
        CAMERA_CHECK:
        if (shouldConnect()) {
            startNrtUpload();
        } else {
            if (playerController.hasPlayer()) {
                break CAMERA_CHECK;
            }

            getPartsView().buildProgress().show();
            // Clip info is fetched asynchronously behind a progress dialog. Success passes the
            // text to onClipLoaded, and failure force-stops with the clip error.
            ClipInfoTask task = createTaskFactory().clipInfo();
            task.setClip(playerController.getMaterial());
            task.setCallback(new ResultCallback<TaskResult<FlaggedText>>() {
                @Override
                public void onResult(TaskResult<FlaggedText> result) {
                    dismissProgressDialog();
                    if (result.isSuccess()) {
                        onClipLoaded(result.getData());
                    } else {
                        postToHandler(new ForceStopTask(getString(R.string.error_failed_to_get_clip)));
                    }
                }
            });
            task.execute();
        }

        // アクションを設定する
        getHeaderViewController().setButtonVisible("context menu", playerController.isActive() && playerController.isTransferEnabled());

        // Download is offered only for a proxy material that is not local, while a connection
        // exists and is connected. The null check comes before isConnected so a missing connection
        // is never dereferenced.
        getHeaderViewController().setButtonVisible("download", playerController.getMaterial().isProxy() &&
                                !playerController.getMaterial().isLocal() &&
                                playerController.getConnection() != null &&
                                playerController.getConnection().isConnected()
        );

        // Upload is hidden if any condition holds. For example, a connected camera with a
        // non-local material and no buffer need shows it, while a local material hides it whatever
        // the connection.
        boolean uploadDisabled = needBuffer ||
                                 playerController.getMaterial().isLocal() ||
                                 playerController.getConnection() == null ||
                                 !playerController.getConnection().isConnected();
        getHeaderViewController().setButtonVisible("upload", !uploadDisabled);
    }

    /**
     * @param clips ジョブリストへ追加するクリップ
     * @return ジョブリストアイテムリスト
     */
    private List<JoblistData> buildJoblist(List<Clip> clips) {
        // The thumbnail provider and connection info come from the ClipSet singleton, not the
        // model, and every entry shares them. An empty clip list gives an empty result.
        ClipSet clipSet = ClipSet.getInstance();

        List<JoblistData> joblistData = new ArrayList<>();
        ThumbnailProvider thumbnailProvider = clipSet.getThumbnailProvider();
        CameraConnectionInfo connectionInfo = clipSet.getConnectionInfo();

        for (Clip clip : clips) {
            joblistData.add(
                    new JoblistData(thumbnailProvider, connectionInfo, clip)
            );
        }

        return joblistData;
    }

    /**
     * ダウンロードの追加要求
     *
     * @param materials ジョブリストへ追加するデータセット
     */
    private void addToDownloadJoblist(List<Clip> materials) {
        getPartsView().buildProgress().show();
        JoblistAddCommand task = createTaskFactory().joblistAdd();
        task.setEntries(materials);
        task.setCallback(new ResultCallback<TaskResult<Boolean>>() {
            @Override
            public void onResult(TaskResult<Boolean> result) {
                dismissProgressDialog();
                // Only a successful task whose data is TRUE counts as added; a FALSE or null
                // result shows the add-job error.
                if (result.isSuccess() && Boolean.TRUE.equals(result.getData())) {
                    showToast(getString(R.string.info_added_to_download_joblist));
                } else {
                    NotifyDialog dialog = getPartsView().buildNotify();
                    dialog.setErrorIcon();
                    dialog.setMessageResource(R.string.error_failed_to_add_jobs_for_full);
                    dialog.addPositiveCloseButton();
                    dialog.show();
                }
            }
        });
        task.execute();
    }

    /**
     * アップロードの追加要求
     *
     * @param result ジョブリスト追加結果
     */
    private void onUploadJoblistAdded(TaskResult<CameraServiceApi.ConnectionResult> result) {
        // Both upload paths end here: RequestListTask from the clip upload submenu and SearchTask
        // from upload().
        if (result.isSuccess() && result.getData() == CameraServiceApi.ConnectionResult.SUCCESS) {
            showToast(getString(R.string.info_added_to_upload_joblist));
        } else {
            // The DEVICE_BUSY check also runs on failed results, so a busy device gets its own
            // message. Any other data, null included, gets the generic add-job error.
            int messageResource = result.getData() == CameraServiceApi.ConnectionResult.DEVICE_BUSY
                    ? R.string.error_failed_to_operate_camera_for_busy
                    : R.string.error_failed_to_add_jobs;

            // 追加失敗を通知する
            NotifyDialog dialog = getPartsView().buildNotify();
            dialog.setErrorIcon();
            dialog.setMessageResource(messageResource);
            dialog.addPositiveCloseButton();
            dialog.show();
        }
    }

    @Override
    public boolean isChecked(String name) {
        // Only the "essencemark" item added in onActivityCreated is known; any other name reads as
        // unchecked.
        if ("essencemark".equals(name)) {
            return playerController.isLiveLoggingEnabled();
        }
        return false;
    }

    @Override
    public boolean isVisible(String name) {
        // Uses the same two conditions as the context menu button in onErrorDialogChecked, so the
        // item shows only when the model is both active and transfer-enabled.
        return "essencemark".equals(name) && playerController.isActive() && playerController.isTransferEnabled();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // context is cached before the argument check, so it is set even when setup stops early.
        this.context = getContext();

        FileEntry data = (FileEntry) getArguments().get("PlayerPlayData");
        Clip clip = (Clip) getArguments().get("PlayerClipInfo");
        // On missing arguments this returns with playerController and uiController still null, and
        // no header buttons are registered.
        if (clip == null || data == null) {
            LOG.error("illegal player starting.");
            return;
        }

        LOG.debug("Relative Clip Num:" + clip.getRelevantClips().size());

        contentId = data.getName();
        String clipName = clip.getName();
        contentTitle = data.getDirectory();
        contentPath = data.getPath();

        // The model gets the fragment's handler and the listener above. It must exist before
        // loadConnectorList, which writes the connection into it.
        playerController = new ClipListModel(getHandler(), context, clip, data.getLength(), ScreenUtil.isTablet(context), playerListener);

        loadConnectorList();

        // The UI controller is bound to the host's frame_content view and also receives the model,
        // the UI stop callback and this fragment.
        uiController = new PlayerContentUiController(getActivity(), (FrameLayout) findViewInHost(R.id.frame_content), playerController, uiListener, this);

        // ヘッダ群を設定する。
        getHeaderViewController().setListener(this);
        getHeaderViewController().setTitle(clipName);
        getHeaderViewController().setGlobalMenuShown(true);
        // Buttons are registered under these names, and every later visibility call and
        // onButtonClick use the same strings, so an id has to change everywhere at once.
        getHeaderViewController().addButton("context menu", R.drawable.ic_icon_context, false);
        // The full-screen button starts shown only when isPortrait() is false, matching
        // updateScreenMode.
        getHeaderViewController().addButton("full screen", R.drawable.ic_icon_fit, isPortrait() == false);

        // These three start visible. onErrorDialogChecked and onClipLoaded then set their
        // visibility from the material and connection state.
        getHeaderViewController().addButton("download", R.drawable.ic_icon_download, true);
        getHeaderViewController().addButton("partial upload", R.drawable.ic_icon_transfer, true);
        getHeaderViewController().addButton("upload", R.drawable.ic_icon_upload, true);

        // コンテキストメニューを設定する。
        getContextMenuController().setListener(this);
        // The essencemark checkbox starts unchecked, isChecked and isVisible supply its live
        // state, and onCheckChanged handles toggles.
        getContextMenuController().addItem("essencemark", ContextMenuController.ItemType.CHECKBOX, getString(R.string.essence_mark_buttons), false);
    }

    @Override
    public void onDeviceInfo(SelectionMode selectionMode, List<CameraConnectionInfo> deviceList) {
        super.onDeviceInfo(selectionMode, deviceList);

        // Device info updates trigger the same save attempt as network changes, but only when
        // shouldConnect() is true.
        if (shouldConnect()) {
            startNrtUpload();
        }
    }

    /**
     * @param source 取得したクリップ情報
     */
    private void onClipLoaded(FlaggedText source) {
        try {
            // If loadFromXml throws, the exception is only logged, and the finally block still
            // checks whether a player exists.
            playerController.loadFromXml(source);

            // Partial upload needs a connected camera and the busy flag set from matchesClip in
            // onErrorDialogChecked.
            getHeaderViewController().setButtonVisible("partial upload", playerController.getConnection() != null && playerController.getConnection().isConnected() && playerController.isBusy());

            // UI の初期化
            uiController.showInfo(contentId, contentTitle, contentPath);
            uiController.showContent();

        } catch (Exception e) {
            LOG.debug(e.getMessage(), e);
        } finally {
            // Whether or not loading threw, a model without a player is force-stopped with the
            // clip error, which also hides the button set above.
            if (!playerController.hasPlayer()) {
                postToHandler(new ForceStopTask(getString(R.string.error_failed_to_get_clip)));
            }
        }
    }

    /**
     * The label selects the NrtResultHandler branch; NONE keeps "nrt upload only.", whose success
     * leaves the screen. Only NullPointerException is caught. The progress dialog is shown after
     * buildEditedMetaHolder, so a failure there leaves no dialog open.
     */
    private void runPendingAction(final PendingAction action) {
        try {
            NrtMetaHolder holder = buildEditedMetaHolder();
            getPartsView().buildProgress().show();

            // For example, UPLOAD maps to "nrt upload by upload.", and NrtResultHandler answers it
            // by reloading the player data and opening the clip upload submenu.
            String nrtLabel = "nrt upload only.";
            if (action == PendingAction.PARTIAL_UPLOAD) {
                nrtLabel = "nrt upload by partial upload.";
            } else if (action == PendingAction.UPLOAD) {
                nrtLabel = "nrt upload by upload.";
            } else if (action == PendingAction.DOWNLOAD) {
                nrtLabel = "nrt upload by download.";
            }

            NrtUploadTask task = createTaskFactory().nrtUpload();
            task.setClip(playerController.getMaterial());
            task.setTarget(holder);
            task.setLabel(nrtLabel);
            // Unlike startNrtUpload, this task is not set silent, and its result goes to
            // NrtResultHandler.
            task.setCallback(new NrtResultHandler());
            task.execute();

        } catch (NullPointerException e) {
            LOG.debug(e.getMessage(), e);
        }
    }


    /**
     * アップロード前に確認を行う
     *
     * @param action アップロード対象アクション
     */
    private void confirmAction(final PendingAction action) {
        // Outside live preview the save runs at once without a question.
        if (!playerController.isLivePreview()) {
            runPendingAction(action);
        } else {
            // エッセンスマーク数が上限を超えている場合は確認を行う
            NotifyDialog dialog = getPartsView().buildNotify();
            dialog.setConfirmationIcon();
            dialog.setMessageResource(R.string.question_save_marks_exceed_limit);
            dialog.setPositiveButton(new BaseDialog.Condition() {
                @Override
                public boolean onButtonClick() {
                    runPendingAction(action);
                    return true;
                }
            });
            // Declining skips the save and continues with the action as if nothing had changed.
            // For NONE the screen is left with the edits unsaved.
            dialog.setNegativeButton(new BaseDialog.Condition() {
                @Override
                public boolean onButtonClick() {
                    if (action == PendingAction.NONE) {
                        leavePlayer();
                    } else if (action == PendingAction.PARTIAL_UPLOAD) {
                        showPartialUploadSetting();
                    } else if (action == PendingAction.UPLOAD) {
                        showClipUploadSetting();
                    } else if (action == PendingAction.DOWNLOAD) {
                        addDownloadJob();
                    }
                    return true;
                }
            });
            dialog.show();
        }
    }

    /**
     * Called by the partial upload controller. Without player metadata it only reports the add-job
     * error. Otherwise it searches with the tenant, clip name, destination and sort key, bounded
     * by the in and out frames and the player's last frame index.
     */
    @Override
    public void upload(String tenantKey, String clipName, String destinationKey, String clipSortKey) {
        if (playerController.getPlayer() == null) {
            NotifyDialog dialog = getPartsView().buildNotify();
            dialog.setErrorIcon();
            dialog.setMessage(getString(R.string.error_failed_to_add_jobs));
            dialog.addPositiveCloseButton();
            dialog.show();
        } else {
            SearchTask task = createTaskFactory().search();
            task.setQuery(tenantKey);
            task.setSortKey(clipName);

            task.setClip(playerController.getMaterial());

            task.setPaging(playerController.getInPoint().getFrames(), playerController.getOutPoint().getFrames(), playerController.getPlayer().getLastFrameIndex());
            task.setFilterX(destinationKey);
            task.setFilterY(clipSortKey);
            // getConnection() is used without a null check here, unlike the header visibility
            // checks.
            task.setExactMatch(playerController.getConnection().supportsRemoteSetting());

            task.setCallback(result -> onUploadJoblistAdded(result));
            task.execute();
        }

        // In both branches the submenu is closed and the layout reapplied without waiting for the
        // task result, which leaves full-screen mode.
        hideSubmenu();

        onConfigurationChanged(getResources().getConfiguration());
    }

    @Override
    public void onCheckChanged(String id, boolean checked) {
        // Toggles after a forced stop are logged and ignored.
        if (playerController.isCancelled()) {
            LOG.error("isForceStop");
            return;
        }

        LOG.debug("onContextMenuItemCheckedChange " + id + " " + checked);

        if ("essencemark".equals(id)) {
            // After the model's live logging changes, the current configuration is reapplied,
            // which clears upload-pending and shows the base layout.
            playerController.setLiveLogging(checked);
            onConfigurationChanged(getResources().getConfiguration());
        }
    }

    @Override
    public void onButtonClick(String buttonId) {
        super.onButtonClick(buttonId);
        switch (buttonId) {
            case "full screen":
                // Full screen marks upload pending, hides the header base layout and enters
                // immersive mode; updateScreenMode undoes all three.
                playerController.setUploadPending(true);
                getHeaderViewController().setBaseLayoutVisible(false);
                enterImmersiveMode();
                showFullScreen();
                break;

            // Each transfer button goes through confirmAction only when edits exist, so the save
            // runs first and NrtResultHandler continues with the same action. Other ids get only
            // the superclass handling.
            case "partial upload":
                if (playerController.isChanged()) {
                    confirmAction(PendingAction.PARTIAL_UPLOAD);
                } else {
                    showPartialUploadSetting();
                }
                break;

            case "upload":
                if (playerController.isChanged()) {
                    confirmAction(PendingAction.UPLOAD);
                } else {
                    showClipUploadSetting();
                }
                break;

            case "download":
                if (playerController.isChanged()) {
                    confirmAction(PendingAction.DOWNLOAD);
                } else {
                    addDownloadJob();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1 is the request code passed with the MediaStore write request in
        // addDownloadJob.
        if (requestCode == 1) {
            LOG.debug("onActivityResult: " + resultCode + ". data: " + data);
            // A declined or cancelled write request adds no job and shows no message.
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            // The material list is rebuilt from the current model as addDownloadJob builds it,
            // because the earlier list is not kept.
            List<Clip> materials = new ArrayList<>();
            materials.add(playerController.getMaterial());
            addToDownloadJoblist(materials);
        }
    }
}
