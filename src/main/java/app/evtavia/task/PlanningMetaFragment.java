package app.evtavia.task;

import android.os.Bundle;

import app.clip.Clip;
import app.connector.model.CameraConnectionInfo;
import app.connector.model.MediaProfile;
import app.connector.model.ModuleHolder;
import app.connector.model.PlanningMetadata;
import app.connector.model.SelectionMode;
import app.connector.model.SingleConnectedDeviceInfo;
import app.connector.model.UploadServiceInfo;
import app.evtavia.model.PlanningMetadataManager;
import app.evtavia.ui.EvtaViaPanel;
import c.c.b.a.c.d.PreferenceStore;
import app.task2.ClipLoadTask;
import app.task2.ClipQueryTask;
import app.task2.FileLoadTask;
import app.task2.ItemDeleteTask;
import app.task2.LookupTask;
import app.task2.MetadataLoadTask;
import app.task2.MetadataSaveTask;
import app.task2.PlanningMetadataLoadTask;
import app.task2.PlanningMetadataTask;
import app.task3.ResultCallback;
import app.task3.TaskResult;
import app.ui.function.BaseFunctionFragment;
import app.util.AppConstants;
import app.util.StringUtils;
import camera.monitor.status.ConnectorStatus;
import com.draratro.promobile.ctbm.common.data.classes.EssenceMarks;
import com.draratro.promobile.ctbm.common.data.classes.Key;
import com.draratro.promobile.ctbm.common.ui.controllers.ContextMenuController;
import com.draratro.promobile.ctbm.common.ui.parts.ClipUploadSettingController;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.BaseDialog;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.DialogBuilder;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.NotifyDialog;
import com.draratro.promobile.ctbm.main.R;
import planning.metadata.PlanningCreateConfig;
import planning.metadata.PlanningMetadataController;
import planning.metadata.PlanningMetadataCreateResult;
import planning.metadata.PlanningMetadataInfo;
import planning.metadata.PlanningMetadataLocalState;
import planning.metadata.PlanningMetadataMapGetLocalResult;
import planning.metadata.PlanningMetadataMapGetRemoteResult;
import planning.metadata.PlanningMetadataMapGetResult;
import planning.metadata.PlanningMetadataMapRequest;
import planning.metadata.PlanningMetadataOptions;
import planning.metadata.PlanningMetadataState;
import planning.metadata.PlanningMetadataTransferResult;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fields stay null until onActivityCreated assigns them, so the callbacks and start-up methods
 * below rely on that having run; the header and the context menu both report to this fragment as
 * their listener.
 */
public class PlanningMetaFragment extends BaseFunctionFragment {

    static final org.slf4j.Logger LOG9 = org.slf4j.LoggerFactory.getLogger(PlanningMetaFragment.class);

    /**
     * Shared PlanningMetadataManager singleton. Its drive key decides which branch loadFile and
     * saveFile take, and its transfer-enabled flag is cleared when a task starts and set again in
     * this class only by onDriveInfoLoaded, onDriveInfoWithMedia and onMediaInfoLoaded.
     */
    private PlanningMetadataManager planningModel;

    /**
     * File names of the current selection, rebuilt by clearCheckedFiles and handed to the panel by
     * updateContent. Being a HashSet, two selected entries with the same file name count once; it
     * is null until onActivityCreated, and clearCheckedFiles then only logs a warning.
     */
    private Set<String> checkedFiles;

    private EvtaViaPanel contentView;

    private String mediaId = "";

    /**
     * Delete confirmation currently on screen, or null. onFileInfoPageShown dismisses it when the
     * panel moves to a file's page, so a confirmation raised for the list does not stay open over
     * that page.
     */
    private BaseDialog confirmDialog = null;

    /**
     * Registered with the panel in onActivityCreated; each method turns a panel event into a
     * fragment action, and most of them read the drive key and connection from planningModel
     * before choosing what to do.
     */
    private EvtaViaPanel.EvtaViaCallbacks contentListener = new EvtaViaPanel.EvtaViaCallbacks() {
        @Override
        public void loadFile(PlanningMetadata planningMetadata) {
            LOG9.debug("onLoadPlanningMetadata"
                    + " planningMetadata:" + planningMetadata);
            // A null file returns before any load and also before the EssenceMarks update at the
            // end.
            if (planningMetadata == null) {
                return;
            }

            final CameraConnectionInfo connectorInfo
                    = planningModel.getConnectorInfo();
            if (planningModel.isLocalDrive()) {
                if (connectorInfo != null && connectorInfo.getConnectionState()
                        == AppConstants.ConnectionState.CONNECTED) {
                    // Passed as the loadFlag of updateLocalPlanningMetadata, which forwards it
                    // together with isLocalPlanningMetadata true; updatePlanningMetadata then
                    // takes its load-only branch whatever the panel's edit state.
                    boolean isLocalPlanningMetadata = true;

                    boolean updated = updateLocalPlanningMetadata(
                            planningMetadata, connectorInfo, isLocalPlanningMetadata);
                    if (!updated) {
                        NotifyDialog notify = getPartsView().buildNotify();
                        notify.setErrorIcon();
                        notify.setMessageResource(R.string.error_failed_to_load);
                        notify.addPositiveCloseButton();
                        notify.show();
                    }
                } else {
                    NotifyDialog notify = getPartsView().buildNotify();
                    notify.setWarningIcon();
                    notify.setMessageResource(R.string.warning_device_not_found);
                    notify.addPositiveCloseButton();
                    notify.show();
                }
            } else if (planningModel.isExternalDrive()) {
                // Arguments are isLocalPlanningMetadata false, loadFlag true, isEditFinish false
                // and validation false. A panel with no edits therefore leads to a load-only
                // PlanningMetadataTask, one with edits to a PlanningMetadataLoadTask that saves
                // and loads; a drive key not starting with ext makes updatePlanningMetadata show a
                // load error.
                updatePlanningMetadata(planningMetadata, connectorInfo,
                        planningModel.getDriveKey(), false, true, false, false);
            }

            // The shot mark values are read from the file object passed in, whatever the outcome
            // of the branches above, including when a warning or error dialog was shown.
            String[] itemString = planningMetadata.getMergedMetaItems().getShotMarkValues();

            // Save to EssenceMark
            EssenceMarks essenceMarks = PreferenceStore.get(
                    Key.ESSENCE_MARK, EssenceMarks.getDefault());
            // Slot i receives value i and is enabled only when that value is non-empty. Example:
            // values {"A", "", "C"} enable slots 0 and 2 with A and C and disable slot 1 with an
            // empty text; slots beyond the array length keep what was stored before.
            for (int i = 0; i < itemString.length; i++) {
                essenceMarks.setData(i, !itemString[i].isEmpty(),
                        itemString[i]);
            }
            // The whole EssenceMarks object is written back; it was read with
            // EssenceMarks.getDefault() passed as the default value.
            PreferenceStore.set(Key.ESSENCE_MARK, essenceMarks);
        }

        @Override
        public void saveFile(PlanningMetadata planningMetadata) {
            LOG9.debug("onUpdatePlanningMetadata"
                    + " planningMetadata:" + planningMetadata);
            if (planningMetadata == null) {
                return;
            }

            if (planningMetadata.isUpdated()) {
                savePlanningMetadata(planningMetadata, "localstorage");
            } else {
                if (planningModel.isLocalDrive()) {
                    savePlanningMetadata(planningMetadata, planningModel.getDriveKey());
                } else {
                    // flag is passed as isLocalPlanningMetadata, so the load branch follows the
                    // panel's edit state instead of being forced to load only.
                    boolean flag = false;
                    boolean validation = true;

                    updatePlanningMetadata(planningMetadata, planningModel.getConnectorInfo(),
                            planningModel.getDriveKey(), flag, planningMetadata.isModified(),
                            true, validation);
                }
            }
        }

        @Override
        public void createFile(String fileName, long timestamp) {
            LOG9.debug("onCreatePlanningMetadata , " + fileName + " , " + timestamp);
            LookupTask lookupTask = createTaskFactory().lookup();
            lookupTask.setName(fileName);
            lookupTask.setClipId(timestamp);

            TaskResult<PlanningMetadataCreateResult> result = lookupTask.executeSync();
            if (result.isSuccess() && result.getData() != null) {
                PlanningMetadataCreateResult planningMetadataCreateResult = result.getData();
                boolean success = planningMetadataCreateResult.isSuccess();
                String file = planningMetadataCreateResult.getFactor();
                PlanningMetadata planningMetadata = planningMetadataCreateResult.getData();
                onCreatePlanningMetadataFinished(success, file, planningMetadata);
            } else {
                onCreatePlanningMetadataFinished(false, "", null);
            }
        }

        @Override
        public void transferFile(PlanningMetadata oldMeta, PlanningMetadata newMeta) {
            LOG9.debug("onTransfer");
            if (oldMeta == null) {
                return;
            }

            PlanningMetadataManager.PlanningMetadataResult result =
                    planningModel.buildPlanningMetadataResult(
                            oldMeta, mediaId, newMeta);
            if (result.getUploads().size() > 100) {
                NotifyDialog notify = getPartsView().buildNotify();
                notify.setErrorIcon();
                notify.setMessageResource(R.string.error_failed_to_add_jobs_for_full);
                notify.addPositiveCloseButton();
                notify.show();
                return;
            }

            showUploadSettings(result);
        }

        @Override
        public void deleteFiles(List<PlanningMetadata> files) {
            confirmDelete(files, planningModel.getDriveKey());
        }

        @Override
        public void playMaterial(Clip clip) {
            playClip(clip);
        }

        @Override
        public Clip getPlayingMaterial() {
            return getVisibleClip();
        }

        @Override
        public void selectDrive(String driveName) {
            LOG9.debug("onDriveChanged driveKey=" + driveName);

            changeCurrentDrive(driveName);
        }

        @Override
        public void onFileInfoPageShown() {
            if (confirmDialog != null) {
                confirmDialog.dismiss();
                confirmDialog = null;
            }
        }

        @Override
        public void onFileListPageShown() {
            getHeaderViewController().setTitle(getString(R.string.evtavia));
            getHeaderViewController().setButtonVisible("context menu", contentView.isFileListShown()
                    || contentView.isMaterialTab());
        }

        @Override
        public void updateContextMenuButton() {
            getHeaderViewController().setButtonVisible("context menu", contentView.isFileListShown()
                    || contentView.isMaterialTab());
        }

        @Override
        public boolean isReady() {
            boolean flag = planningModel.checkConnectedAndReady();
            LOG9.debug("isRemoteAvailable : " + (flag ? "true" : "false"));
            return flag;
        }

        @Override
        public void setEnabled(boolean enable) {
            getHeaderViewController().setGlobalMenuShown(!enable);
        }

        @Override
        public void onDialogDismissed() {
            LOG9.debug("cancelNewCreatePlanningMetaDataCancel");
            if (!planningModel.isTransferEnabled()) {
                readPlanningMetadata(false);
            }
        }

        @Override
        public void saveFileInfo(PlanningMetadata info, List<ModuleHolder> files) {
            planningModel.clearPlanningMetadata(info);
            planningModel.setPlanningMetadataList(files);
            getHeaderViewController().setTitle(StringUtils.removeFileExtension(info.getFileName()));
        }
    };

