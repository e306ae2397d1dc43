package com.draratro.promobile.ctbm.storyboard.ui.controllers;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.view.DragEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.core.content.ContextCompat;

import app.connector.model.ClipInfo;
import app.storage.clip.StoryboardData;
import app.ui.menu.ClipMenu;

import com.draratro.promobile.ctbm.common.ui.controllers.BaseUiController;
import com.draratro.promobile.ctbm.common.ui.parts.ClipView;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.storyboard.controller.parts.TimeLineListView;
import com.draratro.promobile.ctbm.storyboard.controller.parts.TimeLineScrollView;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The Storyboard timeline controller
 *
 */
public abstract class StoryboardTimelineController extends BaseUiController implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, View.OnDragListener, TimeLineScrollView.OnIndexChangeListener {

    /** LOGGER */
    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(StoryboardTimelineController.class);

    /** The time line pseudo list view */
    private final TimeLineListView listView;
    /** The time line scroll view */
    private final TimeLineScrollView scrollView;
    /** The normal color */
    private final int normalColor;
    /** The selected color */
    private final int selectedColor;
    /** The list of clips */
    private List<ClipInfo> items;
    /** The selection index */
    private int selectedIndex;
    /** The drag root view */
    private final View dragRootView;
    /** The drag image */
    private final ImageView dragImage;
    /** The drag material type view */
    private final ImageView dragMaterialTypeView;
    /** The drag upload error view */
    private final ImageView dragUploadErrorView;
    /** The view to start drag */
    private View dragView;
    /** The from index of drag */
    private int dragFromIndex;

    /**
     * Constructor
     *
     * @param context The context
     * @param view The view
     * @param dragRootView The drag root view
     * @param funcModel The function model
     */
    public StoryboardTimelineController(Context context, View view, View dragRootView, ClipMenu funcModel) {
        // The adapter reads the items field on every call, so setClipSource only has to replace
        // the list and call populate.
        super(context, view, funcModel);
        this.scrollView = (TimeLineScrollView) findViewById(R.id.storyboard_timeline_scrollview);
        this.scrollView.setOnIndexChangeListener(this);
        this.listView = (TimeLineListView) findViewById(R.id.storyboard_timeline_listview);
        this.listView.setAdapter(new TimeLineListView.TimeLineAdapter() {
            @Override
            public int getCount() {
                // Reports 0 while items is null, so the adapter is usable before the list is
                // assigned below.
                return StoryboardTimelineController.this.items != null ? StoryboardTimelineController.this.items.size() : 0;
            }

            @SuppressLint("InflateParams")
            @Override
            public View getView(int index) {
                return createItemView(index);
            }
        });
        findViewById(R.id.storyboard_timeline_nextscroll).setOnDragListener(this);
        findViewById(R.id.storyboard_timeline_prevscroll).setOnDragListener(this);
        this.items = new ArrayList<>();
        this.selectedIndex = 0;
        // Drag
        this.dragRootView = dragRootView;
        this.dragImage = this.dragRootView.findViewById(R.id.storyboard_content_player_dragimage);
        this.dragMaterialTypeView = this.dragRootView.findViewById(R.id.storyboard_content_player_drag_material_type);
        this.dragUploadErrorView = this.dragRootView.findViewById(R.id.storyboard_content_player_drag_upload_error);
        // -1 means no drag in progress; endDrag only acts when this is 0 or more.
        this.dragFromIndex = -1;
        // Color
        this.selectedColor = ContextCompat.getColor(context, R.color.prounifiedui_emphasis);
        this.normalColor = ContextCompat.getColor(context, R.color.prounifiedui_background_black);
    }

