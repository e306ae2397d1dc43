/*
 * Drives a two-page screen held in a ViewFlipper. Child 0 lists planning metadata files from
 * PlanningMetadataListAdapter, and the next child shows one file in EvtaViaFileInfoPanel. A list
 * click moves forward through onFileSelected and showFileInfoPage, and showPreviousPage comes back
 * and refreshes the selection count in the dynamic menu. The device tab turns a chosen device and
 * slot label into a drive key and asks the host to switch drives. currentDriveKey changes only in
 * initDeviceTabs and setDeviceTabs, so the list follows a new drive only after one of those is
 * called. Requests from the list, the save dialog and the info panel all go to one callbacks
 * object, which is a do-nothing stub until setCallbacks gets a non-null listener.
 */
package app.evtavia.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ViewFlipper;

import app.ui.menu.ClipMenu;
import app.connector.model.CameraConnectionInfo;
import app.connector.model.ModuleHolder;
import app.connector.model.PlanningMetadata;
import camera.monitor.status.ConnectorStatus;
import app.util.InputFilters;
import app.ui.evtavia.adapter.PlanningMetadataListAdapter;
import app.clip.Clip;

import com.draratro.promobile.ctbm.common.ui.controllers.BaseUiController;
import com.draratro.promobile.ctbm.common.ui.parts.DynamicMenu;
import com.draratro.promobile.ctbm.common.ui.parts.devicetab.DeviceTab;
import com.draratro.promobile.ctbm.common.ui.parts.devicetab.DeviceTabIconType;
import com.draratro.promobile.ctbm.common.ui.parts.devicetab.DeviceTabSelectionListener;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.BaseDialog;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.InputTextDialog;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.NotifyDialog;
import com.draratro.promobile.ctbm.main.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class EvtaViaPanel extends BaseUiController {

    private final static org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(EvtaViaPanel.class);

    private final EvtaViaFileInfoPanel fileInfoPanel;
    private final DynamicMenu dynamicMenu;
    private ListView fileListView;
    private ViewFlipper viewFlipper;

    /**
     * The drive key the list is showing, compared against "localstorage", "extslota", "extslotb"
     * and "extdisc". It is assigned only in initDeviceTabs and setDeviceTabs, so applyDriveKey's
     * same-drive check uses the last key passed to them.
     */
    private String currentDriveKey;

    private final PlanningMetadataListAdapter fileListAdapter;
    private DeviceTab deviceTab;
    /**
     * Camera name for the device tab. It starts empty and is set by initDeviceTabs when both
     * camera info and status are given; updateDeviceTabLabel reuses it as the device label for
     * slot keys.
     */
    private String storageLabel;
    /**
     * Never null after construction, because the constructor installs the stub before any listener
     * can fire.
     */
    private EvtaViaCallbacks callbacks;

    /**
     * Loaded once in the constructor. showFileInfoPage and showPreviousPage swap the in and out
     * pairs so forward and back slide in opposite directions.
     */
    private Animation rightInAnim;
    private Animation leftInAnim;
    private Animation rightOutAnim;
    private Animation leftOutAnim;


    /**
     * Sets the same adapter on the list view again so the list rebuilds its rows for the drive
     * just picked in setDeviceTabs.
     */
    private void resetFileListAdapter() {
        fileListView.setAdapter(fileListAdapter);
    }

    public void deselectAllFiles() {
        fileListAdapter.deselectAll();
    }

    public void deselectAllMaterials() {
        fileInfoPanel.clearMaterialChecks();
    }

    public void endFileInfoEdit() {
        fileInfoPanel.resetMaterialList();
    }

    public List<PlanningMetadata> getSelectedFiles() {
        return fileListAdapter.getSelectedList();
    }

    /**
     * Index of the child on screen; 0 is the file list, which isFileListShown and the delete
     * button both rely on.
     */
    public int getCurrentPage() {
        return viewFlipper.getDisplayedChild();
    }

    /**
     * Returns what the info panel builds from its current state, not an entry from the list
     * selection.
     */
    public PlanningMetadata getSelectedFile() {
        return fileInfoPanel.buildEvtaVia();
    }

    public boolean hasCheckedFiles() {
        return fileListAdapter.isAnySelected();
    }

    public boolean isMaterialSelected() { return fileInfoPanel.isMaterialSelected(); }

    public boolean isFileListShown() {
        return (getCurrentPage() == 0);
    }

    /**
     * Maps a drive key back to tab labels. "extslota", "extslotb" and "extdisc" pair storageLabel
     * with a slot label, and "localstorage" gives the local label with an empty slot. Any other
     * key selects storageLabel with an empty slot. slotValue must be non-null.
     */
    public void updateDeviceTabLabel(String slotValue) {

        String deviceLabel = storageLabel;
        String slotLabel = "";

        if (slotValue.equals("extslota")) {
            slotLabel = getString(R.string.slot_a);
        } else if (slotValue.equals("extslotb")) {
            slotLabel = getString(R.string.slot_b);
        } else if (slotValue.equals("extdisc")) {
            slotLabel = getString(R.string.disc);
        } else if (slotValue.equals("localstorage")) {
            deviceLabel = getString(R.string.local);
        }

        deviceTab.selectDevice(deviceLabel, slotLabel);
    }

    public boolean isMaterialTab() {
        return fileInfoPanel.isMaterialTab();
    }

    public boolean hasFileInfoChanges() {
        return fileInfoPanel.hasChanges();
    }

    public boolean hasUnselectedFile() {
        return fileListAdapter.hasUnselectedItem();
    }

    public boolean hasSelectableMaterial() { return fileInfoPanel.hasSelectableMaterial(); }

    /**
     * With unsaved edits, the host is asked to save the rebuilt metadata and the info page stays
     * shown; otherwise the view returns to the list.
     */
    public void showSelectedFileInfo() {
        if (fileInfoPanel.hasChanges()) {
            callbacks.saveFile(fileInfoPanel.buildEvtaVia());
        } else {
            showPreviousPage();
        }
    }

    public void setMultiSelect(boolean select) {
        fileListAdapter.selectLocal(select);
    }

    public interface EvtaViaCallbacks {

        Clip getPlayingMaterial();

        void loadFile(PlanningMetadata file);

        void transferFile(final PlanningMetadata oldFile, final PlanningMetadata newFile);

        void saveFileInfo(PlanningMetadata file, List<ModuleHolder> modules);

        void playMaterial(Clip clip);

        void selectDrive(String driveKey);

        void createFile(String filename, long timestamp);

        void deleteFiles(List<PlanningMetadata> files);

        void setEnabled(boolean enable);

        void updateContextMenuButton();

        void saveFile(PlanningMetadata metadata);

        void onFileInfoPageShown();

        void onFileListPageShown();

        boolean isReady();

        void onDialogDismissed();
    }

    /**
     * Tabs are rebuilt before the dialog opens. The suggested name and the timestamp later passed
     * to createFile come from the same Date, so they describe the same instant.
     */
    public void showSaveDialog() {

        fileInfoPanel.rebuildTabs();

        Date date = new Date();
        // The default name is 15 characters: eight date digits, an underscore and six time digits.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd'_'HHmmss");

        FileNameDialogListener listener = new FileNameDialogListener(date.getTime());
        InputTextDialog dialog = getPartsView().buildInputText();
        dialog.setTitleResource(R.string.name);
        dialog.setInputText(dateFormat.format(date));
        // Limits the typed name by UTF-8 byte length and by the named file-name filter. The ".xml"
        // added in onTextEntered comes on top of that limit.
        dialog.setInputFilters(InputFilters.utf8ByteLimitFilter(59), InputFilters.forName("FileName"));
        dialog.setOnOkListener(listener);
        dialog.setDismissListener(listener);
        dialog.show();
    }

    /**
     * One instance serves as both the OK and the dismiss listener, so the saved flag set on OK is
     * visible when the dialog closes.
     */
    private class FileNameDialogListener implements InputTextDialog.TextCallback, BaseDialog.DismissListener {
        private final long timestamp;
        /**
         * Stays false after a rejected name, so closing the dialog then still counts as a cancel
         * in onDismiss.
         */
        private boolean saved;

        FileNameDialogListener(long timestamp) {
            this.timestamp = timestamp;
            this.saved = false;
        }

        @Override
        public void onTextEntered(String name) {
            try {
                // An empty name only shows an error; nothing is created and saved stays false.
                if (name.isEmpty()) {
                    NotifyDialog notifyDialog = getPartsView().buildNotify();
                    notifyDialog.setErrorIcon();
                    notifyDialog.setMessageResource(R.string.error_empty_editbox);
                    notifyDialog.addPositiveCloseButton();
                    notifyDialog.show();

                } else if (name.matches("^[ \\.].*$")) {
                    // Reached when the first character is a space or a dot. For example ".plan"
                    // and " a" are rejected, while "a.b" passes.
                    NotifyDialog notifyDialog = getPartsView().buildNotify();
                    notifyDialog.setErrorIcon();
                    notifyDialog.setMessageResource(R.string.error_invalid_characters);
                    notifyDialog.addPositiveCloseButton();
                    notifyDialog.show();
                } else {
                    // Set before createFile runs, so even if createFile throws, the later
                    // dismissal does not report onDialogDismissed.
                    saved = true;

                    // For example, typing "take1" asks the host to create "take1.xml" with the
                    // dialog's timestamp.
                    callbacks.createFile(name + ".xml", timestamp);
                }
            } catch (Exception e) {
                // Any failure, including one thrown by the host's createFile, is logged and shown
                // as a save error instead of propagating.
                LOG.debug(e.getMessage(), e);
                NotifyDialog notifyDialog = getPartsView().buildNotify();
                notifyDialog.setErrorIcon();
                notifyDialog.setMessageResource(R.string.error_failed_to_save);
                notifyDialog.addPositiveCloseButton();
                notifyDialog.show();
            }
        }

        @Override
        public void onDismiss() {
            LOG.debug("CreatePlanningMetadataDialog onDismiss :" + saved);
            // Only a close without a successful OK is reported to the host.
            if (!saved) {
                callbacks.onDialogDismissed();
            }
        }
    }

    public void setProxyMode(boolean isProxy) {
        fileInfoPanel.setProxyMode(isProxy);
    }


    public void resetFileInfo() {
        fileInfoPanel.refreshMaterialView();
    }

    public void selectAllFiles() {
        fileListAdapter.selectAll();
    }

    public void selectAllMaterials() {
        fileInfoPanel.selectAllMaterials();
    }

    /**
     * Field initializers such as infoListener and fileListListener have already run by the time
     * the body starts, so they are non-null when handed to the panel and the adapter below.
     */
    public EvtaViaPanel(Context context, FrameLayout parent, int layoutId, ClipMenu menu, boolean checkBoxEnabled) {
        super(context, parent, layoutId, menu);

        // Installs the stub first, so callbacks is never null even before the host calls
        // setCallbacks.
        setCallbacks((EvtaViaCallbacks) null);
        fileInfoPanel = new EvtaViaFileInfoPanel(context, findViewById(R.id.evtavia_file_info_layout), menu);
        fileInfoPanel.setCallbacks(infoListener);

        viewFlipper = (ViewFlipper) (findViewById(R.id.evtavia_content_viewflipper));
        // Always start on the file list page.
        viewFlipper.setDisplayedChild(0);

        rightInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.right_in);
        leftInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.left_in);
        rightOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.right_out);
        leftOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.left_out);


        dynamicMenu = (DynamicMenu) findViewById(R.id.evtavia_filelist_dynamicmenu);
        dynamicMenu.clearMenu();
        // The click handler reads fileListAdapter only when clicked, which is after the
        // constructor has assigned it further down.
        dynamicMenu.addRightImageButton("delete", R.drawable.ic_icon_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LOG.debug("Click Dynamic Menu Button " + v.getTag());

                // Delete acts only while the list page is shown and passes the adapter's current
                // selection, which may be empty.
                if (viewFlipper != null && viewFlipper.getDisplayedChild() == 0) {
                    //delete
                    callbacks.deleteFiles(fileListAdapter.getSelectedList());
                }
            }
        });

        // Hidden until updateItemCount sees at least one selected file.
        dynamicMenu.hide();

        fileListAdapter = new PlanningMetadataListAdapter(getContext(), fileListListener);
        fileListView = (ListView) findViewById(R.id.evtavia_file_list);
        // The footer is added before setAdapter, which older Android releases require. The
        // checkBoxEnabled argument only shapes this footer.
        fileListView.addFooterView(fileListAdapter.createFooterView(checkBoxEnabled));
        fileListView.setAdapter(fileListAdapter);

        // Empty until initDeviceTabs finds camera info, so updateDeviceTabLabel may show an empty
        // device label before then.
        storageLabel = "";
        deviceTab = (DeviceTab) findViewById(R.id.evtavia_content_devicetab);
        deviceTab.setCallback(deviceTabListener);

        LOG.debug("initialized.");
    }

    /**
     * After flipping back, the panel state is reset and the host is told the list is active. The
     * count is then recomputed from the adapter, because the menu may have changed while the info
     * page was up.
     */
    public void showPreviousPage() {
        LOG.debug("show Previous");

        viewFlipper.setInAnimation(leftInAnim);
        viewFlipper.setOutAnimation(rightOutAnim);
        viewFlipper.showPrevious();
        fileInfoPanel.resetState();
        callbacks.setEnabled(false);
        callbacks.onFileListPageShown();
        updateItemCount(fileListAdapter.getSelectedList());
    }

    /**
     * Flips forward before loading the file, so updateEvtaVia fills the page that is now visible
     * with the current drive key.
     */
    private void showFileInfoPage(PlanningMetadata file, List<ModuleHolder> modules) {
        viewFlipper.setInAnimation(rightInAnim);
        viewFlipper.setOutAnimation(leftOutAnim);
        viewFlipper.showNext();
        fileInfoPanel.updateEvtaVia(file, modules, currentDriveKey);
        callbacks.setEnabled(true);
        callbacks.onFileInfoPageShown();
    }

    /**
     * null installs a stub whose methods do nothing. Its getPlayingMaterial returns null and isReady
     * returns false.
     */
    public void setCallbacks(EvtaViaCallbacks listener) {
        // Only a non-null listener replaces the current one; null always installs a fresh stub.
        if (listener != null) {
            callbacks = listener;
        } else {
            callbacks = new EvtaViaCallbacks() {
                @Override
                public Clip getPlayingMaterial() {
                    return null;
                }

                @Override
                public void loadFile(PlanningMetadata file) {

                }

                @Override
                public void transferFile(PlanningMetadata oldFile, PlanningMetadata newFile) {

                }

                @Override
                public void saveFileInfo(PlanningMetadata file, List<ModuleHolder> modules) {

                }

                @Override
                public void playMaterial(Clip clip) {

                }

                @Override
                public void selectDrive(String deviceKey) {

                }

                @Override
                public void createFile(String filename, long timestamp) {

                }

                @Override
                public void deleteFiles(List<PlanningMetadata> files) {

                }

                @Override
                public void setEnabled(boolean enable) {

                }

                @Override
                public void updateContextMenuButton() {

                }

                @Override
                public void saveFile(PlanningMetadata metadata) {

                }

                @Override
                public void onFileInfoPageShown() {

                }

                @Override
                public void onFileListPageShown() {

                }

                @Override
                public boolean isReady() {
                    return false;
                }

                @Override
                public void onDialogDismissed() {

                }
            };
        }
    }

    public void setPlanningMetadataMap(Map<String, List<PlanningMetadata>> localFileMap, Map<String, List<PlanningMetadata>> fileMap, Map<String, Map<String, List<ModuleHolder>>> moduleMap, String driveKey) {
        fileListAdapter.setPlanningMetadataMap(localFileMap, fileMap, moduleMap, driveKey);
    }

    public void updateFileListByDevice(Map<String, List<PlanningMetadata>> fileMap, Map<String, Map<String, List<ModuleHolder>>> moduleMap, String driveKey) {
        fileListAdapter.setPlanningMetadataMap(fileMap, moduleMap, driveKey);
    }

    /**
     * Inverts the label mapping of updateDeviceTabLabel. The local device name gives
     * "localstorage" unless a recognised slot label overrides it. For example, local with a null
     * slot gives "localstorage", and any device with the slot B label gives "extslotb".
     */
    private void applyDriveKey(String deviceName, String slotName) {
        String newDriveKey = null;

        if (deviceName.equals(getString(R.string.local))) {
            newDriveKey = "localstorage";
        }

        if (slotName != null) {
            if (slotName.equals(getString(R.string.slot_a))) {
                newDriveKey = "extslota";
            } else if (slotName.equals(getString(R.string.slot_b))) {
                newDriveKey = "extslotb";
            } else if (slotName.equals(getString(R.string.disc))) {
                newDriveKey = "extdisc";
            }
        }

        // An unrecognised device with no known slot label changes nothing.
        if (newDriveKey == null) {
            LOG.debug("driveKey null");
            return;
        }

        LOG.debug("driveKey = " + newDriveKey + " ,CurrentDriveKey = " + currentDriveKey);

        // The host is asked to switch only when the key differs from currentDriveKey; this method
        // never updates that field itself.
        if (!newDriveKey.equals(currentDriveKey)) {
            callbacks.selectDrive(newDriveKey);
        }
    }

    /**
     * Each tab change maps the labels to a drive key and hides the soft keyboard.
     */
    private DeviceTabSelectionListener deviceTabListener = new DeviceTabSelectionListener() {
        @Override
        public void onSelectionChanged(String deviceName, String slotName) {
            LOG.debug("onSelected deviceName = " + deviceName + " slotName = " + slotName);
            applyDriveKey(deviceName, slotName);
            hideKeyboard();
        }
    };

    /**
     * Connects list events to this panel. An item click opens the info page, the create request
     * opens the name dialog, and a selection change refreshes the dynamic menu count.
     */
    private PlanningMetadataListAdapter.Callback fileListListener = new PlanningMetadataListAdapter.Callback() {

        @Override
        public void onItemClick(PlanningMetadata file, List<ModuleHolder> modules) {
            EvtaViaPanel.this.onFileSelected(file, modules);
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        public void onCreateRequested() {
            showSaveDialog();
        }

        @Override
        public void onSelectionChanged(List<PlanningMetadata> selectedItems) {
            updateItemCount(selectedItems);
        }
    };

    public void setFileLists(Map<String, List<PlanningMetadata>> fileList) {
        fileListAdapter.setPlanningMetadataMap(fileList);
    }

    public void setFileInfo(PlanningMetadata file) {
        fileInfoPanel.setEvtaVia(file);
    }

    /**
     * Rebuilds the device tab from scratch. The local device is always added, and a camera device
     * with slots is added only when both info and status are present and at least one slot is
     * found.
     */
    public void initDeviceTabs(CameraConnectionInfo info, ConnectorStatus connectorStatus, String connectDriveKey, String activeDriveKey) {
        LOG.debug("initDeviceTabs :connectDriveKey=" + connectDriveKey + " activeDriveKey=" + activeDriveKey);
        deviceTab.clear();

        // Records the key now, before any early return, so applyDriveKey compares against it even
        // when no camera tab is added.
        currentDriveKey = connectDriveKey;

        deviceTab.addDevice(DeviceTabIconType.Local, getString(R.string.local));

        if (info != null && connectorStatus != null) {

            storageLabel = info.getDisplayName(false);

            String slotSelected = null;

            List<String> slotLabels = new ArrayList<>();

            List<ConnectorStatus.DriveInfo> cameraDriveInfoList = connectorStatus.getCameraDeviceStatus().getDriveStatus().getDriveInfoList();

            LOG.debug("cameraDriveInfoList size=" + cameraDriveInfoList.size());

            List<String> activeDrives = new ArrayList<String>();

            // Every camera drive type is counted whatever its play and record flags; the flags are
            // only logged.
            for (ConnectorStatus.DriveInfo driveInfo : cameraDriveInfoList) {

                String type = driveInfo.getType();

                LOG.debug("Camera " + type + " PlayActive :" + (driveInfo.isPlayActive() ? "true" : "false") + " RecActive :" + ((driveInfo.isRecActive() ? "true" : "false")));

                activeDrives.add(type);
            }

            List<ConnectorStatus.DriveInfo> wirelessModuleDriveInfoList = connectorStatus.getWirelessModuleStatus().getDriveStatus().getDriveInfoList();

            LOG.debug("wirelessModuleDriveInfoList size=" + wirelessModuleDriveInfoList.size());

            for (ConnectorStatus.DriveInfo driveInfo : wirelessModuleDriveInfoList) {

                String type = driveInfo.getType();

                LOG.debug("wirelessModuleDriveInfo type=" + type);

                // From the wireless module, only "extdisc" is taken; other types are ignored.
                if ("extdisc".equals(type)) {

                    LOG.debug("WirelessModule " + type + " PlayActive :" + (driveInfo.isPlayActive() ? "true" : "false") + " RecActive :" + ((driveInfo.isRecActive() ? "true" : "false")));

                    activeDrives.add(type);
                }
            }

            // slotA
            if (activeDrives.contains("extslota")) {
                slotLabels.add(getString(R.string.slot_a));

                // Only slot A or B can be preselected; a disc entry is never passed as
                // slotSelected, so a disc active key selects no slot.
                if (activeDriveKey != null && activeDriveKey.equals("extslota")) {
                    slotSelected = getString(R.string.slot_a);
                }
            }

            // slotB
            if (activeDrives.contains("extslotb")) {
                slotLabels.add(getString(R.string.slot_b));

                if (activeDriveKey != null && activeDriveKey.equals("extslotb")) {
                    slotSelected = getString(R.string.slot_b);
                }
            }

            // Disc
            if (activeDrives.contains("extdisc")) {
                slotLabels.add(getString(R.string.disc));
            }

            // Not Active
            if (slotLabels.size() == 0) {
                // No known slot found, so no camera device is added, although storageLabel has
                // already been updated.
                return;
            }

            // The TreeMap orders slots by their label text, not in the A, B, disc order used
            // above. Each call assigns fresh random UUIDs to the labels.
            Map<String, UUID> slotItems = new TreeMap<String, UUID>();

            for (String slotLabel : slotLabels) {
                slotItems.put(slotLabel, UUID.randomUUID());
            }

            // add camera with slot
            deviceTab.addDeviceWithSlotSelection(DeviceTabIconType.Camera, storageLabel, slotItems, slotSelected);
        } else {
            LOG.debug("not Connect Device");
        }
    }

    /**
     * Sets the drive key and points the list at that drive. A null key is stored and then stops
     * here, leaving the list and footer unchanged.
     */
    public void setDeviceTabs(String connectDriveKey, Set<String> checkedFiles) {

        LOG.debug("setDeviceTabs");

        currentDriveKey = connectDriveKey;

        if (currentDriveKey == null) {
            LOG.debug("connectDriveKey null");
            return;
        }

        LOG.debug("connectDriveKey = " + currentDriveKey);

        boolean local = currentDriveKey.equals("localstorage");

        // Uses the host's isReady; with the stub installed, the panel is told it is not connected.
        fileInfoPanel.setConnectorConnected(callbacks.isReady());

        // FileList
        fileListAdapter.selectDrive(currentDriveKey, checkedFiles);
        // After the adapter switches drives and restores the checked files, the list is re-bound
        // and the menu count refreshed from the restored selection.
        resetFileListAdapter();
        updateItemCount(fileListAdapter.getSelectedList());

        // Footer
        fileListAdapter.setCreateFooterVisible(local);
    }

    /**
     * The list's item-click callback reaches this method too, so it is the single path into the
     * info page.
     */
    public void onFileSelected(PlanningMetadata file, List<ModuleHolder> modules) {
        showFileInfoPage(file, modules);
        // Tabs are rebuilt after updateEvtaVia has loaded the file.
        fileInfoPanel.rebuildTabs();
    }

    /**
     * For example, one selected file shows R.string.item formatted with 1, three show
     * R.string.items with 3, and none hides the menu.
     */
    private void updateItemCount(List<PlanningMetadata> selectedItems) {

        if (selectedItems.size() > 0) {
            dynamicMenu.show();
            dynamicMenu.setText(getString(selectedItems.size() > 1 ? R.string.items : R.string.item, selectedItems.size()));
        } else {
            dynamicMenu.hide();
        }
    }


    /**
     * Forwards info-panel events to the host callbacks. After a load or transfer, the list is
     * notified so its rows redraw with whatever the host changed.
     */
    private EvtaViaFileInfoPanel.EvtaViaCallbacks infoListener = new EvtaViaFileInfoPanel.EvtaViaCallbacks() {
        @Override
        public void onApply(PlanningMetadata metadata, List<ModuleHolder> modules) {
            callbacks.saveFileInfo(metadata, modules);
        }

        @Override
        public void onCurrentTabChanged() {
            callbacks.updateContextMenuButton();
        }

        @Override
        public void onLoad(PlanningMetadata metadata) {
            callbacks.loadFile(metadata);
            fileListAdapter.notifyDataSetChanged();
        }

        @Override
        public void onTransfer(final PlanningMetadata oldMeta, final PlanningMetadata newMeta) {
            callbacks.transferFile(oldMeta, newMeta);
            fileListAdapter.notifyDataSetChanged();
        }

        @Override
        public void playMaterial(Clip clip) {
            callbacks.playMaterial(clip);
        }

        @Override
        public Clip getPlayingMaterial() {
            return callbacks.getPlayingMaterial();
        }

        @Override
        public void showError(int messageId) {
            // Shows a closable error dialog for any message resource the info panel passes in.
            NotifyDialog dialog = getPartsView().buildNotify();
            dialog.setErrorIcon();
            dialog.setMessageResource(messageId);
            dialog.addPositiveCloseButton();
            dialog.show();
        }
    };
}
