package app.browser.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import app.clip.Clip;
import app.clip.Clip.VideoClipType;
import app.clip.ClipListResult;
import app.ui.menu.ClipMenu;
import c.c.b.a.c.d.PreferenceStore;
import app.servicelog.ClipSet;

import androidx.core.util.Pair;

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

import java.util.List;

/**
 * {@link BaseUiController} for browser tabs.
 *
 */
public class BrowserContentView extends BaseUiController implements ClipListListener {

    private static final Logger LOG = LoggerFactory.getLogger(BrowserContentView.class);

    private final ClipListView clipListView;
    private final DynamicMenu dynamicMenu;
    private final DeviceTab deviceTab;

    public interface ContentCallback {
        /**
         * Called when a clip is selected to be played.
         *
         * @param clip the selected clip to play
         */
        void onClipPlay(Clip clip);

        /**
         * Called when a device tab is selected.
         *
         * @param drive the devices drive slot
         * @param type  the type of videos to show
         */
        void onDeviceSelected(String drive, Clip.VideoClipType type);

        /**
         * Check if a clip can be selected
         *
         * @return true if clip can be selected.
         */

        boolean isClipAllowed();

        /**
         * Called when the delete button is selected.
         */
        void onDelete();

        /**
         * Called when the share button is selected.
         */
        void onShare();

        /**
         * Called when the download button is selected.
         */
        void onDownload();

        /**
         * Called when the menu is refreshed.
         */
        void onRefresh();

        /**
         * Called when the transfer button is selected.
         */
        void onTransfer();

        /**
         * Called when the rename button is selected.
         */
        void onRename();
    }

    /**
     * Placeholder until setCallback is called, so events before then are ignored rather than
     * hitting null. Because isClipAllowed returns false, no clip is selectable until a real
     * callback is set.
     */
    private ContentCallback callback = new ContentCallback() {
        @Override
        public void onClipPlay(Clip clip) {
        }

        @Override
        public void onDeviceSelected(String drive, VideoClipType type) {
        }

        @Override
        public boolean isClipAllowed() {
            return false;
        }

        @Override
        public void onDelete() {
        }

        @Override
        public void onShare() {
        }

        @Override
        public void onDownload() {
        }

        @Override
        public void onRefresh() {
        }

        @Override
        public void onTransfer() {
        }

        @Override
        public void onRename() {
        }
    };

    /**
     * Instantiates the browser content view.
     *
     * @param context           the application context
     * @param contentFrame      the frame layout used to load the panel layout into
     * @param panelLayoutResId  the panel layout resource to be added to the given frame
     * @param clipMenu          the menu passed on to the base controller
     */
    public BrowserContentView(Context context, FrameLayout contentFrame, int panelLayoutResId,
                       ClipMenu clipMenu) {
        super(context, contentFrame, panelLayoutResId, clipMenu);

        deviceTab = (DeviceTab) findViewById(R.id.browser_content_devicetab);
        // The callback field is read when the tab is selected, not when this handler is built, so
        // a callback set later still receives the selection.
        deviceTab.setCallback(new TabSelectionHandler(getContext()) {
            @Override
            public void onTabSelected(String drive, VideoClipType type) {
                callback.onDeviceSelected(drive, type);
            }
        });
        clipListView = (ClipListView) findViewById(R.id.browser_content_cliplist_layout);
        clipListView.setTaskBuilder(getTaskFactory());
        clipListView.setClipListener(this);

        dynamicMenu = (DynamicMenu) findViewById(R.id.browser_dynamic_menu);
        // The grid or list mode is applied once here. Call applyGridMode again after the
        // preference changes.
        applyGridMode();
    }

    /**
     * Gets the zero based list position of the clip list
     *
     * @return zero based list position of clip list
     */
    public int getListPosition() {
        return clipListView.getListPosition();
    }

    /**
     * Gets the currently selected Device and Slot
     *
     * @return the Device and Slot as a pair
     */
    public Pair<String, String> getDeviceTabSelection() {
        return deviceTab.getSelectedDeviceAndSlot(this.getContext());
    }

    /**
     * Set the list of clips to show.
     *
     * @param clipList the list of clips
     */
    public void setClipList(List<Clip> clipList) {
        clipListView.setClipList(clipList);
    }