    /**
     * Create Item View
     *
     * @param index The index of item to create ItemView
     * @return The created item view
     */
    private View createItemView(int index) {
        // Returns null when index is outside items.
        View view = null;
        if (items != null && index < items.size()) {
            ClipInfo clipInfo = items.get(index);
            // Create item view
            view = View.inflate(this.dragRootView.getContext(), R.layout.layout_storyboard_content_timeline_item, null);
            // Every child of listView carries this holder as its tag, and other methods cast child
            // tags to TimelineItemHolder, so every child must be built here.
            TimelineItemHolder holder = new TimelineItemHolder(
                    view.findViewById(R.id.timeline_item_base_layout),
                    (ClipView) view.findViewById(R.id.timeline_thumbnail_image),
                    view.findViewById(R.id.timeline_clip_material_type),
                    view.findViewById(R.id.timeline_clip_upload_error));
            holder.getThumbnail().setTaskBuilder(getTaskFactory());
            view.setTag(holder);
            // Set clip info
            holder.bind(clipInfo);

            // Set background color
            view.setBackgroundColor(
                    ContextCompat.getColor(this.getContext(),
                            index == this.selectedIndex ? R.color.prounifiedui_emphasis : R.color.prounifiedui_background_black));
            View moreButton = view.findViewById(R.id.timeline_more_button);
            moreButton.setOnClickListener(this.moreButtonClickListener);
            moreButton.setVisibility(index == this.selectedIndex ? View.VISIBLE : View.INVISIBLE);
            // The more button carries its item view, so the menu resolves the clip index at click
            // time and follows any later moves.
            moreButton.setTag(view);

            // Register Event Listener
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            view.setOnTouchListener(this);
            view.setOnDragListener(this);
        }
        return view;
    }

