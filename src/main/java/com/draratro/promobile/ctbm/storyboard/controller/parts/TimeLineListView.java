/*
 * Lays out a horizontal row of thumbnail views filled from a TimeLineAdapter. setAdapter stores
 * the adapter, or an empty one for null. populate rebuilds every child from it, giving each the
 * fixed thumbnail size read from dimension resources at construction. Nothing refreshes the row on
 * its own, so populate must be called after setAdapter or whenever the data changes.
 */
package com.draratro.promobile.ctbm.storyboard.controller.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TimeLine list view.
 */
public class TimeLineListView extends LinearLayout {
    private static final Logger LOG = LoggerFactory.getLogger(TimeLineListView.class);
    private TimeLineAdapter adapter;
    /**
     * Pixel sizes are read once in init; every populated child uses them.
     */
    private int itemWidth;
    private int itemHeight;

    public TimeLineListView(Context context) {
        super(context);
        init(context);
    }

    public TimeLineListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimeLineListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Init layout.
     */
    public void init(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        LOG.debug("initial");

        itemWidth = context.getResources().getDimensionPixelSize(R.dimen.timeline_thumbnail_width);
        itemHeight = context.getResources().getDimensionPixelSize(R.dimen.timeline_thumbnail_height);
        // Installs the empty adapter, so populate can be called before any real adapter is set.
        setAdapter(null);
    }

    /**
     * Layout params for item view.
     *
     * @return item params
     */
    public LinearLayout.LayoutParams getItemLayoutParams() {
        // A new params object on each call, so children do not share one instance.
        return new LayoutParams(itemWidth, itemHeight);
    }

    public void setAdapter(TimeLineAdapter adapter) {
        if (adapter != null) {
            this.adapter = adapter;
        } else {
            // Null becomes an adapter with zero items, so the adapter field is never null and
            // populate then just clears the row.
            this.adapter = new TimeLineAdapter() {
                @Override
                public int getCount() {
                    return 0;
                }

                @Override
                public View getView(int position) {
                    return null;
                }
            };
        }
    }

    /**
     * Fill timeline with the adapter's item views.
     */
    public void populate() {
        // Old children go first, so the row holds exactly the adapter's items afterwards.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getCount is re-read on each iteration; each view is inserted at its own position
            // index.
            View view = adapter.getView(i);
            this.addView(view, i, getItemLayoutParams());
        }

        this.invalidate();
        this.requestLayout();
    }

    /**
     * Timeline thumbs adapter.
     */
    public interface TimeLineAdapter {
        View getView(int position);

        int getCount();
    }

}
