package com.draratro.promobile.ctbm.common.ui.parts.devicetab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.draratro.promobile.ctbm.main.R;

/**
 * Device tab slot item for DeviceTab Component.
 */
public class DeviceTabSlotItem extends FrameLayout {

    private TextView textView;
    /**
     * The slot's position in its device's map iteration order. DeviceTab sets it and reads it back
     * on click to find the slot id.
     */
    private int index;
    private ImageView radioView;
    private ImageView activeIconView;

    /**
     * Constructor from context.
     * @param context context
     */
    public DeviceTabSlotItem(Context context) {
        super(context);
        init(context);
    }

    /**
     * Constructor from context and attribute set.
     * @param context context
     * @param attrs attribute set
     */
    public DeviceTabSlotItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Constructor from context and attribute set with style.
     * @param context context
     * @param attrs attribute set
     * @param defStyle style
     */
    public DeviceTabSlotItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_tab_device_slot_item, this);
        this.index = 0;
        this.textView = (TextView) findViewById(R.id.device_tab_slot_text);
        this.radioView = (ImageView) findViewById(R.id.device_tab_slot_radio);
        this.activeIconView = (ImageView) findViewById(R.id.device_tab_item_active_slot_icon);
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSlotActive(boolean enabled) {
        // INVISIBLE, not GONE, keeps the icon's space, so labels stay aligned whether or not a
        // slot is active.
        this.activeIconView.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Sets the slot selected.
     * @param selected if selected flag is true, it will change the appearance of icon
     */
    public void setSlotSelected(boolean selected) {
        // The radio mark shows only the selection. The active slot is marked separately by
        // setSlotActive.
        this.radioView.setImageResource(selected
                ? R.drawable.ic_icon_radio_on
                : R.drawable.ic_icon_radio_off);
    }

    /**
     * Sets the text to display.
     * @param text text
     */
    public void setText(String text) {
        this.textView.setText(text);
    }
}
