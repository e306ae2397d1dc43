/*
 * Caps a ScrollView's height: when a positive maximum is set, onMeasure rewrites the parent's
 * height constraint before the normal ScrollView measurement runs. A maximum of zero or below
 * passes the constraint through untouched.
 */
package com.draratro.promobile.ctbm.common.ui.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MaxHeightScrollView extends ScrollView {
    public static int DEFAULT_MAX_HEIGHT = -1; // the max height is not defined.

    // max height. if it is equal or below zero, the max height is not defined.
    private int maxHeight = DEFAULT_MAX_HEIGHT;

    public MaxHeightScrollView(final Context context) {
        super(context);
    }

    public MaxHeightScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightScrollView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int height = heightMeasureSpec;
        if (maxHeight > 0) { // the max height is set
            final int size = MeasureSpec.getSize(heightMeasureSpec);
            final int mode = MeasureSpec.getMode(heightMeasureSpec);

            switch (mode) {
            case MeasureSpec.AT_MOST: // at most maxHeight
                // Example: the parent offers AT_MOST 800 with maxHeight 500, so the limit becomes
                // AT_MOST 500.
                height = MeasureSpec.makeMeasureSpec(Math.min(size, maxHeight), MeasureSpec.AT_MOST);
                break;
            case MeasureSpec.UNSPECIFIED: // unspecified
                // An unbounded offer becomes AT_MOST maxHeight, so tall content stops at the cap
                // and scrolls instead of growing the view.
                height = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
                break;
            case MeasureSpec.EXACTLY: // exactly, but not above maxHeight
                // Example: EXACTLY 800 with maxHeight 500 becomes EXACTLY 500, while EXACTLY 300
                // stays at 300.
                height = MeasureSpec.makeMeasureSpec(Math.min(size, maxHeight), MeasureSpec.EXACTLY);
                break;
            default:
                break;
            }
        }
        super.onMeasure(widthMeasureSpec, height);
    }

    public void setMaxHeight(final int height) {
        // No layout is requested here, so the new cap only takes effect on the next measure pass.
        maxHeight = height;
    }

    public int getMaxHeight() {
        return maxHeight;
    }
}
