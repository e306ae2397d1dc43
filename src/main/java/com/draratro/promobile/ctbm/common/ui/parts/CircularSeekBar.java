/*
 * Draws a ring seek bar and turns touches into progress values. The constructor sets up two stroke
 * paints scaled by screen density. onDraw fits a square into the padded area, draws the full
 * track, then draws a progress arc from the top whose sweep is progress over max. A down or move
 * touch goes through progressAt, which maps the angle around the view centre to progress.
 * updateProgress then clamps the value to 0..max and notifies the listener only on a real change;
 * setProgress takes the same path with fromUser false.
 */
package com.draratro.promobile.ctbm.common.ui.parts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ring-shaped seek bar. The ring starts at the top and runs clockwise; the drawn arc covers
 * progress out of max. Dragging on the ring moves the progress to the touched angle and reports it
 * to the listener with fromUser set.
 */
public class CircularSeekBar extends View {

    /**
     * Receives progress changes and the start and end of a drag.
     */
    public interface ProgressChangedListener {
        void onProgressChanged(CircularSeekBar seekArc, int newProgress, boolean fromUser);

        void onStartTrackingTouch(CircularSeekBar seekArc);

        void onStopTrackingTouch(CircularSeekBar seekArc);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private ProgressChangedListener listener;
    private int max = 100;
    private int progress;
    private boolean enable = true;
    private boolean tracking;

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The stroke is 6 dp in pixels, for example 18 px at density 3.
        float stroke = 6 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.DKGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.WHITE);
    }

    public void setOnCircularSeekBarChangeListener(ProgressChangedListener listener) {
        this.listener = listener;
    }

    /** Disabled, the ring is drawn dimmed and ignores touches. */
    public void setEnable(boolean enable) {
        this.enable = enable;
        // Only the progress arc is dimmed, to alpha 96 of 255; the track keeps its colour.
        progressPaint.setAlpha(enable ? 255 : 96);
        invalidate();
    }

    public boolean isTracking() {
        return tracking;
    }

    public int getProgress() {
        return progress;
    }

    public void setMax(int max) {
        // max stays at least 1, so the division in onDraw never divides by zero. Progress above a
        // lowered max is cut down without telling the listener.
        this.max = Math.max(1, max);
        if (progress > this.max) {
            progress = this.max;
        }
        invalidate();
    }

    public void setProgress(int progress) {
        updateProgress(progress, false);
    }

    private void updateProgress(int value, boolean fromUser) {
        int clamped = Math.max(0, Math.min(max, value));
        // A repeated value returns here, so a drag that keeps the same angle causes no redraw and
        // no callback.
        if (clamped == progress) {
            return;
        }
        progress = clamped;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bounds are inset by half the stroke so the stroke's outer edge stays inside the square.
        float inset = trackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // The square is centred along the longer side. For a 300 x 200 view with no padding, size
        // is 200, left is 50 and top is 0.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        arcBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawArc(arcBounds, 0, 360, false, trackPaint);
        // Android measures angles clockwise from three o'clock, so -90 starts at the top. Progress
        // 25 of 100 sweeps 90 degrees.
        canvas.drawArc(arcBounds, -90, 360f * progress / max, false, progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enable) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = true;
                // Stops a parent such as a scroll view from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                // The listener hears onStartTrackingTouch before the first progress change of the
                // drag.
                updateProgress(progressAt(event.getX(), event.getY()), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                updateProgress(progressAt(event.getX(), event.getY()), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** The progress at a touch point: its angle clockwise from the top, as a share of max. */
    int progressAt(float x, float y) {
        // atan2 of the rightward offset over the upward offset gives 0 at the top and 90 to the
        // right. It measures from the centre of the whole view, with padding ignored.
        double angle = Math.toDegrees(Math.atan2(x - getWidth() / 2.0, getHeight() / 2.0 - y));
        if (angle < 0) {
            // The left half gives negative angles, so -90 becomes 270.
            angle += 360;
        }
        // A touch straight right of centre gives 90 / 360 * 100 = 25. Near the top on the left
        // side, it rounds to max.
        return (int) Math.round(angle / 360 * max);
    }
}
