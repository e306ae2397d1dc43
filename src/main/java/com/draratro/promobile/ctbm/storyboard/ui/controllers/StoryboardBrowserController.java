/*
 * Shows the clips of one device tab in a list or grid, lets the user pick clips, and passes the
 * picked ones to the subclass through onClipsAdded, sorted by the saved clip sort preference.
 * loadClipData installs the clip maps and rebuilds the device tabs. Selecting a tab copies that
 * device and clip type's clips into the list view and clears their selection. Every query works on
 * the tab currently shown: currentClipKey turns the tab's device and slot into a key, and
 * collectClips reads the matching list from clipsByDevice. Selection counts drive the add menu
 * text and the cached anySelected and partiallySelected flags.
 */
package com.draratro.promobile.ctbm.storyboard.ui.controllers;

import android.content.Context;
import android.view.View;

import c.c.b.a.c.d.PreferenceStore;
import app.servicelog.ClipSet;
import app.ui.menu.ClipMenu;
import app.clip.Clip;
import app.clip.Clip.VideoClipType;

import androidx.core.util.Pair;

import com.draratro.promobile.ctbm.common.data.classes.ClipSort;
import com.draratro.promobile.ctbm.common.data.classes.ClipSortData;
import com.draratro.promobile.ctbm.common.data.classes.Key;
import com.draratro.promobile.ctbm.common.ui.controllers.BaseUiController;
import com.draratro.promobile.ctbm.common.ui.parts.DynamicMenu;
import com.draratro.promobile.ctbm.common.ui.parts.cliplist.ClipListListener;
import com.draratro.promobile.ctbm.common.ui.parts.cliplist.ClipListView;
import com.draratro.promobile.ctbm.common.ui.parts.cliplist.ClipTabs;
import com.draratro.promobile.ctbm.common.ui.parts.cliplist.TabSelectionHandler;
import com.draratro.promobile.ctbm.common.ui.parts.devicetab.DeviceTab;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.NotifyDialog;
import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Controller for clip browser for storyboard.
 *
 */
public abstract class StoryboardBrowserController extends BaseUiController implements ClipListListener {

    private static final Logger LOG = LoggerFactory.getLogger(StoryboardBrowserController.class);
    private final DynamicMenu dynamicMenu;
    private DeviceTab deviceTab;
    /**
     * Cached result of the last updateSelectionFlags call; true only when the current tab has
     * clips and at least one of them is selected.
     */
    private boolean anySelected;
    /**
     * Cached; true when the current tab has clips and fewer are selected than exist, so it is also
     * true when none are selected.
     */
    private boolean partiallySelected;
    /**
     * Device key to clip type to clip list; empty until loadClipData replaces it with the caller's
     * map.
     */
    private Map<String, Map<VideoClipType, List<Clip>>> clipsByDevice = new HashMap<String, Map<VideoClipType, List<Clip>>>();
    /**
     * Device key to clip type to a string-keyed clip map; stored here and handed out through
     * getSlotClipMap.
     */
    private Map<String, Map<VideoClipType, Map<String, Clip>>> clipsByDeviceSlot = new HashMap<String, Map<VideoClipType, Map<String, Clip>>>();
    private final ClipListView clipListView;

