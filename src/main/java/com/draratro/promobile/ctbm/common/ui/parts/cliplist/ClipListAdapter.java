/*
 * Feeds clip items to both a GridView and a ListView, picking on each getView call, from the
 * BROWSER_GRID preference (grid when unset), which item layout to inflate or reuse. setClips
 * replaces and sorts the backing list from the CLIP_SORT preference. Each clip is bound with the
 * subclass's isSelectable answer and whether it equals the selected clip. Item callbacks reach
 * onClipSelected and go on to the subclass through dispatchClipSelected.
 */
package com.draratro.promobile.ctbm.common.ui.parts.cliplist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.clip.Clip;
import app.task3.TaskFactory;

import com.draratro.promobile.ctbm.common.data.classes.ClipSort;
import com.draratro.promobile.ctbm.common.data.classes.ClipSortData;
import com.draratro.promobile.ctbm.common.data.classes.Key;
import com.draratro.promobile.ctbm.main.R;

import c.c.b.a.c.d.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

abstract public class ClipListAdapter extends BaseAdapter implements ClipSelectionListener {

    /**
     * Owned by the adapter: setClips copies elements into it, so later changes to the caller's
     * list don't reach the UI.
     */
    private List<Clip> clips;

    private Context context;

    private TaskFactory taskBuilder;

    /**
     * Compared with equals in getView to mark the matching item; null marks none.
     */
    private Clip selectedClip;

    static {
        org.slf4j.LoggerFactory.getLogger(ClipListAdapter.class);
    }

    ClipListAdapter(Context context) {
        this.clips = new ArrayList<>();
        this.context = context;
    }

    private ClipListItemList obtainListItem(View convertView) {
        ClipListItemList ret;
        // A recycled view of the other layout is thrown away and a fresh row inflated, for example
        // after the display preference flips.
        if (convertView == null || convertView instanceof ClipListItemGrid) {
            ret = (ClipListItemList) View.inflate(context, R.layout.layout_cliplist_list_item, null);
        } else {
            ret = (ClipListItemList) convertView;
        }
        return ret;
    }

    private ClipListItemGrid obtainGridItem(View convertView) {
        ClipListItemGrid ret;
        if (convertView == null || convertView instanceof ClipListItemList) {
            ret = (ClipListItemGrid) View.inflate(context, R.layout.layout_cliplist_grid_item, null);
        } else {
            ret = (ClipListItemGrid) convertView;
        }
        return ret;
    }

    public void setTaskBuilder(TaskFactory taskBuilder) {
        this.taskBuilder = taskBuilder;
    }

    /**
     * Precondition: view must be one of the two item types, since anything that is not a grid item
     * is cast to the list item.
     */
    void refreshItemView(View view) {
        if (view instanceof ClipListItemGrid) {
            ClipListItemGrid gridItem = (ClipListItemGrid) view;
            gridItem.highlight();
        } else {
            ClipListItemList listItem = (ClipListItemList) view;
            listItem.highlight();
        }
    }

    public void setSelectedClip(Clip clip) {
        selectedClip = clip;
    }

    @Override
    public int getCount() {
        return clips.size();
    }

    @Override
    public Object getItem(int position) {
        return clips.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they don't follow a clip when setClips re-sorts.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View ret;
        // Read on every call, so changing the preference changes the layout at the next redraw
        // without a new adapter.
        if (PreferenceStore.getBoolean(Key.BROWSER_GRID, true)) {
            ClipListItemGrid item = obtainGridItem(convertView);
            item.setTaskBuilder(taskBuilder);
            Clip clip = (Clip) getItem(position);
            item.bindClip(clip, isSelectable(clip), this, clip.equals(selectedClip));
            ret = item;
        } else {
            ClipListItemList item = obtainListItem(convertView);
            item.setTaskBuilder(taskBuilder);
            Clip clip = (Clip) getItem(position);
            item.bindClip(clip, position, isSelectable(clip), this, clip.equals(selectedClip));
            ret = item;
        }
        return ret;
    }

    public Clip getClipOf(View convertView) {
        Clip ret;
        if (convertView instanceof ClipListItemGrid) {
            ClipListItemGrid item = (ClipListItemGrid) convertView;
            ret = item.getClip();
        } else {
            ClipListItemList item = (ClipListItemList) convertView;
            ret = item.getClip();
        }
        return ret;
    }

    /**
     * Configures adapter with a list of clips and
     * dynamic sorting according to the current sorting preference settings
     * @param clips clip list
     */
    public void setClips(List<Clip> clips) {
        // A null list empties the adapter, and sorting still runs over the empty list.
        if (clips == null) {
            this.clips.clear();
        }
        else {
            this.clips.clear();
            this.clips.addAll(clips);
        }

        ClipSortData data = (ClipSortData) PreferenceStore.getValue(Key.CLIP_SORT, ClipSortData.getDefault());
        String target = data.getSortTarget();
        int condition = data.getSortCondition();
        // The direction flag is true only when the stored condition is exactly 1. The adapter's
        // own list is handed over, so positions follow whatever order sort() leaves. Nothing is
        // notified here, so callers redraw themselves.
        ClipSort sort = new ClipSort(target, condition == 1, this.clips);
        sort.sort();
    }

    @Override
    public void onClipSelected(Clip clip) {
        // Forwards to the subclass, which in ClipListView reports a selection change to the
        // listener.
        dispatchClipSelected(clip);
    }

    protected abstract boolean isSelectable(Clip clip);
    protected abstract void dispatchClipSelected(Clip clip);
}