    @Override
    public void onPause() {
        logger.debug("onPause");
        // Cancelling and then running endDrag restores the hidden item and reports the move.
        // Clearing dragView keeps a later ACTION_DRAG_ENDED from running endDrag a second time.
        if (this.dragView != null) {
            // Cancel drag and drop if any
            this.dragView.cancelDragAndDrop();
            this.endDrag();
            this.dragView = null;
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        logger.debug("onDestroy");
        super.onDestroy();
    }

    /**
     * Get the selected index
     *
     * @return The selected index
     */
    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    @Override
    public void onIndexChanged(int index) {
        // Clamps to the last child. For example, 5 children and index 7 give 4. With no hidden
        // item, fromIndex is -1 and moveItem does nothing.
        int toIndex = this.listView.getChildCount() <= index ? this.listView.getChildCount() - 1 : index;
        int fromIndex = findHiddenItemIndex();
        this.moveItem(fromIndex, toIndex);
    }

    @Override
    public void onClick(View clickedView) {
        // Views no longer in the list give -1 and are ignored.
        int currentIndex = this.indexOfChild(clickedView);
        if (currentIndex >= 0) {
            selectItem(currentIndex);
            // Event
            onItemSelected(currentIndex);
        }
    }

    /**
     * Select item
     *
     * @param index the index of item to select
     */
    public void selectItem(int index) {
        // Re-selecting the current index does nothing, so callers that changed the list set
        // selectedIndex to -1 first to force the repaint and scroll. Indexes without a child view
        // are skipped by the null check.
        if (index >= 0 && this.selectedIndex != index) {
            this.selectedIndex = index;
            // Update the color
            for (int i = 0; i < this.items.size(); i++) {
                View item = this.listView.getChildAt(i);
                if (item != null) {
                    View moreButton = item.findViewById(R.id.timeline_more_button);
                    item.setBackgroundColor(i == this.selectedIndex ? this.selectedColor : this.normalColor);
                    moreButton.setVisibility(i == this.selectedIndex ? View.VISIBLE : View.INVISIBLE);
                }
            }
            // Scroll to item
            this.scrollView.scrollToIndex(index);
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        int id = v.getId();
        logger.debug("DragEvent=" + event);
        if (id == R.id.storyboard_timeline_prevscroll) {
            switch (event.getAction()) {
            // Entering the edge zone starts auto-scroll and location updates keep it running. Any
            // other event, such as exit, drop or end, stops it.
            case DragEvent.ACTION_DRAG_ENTERED:
                this.scrollView.scrollPrev();
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                break;
            default:
                this.scrollView.stopScrolling();
                break;
            }
        } else if (id == R.id.storyboard_timeline_nextscroll) {
            switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_ENTERED:
                this.scrollView.scrollNext();
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                break;
            default:
                this.scrollView.stopScrolling();
                break;
            }
        } else {
            int action = event.getAction();
            switch (action) {
            case DragEvent.ACTION_DRAG_ENTERED:
                // Move item
                int hidden = this.findHiddenItemIndex();
                int current = this.indexOfChild(v);
                this.moveItem(hidden, current);
                break;
            // ACTION_DRAG_ENDED reaches every view that accepted the drag, so it arrives several
            // times. The first call ends the drag and clears dragView; later ones only log.
            case DragEvent.ACTION_DRAG_ENDED:
                if (this.dragView != null) {
                    endDrag();
                    this.dragView = null;
                } else {
                    logger.debug("DragView null");
                }
                break;
            }
        }
        // Returning true, including for ACTION_DRAG_STARTED, keeps this view receiving the rest of
        // the drag's events.
        return true;
    }

    /**
     * End drag
     */
    private void endDrag() {
        logger.debug("actionDragEnded");

        // Cleanup drag state
        int hidden = findHiddenItemIndex();
        // Without a hidden item there is nothing to restore, and dragFromIndex below 0 means the
        // drag was already ended.
        if (hidden >= 0 && this.dragFromIndex >= 0) {
            // Show the moved item again
            TimelineItemHolder holder = (TimelineItemHolder) this.listView.getChildAt(hidden).getTag();
            holder.setBaseVisibility(View.VISIBLE);
            // Update selection index
            int index;
            // Keeps the selection on the same clip after the move. From 1 to 4 with selection 3:
            // clips 2 to 4 shift up, so the selection becomes 2. From 4 to 1 with selection 2:
            // clips 1 to 3 shift down, so it becomes 3.
            if (this.dragFromIndex == this.selectedIndex) {
                // Update the selection index to the drop location if the dragged item = selected item
                index = hidden;
            } else if (this.dragFromIndex < this.selectedIndex && this.selectedIndex <= hidden) {
                // Decrement the selection index if the moved item is at upper than the selected item
                index = this.selectedIndex - 1;
            } else if (hidden <= this.selectedIndex && this.selectedIndex < this.dragFromIndex) {
                // Increment the selection index if the moved item is at lower than the selected item
                index = this.selectedIndex + 1;
            } else {
                // Do nothing
                index = this.selectedIndex;
            }
            // Forces selectItem to repaint and scroll, since it skips an unchanged index.
            this.selectedIndex = -1;
            selectItem(index);
            // Event
            onClipMoved(this.dragFromIndex, hidden);
            // Marks the drag as finished, so a repeated call does nothing.
            this.dragFromIndex = -1;
        }
    }

    @Override
    public boolean onLongClick(View clickedView) {
        View.DragShadowBuilder shadowBuilder = null;
        // Every item returns to the normal color and loses its more button while dragging. endDrag
        // restores the selection look.
        for (int i = 0; i < this.listView.getChildCount(); i++) {
            View childView = this.listView.getChildAt(i);
            childView.setBackgroundColor(ContextCompat.getColor(this.getContext(), R.color.prounifiedui_background_black));
            // Only the first match starts a drag.
            if (childView.equals(clickedView) && shadowBuilder == null) {
                // Set the dragging item index
                this.dragFromIndex = i;
                // Set up the temporary View for dragging
                shadowBuilder = new View.DragShadowBuilder(this.dragRootView);
                // Set 'invisible' to the original item
                TimelineItemHolder holder = (TimelineItemHolder) clickedView.getTag();
                // The invisible base layout marks the dragged slot. findHiddenItemIndex takes the
                // first one it finds.
                holder.setBaseVisibility(View.INVISIBLE);
                // Event
                this.onItemSelected(i);
            }
            View moreButton = childView.findViewById(R.id.timeline_more_button);
            if (moreButton != null) {
                moreButton.setVisibility(View.INVISIBLE);
            }
        }
        // If the clicked view is not one of the items, shadowBuilder stays null
        if (shadowBuilder != null) {
            // Start to drag the item
            ClipData clipData = ClipData.newPlainText("time line drag info", "");
            onDragStart();
            this.startDragOf(clipData, shadowBuilder, clickedView);
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Copies the pressed item's look into the shadow view. newDrawable gives the shadow
            // its own Drawable instances instead of the ones attached to the item.
            TimelineItemHolder holder = (TimelineItemHolder) v.getTag();
            this.dragImage.setImageDrawable(
                    holder.getThumbnail().getDrawable().getConstantState().newDrawable());
            this.dragMaterialTypeView.setImageDrawable(
                    holder.getMaterialTypeView().getDrawable().getConstantState().newDrawable());
            this.dragUploadErrorView.setVisibility(holder.getUploadErrorView().getVisibility());
            this.dragRootView.invalidate();
        }
        // Returns false so click and long click still fire.
        return false;
    }

    /**
     * Move item
     *
     * @param fromIndex the index to move from
     * @param toIndex the index to move to
     */
    private void moveItem(int fromIndex, int toIndex) {
        // Negative indexes, such as no hidden item or a view outside the list, change nothing, and
        // neither do equal ones.
        if (fromIndex >= 0 && toIndex >= 0 && fromIndex != toIndex) {
            ClipInfo clipInfo = this.items.get(fromIndex);
            this.items.remove(clipInfo);
            this.items.add(toIndex, clipInfo);
            // Bind
            int first = fromIndex < toIndex ? fromIndex : toIndex;
            int last = fromIndex < toIndex ? toIndex : fromIndex;
            for (int i = first; i <= last; i++) {
                ClipInfo current = this.items.get(i);
                TimelineItemHolder holder = (TimelineItemHolder) this.listView.getChildAt(i).getTag();
                holder.bind(current);
                // Update the appearance of the dragged item
                holder = (TimelineItemHolder) this.listView.getChildAt(i).getTag();
                holder.setBaseVisibility(i == toIndex ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    /**
     * Set clip source
     *
     * @param storyboard the storyboard data
     */
    public void setClipSource(StoryboardData storyboard) {
        // Set list of Clips
        if (storyboard != null) {
            // Null input leaves an empty list. Either way, populate rebuilds all children from the
            // adapter.
            this.items = storyboard.getClips();
        } else {
            // Cleanup
            this.items = new ArrayList<>();
        }
        // Populate data to List View
        this.listView.populate();
    }

    /**
     * Find index of hidden item because of starting drag and drop
     *
     * @return the hidden item index
     */
    private int findHiddenItemIndex() {
        // The dragged item is found by its invisible base layout, not a stored index. Returns -1
        // when none is hidden.
        int index = -1;
        for (int i = 0; i < this.listView.getChildCount(); i++) {
            View child = this.listView.getChildAt(i);
            TimelineItemHolder holder = (TimelineItemHolder) child.getTag();
            if (!holder.isBaseVisible()) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Start dragging item of the view
     *
     * @param data the clip data
     * @param shadowBuilder the shadow builder
     * @param draggingView the dragging view
     */
    private void startDragOf(ClipData data, View.DragShadowBuilder shadowBuilder, View draggingView) {
        // The dragged view goes as local state. Flags 0 keep the drag inside this app's windows.
        draggingView.startDragAndDrop(data, shadowBuilder, draggingView, 0);
        // Set only once the drag has started. Its presence is what lets ACTION_DRAG_ENDED and
        // onPause run endDrag.
        this.dragView = draggingView;
    }

    /**
     * Class to manage timeline item view holder
     *
     */
    private class TimelineItemHolder {

        /** Base layout */
        private final ViewGroup baseLayout;
        /** thumbnail image */
        private final ClipView thumbnail;
        /** Material type */
        private final ImageView materialTypeView;
        /** Upload error view */
        private final ImageView uploadErrorView;

        /**
         * Constructor
         *
         * @param baseLayout the base layout
         * @param thumbnail the thumbnail image
         * @param materialTypeView the material type view
         * @param uploadErrorView the upload error view
         */
        TimelineItemHolder(ViewGroup baseLayout, ClipView thumbnail, ImageView materialTypeView, ImageView uploadErrorView) {
            // Only the base layout is hidden during a drag, so the item view keeps its space and
            // keeps receiving drag events.
            this.baseLayout = baseLayout;
            this.thumbnail = thumbnail;
            this.materialTypeView = materialTypeView;
            this.uploadErrorView = uploadErrorView;
        }

        /**
         * Get material type view
         *
         * @return The material type view
         */
        public ImageView getMaterialTypeView() {
            return materialTypeView;
        }

        /**
         * Get thumbnail
         *
         * @return The thumbnail image view
         */
        public ClipView getThumbnail() {
            return thumbnail;
        }

        /**
         * Get the upload error view
         *
         * @return The upload error view
         */
        public ImageView getUploadErrorView() {
            return uploadErrorView;
        }

        /**
         * Check if base layout is visible
         *
         * @return <CODE>true</CODE> if base layout is visible, <CODE>false</CODE> otherwise
         */
        public boolean isBaseVisible() {
            return baseLayout.getVisibility() == View.VISIBLE;
        }

        /**
         * Bind items
         *
         * @param clip the clip to bind
         */
        public void bind(ClipInfo clip) {
            // Set image
            this.thumbnail.setImageClip(clip.getClip());
            // Set material type
            this.materialTypeView.setImageResource(clip.isProxy() ? R.drawable.ic_icon_px : R.drawable.ic_icon_hr);
            // Set upload error
            this.uploadErrorView.setVisibility(
                    handleRequest(clip.getType(), clip.getVideoCodec()) ? View.INVISIBLE : View.VISIBLE);
        }

        /**
         * Set the visibility of the base layout
         *
         * @param visibility the visibility
         */
        public void setBaseVisibility(int visibility) {
            this.baseLayout.setVisibility(visibility);
        }

    }

    /**
     * Class to be informed of user selecting menu item
     *
     */
    private class ItemMenuClickListener implements PopupMenu.OnMenuItemClickListener {

        /** index of the clip of which this listener belongs*/
        private final int clipIndex;

        /**
         * Constructor
         *
         * @param index The index of the clip
         */
        ItemMenuClickListener(int index) {
            // Captured when the menu opens. It is -1 if the item was no longer a child, and then
            // the menu click does nothing.
            this.clipIndex = index;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (clipIndex >= 0) {
                int menuItemId = item.getItemId();
                if (menuItemId == R.id.storyboard_clip_delete) {
                    // 1. Delete the clip to delete
                    listView.removeViewAt(clipIndex);
                    items.remove(clipIndex);
                    // 2. Set selection index to trigger a style change
                    selectedIndex = -1;
                    selectItem(Math.max(0, Math.min(clipIndex, items.size() - 1)));
                    // Event
                    onClipDeleted(clipIndex);
                } else if (menuItemId == R.id.storyboard_clip_duplicate) {
                    // At most 50 clips: with 49 one more copy is added, and with 50 the error is
                    // shown.
                    if (items.size() < 50) {
                        // 1. Duplicate the clip
                        ClipInfo original = items.get(clipIndex);
                        ClipInfo duplicated = new ClipInfo(original);
                        // 2. Add duplicated clip to the list
                        items.add(clipIndex, duplicated);
                        listView.addView(createItemView(clipIndex + 1), clipIndex + 1, listView.getItemLayoutParams());
                        // 3. Set selection index to trigger a style change
                        selectedIndex = -1;
                        // Selects the copy at clipIndex.
                        selectItem(clipIndex);
                        // Event
                        onClipDuplicated(clipIndex);
                    } else {
                        showError(getString(R.string.error_failed_to_add_clips_for_full));
                    }
                }
            }
            // The click is consumed even when nothing was done.
            return true;
        }
    }

    /** Listener of the more button */
    private final View.OnClickListener moreButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the item view set in createItemView.
            ItemMenuClickListener listener = new ItemMenuClickListener(indexOfChild((View) v.getTag()));
            showPopupMenu(R.menu.popup, v, listener);
        }
    };


    /**
     * Get the current index of the item view
     *
     * @param itemView current item view to get the index
     * @return Current index of the view
     */
    private int indexOfChild(View itemView) {
        int viewIndex = -1;
        for (int i = 0; i < this.listView.getChildCount(); i++) {
            if (itemView.equals(listView.getChildAt(i))) {
                viewIndex = i;
                break;
            }
        }
        return viewIndex;
    }

    /**
     * When the item is selected, following event is invoked
     *
     * @param index the index of the selected item
     */
    protected abstract void onItemSelected(int index);

    /**
     * When the drag and drop event starts, following event is invoked
     */
    protected abstract void onDragStart();

    /**
     * When the clip moved, following event is invoked
     *
     * @param fromIndex the from index of dragging
     * @param toIndex the to index of dragging
     */
    protected abstract void onClipMoved(int fromIndex, int toIndex);

    /**
     * When the clip deleted, following event is invoked
     *
     * @param index the index of deleted clip
     */
    protected abstract void onClipDeleted(int index);

    /**
     * When the clip duplicated, following event is invoked
     *
     * @param index the index of duplicated clip
     */
    protected abstract void onClipDuplicated(int index);

    /**
     * Show alert with an error message.
     *
     * @param message error message
     */
    protected abstract void showError(String message);
}
