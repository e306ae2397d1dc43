/*
 * Holds the screen state for a playlist: a camera connection, a selection of storyboard items and
 * the player's settings. ItemSelection tracks checked items by file name rather than by object, so
 * a newly loaded list keeps the checks of items whose names are still present. PlaybackSettings is
 * a set of flags plus the current storyboard. Both are single instances created with the outer
 * object and reached through its getters, so every caller reads and changes the same selection and
 * playback state.
 */
package app.playlist.state;

import app.connector.model.CameraConnectionInfo;
import c.c.b.a.c.d.PreferenceStore;
import app.storage.clip.StoryboardData;

import com.draratro.promobile.ctbm.common.data.classes.Key;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PlaylistState {

    /**
     * Null until setConnection is called; nothing else here assigns it.
     */
    private CameraConnectionInfo connection = null;

    /**
     * Manages selection state of the items.
     */
    public class ItemSelection {
        private boolean loaded = false;
        private List<StoryboardData> items = new ArrayList<>();
        /**
         * File names of the checked items; items sharing a file name share one check, and every
         * count here is of distinct names.
         */
        private final Set<String> selectedKeys = new HashSet<>();

        public int getSelectedCount() {
            return selectedKeys.size();
        }

        public void setLoaded(boolean loaded) {
            this.loaded = loaded;
        }

        public List<StoryboardData> getItems() {
            return items;
        }

        /**
         * Stores the given list itself, not a copy, then drops checks whose file name is absent
         * from it; for example checks {a, b} with new items [b, c] leave just {b}.
         */
        public void setStoryboards(List<StoryboardData> items) {
            this.items = items;

            // Checked list refresh.
            HashSet<String> newChecked = new HashSet<>();
            for (StoryboardData item : items) {
                if (selectedKeys.contains(item.getFileName())) {
                    newChecked.add(item.getFileName());
                }
            }

            // Refilled in place because the field is final.
            selectedKeys.clear();
            selectedKeys.addAll(newChecked);
        }

        /**
         * Works by file name, so any item with the same name changes the same check.
         */
        public void setItemSelected(StoryboardData item, boolean selected) {
            selectedKeys.remove(item.getFileName());
            if (selected) {
                selectedKeys.add(item.getFileName());
            }
        }

        public void clearSelection() {
            selectedKeys.clear();
        }

        public void selectAllItems() {
            // Clearing first drops names no longer in the list, leaving exactly the current items'
            // names.
            clearSelection();

            for (StoryboardData item : items) {
                selectedKeys.add(item.getFileName());
            }
        }

        public boolean isNoneSelected() {
            return selectedKeys.size() <= 0;
        }

        public boolean isIndexSelected(int position) {
            // Positions at or past the end give false instead of an exception.
            return position < items.size() ? isSelected(items.get(position)) : false;
        }

        public boolean isSelected(StoryboardData item) {
            return selectedKeys.contains(item.getFileName());
        }

        public boolean isAllSelected() {
            // Compares sizes only; with an empty list and no checks this is true.
            return items.size() == selectedKeys.size();
        }

        public boolean isLoaded() {
            return loaded;
        }

        /**
         * Builds a new list in the order of items, not in the order the items were checked.
         */
        public List<StoryboardData> getSelectedItems() {
            List<StoryboardData> list = new ArrayList<>();

            for (StoryboardData item : items) {
                if (selectedKeys.contains(item.getFileName())) {
                    list.add(item);
                }
            }
            return list;
        }
    }

    /**
     * Manages playback state
     */
    public class PlaybackSettings {
        private StoryboardData storyboard = null;
        private boolean editMode = false;
        private boolean controlsVisible = true;
        private boolean opened = false;
        private boolean modified = false;
        private boolean fullScreen = false;
        private boolean playing = false;

        /**
         * The shot mark button needs the live-logging preference (default true), no edit mode, and
         * a storyboard with at least one clip.
         */
        public boolean isShotMarkVisible() {
            return PreferenceStore.getBoolean(Key.PLAYER_LIVELOGGING, true) && !this.isEditMode()
                    && this.storyboard != null && this.storyboard.getClipCount() > 0;
        }

        public void setControlsVisible(boolean controlsVisible) {
            this.controlsVisible = controlsVisible;
        }

        public boolean isControlsVisible() {
            return controlsVisible;
        }

        public boolean isOpened() {
            return opened;
        }

        public void setOpened(boolean opened) {
            this.opened = opened;
        }

        public boolean isEditMode() {
            return editMode;
        }

        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
        }

        public boolean isModified() {
            return modified;
        }

        public void setModified(boolean modified) {
            this.modified = modified;
        }

        public boolean isFullScreen() {
            return fullScreen;
        }

        public boolean isPlaying() {
            return playing;
        }

        public StoryboardData getStoryboard() {
            return storyboard;
        }

        public void setStoryboard(StoryboardData storyboard) {
            this.storyboard = storyboard;
        }
    }

    /**
     * Created once with this object; the getters hand out these same instances, which as inner
     * classes keep a reference to this PlaylistState.
     */
    private final ItemSelection selection = new ItemSelection();
    private final PlaybackSettings playback = new PlaybackSettings();

    public CameraConnectionInfo getConnection() {
        return connection;
    }

    public ItemSelection getSelection() {
        return selection;
    }

    public PlaybackSettings getPlayback() {
        return playback;
    }

    public void setConnection(CameraConnectionInfo connection) {
        this.connection = connection;
    }
}
