/*
 * Builds a row of equally wide tab items, each tied to a job direction, and reports which
 * direction the user picks. addTab creates an item and gives it the next index, equal to the list
 * size. It marks the item selected if that index matches selectedIndex, so the first added tab
 * starts selected. The items list and the children of itemLayout share those indices, which
 * onClick relies on when it casts each child and looks up the direction. A click on an unselected
 * tab moves the selection, refreshes every item and calls the callback, which does nothing until
 * setCallback replaces it.
 */
package com.draratro.promobile.ctbm.joblist.ui.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.joblist.model.JoblistDirection;
import org.slf4j.LoggerFactory;

import com.draratro.promobile.ctbm.main.R;

import java.util.LinkedList;
import java.util.List;

/**
 * JobList Tab.
 */
public class JobListTab extends FrameLayout implements View.OnClickListener {

    /**
     * Starts as a no-op listener, so onClick can call it before any callback is set.
     */
    private OnJobTypeSelectedListener callback;
    private LinearLayout itemLayout;
    private List<JoblistDirection> items;
    /**
     * Index into items of the current tab; 0 before any tab exists.
     */
    private int selectedIndex;

    static {
        LoggerFactory.getLogger(JobListTab.class);
    }

    /**
     * The constructor.
     * @param context the context.
     */
    public JobListTab(Context context) {
        super(context);
        init(context);
    }

    /**
     * The constructor.
     * @param context the context.
     * @param attrs the attrs
     */
    public JobListTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The constructor.
     * @param context the context.
     * @param attrs the attrs
     * @param defStyle the default style
     */
    public JobListTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_tab_joblist, this);
        itemLayout = (LinearLayout) findViewById(R.id.joblist_tab_item_layout);
        selectedIndex = 0;
        items = new LinkedList<JoblistDirection>();
        callback = new OnJobTypeSelectedListener() {
            @Override
            public void onJobTypeSelected(JoblistDirection jobType) {
                // Nothing to do
            }
        };
    }

    /**
     * Add a new JobList item.
     * @param type the job type
     * @param title the title
     */
    public void addTab(JoblistDirection type, String title) {
        JobListTabItem item = new JobListTabItem(getContext(), type);
        item.setText(title);
        item.setOnClickListener(this);
        // Width 0 with weight 1 makes the tabs share the row equally; with three tabs, each takes
        // a third.
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1.0f;
        itemLayout.addView(item, params);
        // The index is set before the type is added, so it equals the position the type gets in
        // items; with two tabs already added, the new one gets 2.
        item.setIndex(items.size());
        items.add(type);
        if (selectedIndex == item.getIndex()) {
            item.setSelected(true);
        } else {
            item.setSelected(false);
        }
    }

    /**
     * The Callback on selected tab item.
     *
     */
    public interface OnJobTypeSelectedListener {

        /**
         * The Callback on tab item selected.
         * @param jobType the selected jobtype.
         */
        void onJobTypeSelected(JoblistDirection jobType);

    }

    public JoblistDirection getCurrentJobType() {
        JoblistDirection sel = null;
        // Returns null when no tab has been added, since selectedIndex 0 is not below size 0.
        if (selectedIndex < items.size()) {
            sel = items.get(selectedIndex);
        }
        return sel;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof JobListTabItem) {
            JobListTabItem item = (JobListTabItem) v;
            // Clicking the tab that is already selected does nothing, so the callback fires only
            // on a change.
            if (selectedIndex != item.getIndex()) {
                item.setSelected(!item.isSelected());
                selectedIndex = item.getIndex();
                // Resets every child, so only the item at the new index stays selected.
                for (int i = 0; i < itemLayout.getChildCount(); i++) {
                    JobListTabItem child = (JobListTabItem) itemLayout.getChildAt(i);
                    child.setSelected(child.getIndex() == selectedIndex);
                }
                JoblistDirection type = items.get(item.getIndex());
                callback.onJobTypeSelected(type);
            }
        }
    }

    /**
     * onClick calls the stored listener directly, without a null check.
     */
    public void setCallback(OnJobTypeSelectedListener callback) {
        this.callback = callback;
    }

}
