/*
 * Shades a band at the top and a band at the bottom of the view in one disabled-area colour. The
 * band heights come from setAreaHeights and are clamped to the view's height at draw time. Both
 * paints are set up in every constructor before any draw.
 */
package com.draratro.promobile.ctbm.monitor2.ui.parts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draratro.promobile.ctbm.main.R;

/**
 * Draws the disabled top and bottom areas of the picker bar.
 * */
public class Monitor2PickerBarTouchArea extends View {

    private Paint topAreaPaint;
    private Paint bottomAreaPaint;
    private int topAreaHeight;
    private int bottomAreaHeight;

    @SuppressWarnings("CheckResult")
    public Monitor2PickerBarTouchArea(@NonNull final Context context) {
        super(context);
        initPaints();
    }

    private void initPaints() {
        topAreaPaint = new Paint();
        topAreaPaint.setColor(getContext().getColor(R.color.monitor2_picker_bar_disable_area_color));
        bottomAreaPaint = new Paint();
        bottomAreaPaint.setColor(getContext().getColor(R.color.monitor2_picker_bar_disable_area_color));
    }

    @SuppressWarnings("CheckResult")
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(@NonNull final Canvas canvas) {
        super.onDraw(canvas);

        // Non-positive heights become 0 and larger ones are capped at the view height. With a view
        // height of 100, a top of 30 and a bottom of 150, the top band covers rows 0 to 30 and the
        // bottom band covers the whole view.
        final int topHeight = topAreaHeight > 0 ? Math.min(topAreaHeight, getHeight()) : 0;
        final int bottomHeight = bottomAreaHeight > 0 ? Math.min(bottomAreaHeight, getHeight()) : 0;

        final Rect rectTop = new Rect(0, 0, getWidth(), topHeight);
        canvas.drawRect(rectTop, topAreaPaint);

        // The bottom band starts bottomHeight above the view's lower edge, so a height of 0 gives
        // an empty rect.
        final Rect rectBottom =
                new Rect(0, getHeight() - bottomHeight, getWidth(), getHeight());
        canvas.drawRect(rectBottom, bottomAreaPaint);
    }

    @SuppressWarnings("CheckResult")
    public Monitor2PickerBarTouchArea(@NonNull final Context context,
            @Nullable final AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    @SuppressWarnings("CheckResult")
    public Monitor2PickerBarTouchArea(@NonNull final Context context, @Nullable final AttributeSet attrs,
            final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     *
     * @param top top area height.
     * @param bottom bottom area height.
     */
    public void setAreaHeights(final int top, final int bottom) {
        topAreaHeight = top;
        bottomAreaHeight = bottom;
        // Requests a redraw so the new heights take effect at the next onDraw.
        invalidate();
    }
}