    /**
     * Reloads every drive's file lists with a MetadataLoadTask. flag true means a refresh that
     * needs the camera: without a connection it stops with a warning, except on a local drive,
     * which goes on reading without details. The selection is cleared and transfer disabled first,
     * so a stopped or failed run leaves transferEnabled false. The callback applies the lists,
     * then switches to the current drive and rebuilds or relabels the tabs.
     */
    private void readPlanningMetadata(boolean flag) {
        LOG9.debug("readPlanningMetadata :" + flag);

        clearCheckedFiles(true);
        planningModel.setTransferEnabled(false);

        // Example: flag true, no connection and an external drive key show the warning and return;
        // the same case on a local drive falls through and loads with refresh false.
        if (flag && !isConnectorAvailable()) {
            if (!planningModel.isLocalDrive()) {
                NotifyDialog notify = getPartsView().buildNotify();
                notify.setWarningIcon();
                notify.setMessageResource(R.string.warning_device_not_found);
                notify.addPositiveCloseButton();
                notify.show();
                return;
            }
        }

        String driveKey = planningModel.getDriveKey();

        // These three drive keys get no reload at all: no progress dialog, no task, and
        // transferEnabled stays false from the step above.
        if (driveKey.equals("localsd") || driveKey.equals("intsd")
                || driveKey.equals("int - ")) {
            return;
        }

        getPartsView().buildProgress().show();

        String stockReloadMessage = null;
        String mediaIcon = null;
        String mediaMessage = null;

        // refresh equals flag && isConnectorAvailable(); a false flag never asks for details, even
        // with a camera connected.
        boolean refresh;
        if (!flag) {
            refresh = false;
        } else if (isConnectorAvailable()) {
            refresh = true;
        } else {
            refresh = false;
        }

        // All three message arguments are null here, whereas updatePlanningMetadata passes
        // info_loaded as the first one on its load paths.
        Map<String, String> infoMessageMap = planningModel.buildMessageMap(
                stockReloadMessage, mediaIcon, mediaMessage);

        final MetadataLoadTask metadataLoadTask = createTaskFactory().metadataLoad();
        metadataLoadTask.setIncludeDetails(refresh);
        metadataLoadTask.setMetadata(infoMessageMap);

        metadataLoadTask.setCallback(new ResultCallback<TaskResult<PlanningMetadataMapGetResult>>() {
            @Override
            public void onResult(TaskResult<PlanningMetadataMapGetResult> result) {
                LOG9.debug("PlanningMetadataMapGetTask onCallback");
                dismissProgressDialog();
                // A failed task or null data only dismisses the progress dialog: lists, drive and
                // tabs stay as they were and transferEnabled stays false.
                if (result.isSuccess() && result.getData() != null) {
                    PlanningMetadataMapGetResult planningMetadataMapGetResult = result.getData();
                    boolean isRemoteAvailable = planningMetadataMapGetResult.isRemote();
                    PlanningMetadataMapGetLocalResult localResult = planningMetadataMapGetResult.getLocalResult();
                    PlanningMetadataMapGetRemoteResult remoteResult = planningMetadataMapGetResult.getRemoteResult();
                    Map data = planningMetadataMapGetResult.getMap();

                    // isRemote picks the applier: with camera data the local, remote and material
                    // maps are all set, otherwise only the local map.
                    if (isRemoteAvailable) {
                        onDriveInfoWithMedia(localResult, remoteResult, data);
                    } else {
                        onDriveInfoLoaded(localResult, data);
                    }

                    // The notconnected key is never kept as the current drive; the screen falls
                    // back to localstorage instead.
                    String currentDriveKey;
                    if (!planningModel.getDriveKey().equals("notconnected")) {
                        currentDriveKey = planningModel.getDriveKey();
                    } else {
                        currentDriveKey = "localstorage";
                    }

                    // A null or empty active key from the remote side counts as none, leaving
                    // strRemoteActiveDriveKey null.
                    String strRemoteActiveDriveKey = null;
                    if (remoteResult.getActiveDriveKey() != null
                            && !remoteResult.getActiveDriveKey().isEmpty()) {
                        LOG9.debug("Remote ActiveDriveKey"
                                + remoteResult.getActiveDriveKey());
                        strRemoteActiveDriveKey = remoteResult.getActiveDriveKey();
                    }
                    LOG9.debug("PlanningMetadataMapGetTask onCallback"
                            + " CurrentDriveKey=" + currentDriveKey);
                    // changeCurrentDrive runs before the tab update so that the selection mode and
                    // checkedFiles already match the chosen drive.
                    changeCurrentDrive(currentDriveKey);
                    // With no remote data and no remote active drive only the tab label changes;
                    // otherwise the tabs are rebuilt so remote drives appear, with the remote
                    // active key, possibly null, passed through.
                    if (!isRemoteAvailable && strRemoteActiveDriveKey == null) {
                        applyDriveKey(currentDriveKey);
                    } else {
                        updateActiveDrive(currentDriveKey, strRemoteActiveDriveKey);
                    }
                }
            }
        });

        metadataLoadTask.execute();
    }

    /**
     * flag true just empties the set. flag false refills it from the panel's selected files, but
     * only while the drive key is localstorage. Example: with two files selected on localstorage
     * and flag false the set holds both names afterwards; the same call on an external drive
     * leaves it empty.
     */
    private void clearCheckedFiles(boolean flag) {
        LOG9.debug("setDeselect"
                + " deselect=" + flag);

        if (checkedFiles == null) {
            LOG9.warn("CheckedFileSet null");
            return;
        }
        checkedFiles.clear();

        if (!flag && planningModel.getDriveKey().equals("localstorage")) {
            for (PlanningMetadata file : contentView.getSelectedFiles()) {
                checkedFiles.add(file.getFileName());
            }
        }
    }

    /**
     * Saves the selected file without a progress dialog or result callback. Nothing happens when
     * no file is selected or the drive is not local; it runs when a connection change is detected
     * and on network changes.
     */
    private void forceSaveSelectedFile() {
        LOG9.debug("forcedSavePlanningMetadata");

        PlanningMetadata planningMetadata = contentView.getSelectedFile();
        if (planningMetadata == null) {
            LOG9.debug("planningMetadata null");
            return;
        }

        if (!planningModel.isLocalDrive()) {
            LOG9.debug("not local");
            return;
        }

        String driveKey = planningModel.getDriveKey();
        boolean isForced = true;
        // isForced makes savePlanningMetadataTo start a silent ClipLoadTask without fallback whose
        // result is never applied, so the lists are not refreshed afterwards.
        savePlanningMetadataTo(planningMetadata, driveKey, isForced);
    }

