/*
 * Hosts a grid and a list of clips stacked in one frame, both backed by the same adapter and
 * sharing one click handler, while showGridView and showListView switch which one is visible. Each
 * constructor builds the adapter before both child views, so the public methods can rely on all
 * three. Clips come in through setClipList and taps go out to a ClipListListener. A position
 * stored by setListPosition is applied by the next setClipList and then cleared.
 */
package com.draratro.promobile.ctbm.common.ui.parts.cliplist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import app.clip.Clip;
import app.task3.TaskFactory;

import androidx.core.util.Pair;

import c.c.b.a.c.d.PreferenceStore;

import com.draratro.promobile.ctbm.common.data.classes.Key;
import com.draratro.promobile.ctbm.main.R;

import java.util.List;

public class ClipListView extends FrameLayout {

    private GridView gridView;

    private ListView listView;

    private ClipListAdapter adapter;

    // no-op listener until one is set
    private ClipListListener listener = new ClipListListener() {
        @Override
        public void onClipNotPlayable(int messageId) {}

        @Override
        public boolean isClipSelectable(Clip clip) {
            return false;
        }

        @Override
        public void onClipSelectionChanged(Clip clip) {}

        @Override
        public void onClipChosen(Clip clip) {}
    };

    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(ClipListView.class);

    /**
     * One-shot scroll target that setClipList consumes and resets to 0.
     */
    private int listPosition;

    public ClipListView(Context context) {
        super(context);
        LOG.debug("ClipListView Created.");
        initAdapter(context);
    }

    public ClipListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LOG.debug("ClipListView Created.");
        initAdapter(context);
    }

    public ClipListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LOG.debug("ClipListView Created.");
        initAdapter(context);
    }

    private void initGridView(Context context, AdapterView.OnItemClickListener itemClickListener) {
        ViewGroup view = (ViewGroup) View.inflate(context, R.layout.layout_cliplist_grid, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(view, layoutParams);

        gridView = (GridView) view.findViewById(R.id.cliplist_grid);
        // Bottom padding equals the dynamic_menu_height dimension, and with clipToPadding off
        // items still draw inside it, so the last item can scroll up past that band.
        gridView.setPadding(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.dynamic_menu_height));
        gridView.setClipToPadding(false);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(itemClickListener);
    }

    private void initListView(Context context, AdapterView.OnItemClickListener itemClickListener) {
        ViewGroup view = (ViewGroup) View.inflate(context, R.layout.layout_cliplist_list, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(view, layoutParams);

        listView = (ListView) view.findViewById(R.id.cliplist_list);
        listView.setPadding(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.dynamic_menu_height));
        listView.setClipToPadding(false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    public void clearSelectedClip() {
        adapter.setSelectedClip(null);
        refresh();
    }

    public void refresh() {
        // The adapter re-binds the visible items, which reapplies the highlight from its selected
        // clip.
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns index of the first visible clip in the list
     * @return position index
     */
    public int getListPosition() {
        int position;
        // Only the list's visibility is checked, and any other state reads the grid.
        if (listView.getVisibility() == View.VISIBLE) {
            position = listView.getFirstVisiblePosition();
        }
        else {
            position = gridView.getFirstVisiblePosition();
        }
        return position;
    }

    public void setClipList(List<Clip> clips) {
        // Setting the adapter again on both views replaces their items, and this is what shows the
        // new data, since setClips does not notify.
        adapter.setClips(clips);
        gridView.setAdapter(adapter);
        listView.setAdapter(adapter);
        boolean isGrid = PreferenceStore.getBoolean(Key.BROWSER_GRID, true);
        // restore list position if specified
        if (isGrid) {
            // The view to scroll is chosen from the preference, not from visibility. For example,
            // setListPosition(12) followed by setClipList scrolls to item 12 once, and a later
            // setClipList with no new position goes to 0.
            gridView.setSelection(listPosition);
        }
        else {
            listView.setSelection(listPosition);
        }
        listPosition = 0;
    }

    /**
     * Specifies first visible clip in the list
     * @param listPosition index
     */
    public void setListPosition(int listPosition) {
        this.listPosition = listPosition;
    }

    public void setClipListener(ClipListListener listener) {
        // The adapter subclass reads this field on each call, so a replacement takes effect at
        // once.
        this.listener = listener;
    }

    public void setTaskBuilder(TaskFactory taskBuilder) {
        adapter.setTaskBuilder(taskBuilder);
    }

    private void initAdapter(Context context) {
        // This subclass sends selectability questions and selection changes to whichever listener
        // is current.
        adapter = new ClipListAdapter(context) {
            @Override
            protected boolean isSelectable(Clip clip) {
                return listener.isClipSelectable(clip);
            }

            @Override
            protected void dispatchClipSelected(Clip clip) {
                listener.onClipSelectionChanged(clip);
            }
        };

        final AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id) ->
        {
            // The clip is taken from the tapped item view rather than from the position, so it is
            // the one bound there.
            Clip clip = adapter.getClipOf(view);
            Pair<Boolean, Integer> playbackStatus = clip.getPlaybackStatus();
            // If the clip can play, it becomes the selected clip and is highlighted before the
            // listener hears of it. Otherwise second is read as a message id, where -1 means none and
            // nothing is reported; a null second would throw when unboxed.
            if (playbackStatus.first) {
                adapter.setSelectedClip(clip);
                adapter.refreshItemView(view);
                listener.onClipChosen(clip);
            } else {
                Integer messageId = playbackStatus.second;
                if (messageId != (-1)) {
                    listener.onClipNotPlayable(messageId);
                }
            }
        };

        // Both views are built and attached here, and neither is hidden yet.
        initGridView(context, itemClickListener);
        initListView(context, itemClickListener);
    }

    public void showListView() {
        gridView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // Re-setting the adapter rebuilds this view's items from getView.
        listView.setAdapter(adapter);
    }

    public void showGridView() {
        listView.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
        gridView.setAdapter(adapter);
    }
}
