package com.draratro.promobile.ctbm.storyboard.ui.controllers;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import app.connector.model.ClipInfo;
import app.ui.menu.ClipMenu;
import app.clip.Clip;
import app.clip.Clip.VideoClipType;
import app.storage.clip.StoryboardData;
import app.playlist.state.PlaylistState;

import com.draratro.promobile.ctbm.common.ui.controllers.BaseUiController;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.NotifyDialog;
import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Storyboard side panel.
 *
 */
public abstract class StoryboardController extends BaseUiController {

    private static final Logger LOG = LoggerFactory.getLogger(StoryboardController.class);

    private final StoryboardFileListController fileListController;

    private final StoryboardPlayerController playerController;

    private final StoryboardBrowserController browserController;
    private final PlaylistState storyboard;

    /**
     * Child 0 is the file list, 1 the storyboard editing page and 2 the clip adding page. The
     * is*Shown methods and handleBack rely on these indexes.
     */
    private ViewFlipper viewFlipper;

    /**
     * Constructor.
     * @param context Context.
     * @param container View container.
     * @param menuId Menu id.
     * @param clipMenu Top menu.
     * @param storyboard Storyboard model.
     */
    public StoryboardController(Context context, FrameLayout container, int menuId,
                                ClipMenu clipMenu, PlaylistState storyboard) {
        super(context, container, menuId, clipMenu);
        this.storyboard = storyboard;

        viewFlipper = (ViewFlipper) findViewById(R.id.storyboard_main_viewflepper);
        // The file list is the first page shown.
        viewFlipper.setDisplayedChild(0);

        fileListController = new StoryboardFileListController(context,
                findViewById(R.id.storyboard_content_filelist_layout), clipMenu, storyboard) {

            @Override
            protected void onCreateRequested() {
                onNewStoryboardRequested();
            }

            @Override
            protected void onItemCopyRequested(StoryboardData data) {
                onStoryboardCopyRequested(data);
            }

            @Override
            protected void onItemSelected(StoryboardData data) {
                openStoryboard(data, false);
            }

            @Override
            protected void onItemRenamed(StoryboardData data) {
                onStoryboardRenamed(data);
            }

            @Override
            protected void onItemsDeleted(List<StoryboardData> selectedItems) {
                onStoryboardsDeleted(selectedItems);
            }
        };

        playerController = new StoryboardPlayerController(context,
                findViewById(R.id.storyboard_content_player_layout), clipMenu, storyboard) {

            @Override
            protected void onTimelineChanged() {
                onModelChanged();
            }

            @Override
            protected void onAddRequested() {
                // The storyboard holds at most 50 clips. At 50 there is no room for even one, so
                // the adding page is not opened. The timeline index saved here is restored by
                // seekToSavedIndex when handleBack leaves page 2.
                if (StoryboardController.this.storyboard.getPlayback().getStoryboard().getClipCount() < 50) {
                    playerController.saveIndexAndPause();
                    StoryboardController.this.onBrowserOpened();
                    browserController.showClipList();
                    viewFlipper.setDisplayedChild(2);
                } else {
                    NotifyDialog dialog = getPartsView().buildNotify();
                    dialog.setErrorIcon();
                    dialog.setMessageResource(R.string.error_failed_to_add_clips_for_full);
                    dialog.addPositiveCloseButton();
                    dialog.show();
                }
            }

            @Override
            protected void toggleSmallScreen() {
                onSaveRequired();
            }
        };

        browserController = new StoryboardBrowserController(context,
                findViewById(R.id.storyboard_content_browser_layout), clipMenu) {

            @Override
            protected boolean isClipAddable(Clip clip) {
                return isBrowserClipSelectable(clip);
            }

            @Override
            protected void onClipsAdded(List<Clip> clips) {
                // The whole batch must fit. With 48 clips, adding 3 gives 51, so the batch is
                // refused as a whole rather than added in part.
                if (StoryboardController.this.storyboard.getPlayback().getStoryboard().getClipCount() + clips.size() <= 50) {
                    onClipsAddRequested(clips);
                } else {
                    NotifyDialog dialog = getPartsView().buildNotify();
                    dialog.setErrorIcon();
                    dialog.setMessageResource(R.string.error_failed_to_add_clips_for_full);
                    dialog.addPositiveCloseButton();
                    dialog.show();
                }
            }

            @Override
            protected void onClipTapped(Clip clip) {
                onBrowserClipTapped(clip);
            }
        };
    }

    /**
     * Refresh all state of panels.
     */
    public void refreshAllPanels() {
        onModelChanged();
        playerController.updateLayoutConstraints();
    }

    /**
     * Clear browser selection.
     */
    public void clearBrowserSelection() {
        browserController.clearSelection();
    }