    /**
     * Asks synchronously which device is selected and stores its connection info and its status on
     * the model; on failure both are set to null so no earlier connection survives. On success a
     * null connection info is stored as it is and just not logged.
     */
    private void initConnectorList() {
        LOG9.debug("initConnectorList");

        TaskResult<SingleConnectedDeviceInfo> result = createTaskFactory().selectedProduct().executeSync();
        if (!result.isSuccess()) {
            LOG9.debug("Not Success");
            // The casts select the setConnection overload for each type, one taking
            // CameraConnectionInfo and one taking ConnectorStatus.
            planningModel.setConnection((CameraConnectionInfo) null);
            planningModel.setConnection((ConnectorStatus) null);
        } else {
            LOG9.debug("Success");

            SingleConnectedDeviceInfo task_result = result.getData();

            CameraConnectionInfo connectionInfo = task_result.getConnectorInfo();
            ConnectorStatus connectorStatus = task_result.getConnectorStatus();
            if (connectionInfo != null) {
                LOG9.debug("CONNECTED : " + connectionInfo.getDisplayName(false));
            }
            planningModel.setConnection(connectionInfo);
            planningModel.setConnection(connectorStatus);
        }
    }

    private boolean isConnectorAvailable() {
        boolean flag = planningModel.isConnected();
        return flag;
    }

    /**
     * Start-up entry point. When shouldConnect() reports a detected connection change, only the
     * selected file is saved silently; otherwise a URI argument is opened once or, without one,
     * the normal start runs.
     */
    private void handleStart() {
        if (shouldConnect()) {
            LOG9.info("isDetectConnectedToDisconnected true");
            forceSaveSelectedFile();
        } else {
            if (getArguments().containsKey("URI")) {
                String uriData = getArguments().getString("URI");
                // The URI is removed from the arguments right after being read, so a later start
                // does not import the same file again.
                getArguments().remove("URI");
                startFromUri(uriData);
            } else {
                startExecution();
            }
        }
    }

    private void reloadPlanningMetadata() {
        readPlanningMetadata(true);
    }

    /**
     * Refreshes the connection and, only while transferEnabled is false, resets the screen: drive
     * localstorage, tabs rebuilt with int - as active key, and a forced reload. Once a result has
     * been applied, a restart keeps the current drive and lists. updateContent runs right after
     * the reload is started, before its result arrives.
     */
    private void startExecution() {
        LOG9.debug("startExec");

        initConnectorList();

        if (!planningModel.isTransferEnabled()) {
            clearCheckedFiles(true);
            planningModel.setDriveKey("localstorage");
            contentView.initDeviceTabs(planningModel.getConnectorInfo(),
                    planningModel.getConnection(),
                    "localstorage", "int - ");
            reloadPlanningMetadata();
            updateContent();
        }
    }

    /**
     * Pushes the current drive key and the selected names to the panel's device tabs; called after
     * drive changes and list updates.
     */
    private void updateContent() {
        LOG9.debug("updateContent");
        contentView.setDeviceTabs(planningModel.getDriveKey(), checkedFiles);
    }

    @Override
    public boolean handleBackPressed() {
        boolean handled = super.handleBackPressed();
        // On a file's page (the header shows its back button) Back saves an edited file or shows
        // the list, and returns false.
        if (handled && getHeaderViewController().isBackButtonVisible()) {
            hideSubmenu();
            contentView.showSelectedFileInfo();
            return false;
        }
        return handled;
    }

    @Override
    public void onNetworkChanged() {
        forceSaveSelectedFile();
    }

    @Override
    protected void onSimplePlayerHidden() {
        contentView.resetFileInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        LOG9.debug("onResume");
        contentView.onResume();
    }

    @Override
    protected void onErrorDialogChecked(boolean checked) {
        super.onErrorDialogChecked(checked);
        LOG9.debug("onStart");
        handleStart();
    }

    /**
     * Order matters: the drive key is stored first because isLocalDrive reads it. Multi-select is
     * enabled only on a local drive; a non-local drive empties the selection, while a local one
     * refills it from the panel, which clearCheckedFiles does only for the localstorage key.
     */
    private void changeCurrentDrive(String currentDriveKey) {
        LOG9.debug("changeCurrentDrive driveKey=" + currentDriveKey);
        planningModel.setDriveKey(currentDriveKey);
        contentView.setMultiSelect(planningModel.isLocalDrive());
        clearCheckedFiles(!planningModel.isLocalDrive());
        updateContent();
    }

    /**
     * Error dialog with a ready-made message text, used for a failed file load and for the profile
     * text of a disabled copy result.
     */
    private void showCopyFileFailed(String message) {
        LOG9.debug("copyFileFailed");
        NotifyDialog notify = getPartsView().buildNotify();
        notify.setErrorIcon();
        notify.setMessage(message);
        notify.addPositiveCloseButton();
        notify.show();
    }


    /**
     * Opening from a URI starts on localstorage and passes isRemote true, so execIntent asks for
     * forced creation whenever a camera is connected.
     */
    private void startFromUri(String uriData) {
        initConnectorList();
        changeCurrentDrive("localstorage");
        boolean isSet = true;
        execIntent(uriData, isSet);
    }

    private void applyDriveKey(String driveKey) {
        contentView.updateDeviceTabLabel(driveKey);
    }

