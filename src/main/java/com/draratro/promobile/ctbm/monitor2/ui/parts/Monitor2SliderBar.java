package com.draratro.promobile.ctbm.monitor2.ui.parts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.draratro.promobile.ctbm.main.R;

import org.slf4j.LoggerFactory;

/**
 * Monitor2SliderBar
 */
public class Monitor2SliderBar extends View {
    static {
        LoggerFactory.getLogger(Monitor2SliderBar.class);
    }

    private Paint paint = new Paint();
    /**
     * Any negative value suppresses the rectangle; -1 is the initial value.
     */
    int drawRectTop = -1;

    /**
     * Constructor of Monitor2SliderBar.
     *
     * @param context of application.
     * @param attrs   AttributeSet
     */
    public Monitor2SliderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor of Monitor2SliderBar.
     *
     * @param context      of application.
     * @param attrs        AttributeSet
     * @param defStyleAttr default style.
     */
    public Monitor2SliderBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Constructor of Monitor2SliderBar.
     *
     * @param context of application.
     */
    public Monitor2SliderBar(Context context) {
        super(context);
    }

    /**
     * View#onDraw(Canvas).
     *
     * @param canvas to be used for drawing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (drawRectTop < 0) {
            return;
        }
        // Fills from drawRectTop down. The right edge is one dp short of the view width, for
        // example 60px at density 3 gives 57.
        canvas.drawRect(
                0, // left
                drawRectTop, // top
                getRight() - getLeft() - getContext().getResources().getDisplayMetrics().density,  // right
                getBottom(),  // bottom
                paint);

    }


    /**
     * View#onFinishInflate().
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Ensures onDraw is called for this view.
        setWillNotDraw(false);
        setBackground(ContextCompat.getDrawable(getContext(), R.drawable.monitor2_slider_zoom_drawable));
    }

    /**
     * Sets paint.
     *
     * @param paint to be used for drawing.
     */
    public void setPaint(Paint paint) {
        // This replaces the paint, so later setColor calls change the new object.
        this.paint = paint;
    }

    /**
     * set color
     * @param color color
     */
    public void setColor(int color) {
        paint.setColor(color);
    }

    /**
     * Sets drawRectTop
     * @param drawRectTop top position for draw rectangle
     */
    public void setDrawRectTop(int drawRectTop) {
        // No invalidate happens here; the caller must trigger a redraw.
        this.drawRectTop = drawRectTop;
    }
}