    /**
     * Select every file of the file list.
     */
    public void selectAllFileListItems() {
        this.fileListController.selectAllItems();
    }

    /**
     * Refresh browser clip list.
     */
    public void refreshBrowserContent() {
        this.browserController.refreshClipList();
    }

    /**
     * Get slot & clip mapper.
     * @return Clip mapper.
     */
    public Map<String, Map<VideoClipType, Map<String, Clip>>> getSlotClipMap() {
        return browserController.getSlotClipMap();
    }

    /**
     * Get browser clips.
     * @return Browser clips.
     */
    public List<Clip> getBrowserClips() {
        return browserController.getAllClips();
    }

    /**
     * Check whether the clip adding page is shown.
     * @return true / false.
     */
    public boolean isBrowserShown() {
        // True only on child 2, the clip adding page.
        return viewFlipper.getDisplayedChild() == 2;
    }

    /**
     * Check whether the clip adding page is shown and any clip is selected.
     * @return true / false.
     */
    public boolean hasBrowserSelection() {
        return isBrowserShown() && browserController.isAnySelected();
    }

    /**
     * Check whether the clip adding page is shown and some clips are not selected.
     * @return true / false.
     */
    public boolean hasBrowserPartialSelection() {
        return isBrowserShown() && browserController.isPartiallySelected();
    }

    /**
     * Check whether the storyboard editing page is shown.
     * @return true / false.
     */
    public boolean isPlayerShown() {
        // True only on child 1, the storyboard editing page.
        return viewFlipper.getDisplayedChild() == 1;
    }

    /**
     * Check file list shown or hide.
     * @return true / false.
     */
    public boolean isFileListShown() {
        return viewFlipper.getDisplayedChild() == 0;
    }

    /**
     * Close Storyboard.
     */
    public void closeStoryboard() {
        // The modified check and the save must run before the storyboard is set to null below.
        if (storyboard.getPlayback().isModified()) {
            onSaveRequired();
        }
        storyboard.getPlayback().setStoryboard(null);
        playerController.resetPlayback();
        viewFlipper.setDisplayedChild(0);
        onPlayerClosed();
    }

    /**
     * Back event.
     */
    public void handleBack() {
        switch (viewFlipper.getDisplayedChild()) {
            case 0:
                // File List
                break;
            case 1:
                // Storyboard editing
                if (!storyboard.getPlayback().isEditMode()) {
                    // Look up the saved original of the open storyboard
                    StoryboardData originalData = null;
                    // If several items share the file name, the last match is used.
                    for (StoryboardData data : storyboard.getSelection().getItems()) {
                        if (data.getFileName().equals(storyboard.getPlayback().getStoryboard().getFileName())) {
                            originalData = data;
                        }
                    }
                    if (originalData != null) {
                        // When nothing differs from the saved original, the storyboard is just
                        // closed. Otherwise the subclass decides through onStoryboardSelected.
                        if (originalData.isDifferentFrom(storyboard.getPlayback().getStoryboard())) {
                            onStoryboardSelected(storyboard.getPlayback().getStoryboard(), false);
                        } else {
                            closeStoryboard();
                        }
                    } else {
                        // Without a saved original there is nothing to compare with, so the
                        // storyboard is closed.
                        LOG.error("Original data don't exist.");
                        closeStoryboard();
                    }
                } else {
                    // In edit mode, onStoryboardSelected always receives fileMoved true.
                    onStoryboardSelected(storyboard.getPlayback().getStoryboard(), true);
                }
                break;
            case 2:
                // Clip adding
                this.browserController.clearSelection();
                this.playerController.seekToSavedIndex();
                viewFlipper.setDisplayedChild(1);
                onLayoutChanged();
                this.browserController.hideClipList();
                refreshAllPanels();
                break;
            default:
                break;
        }
    }

    /**
     * Requests a save on configuration change while the storyboard editing page is shown.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A save is requested only while child 1, the editing page, is shown.
        if (this.isPlayerShown()) {
            this.onSaveRequired();
        }
    }

    /**
     * Pause the player.
     */
    public void pausePlayer() {
        playerController.pausePlayer();
    }

    /**
     * Refresh browser selection state.
     */
    public void refreshBrowserSelection() {
        this.browserController.showCurrentClips();
    }

    /**
     * Select all browser clips.
     */
    public void selectAllBrowserClips() {
        browserController.selectAll();
    }

    /**
     * Clear file list selection state.
     */
    public void clearFileListSelection() {
        fileListController.clearItemSelection();
    }

    /**
     * Refresh browser panel view.
     */
    public void refreshBrowserView() {
        browserController.applyBrowserLayout();
    }

    /**
     * Move to edit mode.
     */
    public void enterEditMode() {
        storyboard.getPlayback().setEditMode(true);
        onModelChanged();
        playerController.updateLayoutConstraints();
    }