    /**
     * Constructor.
     * @param context Context.
     * @param container View container.
     * @param clipMenu Top menu.
     */
    public StoryboardBrowserController(Context context, View container,
                                       ClipMenu clipMenu) {
        super(context, container, clipMenu);
        dynamicMenu = (DynamicMenu) findViewById(R.id.storyboard_browser_dynamic_menu);
        // The Add button reads and sorts the current selection at click time, then passes it to
        // onClipsAdded.
        dynamicMenu.addLeftTextButton("Add clip to Storyboard", getString(R.string.add),
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClipsAdded(getSortedSelectedClips());
            }
        });

        deviceTab = (DeviceTab) findViewById(R.id.storyboard_browser_content_devicetab);
        // On each tab switch the new tab's clips are deselected before they are shown, so no
        // selection carries over from another tab.
        deviceTab.setCallback(new TabSelectionHandler(getContext()) {

            @Override
            protected void onTabSelected(String deviceKey, VideoClipType currentType) {
                List<Clip> clipList = new ArrayList<Clip>();
                // collectClips appends references to the stored Clip objects, so setSelected below
                // also changes the clips held in clipsByDevice.
                collectClips(deviceKey, currentType, clipList);
                // Clear selections for new tab
                for (Clip clip : clipList) {
                    clip.setSelected(false);
                }
                clipListView.setClipList(clipList);
                updateMenuText();
                updateSelectionFlags();
            }
        });

        // Clip list
        clipListView = (ClipListView) findViewById(R.id.storyboard_browser_content_cliplist_layout);
        clipListView.setTaskBuilder(getTaskFactory());
        clipListView.setClipListener(this);
        // The list stays hidden until showClipList is called; the grid or list layout comes from
        // the preference read in applyBrowserLayout.
        clipListView.setVisibility(View.GONE);
        applyBrowserLayout();
    }

    private void refreshViews() {
        updateMenuText();
        updateSelectionFlags();
    }

    /**
     * ClipTabs.parseTab turns the tab's current device and slot into the device key (first) and
     * clip type (second) that index clipsByDevice.
     */
    private Pair<String, VideoClipType> currentClipKey() {
        return ClipTabs.parseTab(getContext(), deviceTab.getCurrentDevice(),
                deviceTab.getCurrentSlot());
    }

    /**
     * Applies select to every non-chunk clip of the current tab, and chunk clips keep their state.
     * Example: with clips A, B (chunk) and C and select true, A and C become selected and B is
     * unchanged.
     */
    private void setAllSelected(boolean select) {
        for (Clip clip : getAllClips()) {
            if (!clip.isChunk()) {
                clip.setSelected(select);
            }
        }
        clipListView.refresh();
        updateMenuText();
        updateSelectionFlags();
    }

    private void updateMenuText() {
        // Example: one selected clip shows R.string.item with "1", three show R.string.items with
        // "3", and none hides the menu.
        int selectedCount = getSortedSelectedClips().size();
        if (selectedCount > 0) {
            dynamicMenu.show();
            dynamicMenu.setText(getString(1 == selectedCount ? R.string.item
                    : R.string.items, selectedCount + ""));
        } else {
            dynamicMenu.hide();
        }
    }

    private void updateSelectionFlags() {
        int selectedCount = getSortedSelectedClips().size();
        int totalCount = getAllClips().size();
        // Example: 5 clips with 2 selected make both flags true; 5 of 5 selected make partial
        // false and any true; an empty tab makes both false. Chunk clips count toward the total.
        partiallySelected = (totalCount > 0) && (selectedCount < totalCount);
        anySelected = (totalCount > 0) && (selectedCount > 0);
    }

    @Override
    public void onClipChosen(Clip clip) {
        LOG.debug("onTapGridThumbnail");
        onClipTapped(clip);
    }

    @Override
    public void onClipSelectionChanged(Clip clip) {
        refreshViews();
    }

    @Override
    public void onClipNotPlayable(int messageId) {
        // Builds and shows an error dialog with the given message resource and a close button;
        // nothing else changes.
        NotifyDialog dialog = getPartsView().buildNotify();
        dialog.setErrorIcon();
        dialog.setMessageResource(messageId);
        dialog.addPositiveCloseButton();
        dialog.show();
    }

    @Override
    public boolean isClipSelectable(Clip clip) {
        // Selectability in the list view follows the subclass's isClipAddable rule.
        return isClipAddable(clip);
    }

    /**
     * Clip tapped.
     * @param clip
     *            Clip.
     */
    protected abstract void onClipTapped(Clip clip);

    /**
     * Check addable or not.
     * @param clip
     *            Clip info.
     * @return Addable or non-addable.
     */
    protected abstract boolean isClipAddable(Clip clip);

    /**
     * Clip added.
     * @param clips
     *            Clips.
     */
    protected abstract void onClipsAdded(List<Clip> clips);

    /**
     * Clear selection.
     */
    public void clearSelection() {
        setAllSelected(false);
    }

    /**
     * Get Slot & Clip matching map.
     * @return Slot & Clip matching map.
     */
    public Map<String, Map<VideoClipType, Map<String, Clip>>> getSlotClipMap() {
        // Returns the map object last passed to loadClipData, not a copy.
        return clipsByDeviceSlot;
    }

    /**
     * Get all clips.
     * @return Clips.
     */
    public List<Clip> getAllClips() {
        // Builds a fresh list from the current tab on every call. The list is empty when the
        // device or the type has no entry.
        Pair<String, VideoClipType> driveKey = currentClipKey();
        ArrayList<Clip> clips = new ArrayList<Clip>();
        collectClips(driveKey.first, driveKey.second, clips);
        return clips;
    }

    /**
     * Get sorted selected clips.
     * @return Sorted selected clips.
     */
    public List<Clip> getSortedSelectedClips() {
        List<Clip> selectedClips = new ArrayList<Clip>();
        // Selection is read from the clips themselves, so this reflects changes made through the
        // list view or setAllSelected.
        for (Clip clip : getAllClips()) {
            if (clip.isSelected()) {
                selectedClips.add(clip);
            }
        }

        // The sort target and condition are reread from the stored preference on every call, with
        // ClipSortData.getDefault() as the fallback. A condition of 1 is passed to ClipSort as
        // true, and any other value as false.
        ClipSortData sortData = (ClipSortData) PreferenceStore.getValue(Key.CLIP_SORT, ClipSortData.getDefault());
        String sortTarget = sortData.getSortTarget();
        int sortOrder = sortData.getSortCondition();
        ClipSort sort = new ClipSort(sortTarget, 1 == sortOrder, selectedClips);
        sort.sort();
        return selectedClips;
    }

    /**
     * Is any clips selected.
     * @return true / false.
     */
    public boolean isAnySelected() {
        // This flag is only as fresh as the last updateSelectionFlags run, which happens on tab
        // switch, selection change, select all or clear; loadClipData and showCurrentClips do not
        // recompute it.
        return anySelected;
    }

    /**
     * Is any clip left unselected.
     * @return true / false.
     */
    public boolean isPartiallySelected() {
        return partiallySelected;
    }

    /**
     * Hide clip list.
     */
    public void hideClipList() {
        clipListView.setVisibility(View.GONE);
    }

    /**
     * Show clip list.
     */
    public void showClipList() {
        clipListView.setVisibility(View.VISIBLE);
    }

    /**
     * Refresh clip list.
     */
    public void refreshClipList() {
        // Clears the list view's selected clip; the clips' own selection flags and the menu are
        // not touched here.
        clipListView.clearSelectedClip();
    }

    /**
     * Select all clips.
     */
    public void selectAll() {
        setAllSelected(true);
    }

    /**
     * Show current clip list.
     */
    public void showCurrentClips() {
        // Unlike getAllClips, this passes the stored list itself to the view, and passes null when
        // the device or clip type has no entry.
        Pair<String, VideoClipType> key = currentClipKey();
        Map<VideoClipType, List<Clip>> map = clipsByDevice.get(key.first);
        List<Clip> clipList = map != null ? map.get(key.second) : null;
        clipListView.setClipList(clipList);
    }

    /**
     * Apply browser layout.
     */
    public void applyBrowserLayout() {
        // Grid view is used when the BROWSER_GRID preference is true or unset; false switches to
        // list view.
        if (PreferenceStore.getBoolean(Key.BROWSER_GRID, true)) {
            clipListView.showGridView();
        } else {
            clipListView.showListView();
        }
    }

    /**
     * Load clip data.
     * @param clipsByDevice
     *            Clips by device.
     * @param slotClipMap
     *            Slot Clip map.
     * @param hiddenDeviceKeys
     *            Hidden device keys.
     */
    public void loadClipData(Map<String, Map<VideoClipType, List<Clip>>> clipsByDevice,
                             Map<String, Map<VideoClipType, Map<String, Clip>>> slotClipMap,
                             Set<String> hiddenDeviceKeys) {
        // Both maps are kept by reference, so later changes the caller makes to them show through
        // here.
        this.clipsByDevice = clipsByDevice;
        this.clipsByDeviceSlot = slotClipMap;
        // The current device and slot are saved before populateTabs rebuilds the tabs, then
        // selected again afterwards.
        String savedDevice = deviceTab.getCurrentDevice();
        String savedSlot = deviceTab.getCurrentSlot();
        // The proxy-transfer flag from the ClipSet singleton is passed along to tab building.
        ClipTabs.populateTabs(getContext(), deviceTab, clipsByDevice, hiddenDeviceKeys,
                ClipSet.getInstance().isProxyTransfer());
        deviceTab.selectDevice(savedDevice, savedSlot);
    }

    private boolean collectClips(String deviceName, VideoClipType type, List<Clip> dest) {
        // Returns true when the device key has an entry, even if that device has no list for the
        // type. Matches are appended to dest, never replacing its contents.
        boolean found = clipsByDevice.get(deviceName) != null;
        if (found) {
            Map<VideoClipType, List<Clip>> typeClipMap = clipsByDevice.get(deviceName);
            if (typeClipMap != null) {
                List<Clip> clips = typeClipMap.get(type);
                if (clips != null) {
                    dest.addAll(clips);
                }
            }
        }
        return found;
    }
}