    @Override
    public boolean isVisible(String contextMenuItem) {
        LOG9.debug("isContextMenuItemVisible " + contextMenuItem
        );

        boolean isFileList = contentView.isFileListShown();
        LOG9.debug("isFileList " + isFileList
        );

        boolean isMaterialTab = contentView.isMaterialTab();
        LOG9.debug("isMaterialTab " + isMaterialTab
        );

        boolean isLocalDrive = planningModel.isLocalDrive();
        LOG9.debug("isLocalDrive " + isLocalDrive
        );

        final CameraConnectionInfo connectionInfo = planningModel.getConnectorInfo();
        // With no connection info, file transfer counts as unsupported, which hides both browser
        // items.
        boolean isFileTransfer = connectionInfo != null && connectionInfo.supportsFileTransfer();
        LOG9.debug("isFileTransfer " + isFileTransfer
        );

        switch (contextMenuItem) {
            case "refresh":
                return isFileList;
            case "switch clip proxy":
            case "switch clip title":
            case "switch clip high-res":
                // The clip switch items, the title included, appear only with a connector, on the
                // material tab and outside the file list.
                return (!isConnectorAvailable()) ?
                        false :
                        (!isFileList
                                && isMaterialTab);
            // Each ternary returns the negation of its OR chain: the item is visible only when
            // every listed condition is false.
            case "filelist select all":
                return (!isFileList
                        || !isLocalDrive
                        || !contentView.hasUnselectedFile()) ?
                        false :
                        true;
            case "filelist deselect all":
                return (!isFileList
                        || !isLocalDrive
                        || !contentView.hasCheckedFiles()) ?
                        false :
                        true;
            case "browser select all":
                return (!isConnectorAvailable()
                        || !isFileTransfer
                        || isFileList
                        || !isMaterialTab
                        || !contentView.hasSelectableMaterial()) ?
                        false :
                        true;
            case "browser deselect all":
                return (!isConnectorAvailable()
                        || !isFileTransfer
                        || isFileList
                        || !isMaterialTab
                        || !contentView.isMaterialSelected()) ?
                        false :
                        true;
            default:
                return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG9.debug("onCreate");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LOG9.debug("onActivityCreated");

        planningModel = PlanningMetadataManager.getInstance();
        planningModel.setTransferEnabled(false);

        contentView = new EvtaViaPanel(
                getContext(),
                contentFrame,
                R.layout.layout_evtavia_content,
                this,
                true);

        contentView.setCallbacks(contentListener);
        getHeaderViewController().setListener(this);
        getHeaderViewController().setTitle(getString(R.string.evtavia));
        getHeaderViewController().addButton(
                "context menu",
                R.drawable.ic_icon_context,
                true);

        getContextMenuController().setListener(this);

        // These item ids are the same strings matched in isVisible and onTextClicked, so an id
        // changed here must change in both. Separators split the menu into clip switch, selection
        // and refresh groups.
        getContextMenuController().addItem(
                "switch clip title",
                ContextMenuController.ItemType.TITLE,
                getString(R.string.switch_clip),
                false
        );
        getContextMenuController().addItem(
                "switch clip proxy",
                ContextMenuController.ItemType.TEXT,
                getString(R.string.proxy),
                true
        );
        getContextMenuController().addItem(
                "switch clip high-res",
                ContextMenuController.ItemType.TEXT,
                getString(R.string.high_res),
                true
        );
        getContextMenuController().addSeparator();
        getContextMenuController().addItem(
                "filelist select all",
                ContextMenuController.ItemType.TEXT,
                getString(R.string.select_all),
                false
        );
        getContextMenuController().addItem(
                "filelist deselect all",
                ContextMenuController.ItemType.TEXT,
                getString(R.string.deselect_all),
                false
        );
        getContextMenuController().addItem(
                "browser select all",
                ContextMenuController.ItemType.TEXT,
                getString(R.string.select_all),
                false
        );
        getContextMenuController().addItem(
                "browser deselect all",
                ContextMenuController.ItemType.TEXT,
                getString(R.string.deselect_all),
                false
        );
        getContextMenuController().addSeparator();
        getContextMenuController().addItem(
                "refresh",
                ContextMenuController.ItemType.TEXT,
                getString(R.string.refresh),
                false
        );
        // The proxy upload target defaults to true when nothing is stored, the same default
        // onTextClicked uses when reading it back.
        boolean upload_issr = PreferenceStore.get(
                Key.PLANNING_METADATA_PROXY_UPLOAD_TARGET, true);
        contentView.setProxyMode(upload_issr);
        // The selection set is created last; clearCheckedFiles called before this point only logs
        // a warning.
        checkedFiles = new HashSet<>();
    }

    /**
     * Loads a file from the given URI with a FileLoadTask, including its metadata, and asks for
     * forced creation only when a camera is connected and isRemote is true. Success goes to
     * onPlanningMetadataCopied; a failed task or null data shows the failed-to-get-file error and
     * leaves transferEnabled false.
     */
    private void execIntent(String uri, boolean isRemote) {
        LOG9.debug("intentExec arguments.uri=" + uri
                + " isRemote=" + isRemote);

        getPartsView().buildProgress().show();

        // false keeps the current localstorage selection while the file loads.
        clearCheckedFiles(false);
        planningModel.setTransferEnabled(false);

        final FileLoadTask fileLoadTask = createTaskFactory().fileLoad();
        fileLoadTask.setForceCreate(isConnectorAvailable() && isRemote);
        fileLoadTask.setPath(uri);
        fileLoadTask.setWithMetadata(true);

        fileLoadTask.setCallback(new ResultCallback<TaskResult<PlanningCreateConfig>>() {
            @Override
            public void onResult(TaskResult<PlanningCreateConfig> result) {
                LOG9.debug("PlanningMetadataCopyTask onCallback");

                dismissProgressDialog();

                if (result.isSuccess() && result.getData() != null) {
                    PlanningCreateConfig config = result.getData();
                    onPlanningMetadataCopied(config);
                } else {
                    showCopyFileFailed(getString(R.string.error_failed_to_get_file));
                }
            }
        });

        fileLoadTask.execute();
    }

    /**
     * Rebuilds the device tabs from the current connection with the given current and remote
     * active keys, the latter possibly null, and then labels the current tab.
     */
    private void updateActiveDrive(String currentDriveKey, String strRemoteActiveDriveKey) {
        contentView.initDeviceTabs(planningModel.getConnectorInfo(), planningModel.getConnection(),
                currentDriveKey, strRemoteActiveDriveKey);
        contentView.updateDeviceTabLabel(currentDriveKey);
    }

    /**
     * Reports the copy first: an enabled result compares the requested key with the returned drive
     * key and warns when they differ, a disabled one shows its profile text as an error. The lists
     * are applied in either case, the remote ones only when the remote flag is set, and the tabs
     * are rebuilt with the current drive key.
     */
    private void onPlanningMetadataCopied(final PlanningCreateConfig createConfig) {
        LOG9.debug("planningMetadataCopyFinished");
        if (createConfig.isEnabled()) {
            onCopyFileFinished(createConfig.getKey(), createConfig.getDriveKey());
        } else {
            showCopyFileFailed(createConfig.getProfile());
        }

        String strRemoteActiveDriveKey = null;
        if (createConfig.isRemoteFlag()) {
            onDriveInfoWithMedia(createConfig.getLocalResult(),
                    createConfig.getRemoteResult(),
                    createConfig.getMap());

            if (createConfig.getRemoteResult().getActiveDriveKey() != null
                    && !createConfig.getRemoteResult().getActiveDriveKey().isEmpty()) {
                LOG9.debug("Remote ActiveDriveKey"
                        + createConfig.getRemoteResult().getActiveDriveKey());
                strRemoteActiveDriveKey = createConfig.getRemoteResult().getActiveDriveKey();
            }
        } else {
            onDriveInfoLoaded(createConfig.getLocalResult(), createConfig.getMap());
        }

        updateActiveDrive(planningModel.getDriveKey(), strRemoteActiveDriveKey);
    }

    @Override
    public void onTextClicked(String contextMenuItemId) {
        switch (contextMenuItemId) {
            case "refresh":
                reloadPlanningMetadata();
                break;
            case "switch clip title":
                // Do nothing
                break;
            case "switch clip proxy":
                // Proxy stores true and high-res stores false under the same key; the panel mode
                // is then read back from the store rather than taken from the local flag, so it
                // matches what PreferenceStore returns.
                boolean flag = true;
                PreferenceStore.set(Key.PLANNING_METADATA_PROXY_UPLOAD_TARGET, flag);
                contentView.setProxyMode(PreferenceStore.get(
                        Key.PLANNING_METADATA_PROXY_UPLOAD_TARGET, true));
                break;
            case "switch clip high-res":
                boolean flag_False = false;
                PreferenceStore.set(Key.PLANNING_METADATA_PROXY_UPLOAD_TARGET, flag_False);
                contentView.setProxyMode(PreferenceStore.get(
                        Key.PLANNING_METADATA_PROXY_UPLOAD_TARGET, true));
                break;
            case "filelist select all":
                contentView.selectAllFiles();
                break;
            case "filelist deselect all":
                contentView.deselectAllFiles();
                break;
            case "browser select all":
                contentView.selectAllMaterials();
                break;
            case "browser deselect all":
                contentView.deselectAllMaterials();
                break;
        }
    }

    /**
     * Replaces only the local file lists, then refreshes the tabs.
     */
    private void applyDriveFiles(Map<String, List<PlanningMetadata>> appliedMetadataList) {
        contentView.setFileLists(appliedMetadataList);
        updateContent();
    }

    /**
     * Warns when the saved name differs from the requested one, passing both names into the
     * message. Example: a request for plan.xml with result plan_1.xml shows the warning; equal
     * names show nothing. requestFileName must not be null for the equals call.
     */
    private void onCopyFileFinished(String requestFileName, String resultFileName) {
        LOG9.debug("copyFileFinished");
        LOG9.debug("requestFileName :" + requestFileName);
        LOG9.debug("resultFileName  :" + resultFileName);
        if (!requestFileName.equals(resultFileName)) {
            LOG9.debug("file name is different.");
            NotifyDialog notify = getPartsView().buildNotify();
            notify.setWarningIcon();
            notify.setFormattedMessage(R.string.warning_changed_file_name, requestFileName,
                    resultFileName);
            notify.addPositiveCloseButton();
            notify.show();
        }
    }

    /**
     * Handles a finished load-only task. isActive is read as cancellation: nothing is shown and
     * transferEnabled stays false. Otherwise handleLoadResult puts the file in the panel, and only
     * on its success are the remote lists and tabs refreshed.
     */
    private void onPlanningMetadataLoaded(PlanningMetadataInfo info) {
        boolean isCancel = info.isActive();
        if (isCancel) {
            LOG9.debug("planningMetadataLoadFinished isCancel");
            return;
        }

        LOG9.debug("planningMetadataLoadFinished");
        boolean flag = handleLoadResult(info);
        if (flag) {
            onMediaInfoLoaded(info.getRemoteResult(), info.getMap());

            String strRemoteActiveDriveKey = null;
            if (info.getRemoteResult().getActiveDriveKey() != null
                    && !info.getRemoteResult().getActiveDriveKey().isEmpty()) {
                LOG9.debug("Remote ActiveDriveKey"
                        + info.getRemoteResult().getActiveDriveKey());
                strRemoteActiveDriveKey = info.getRemoteResult().getActiveDriveKey();
            }
            updateActiveDrive(planningModel.getDriveKey(), strRemoteActiveDriveKey);
        }
    }

    @Override
    public void onDeviceInfo(
            SelectionMode newMode,
            List<CameraConnectionInfo> connectors) {
        super.onDeviceInfo(newMode, connectors);
        LOG9.debug("onDeviceInfo");
        if (shouldConnect()) {
            LOG9.debug("isDetectConnectedToDisconnected true");
            forceSaveSelectedFile();
        }
    }


    /**
     * Non-forced save: a progress dialog and a callback that applies the written result.
     */
    private void savePlanningMetadata(PlanningMetadata planningMetadata, String targetDriveKey) {
        savePlanningMetadataTo(planningMetadata, targetDriveKey, false);
    }

    /**
     * Checks in order that the file exists, the target key starts with local and the assign id is
     * not empty; each failure shows its own error and changes nothing. The target key takes part
     * only in this check: the ClipLoadTask receives the file alone, and the screen switches to
     * localstorage. Example: a null key or an ext key fails, while localstorage and localsd pass.
     */
    private void savePlanningMetadataTo(PlanningMetadata planningMetadata, String targetDriveKey,
                                        boolean isForced) {
        LOG9.debug("savePlanningMetadata planningMetadata:" + planningMetadata
                + " driveKey=" + targetDriveKey + " isForced=" + (isForced ? "true" : "false")
        );
        if (planningMetadata == null) {
            NotifyDialog notify = getPartsView().buildNotify();
            notify.setErrorIcon();
            notify.setMessageResource(R.string.error_failed_to_save);
            notify.addPositiveCloseButton();
            notify.show();
            return;
        }

        if (targetDriveKey == null
                || !targetDriveKey.startsWith("local")) {
            NotifyDialog notify = getPartsView().buildNotify();
            notify.setErrorIcon();
            notify.setMessageResource(R.string.error_failed_to_save);
            notify.addPositiveCloseButton();
            notify.show();
            return;
        }

        String strAssignId = planningMetadata.getAssignId();
        if (strAssignId == null || (strAssignId.length() == 0)) {
            NotifyDialog notify = getPartsView().buildNotify();
            notify.setErrorIcon();
            notify.setMessageResource(R.string.error_empty_assign_id);
            notify.addPositiveCloseButton();
            notify.show();
            return;
        }

        // Switches to localstorage before the write, so the list on screen is the one the written
        // result refreshes.
        changeCurrentDrive("localstorage");
        if (!isForced) getPartsView().buildProgress().show();

        clearCheckedFiles(false);
        planningModel.setTransferEnabled(false);

        // Forced runs are silent, without fallback and without a callback, so their result is
        // never applied and transferEnabled stays false; normal runs use fallback and apply the
        // result through onPlanningMetadataWritten.
        if (isForced) {
            final ClipLoadTask clipLoadTask = createTaskFactory().clipLoad();
            clipLoadTask.setClipFile(planningMetadata);
            clipLoadTask.setForceFallback(false);
            clipLoadTask.setSilent();
            clipLoadTask.execute();
        } else {
            final ClipLoadTask clipLoadTask = createTaskFactory().clipLoad();
            clipLoadTask.setClipFile(planningMetadata);
            clipLoadTask.setForceFallback(true);
            clipLoadTask.setCallback(new ResultCallback<TaskResult<PlanningMetadataLocalState>>() {
                @Override
                public void onResult(TaskResult<PlanningMetadataLocalState> result) {
                    LOG9.debug("PlanningMetadataWriteTask onCallback");

                    dismissProgressDialog();

                    if (result.isSuccess() && result.getData() != null) {
                        PlanningMetadataLocalState state = result.getData();
                        onPlanningMetadataWritten(state);
                    }
                }
            });
            clipLoadTask.execute();
        }

        // Goes back one page right after starting the write, without waiting for its result, so
        // the page is left even if the write later fails.
        contentView.showPreviousPage();
    }

    /**
     * Interprets a save-only result. An offline state counts as success: the file's last update is
     * refreshed and a local state also goes back one page. Otherwise the message is compared as
     * text with question_go_to_menu_with_failing; a match shows a confirmation whose positive
     * button goes back, any other message is shown as an error, and false is returned.
     */
    private boolean handleSaveResult(final PlanningMetadataState state) {
        if (state.isOffline()) {
            PlanningMetadata planningMetadata = state.getData();
            String strLastUpdateDate =
                    planningMetadata.readLastUpdate();
            // The last-update value is set again from the file's own readLastUpdate result.
            planningMetadata.setLastUpdate(strLastUpdateDate);
            if (state.isLocal()) {
                contentView.showPreviousPage();
            }
            return true;
        } else {
            String userMessage = state.getName();
            String strMessage =
                    getString(R.string.question_go_to_menu_with_failing);
            // Plain text equality with the localized string, so the match depends on the task
            // producing exactly that resource text.
            if (userMessage.equals(strMessage)) {
                NotifyDialog notify = getPartsView().buildNotify();
                notify.setConfirmationIcon();
                notify.setMessage(userMessage);
                notify.setPositiveButton(new ConfirmRefreshAction());
                notify.addNegativeCloseButton();
                notify.show();
            } else {
                NotifyDialog notify = getPartsView().buildNotify();
                notify.setErrorIcon();
                notify.setMessage(userMessage);
                notify.addPositiveCloseButton();
                notify.show();
            }
            return false;
        }
    }

    /**
     * Positive button of the failure prompts: goes back one page and returns true to the dialog.
     */
    private class ConfirmRefreshAction implements BaseDialog.Condition {
        @Override
        public boolean onButtonClick() {
            contentView.showPreviousPage();
            return true;
        }
    }

    /**
     * Interprets a load-and-save result, checking in order. Remote, not offline and carrying the
     * question text: confirmation prompt, false. Not preferred: its message as an error, false.
     * Not offline: save-failed-but-loaded error, false. Example: remote, not offline, preferred
     * and another text skip the prompt and end on that third error. Only preferred and offline
     * succeeds: last update refreshed, file shown, page left when local, true.
     */
    private boolean handleSaveAndLoadResult(final PlanningMetadataOptions options) {
        if (options.isRemote()) {
            if (!options.isOffline()) {
                String userMessage = options.getName();
                String strMessage = getString(R.string.question_go_to_menu_with_failing);
                if (userMessage.equals(strMessage)) {
                    NotifyDialog notify = getPartsView().buildNotify();
                    notify.setConfirmationIcon();
                    notify.setMessage(userMessage);
                    notify.setPositiveButton(new ConfirmRefreshAction());
                    notify.addNegativeCloseButton();
                    notify.show();
                    return false;
                }
            }
        }

        if (!options.isPreferred()) {
            String userMessage = options.getName();
            NotifyDialog notify = getPartsView().buildNotify();
            notify.setErrorIcon();
            notify.setMessage(userMessage);
            notify.addPositiveCloseButton();
            notify.show();
            return false;
        }

        if (!options.isOffline()) {
            NotifyDialog notify = getPartsView().buildNotify();
            notify.setErrorIcon();
            notify.setMessageResource(R.string.error_failed_to_save_but_successfully_load);
            notify.addPositiveCloseButton();
            notify.show();
            return false;
        }

        String strLastUpdateDate =
                options.getData().readLastUpdate();
        options.getData().setLastUpdate(strLastUpdateDate);

        contentView.setFileInfo(options.getData());

        if (options.isLocal()) {
            contentView.showPreviousPage();
        }
        return true;
    }

    /**
     * Starts a camera-drive save and/or load after checks on file, connector, target key (null
     * allowed, otherwise it must start with ext) and assign id; a failure shows an error before
     * any progress dialog. loadFlag false saves only; loadFlag true loads only when
     * isLocalPlanningMetadata is set or the panel has no edits, and otherwise loads and saves.
     * isEditFinish feeds skipCache, validate or createIfMissing, and validation feeds forceRefresh
     * or ignoreCache, depending on the task.
     */
    private void updatePlanningMetadata(PlanningMetadata planningMetadata, CameraConnectionInfo connectorInfo,
                                        String targetDriveKey, boolean isLocalPlanningMetadata,
                                        boolean loadFlag, boolean isEditFinish, boolean validation) {
        LOG9.debug("updatePlanningMetadata"
                + " planningMetadata:" + planningMetadata
                + " targetDriveKey=" + targetDriveKey
                + " isLocalPlanningMetadata=" + isLocalPlanningMetadata
                + " loadFlag=" + loadFlag
                + " isEditFinish=" + isEditFinish);
        if (planningMetadata == null) {
            NotifyDialog notify = getPartsView().buildNotify();
            notify.setErrorIcon();
            notify.setMessageResource(R.string.error_failed_to_load);
            notify.addPositiveCloseButton();
            notify.show();
            return;
        }

        if (connectorInfo == null) {
            NotifyDialog notify = getPartsView().buildNotify();
            notify.setErrorIcon();
            notify.setMessageResource(R.string.error_failed_to_load);
            notify.addPositiveCloseButton();
            notify.show();
            return;
        }

        // A null key skips this check, which is what updateLocalPlanningMetadata passes. Example:
        // ext1 passes, localstorage fails.
        if (targetDriveKey != null
                && !targetDriveKey.startsWith("ext")) {
            NotifyDialog notify = getPartsView().buildNotify();
            notify.setErrorIcon();
            notify.setMessageResource(R.string.error_failed_to_load);
            notify.addPositiveCloseButton();
            notify.show();
            return;
        }

        String strAssignId = planningMetadata.getAssignId();
        if (strAssignId == null || (strAssignId.length() == 0)) {
            NotifyDialog notify = getPartsView().buildNotify();
            notify.setErrorIcon();
            notify.setMessageResource(R.string.error_empty_assign_id);
            notify.addPositiveCloseButton();
            notify.show();
            return;
        }

        // The progress dialog is shown only after every check has passed, so each task callback
        // below dismisses the dialog its own run opened.
        getPartsView().buildProgress().show();

        LOG9.debug("isPlanningMetadataEdited = "
                + (contentView.hasFileInfoChanges() ? "true" : "false"));

        clearCheckedFiles(false);
        planningModel.setTransferEnabled(false);

        if (!loadFlag) {
            LOG9.debug("save only.");
            MetadataSaveTask metadataSaveTask = createTaskFactory().metadataSave();
            metadataSaveTask.setDriveKey(targetDriveKey);
            metadataSaveTask.setClipFile(planningMetadata);
            metadataSaveTask.setSkipCache(isEditFinish);
            metadataSaveTask.setForceRefresh(validation);
            metadataSaveTask.setMetadata(planningModel.buildMessageMap(
                    null, null, null));
            // The file is reused only when a camera is connected.
            metadataSaveTask.setReuseFile(isConnectorAvailable());
            metadataSaveTask.setCallback(new ResultCallback<TaskResult<PlanningMetadataState>>() {
                @Override
                public void onResult(TaskResult<PlanningMetadataState> result) {
                    LOG9.debug("PlanningMetadataSaveTask onCallback");

                    dismissProgressDialog();

                    if (result.isSuccess() && result.getData() != null) {
                        PlanningMetadataState state = result.getData();
                        onSaveFinished(state);
                    }
                }
            });
            metadataSaveTask.execute();
        } else {
            // && binds tighter than ||, and loadFlag is already true here, so this reads
            // isLocalPlanningMetadata || no panel edits. Example: an external drive with edits
            // gives false || false and goes to load and save.
            if (isLocalPlanningMetadata && loadFlag || !contentView.hasFileInfoChanges()) {
                LOG9.debug("load only.");

                PlanningMetadataTask metadataTask = createTaskFactory().planningMetadata();
                metadataTask.setItem(planningMetadata);
                metadataTask.setValidate(isEditFinish);
                metadataTask.setForceRefresh(validation);
                metadataTask.setExtraParams(planningModel.buildMessageMap(
                        getString(R.string.info_loaded), null, null));
                metadataTask.setReuse(isConnectorAvailable());

                metadataTask.setCallback(new ResultCallback<TaskResult<PlanningMetadataInfo>>() {
                    @Override
                    public void onResult(TaskResult<PlanningMetadataInfo> result) {
                        LOG9.debug("PlanningMetadataUpdateTask onCallback");
                        dismissProgressDialog();
                        if (result.isSuccess() && result.getData() != null) {
                            onPlanningMetadataLoaded(result.getData());
                        }
                    }
                });
                metadataTask.execute();
            } else {
                LOG9.debug("load and save.");

                PlanningMetadataLoadTask loadTask = createTaskFactory().planningMetadataLoad();
                loadTask.setDriveKey(targetDriveKey);
                loadTask.setMetadataFile(planningMetadata);
                loadTask.setCreateIfMissing(isEditFinish);
                loadTask.setIgnoreCache(validation);
                loadTask.setMetadata(planningModel.buildMessageMap(getString(R.string.info_loaded),
                        null, null));
                loadTask.setIncludeDetails(isConnectorAvailable());

                loadTask.setCallback(new ResultCallback<TaskResult<PlanningMetadataOptions>>() {
                    @Override
                    public void onResult(TaskResult<PlanningMetadataOptions> result) {
                        LOG9.debug("PlanningMetadataSaveAndLoadTask onCallback");

                        dismissProgressDialog();

                        if (result.isSuccess() && result.getData() != null) {
                            PlanningMetadataOptions options = result.getData();
                            onSaveAndLoadFinished(options);
                        }
                    }
                });
                loadTask.execute();
            }
        }
    }

    /**
     * Prepares a load on a local drive and returns whether it was started. A null file or
     * connector returns false without a dialog; an empty assign id shows its own dialog and
     * returns false, after which loadFile adds its load-failure dialog. Panel edits are first
     * written synchronously, and a failed or uncached write returns false. The load then starts
     * with a null target key, and true means only that it was started.
     */
    private boolean updateLocalPlanningMetadata(PlanningMetadata planningMetadata, CameraConnectionInfo connectorInfo,
                                                boolean loadFlag) {
        LOG9.debug("updateLocalPlanningMetadata");
        if (planningMetadata == null) {
            LOG9.debug("planningMetadata null");
            return false;
        }

        if (connectorInfo == null) {
            LOG9.debug("connectorInfo null");
            return false;
        }

        String strAssignId = planningMetadata.getAssignId();
        if (strAssignId == null || (strAssignId.length() == 0)) {
            NotifyDialog notify = getPartsView().buildNotify();
            notify.setErrorIcon();
            notify.setMessageResource(R.string.error_empty_assign_id);
            notify.addPositiveCloseButton();
            notify.show();
            return false;
        }

        if (planningModel.isLocalDrive()
                && contentView.hasFileInfoChanges()) {
            final ClipLoadTask clipLoadTask = createTaskFactory().clipLoad();
            clipLoadTask.setClipFile(planningMetadata);
            clipLoadTask.setForceFallback(true);

            TaskResult<PlanningMetadataLocalState> result = clipLoadTask.executeSync();
            if (!result.isSuccess() || result.getData() == null) {
                LOG9.debug("PlanningMetadataWrite null");
                return false;
            }

            PlanningMetadataLocalState state = result.getData();

            if (!state.isCached()) {
                LOG9.debug("PlanningMetadataWrite not Result");
                return false;
            }

            // Clearing the updated mark keeps a later saveFile from sending this file down the
            // localstorage route; applying the local result also sets transferEnabled true.
            planningMetadata.setUpdated(false);
            onDriveInfoLoaded(state.getLocalResult(), state.getMap());
        }

        updatePlanningMetadata(planningMetadata, connectorInfo, null,
                true, loadFlag, false, false);
        return true;
    }

    /**
     * Asks before deleting files from localstorage; a null list or another drive key returns with
     * no dialog. On confirmation the ItemDeleteTask runs with a progress dialog and transfer
     * disabled; its result clears the selection fully when allowed, otherwise refills it from the
     * panel, and then the local lists are applied.
     */
    private void confirmDelete(final List<PlanningMetadata> items, String driveKey) {
        if (items == null) {
            return;
        }

        if (!driveKey.equals("localstorage")) {
            return;
        }

        // Only one delete confirmation exists at a time. A second request is dropped until
        // onDismiss or onFileInfoPageShown clears confirmDialog.
        if (confirmDialog != null) return;

        DialogBuilder notifyDialogBuilder = getPartsView();
        NotifyDialog notify = notifyDialogBuilder.buildNotify();
        notify.setConfirmationIcon();
        notify.setMessageResource(R.string.question_delete);
        notify.setPositiveButton(new BaseDialog.Condition() {
            @Override
            public boolean onButtonClick() {
                getPartsView().buildProgress().show();

                planningModel.setTransferEnabled(false);
                ItemDeleteTask itemDeleteTask = createTaskFactory().itemDelete();
                itemDeleteTask.setItems(items);
                itemDeleteTask.setCallback(new ResultCallback<TaskResult<PlanningMetadataMapRequest>>() {
                    @Override
                    public void onResult(TaskResult<PlanningMetadataMapRequest> result) {
                        LOG9.debug("PlanningMetadataDeleteTask onCallback");
                        dismissProgressDialog();

                        if (result.isSuccess() && result.getData() != null) {
                            PlanningMetadataMapRequest request = result.getData();

                            boolean isAllowed = request.isAllowed();

                            if (isAllowed) {
                                clearCheckedFiles(true);
                            } else {
                                clearCheckedFiles(false);
                            }
                            onDriveInfoLoaded(request.getLocalResult(), request.getMap());
                        }
                    }
                });

                itemDeleteTask.execute();

                return true;
            }
        });

        notify.setDismissListener(() -> {
            confirmDialog = null;
        });

        notify.addNegativeCloseButton();
        notify.show();

        confirmDialog = notify;
    }

    /**
     * Sets the local, remote and material maps together with the remote active key in one panel
     * call, then refreshes the tabs.
     */
    private void applyDriveMapsFull(final Map<String,
            List<PlanningMetadata>> localPlanningMetadataList,
                                    final Map<String,
                                            List<PlanningMetadata>> remotePlanningMetadataList,
                                    final Map<String,
                                            Map<String, List<ModuleHolder>>> mediaProfileMapRemote,
                                    String strActiveDriveKey) {
        contentView.setPlanningMetadataMap(localPlanningMetadataList, remotePlanningMetadataList,
                mediaProfileMapRemote, strActiveDriveKey);
        updateContent();
    }

    /**
     * Remote-only variant: the local lists in the panel are left as they were.
     */
    private void applyDriveMaps(final Map<String, List<PlanningMetadata>> remotePlanningMetadataList,
                                final Map<String, Map<String, List<ModuleHolder>>> mediaProfileMapRemote,
                                String strActiveDriveKey) {
        contentView.updateFileListByDevice(remotePlanningMetadataList, mediaProfileMapRemote, strActiveDriveKey);
        updateContent();
    }

    /**
     * Fetches the upload services synchronously and opens the upload settings submenu for the
     * planned transfer; if the fetch fails or returns no list, only an error is logged and no
     * submenu opens. The submenu's transfer callback builds the transfer info and either saves the
     * edited file with the transfer attached or queries the clips directly, then closes the
     * submenu.
     */
    private void showUploadSettings(PlanningMetadataManager.PlanningMetadataResult planningMetadataResult) {
        TaskResult<List<UploadServiceInfo>> result = createTaskFactory().ftpDirectoryList().executeSync();
        if (result.isSuccess() && result.getData() != null) {
            List<UploadServiceInfo> services = result.getData();
            ClipUploadSettingController.UploadSettings uploadSettings =
                    new ClipUploadSettingController.UploadSettings(
                            planningMetadataResult.getTitleName(),
                            planningMetadataResult.getDriveKey(),
                            planningMetadataResult.getUrl(),
                            services,
                            planningMetadataResult.getUploads(),
                            false,
                            planningMetadataResult.getBaseName(),
                            planningMetadataResult.getFileBytes(),
                            planningMetadataResult.getTransferFileName(),
                            planningMetadataResult.getMetadata());
            showSubmenu(R.layout.layout_clip_upload_setting,
                    new ClipUploadSettingController(
                            uploadSettings,
                            null,
                            (planningMetadata, serviceInfo, directory, transferClipMap,
                             thumbnailUri, thumbnailData, entryName, planningMetadataKey,
                             planningMetadataObject, targetDriveName) -> {
                                LOG9.debug("onTransfer");
                                // A missing directory is filled only when the service's drive is
                                // ready: targetDriveName when non-empty, otherwise entryName.
                                // Example: an empty targetDriveName and entryName Clip1 give
                                // directory Clip1; a drive that is not ready leaves it null.
                                if (directory == null) {
                                    String activeDriveKey = serviceInfo.getServiceId();
                                    if (planningModel.isDriveReady(activeDriveKey)) {
                                        if (targetDriveName.isEmpty()) {
                                            directory = entryName;
                                        } else {
                                            directory = targetDriveName;
                                        }
                                        LOG9.debug("RxUploadService,directory="
                                                + directory
                                        );
                                    }
                                }

                                PlanningMetadataController.PlanningMetadataTransferInfo planningMetadataTransferInfo =
                                        new PlanningMetadataController.PlanningMetadataTransferInfo(
                                                serviceInfo.getServiceId(),
                                                directory,
                                                false,
                                                transferClipMap,
                                                thumbnailUri,
                                                thumbnailData,
                                                entryName,
                                                planningMetadata,
                                                planningMetadataKey,
                                                targetDriveName);

                                // With unsaved panel edits the file is saved first and the
                                // transfer info goes along as the drive resolver, handled by
                                // PlanningUpdateCallback; without edits the clip query runs on the
                                // transfer info alone, handled by PlanningTransferCallback. Inside
                                // the lambda this is the fragment, since a lambda does not rebind
                                // this.
                                if (contentView.hasFileInfoChanges()) {
                                    LOG9.debug("isPlanningMetadataEdited");
                                    getPartsView().buildProgress().show();

                                    clearCheckedFiles(false);
                                    planningModel.setTransferEnabled(false);

                                    MetadataSaveTask metadataSaveTask = createTaskFactory().metadataSave();
                                    metadataSaveTask.setDriveKey(planningModel.getDriveKey());
                                    metadataSaveTask.setClipFile(planningMetadataObject);
                                    metadataSaveTask.setSkipCache(false);
                                    // Force refresh follows the connection state here, unlike the
                                    // save-only path in updatePlanningMetadata, which takes it
                                    // from validation.
                                    metadataSaveTask.setForceRefresh(isConnectorAvailable());
                                    metadataSaveTask.setMetadata(planningModel.buildMessageMap((String) null,
                                            (String) null, (String) null));
                                    metadataSaveTask.setVerifyProxy(true);
                                    // The file is on a camera drive: its list is read again for the page.
                                    metadataSaveTask.setReuseFile(true);
                                    metadataSaveTask.setDriveResolver(planningMetadataTransferInfo);
                                    metadataSaveTask.setCallback(new PlanningUpdateCallback(this));
                                    metadataSaveTask.execute();
                                } else {
                                    ClipQueryTask clipQueryTask = createTaskFactory().clipQuery();
                                    clipQueryTask.setQuery(planningMetadataTransferInfo);
                                    clipQueryTask.setCallback(new PlanningTransferCallback(this));
                                    clipQueryTask.execute();
                                }

                                // The submenu closes right after the task starts, before any
                                // result arrives.
                                hideSubmenu();
                            }) {
                        @Override
                        public DialogBuilder getPartsView() {
                            return PlanningMetaFragment.this.getPartsView();
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
        } else {
            LOG9.error("not UploadServiceInformation List !");
        }
    }

    /**
     * Applies a local-only result. A text under the model's toast key is shown as a toast; a
     * dialog appears only when both the icon and message keys are present, and the icon text is
     * parsed with Integer.parseInt, so non-numeric text throws NumberFormatException. The local
     * lists are then set and transferEnabled becomes true.
     */
    private void onDriveInfoLoaded(PlanningMetadataMapGetLocalResult planningMetadataMapGetLocalResult, Map data) {
        String stockReloadMessage = (String) data.get(planningModel.getToastMessageKey());
        if (stockReloadMessage != null) {
            showToast(stockReloadMessage);
        }

        String toastMessage = (String) data.get(planningModel.getDialogIconKey());
        String titleRes = (String) data.get(planningModel.getDialogMessageKey());
        if (toastMessage != null && titleRes != null) {
            NotifyDialog notify = getPartsView().buildNotify();
            notify.setIconResource(Integer.parseInt(toastMessage));
            notify.setMessage(titleRes);
            notify.addPositiveCloseButton();
            notify.show();
        }

        applyDriveFiles(planningMetadataMapGetLocalResult.getPlanningMetadataMap());

        planningModel.setTransferEnabled(true);
    }

    /**
     * Same message handling as onDriveInfoLoaded, followed by the mediaId update and all three
     * maps.
     */
    private void onDriveInfoWithMedia(PlanningMetadataMapGetLocalResult planningMetadataMapGetLocalResult,
                                      PlanningMetadataMapGetRemoteResult planningMetadataMapGetRemoteResult,
                                      Map data) {
        String stockReloadMessage = (String) data.get(planningModel.getToastMessageKey());
        if (stockReloadMessage != null) {
            showToast(stockReloadMessage);
        }

        String toastMessage = (String) data.get(planningModel.getDialogIconKey());
        String titleRes = (String) data.get(planningModel.getDialogMessageKey());
        if (toastMessage != null && titleRes != null) {
            NotifyDialog notify = getPartsView().buildNotify();
            notify.setIconResource(Integer.parseInt(toastMessage));
            notify.setMessage(titleRes);
            notify.addPositiveCloseButton();
            notify.show();
        }

        // mediaId follows the media profile of the remote active drive. It is reset to "" when
        // there is no profile, and transferFile reads it when building the transfer result.
        MediaProfile mediaProfile = null;
        // A null profile map, or no entry for the active key, counts as no profile.
        if (planningMetadataMapGetRemoteResult.getMediaProfileMapRemote() != null) {
            mediaProfile = planningMetadataMapGetRemoteResult.getMediaProfileMapRemote()
                    .get(planningMetadataMapGetRemoteResult.getActiveDriveKey());
        }

        if (mediaProfile != null) {
            mediaId = mediaProfile.getAttached().getMediaId();
            LOG9.debug("activeDriveKey = "
                    + planningMetadataMapGetRemoteResult.getActiveDriveKey()
                    + " : MediaId = " + mediaId);
        } else {
            LOG9.debug("mediaProfile null");
            mediaId = "";
        }

        applyDriveMapsFull(planningMetadataMapGetLocalResult.getPlanningMetadataMap(),
                planningMetadataMapGetRemoteResult.getPlanningMetadataMap(),
                planningMetadataMapGetRemoteResult.getMaterialMap(),
                planningMetadataMapGetRemoteResult.getActiveDriveKey());
        planningModel.setTransferEnabled(true);
    }

    /**
     * Applies a remote result after a save or load: the same message and mediaId handling as
     * onDriveInfoWithMedia, but only the remote and material maps are set, leaving the local lists
     * as they were.
     */
    private void onMediaInfoLoaded(PlanningMetadataMapGetRemoteResult planningMetadataMapGetRemoteResult, Map data) {
        String stockReloadMessage = (String) data.get(planningModel.getToastMessageKey());
        if (stockReloadMessage != null) {
            showToast(stockReloadMessage);
        }

        String toastMessage = (String) data.get(planningModel.getDialogIconKey());
        String titleRes = (String) data.get(planningModel.getDialogMessageKey());
        if (toastMessage != null && titleRes != null) {
            NotifyDialog notify = getPartsView().buildNotify();
            notify.setIconResource(Integer.parseInt(toastMessage));
            notify.setMessage(titleRes);
            notify.addPositiveCloseButton();
            notify.show();
        }

        MediaProfile mediaProfile = null;
        if (planningMetadataMapGetRemoteResult.getMediaProfileMapRemote() != null) {
            mediaProfile = planningMetadataMapGetRemoteResult.getMediaProfileMapRemote()
                    .get(planningMetadataMapGetRemoteResult.getActiveDriveKey());
        }

        if (mediaProfile != null) {
            mediaId = mediaProfile.getAttached().getMediaId();
            LOG9.debug("activeDriveKey = "
                    + planningMetadataMapGetRemoteResult.getActiveDriveKey()
                    + " : MediaId = " + mediaId);
        } else {
            LOG9.debug("mediaProfile null");
            mediaId = "";
        }

        applyDriveMaps(planningMetadataMapGetRemoteResult.getPlanningMetadataMap(),
                planningMetadataMapGetRemoteResult.getMaterialMap(),
                planningMetadataMapGetRemoteResult.getActiveDriveKey());
        planningModel.setTransferEnabled(true);
    }

    /**
     * Handles a finished load-and-save task. isCacheable is read as cancellation and only logged;
     * otherwise handleSaveAndLoadResult decides, and on its success the remote lists and tabs are
     * refreshed with the remote active key when it is non-empty.
     */
    private void onSaveAndLoadFinished(PlanningMetadataOptions options) {
        boolean isCancel = options.isCacheable();
        if (isCancel) {
            LOG9.debug("planningMetadataSaveAndLoadFinished isCancel");
        } else {
            LOG9.debug("planningMetadataSaveAndLoadFinished");

            boolean flag = handleSaveAndLoadResult(options);
            if (flag) {
                onMediaInfoLoaded(options.getRemoteResult(), options.getMap());

                String strRemoteActiveDriveKey = null;
                if (options.getRemoteResult().getActiveDriveKey()
                        != null
                        && !options.getRemoteResult().getActiveDriveKey().isEmpty()) {
                    LOG9.debug("Remote ActiveDriveKey"
                            + options.getRemoteResult().getActiveDriveKey());
                    strRemoteActiveDriveKey = options.getRemoteResult().getActiveDriveKey();
                }
                updateActiveDrive(planningModel.getDriveKey(), strRemoteActiveDriveKey);
            }
        }
    }

    /**
     * Success needs both an offline state and a transfer result: the file's last update is
     * refreshed, the file is shown in the panel and the transfer outcome is reported. Example:
     * offline with a null transfer result, or not offline at all, ends in the add-jobs-not-saving
     * error and false.
     */
    private boolean saveResultWithDrive(PlanningMetadataState state,
                                        final PlanningMetadataTransferResult result) {
        if (state.isOffline()) {
            if (result != null) {
                PlanningMetadata data = state.getData();
                String strLastUpdateDate = data.readLastUpdate();
                data.setLastUpdate(strLastUpdateDate);
                contentView.setFileInfo(data);

                handleRemoteResult(result);
                return true;
            }
        }
        NotifyDialog notify = getPartsView().buildNotify();
        notify.setErrorIcon();
        notify.setMessageResource(R.string.error_failed_to_add_jobs_for_not_saving);
        notify.addPositiveCloseButton();
        notify.show();
        return false;
    }

    /**
     * A remote info counts as loaded: the file goes into the panel and an offline info also goes
     * back one page. Otherwise its label is shown as an error, and false stops the list refresh in
     * onPlanningMetadataLoaded.
     */
    private boolean handleLoadResult(PlanningMetadataInfo info) {
        if (info.isRemote()) {
            PlanningMetadata metadata = info.getMetadata();
            String strLastUpdateDate = metadata.readLastUpdate();
            metadata.setLastUpdate(strLastUpdateDate);
            contentView.setFileInfo(metadata);
            if (info.isOffline()) {
                contentView.showPreviousPage();
            }
            return true;
        } else {
            NotifyDialog notify = getPartsView().buildNotify();
            notify.setErrorIcon();
            notify.setMessage(info.getLabel());
            notify.addPositiveCloseButton();
            notify.show();
            return false;
        }
    }

    /**
     * Package-private. Success shows the message as a toast and clears the material selection;
     * failure shows the message in an error dialog.
     */
    void handleRemoteResult(PlanningMetadataTransferResult result) {
        if (result.isSuccess()) {
            showToast(result.getMessage());
            contentView.deselectAllMaterials();
        } else {
            NotifyDialog notify = getPartsView().buildNotify();
            notify.setErrorIcon();
            notify.setMessage(result.getMessage());
            notify.addPositiveCloseButton();
            notify.show();
        }
    }

    /**
     * A success opens the created file in the panel. A failure is told apart by the exact text
     * Target file is duplicated.; calling equals on the literal also copes with a null file. Any
     * other text, including the empty one from a failed lookup, gives the generic error.
     */
    private void onCreatePlanningMetadataFinished(boolean success, String file,
                                                  PlanningMetadata planningMetadata) {
        LOG9.debug("createPlanningMetadataFinished result:"
                + (success ? "true" : "false"));
        dismissProgressDialog();

        if (success) {
            contentView.onFileSelected(planningMetadata, null);
        } else if ("Target file is duplicated.".equals(file)) {
            NotifyDialog notify = getPartsView().buildNotify();
            notify.setErrorIcon();
            notify.setMessageResource(R.string.error_duplicate_name);
            notify.addPositiveCloseButton();
            notify.show();
        } else {
            NotifyDialog notify = getPartsView().buildNotify();
            notify.setErrorIcon();
            notify.setMessageResource(R.string.error_failed_to_duplicate);
            notify.addPositiveCloseButton();
            notify.show();
        }
    }

    /**
     * Applies the local lists from a finished non-forced write, which also sets transferEnabled
     * true.
     */
    private void onPlanningMetadataWritten(PlanningMetadataLocalState state) {
        LOG9.debug("planningMetadataWriteFinished");
        onDriveInfoLoaded(state.getLocalResult(), state.getMap());
    }

    /**
     * Handles a save-only result. isCacheable is read as cancellation: the add-jobs-not-saving
     * error appears when isFlag() is true, otherwise nothing. Without cancellation, isFlag() true
     * goes through saveResultWithDrive with the state's transfer result and false through
     * handleSaveResult; on success the remote lists and tabs are refreshed.
     */
    void onSaveFinished(PlanningMetadataState state) {
        boolean isCancel = state.isCacheable();
        if (isCancel) {
            LOG9.debug("planningMetadataSaveFinished isCancel");
            if (state.isFlag()) {
                NotifyDialog notify = getPartsView().buildNotify();
                notify.setErrorIcon();
                notify.setMessageResource(R.string.error_failed_to_add_jobs_for_not_saving);
                notify.addPositiveCloseButton();
                notify.show();
            }
        } else {
            LOG9.debug("planningMetadataSaveFinished");

            boolean flag = false;
            if (state.isFlag()) {
                flag = saveResultWithDrive(state, state.getTransferResult());
            } else {
                flag = handleSaveResult(state);
            }

            if (flag) {
                onMediaInfoLoaded(state.getRemoteResult(), state.getMap());

                String strRemoteActiveDriveKey = null;
                if (state.getRemoteResult().getActiveDriveKey() != null
                        && !state.getRemoteResult().getActiveDriveKey().isEmpty()) {
                    LOG9.debug("Remote ActiveDriveKey"
                            + state.getRemoteResult().getActiveDriveKey());
                    strRemoteActiveDriveKey = state.getRemoteResult().getActiveDriveKey();
                }
                updateActiveDrive(planningModel.getDriveKey(), strRemoteActiveDriveKey);
            }
        }
    }
}