    /**
     * Refresh file list view.
     */
    public void refreshFileListView() {
        fileListController.refreshItems();
    }

    /**
     * Refresh player view.
     */
    public void refreshPlayerView() {
        playerController.updateShotMarkVisibility();
    }

    /**
     * Open new created storyboard.
     * @param storyboardData
     *            Storyboard data.
     */
    public void openNewStoryboard(StoryboardData storyboardData) {
        // The item goes into the selection list first, so handleBack can find it by file name as
        // the saved original.
        storyboard.getSelection().getItems().add(storyboardData);
        refreshFileListView();
        openStoryboard(storyboardData, true);
    }

    /**
     * Called when storyboard file selected.
     * @param storyboard
     *            Selected storyboard.
     */
    public void onFileSelected(StoryboardData storyboard) {
        // Sets the given data itself, not a copy as openStoryboard does.
        this.storyboard.getPlayback().setStoryboard(storyboard);
        playerController.resetTimelineState();
        onModelChanged();
    }

    /**
     * Called when clips added from browser.
     * @param combined
     *            Clips added.
     */
    public void onBrowserClipsAdded(List<ClipInfo> combined) {
        playerController.insertClips(combined);
        onModelChanged();
        // After insertion the browser selection is cleared and the view returns to the editing
        // page.
        browserController.clearSelection();
        browserController.hideClipList();
        viewFlipper.setDisplayedChild(1);
        onLayoutChanged();
    }

    /**
     * Called when a storyboard file is to be copied.
     * @param storyboardData
     *            Storyboard to copy.
     */
    protected abstract void onStoryboardCopyRequested(StoryboardData storyboardData);

    /**
     * Storyboard file opened.
     * @param storyboard
     *            Opened Storyboard.
     * @param fileMoved
     *            File moved or not.
     */
    protected abstract void onStoryboardSelected(StoryboardData storyboard, boolean fileMoved);

    /**
     * Opens a copy of the given data, so edits stay off the file list item and handleBack can
     * compare the two. Any exception is logged and swallowed, which can leave the switch to the
     * editing page unfinished.
     */
    private void openStoryboard(StoryboardData storyboard, boolean fileMoved) {
        try {
            browserController.showCurrentClips();
            StoryboardData copy = new StoryboardData(storyboard);
            this.storyboard.getPlayback().setStoryboard(copy);
            this.storyboard.getPlayback().setOpened(fileMoved);
            playerController.refreshCurrentClip();
            viewFlipper.setDisplayedChild(1);
            browserController.hideClipList();
            onLayoutChanged();
            onModelChanged();

        } catch (Exception e) {
            LOG.debug(e.getMessage(), e);
        }
    }

    /**
     * Called when a new storyboard is to be created.
     */
    protected abstract void onNewStoryboardRequested();

    /**
     * Called when delete storyboard.
     * @param selectedItems
     *            Selected storyboard items.
     */
    protected abstract void onStoryboardsDeleted(List<StoryboardData> selectedItems);

    /**
     * Called when storyboard renamed.
     * @param item
     *            Storyboard item.
     */
    protected abstract void onStoryboardRenamed(StoryboardData item);

    /**
     * Check whether selectable or non-selectable.
     * @param clip
     *            Clip info.
     * @return true : selectable, false : non-selectable.
     */
    protected abstract boolean isBrowserClipSelectable(Clip clip);

    /**
     * Called when storyboard model changed.
     */
    protected abstract void onModelChanged();

    /**
     * Called when layout changed.
     */
    protected abstract void onLayoutChanged();

    /**
     * Called when player closed.
     */
    protected abstract void onPlayerClosed();

    /**
     * Clips added from button.
     * @param clips Clips.
     */
    protected abstract void onClipsAddRequested(List<Clip> clips);

    /**
     * Called when the clip adding page (browser) is opened.
     */
    protected abstract void onBrowserOpened();

    /**
     * Called when browser tapped.
     * @param clip
     *            Clip info.
     */
    protected abstract void onBrowserClipTapped(Clip clip);

    /**
     * Called when need to save storyboard.
     */
    protected abstract void onSaveRequired();

    /**
     * Load clip list.
     * @param clipsByDevice
     *            Clips by drive.
     * @param slotClipMap
     *            Clip mapper.
     * @param hiddenDriveKeys
     *            Hidden key.
     */
    public void loadBrowserClips(Map<String, Map<VideoClipType, List<Clip>>> clipsByDevice,
                                 Map<String, Map<VideoClipType, Map<String, Clip>>> slotClipMap,
                                 Set<String> hiddenDriveKeys) {
        browserController.loadClipData(clipsByDevice, slotClipMap, hiddenDriveKeys);
    }
}
