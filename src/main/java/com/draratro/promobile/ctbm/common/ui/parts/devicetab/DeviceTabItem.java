/*
 * One device tab view that inflates its own layout and shows an icon, a label and an underbar, all
 * three restyled from the selected flag and icon type. Each setter that changes look-affecting
 * state calls refreshAppearance, so the view always matches its fields. The index is plain data
 * that DeviceTab assigns when adding the item and reads back in its click handler to find the
 * matching entry.
 */
package com.draratro.promobile.ctbm.common.ui.parts.devicetab;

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

import com.draratro.promobile.ctbm.main.R;

import org.slf4j.LoggerFactory;

/**
 * Device Tab Item used by DeviceTab Component.
 */
public class DeviceTabItem extends FrameLayout {

    static {
        LoggerFactory.getLogger(DeviceTabItem.class);
    }

    private ImageView iconView;
    private TextView textView;
    /**
     * Chooses which drawable family refreshAppearance uses; init sets it to Camera until setIcon
     * replaces it.
     */
    private DeviceTabIconType iconType;
    private boolean deviceSelected;
    /**
     * Position of this item among DeviceTab's device items; it must equal the matching list index
     * there, since clicks are mapped back through it.
     */
    private int index;
    private ColorStateList normalTextColor;
    private ColorStateList selectedTextColor;
    private View underbarView;

    /**
     * Constructs object from context.
     * @param context context
     */
    public DeviceTabItem(Context context) {
        super(context);
        init(context);
    }

    /**
     * Constructs object from context and attribute set.
     * @param context context
     * @param attrs attribute set
     */
    public DeviceTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Constructs object from context and attribute set with style.
     * @param context context
     * @param attrs attribute set
     * @param defStyle style
     */
    public DeviceTabItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_tab_device_item, this);
        this.index = 0;
        this.iconView = (ImageView) findViewById(R.id.device_tab_item_icon);
        this.textView = (TextView) findViewById(R.id.device_tab_item_text);
        this.underbarView = (View) findViewById(R.id.device_tab_item_underbar);
        this.iconType = DeviceTabIconType.Camera;
        // Android picks the first state set that matches, so the pressed entry must come before
        // the empty set, which matches every state; pressed text uses the reverse emphasis color,
        // otherwise the standard color.
        this.normalTextColor = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[0]},
                new int[]{
                        ContextCompat.getColor(context, R.color.prounifiedui_text_emphasis_reverse),
                        ContextCompat.getColor(context, R.color.prounifiedui_text_standard),
        });
        this.selectedTextColor = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[0]},
                new int[]{
                        ContextCompat.getColor(context, R.color.prounifiedui_text_emphasis_reverse),
                        ContextCompat.getColor(context, R.color.prounifiedui_text_emphasis)
        });
        // Must run last, because refreshAppearance reads the views and both color lists assigned
        // above.
        setDeviceSelected(false);
    }

    public boolean isDeviceSelected() {
        return this.deviceSelected;
    }

    /**
     * Combines icon type and selected flag into one of four selector drawables, e.g. Local with
     * deviceSelected true gives icon_tab_local_selected_selector.
     */
    private int getIconImageResouceId() {
        int id = 0;
        switch (this.iconType) {
        case Camera:
            id = this.deviceSelected
                    ? R.drawable.icon_tab_cam_selected_selector
                    : R.drawable.icon_tab_cam_normal_selector;
            break;
        case Local:
            id = this.deviceSelected
                    ? R.drawable.icon_tab_local_selected_selector
                    : R.drawable.icon_tab_local_normal_selector;
            break;
        default:
            break;
        }
        return id;
    }

    /**
     * Refreshes the appearance of UI.
     */
    public void refreshAppearance() {
        // Icon, text color and underbar color are all recomputed from current fields, so calling
        // this repeatedly is harmless.
        this.iconView.setImageResource(getIconImageResouceId());
        this.textView.setTextColor(this.deviceSelected ? this.selectedTextColor : this.normalTextColor);
        this.underbarView.setBackgroundColor(ContextCompat.getColor(getContext(),
                this.deviceSelected ? R.color.prounifiedui_emphasis : R.color.prounifiedui_divider));
    }

    public int getIndex() {
        return this.index;
    }

    /**
     * Sets the device selected.
     * @param selected flag
     */
    public void setDeviceSelected(boolean selected) {
        // The flag is stored before refreshing because every appearance choice reads it.
        this.deviceSelected = selected;
        refreshAppearance();
    }

    /**
     * Sets the icon.
     * @param iconType icon type
     */
    public void setIcon(DeviceTabIconType iconType) {
        // Refreshes at once so the new icon shows without waiting for a selection change.
        this.iconType = iconType;
        refreshAppearance();
    }

    /**
     * Does not refresh: the index affects no visuals.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Sets the text to display.
     * @param text text to display
     */
    public void setText(String text) {
        this.textView.setText(text);
    }

    /**
     * Returning true for every event sends all touches to this view itself, so child views show no
     * pressed state and a tap anywhere on the item reaches the click listener set by DeviceTab.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Disable the touch effect on children.
        return true;
    }
}
