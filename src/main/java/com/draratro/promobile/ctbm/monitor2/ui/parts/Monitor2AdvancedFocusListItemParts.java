package com.draratro.promobile.ctbm.monitor2.ui.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A row of the Monitor2 advanced-focus list: the focus area icon before its label. All rows of a
 * list get one content width (measureContentWidth over every label), so the labels line up.
 */
public class Monitor2AdvancedFocusListItemParts extends LinearLayout {

    private ImageView icon;
    private TextView text;

    public Monitor2AdvancedFocusListItemParts(Context context) {
        super(context);
        init();
    }

    public Monitor2AdvancedFocusListItemParts(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Monitor2AdvancedFocusListItemParts(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        icon = new ImageView(getContext());
        text = new TextView(getContext());
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * @return the widest label's text width in pixels plus the icon's width; 0 for no labels
     */
    public int measureContentWidth(List<String> labels) {
        float widest = 0;
        for (String label : labels) {
            widest = Math.max(widest, text.getPaint().measureText(label));
        }
        if (widest == 0) {
            return 0;
        }
        icon.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        return (int) Math.ceil(widest) + icon.getMeasuredWidth()
                + text.getPaddingLeft() + text.getPaddingRight();
    }

    /**
     * @param iconResId focus area icon; 0 hides the icon
     * @param contentWidth width of icon and label together; 0 leaves it to wrap the content
     */
    public void bindFocusItem(String label, boolean selected, int position, int iconResId, int contentWidth) {
        text.setText(label);
        setSelected(selected);
        if (iconResId != 0) {
            icon.setImageResource(iconResId);
            icon.setVisibility(VISIBLE);
        } else {
            icon.setVisibility(GONE);
        }
        LayoutParams params = (LayoutParams) text.getLayoutParams();
        params.width = contentWidth > 0 ? Math.max(0, contentWidth - (iconResId != 0 ? icon.getMeasuredWidth() : 0))
                : LayoutParams.WRAP_CONTENT;
        text.setLayoutParams(params);
    }
}