    /**
     * Updates the current browser mode list or grid
     */
    public void applyGridMode() {
        // Defaults to true, so grid mode is shown when the preference was never stored.
        if (PreferenceStore.getBoolean(Key.BROWSER_GRID, true)) {
            clipListView.showGridView();
        } else {
            clipListView.showListView();
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean isClipSelectable(Clip clip) {
        // The answer does not depend on the clip, so every clip gets the same result.
        return callback.isClipAllowed();
    }

    /**
     * Resets the browser state and clears the menu
     */
    public void resetView() {
        clipListView.refresh();
        refreshMenu();
    }

    /**
     * Add Menu action to the browser view
     *
     * @param tag the tag to show on the button
     */
    public void addMenuAction(String tag) {
        // Tags share, transfer and download go on the left side, and rename and delete on the
        // right. Any other tag is ignored.
        switch (tag) {
            case "share":
                dynamicMenu.addLeftImageButton(tag, R.drawable.ic_icon_share, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LOG.debug("Click Dynamic Menu Button " + v.getTag());
                        callback.onShare();
                    }
                });
                break;
            case "transfer":
                dynamicMenu.addLeftImageButton(tag, R.drawable.ic_icon_upload, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LOG.debug("Click Dynamic Menu Button " + v.getTag());
                        callback.onTransfer();
                    }
                });
                break;
            case "download":
                dynamicMenu.addLeftImageButton(tag, R.drawable.ic_icon_download, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LOG.debug("Click Dynamic Menu Button " + v.getTag());
                        callback.onDownload();
                    }
                });
                break;
            case ("rename"):
                dynamicMenu.addRightImageButton(tag, R.drawable.ic_icon_rename, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LOG.debug("Click Dynamic Menu Button " + v.getTag());
                        callback.onRename();
                    }
                });
                break;
            case ("delete"):
                dynamicMenu.addRightImageButton(tag, R.drawable.ic_icon_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LOG.debug("Click Dynamic Menu Button " + v.getTag());
                        callback.onDelete();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Clears the menu and lets the callback add the enabled elements again
     */
    private void refreshMenu() {
        // The menu must be cleared before onRefresh, because the callback re-adds its enabled
        // buttons through addMenuAction. Reversing the two calls would wipe those buttons.
        dynamicMenu.clearMenu();
        callback.onRefresh();
    }

    /**
     * Set the number of selected clips on screen
     *
     * @param count selected clip count
     */
    public void setSelectedCount(int count) {
        // A zero or negative count hides the menu. A count of 1 uses the singular string, and 2 or
        // more use the plural, e.g. 3 formats R.string.items with 3.
        if (count > 0) {
            dynamicMenu.show();
            dynamicMenu.setText(getString(count > 1 ? R.string.items : R.string.item, count));
        } else {
            dynamicMenu.hide();
        }
    }

    /**
     * Set the position of the clip list
     *
     * @param listPosition new position of the clip list
     */
    public void setListPosition(final int listPosition) {
        clipListView.setListPosition(listPosition);
    }

    /**
     * Set the callback
     *
     * @param callback the content callback to set
     */
    public void setCallback(ContentCallback callback) {
        // There is no null check. A null callback fails on the next forwarded event.
        this.callback = callback;
    }

    /** {@inheritDoc} */
    @Override
    public void onClipChosen(Clip clip) {
        // Only usable clips are played. See playClip.
        playClip(clip);
    }

    /** {@inheritDoc} */
    @Override
    public void onClipSelectionChanged(Clip clip) {
        // Toggling a clip's selection only rebuilds the menu and does not play it.
        refreshMenu();
    }

    /** {@inheritDoc} */
    @Override
    public void onClipNotPlayable(int messageId) {
        // messageId is shown as an error message with a single close button.
        NotifyDialog dialog = getPartsView().buildNotify();
        dialog.setErrorIcon();
        dialog.setMessageResource(messageId);
        dialog.addPositiveCloseButton();
        dialog.show();
    }

    /**
     * Plays the clip if it is usable.
     */
    private void playClip(Clip clip) {
        LOG.debug("onPlayClip clipName=" + clip.getName());
        // Unusable clips are skipped without any feedback to the user.
        if (clip.isUsable()) {
            callback.onClipPlay(clip);
        }
    }

    /**
     * Show a list of of clips belonging to a card tab
     *
     * @param clipListResult contains video lists for every drive
     * @param attachedCard   the card to initialise, or null to clear the selection
     * @param videoClipType  the VideoClipType  to initialise
     */
    public void showDevice(ClipListResult clipListResult, String attachedCard,
                    VideoClipType videoClipType) {
        // No preferred device or slot is passed, so only the attached card decides the selection.
        updateDeviceTab(clipListResult, attachedCard, videoClipType, null);
    }

    /**
     * Fills the device tabs and selects the given card, preferring the given device and slot
     */
    public void updateDeviceTab(ClipListResult clipListResult, String attachedCard,
                                VideoClipType videoClipType, Pair<String, String> preferredDeviceAndSlot) {

        // The tabs are rebuilt on every call from the clip map and the active slots, using the
        // device currently selected in ClipSet.
        ClipTabs.populateTabs(
                this.getContext(),
                deviceTab,
                clipListResult.getClipMap(),
                clipListResult.getActiveSlotSet(),
                ClipSet.getInstance().isProxyTransfer()
        );
        // A null card clears the selection, and any preferred device and slot is ignored.
        if (attachedCard == null) {
            deviceTab.selectDevice(null, null);
        } else {
            // The preference is applied only when both parts are non-empty. Both parts must be
            // non-null, or isEmpty throws.
            if (preferredDeviceAndSlot != null &&
                    !preferredDeviceAndSlot.first.isEmpty() &&
                    !preferredDeviceAndSlot.second.isEmpty()) {
                deviceTab.selectSlotByName(preferredDeviceAndSlot.first, preferredDeviceAndSlot.second);
            }

            // selectDevice always runs after any selectSlotByName, so the parsed card selection is
            // the last call made.
            Pair<String, String> deviceSlot = ClipTabs.formatTab(this.getContext(), attachedCard, videoClipType);
            deviceTab.selectDevice(deviceSlot.first, deviceSlot.second);
        }
    }

    /**
     * Replace the current cliplist
     *
     * @param clipList new cliplist
     */
    public void updateClipList(List<Clip> clipList) {
        // Unlike setClipList, this also rebuilds the menu for the new list.
        clipListView.setClipList(clipList);
        refreshMenu();
    }
}
