/*
 * Draws one job-list tab: an icon, a label and an underbar whose look follows a selected flag.
 * init inflates the layout, finds the three views and builds two text color lists that switch to
 * the reverse emphasis color while pressed. It then applies the unselected look. setSelected
 * stores the flag and calls updateAppearance, which picks the icon by job direction and flag, then
 * sets the text colors and the underbar color. Every touch is intercepted here, so the whole item
 * acts as one clickable view.
 */
package com.draratro.promobile.ctbm.joblist.ui.parts;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.joblist.model.JoblistDirection;

import com.draratro.promobile.ctbm.main.R;

/**
 * JobList tab item.
 */
public class JobListTabItem extends FrameLayout {

    private ImageView icon;
    private TextView text;
    /**
     * Kept in this field because isSelected and setSelected are overridden without calling the
     * View versions.
     */
    private boolean selected;
    /**
     * Position among sibling tabs, assigned by the containing tab row; 0 until set.
     */
    private int index;
    private ColorStateList normalTextColor;
    private ColorStateList emphasisTextColor;
    private View underbar;
    private JoblistDirection jobType;

    public JobListTabItem(Context context, JoblistDirection type) {
        super(context);
        // Set before init, because init ends with setSelected, which switches on jobType to pick
        // the icon.
        this.jobType = type;
        init(context);
    }

    public JobListTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public JobListTabItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_tab_joblist_item, this);
        index = 0;
        icon = (ImageView) findViewById(R.id.joblist_tab_item_icon);
        text = (TextView) findViewById(R.id.joblist_tab_item_text);
        underbar = findViewById(R.id.joblist_tab_item_underbar);
        // The first matching state set wins: while pressed, the reverse emphasis color applies;
        // otherwise the empty set matches and the standard color is used.
        normalTextColor = new ColorStateList(new int[][] {
                new int[] { android.R.attr.state_pressed },
                new int[] { }
            }, new int[] { ContextCompat.getColor(context, R.color.prounifiedui_text_emphasis_reverse),
                ContextCompat.getColor(context, R.color.prounifiedui_text_standard) });
        emphasisTextColor = new ColorStateList(new int[][] {
                new int[] { android.R.attr.state_pressed },
                new int[] { }
            }, new int[] { ContextCompat.getColor(context, R.color.prounifiedui_text_emphasis_reverse),
                ContextCompat.getColor(context, R.color.prounifiedui_text_emphasis) });
        // Applies the unselected look at once, so the views never show only the layout defaults.
        setSelected(false);
    }

    private int getIconImageResouceId() {
        int resourceId = 0;
        // Only UPLOAD and DOWNLOAD pick an icon; any other direction leaves resourceId at 0.
        switch (jobType) {
        case UPLOAD: {
                resourceId = selected
                        ? R.drawable.icon_tab_upload_joblist_selected_selector
                                : R.drawable.icon_tab_upload_joblist_normal_selector;
                break;
        }
        case DOWNLOAD: {
            resourceId = selected
                    ? R.drawable.icon_tab_download_joblist_selected_selector
                    : R.drawable.icon_tab_download_joblist_normal_selector;
            break;
        }
        default:
            break;
        }
        return resourceId;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        updateAppearance();
    }

    public void setText(String text) {
        this.text.setText(text);
    }

    /**
     * Updates the icon, text color and underbar for the current selection state.
     */
    public void updateAppearance() {
        icon.setImageResource(getIconImageResouceId());
        text.setTextColor(selected ? emphasisTextColor : normalTextColor);
        // The underbar takes the emphasis color when selected and the divider color otherwise,
        // marking the active tab.
        underbar.setBackgroundColor(ContextCompat.getColor(getContext(),
                selected ? R.color.prounifiedui_emphasis : R.color.prounifiedui_divider));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true routes every touch to this view's own handling, so a click anywhere on
        // the item reaches the listener set on the item instead of its child views.
        return true;
    }

}
