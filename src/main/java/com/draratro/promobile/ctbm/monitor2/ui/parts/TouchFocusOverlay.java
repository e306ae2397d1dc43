/*
 * Turns a tap on the streaming view into a focus point: each touch-down is reported to the host as
 * fractions of its size and marked by a radial gradient circle that fades out. handleTouch writes
 * touchX and touchY, and the overlay view's drawContent reads them back, so the two share that
 * state. Touches are ignored until enable() is called, and the marker view stays invisible until
 * the first accepted tap; draw on the overlay itself paints nothing.
 */
package com.draratro.promobile.ctbm.monitor2.ui.parts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Touch focus overlay.
 *
 */
public class TouchFocusOverlay implements Monitor2DrawOverStreamingViewer.OverlayItem {

    private static final Logger LOG =
            LoggerFactory.getLogger(TouchFocusOverlay.class);
    private Context context;
    private float density;
    private int baseRadius;
    private int haloRadius;
    private  boolean enabled;
    private CanvasView focusView;
    private Paint fillPaint;
    private final Monitor2DrawOverStreamingViewer.OverlayHost viewer;
    /**
     * Last touch as a fraction of the host width, from 0 at the left edge to 1 at the right; it
     * starts at 0.
     */
    private double touchX;
    private double touchY;


    /**
     * Constructor
     *
     * @param context
     * @param viewer
     */
    public TouchFocusOverlay(Context context, final Monitor2DrawOverStreamingViewer.OverlayHost viewer) {
        this.context = context;
        enabled = false;
        this.viewer = viewer;
        density = context.getResources().getDisplayMetrics().density;
        touchX=0;
        touchY=0;
        initFocusView();
    }

    @Override
    public Monitor2DrawOverStreamingViewer.FocusDrawType getKind() {
        return null;
    }

    @Override
    public void setColor(int color) {

    }

    @Override
    public void setOutlineColor(int color) {

    }

    /**
     * Draws to a surface view
     *
     * @param canvas where the drawing should occur
     */
    @Override
    public void draw(View view, Canvas canvas) {

    }

    @Override
    public boolean isFixed() {
        return false;
    }

    @Override
    public void clear() {
    }

    @Override
    public void stop() {
    }

    public void handleTouch(View view, MotionEvent motionEvent) {
        if (!isEnabled()) {
            return;
        }
        // Only the initial press counts; moves and releases within the same gesture are ignored.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

            LOG.debug(motionEvent.getX()+","+motionEvent.getY());
            // Dividing by the host size makes the point independent of resolution: a touch at x
            // 540 on a 1080-pixel-wide host gives 0.5.
            touchX = motionEvent.getX()/viewer.getWidth();
            touchY = motionEvent.getY()/viewer.getHeight();
            viewer.onTouchPosition(touchX,touchY);
            LOG.debug("View Touch Focus "+touchX+","+touchY);

            // Restarting the animation on each tap resets the marker to full opacity. Fill-after
            // keeps alpha at 0 once the 800 ms are over, so the view stays VISIBLE but transparent
            // until the next tap.
            fadeOut(focusView);
            focusView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public CanvasView getOverlayView() {
        return focusView;
    }

    public void disable() { this.enabled = false; }

    public void enable() {
        this.enabled = true;
    }

    public void initFocusView() {
        // Radii are rounded to the nearest pixel by adding 0.5 before truncating: at density
        // 2.625, 15 dp gives 39 and 10 dp gives 26, for a drawn radius of 65.
        baseRadius = (int)(15*density + 0.5f);
        haloRadius = (int)(10*density + 0.5f);
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setDither(true);

        focusView = new CanvasView(context) {
            @Override
            protected void drawContent(Canvas canvas) {
                    // Scales the stored fractions by the host's current size, so the marker keeps
                    // its relative place if the host is resized.
                    float x = (float)(touchX * (float)viewer.getWidth());
                    float y = (float)(touchY * (float)viewer.getHeight());
                    for (int i = 0; i < 3; i++) {
                        RadialGradient shader = new RadialGradient(x, y, baseRadius + haloRadius, context.getColor(R.color.monitor2_touchFocus_color), context.getColor(R.color.monitor2_touchFocus_color_edge), Shader.TileMode.CLAMP);
                        fillPaint.setShader(shader);
                        canvas.drawCircle(x, y, baseRadius + haloRadius, fillPaint);
                    }

            }
        };
        focusView.setVisibility(View.INVISIBLE);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    private void fadeOut(View view) {
        AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(800);
        fadeOut.setFillAfter(true);
        view.startAnimation(fadeOut);
    }


}
