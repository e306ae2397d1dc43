/*
 * Draws a tap-to-focus marker over the streaming view and reports where the user tapped. While
 * active, a touch-down with no marker showing becomes a position in percent of the view size. That
 * position is sent through the overlay host and shown as a white marker (READY). finishFocus or
 * cancelFocus then turns the marker green or black, and three seconds later it is cleared back to
 * NONE; stop clears it at once. drawOverlay reads the shared state and percent position on each
 * redraw, so each state change that should show is followed by postInvalidate.
 */
package com.draratro.promobile.ctbm.monitor.ui.parts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TouchFocusCursor implements DrawOverStreamingViewer.OverlayLayer {
    private static final Logger log = LoggerFactory.getLogger(TouchFocusCursor.class);

    /**
     * Black fill drawn first with a 2-pixel outline margin, so the colored marker drawn on top
     * gets a dark rim.
     */
    private Paint outlinePaint;

    private Paint whitePaint;

    private Paint greenPaint;

    /**
     * Same black as outlinePaint, so a cancelled marker shows as one solid black shape the size of
     * the outline pass.
     */
    private Paint cancelPaint;

    /**
     * Marker phase: only NONE accepts a new touch, and only READY can move on to FINISH or CANCEL.
     */
    private TouchFocusState state;

    private final DrawOverStreamingViewer.OverlayHost overlay;

    /**
     * Bar thickness in pixels; cursorHeight sets arm length (2 × height) and the offset of the
     * corners from the center (3 × height).
     */
    private int cursorWidth;

    private int cursorHeight;

    /**
     * Last touch position as a percent of the overlay view width (focusY: of its height), the same
     * value passed to sendPosition; drawOverlay scales it back to pixels.
     */
    private double focusX;

    private double focusY;

    /**
     * Gates handleTouch only; drawing, finishFocus and cancelFocus do not check it.
     */
    private boolean active = false;

    private float density;

    /**
     * Constructor.
     *
     * @param context ctx
     * @param overlay OverlayHost
     */
    public TouchFocusCursor(Context context, DrawOverStreamingViewer.OverlayHost overlay) {
        this.overlay = overlay;
        density = context.getResources().getDisplayMetrics().density;
        state = TouchFocusState.NONE;
        focusX = 0;
        focusY = 0;
        initialize();
    }

    /**
     * deactivate.
     */
    public void deactivate() {
        active = false;
    }

    /**
     * activate.
     */
    public void activate() {
        active = true;
    }

    /**
     * finishFocus.
     */
    public void finishFocus() {
        log.debug("Touch Focus finish. " + focusX + "," + focusY);
        // Calls in any state other than READY are ignored, so a repeated finish or cancel neither
        // changes the color nor schedules another reset.
        if (state.equals(TouchFocusState.READY)) {
            state = TouchFocusState.FINISH;
            overlay.postInvalidate();
            // After 3000 ms the runnable, posted through the overlay host, clears the marker and
            // requests a redraw.
            overlay.postDelayed(new Runnable() {
                @Override
                public void run() {
                    state = TouchFocusState.NONE;
                    overlay.postInvalidate();
                }
            }, 3000);
        }
    }

    /**
     * cancelFocus.
     */
    public void cancelFocus() {
        log.debug("Touch Focus finish. " + focusX + "," + focusY);
        if (state.equals(TouchFocusState.READY)) {
            state = TouchFocusState.CANCEL;
            overlay.postInvalidate();
            overlay.postDelayed(new Runnable() {
                @Override
                public void run() {
                    state = TouchFocusState.NONE;
                    overlay.postInvalidate();
                }
            }, 3000);
        }
    }

    /**
     * initialize.
     */
    public void initialize() {
        // Converts dp to pixels, rounding to nearest with +0.5: at density 2.0, width = (int) 4.5
        // = 4 and height = (int) 10.5 = 10.
        cursorWidth = (int) (density * 2 + 0.5f);
        cursorHeight = (int) (density * 5 + 0.5f);
        outlinePaint = new Paint();
        outlinePaint.setStyle(Paint.Style.FILL);
        outlinePaint.setColor(Color.argb(255, 0, 0, 0));
        greenPaint = new Paint();
        greenPaint.setStyle(Paint.Style.FILL);
        greenPaint.setColor(Color.argb(255, 0, 255, 0));
        whitePaint = new Paint();
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setColor(Color.argb(255, 255, 255, 255));
        cancelPaint = new Paint();
        cancelPaint.setStyle(Paint.Style.FILL);
        cancelPaint.setColor(Color.argb(255, 0, 0, 0));
    }

    /**
     * @return true while touch focus is enabled
     */
    public boolean isActive() {
        return active;
    }

    @Override
    public void stop() {
        // Clears the marker without requesting a redraw; a reset runnable already posted still
        // runs later and sets NONE again.
        state = TouchFocusState.NONE;
    }

    @Override
    public void drawOverlay(View overlayView, Canvas canvas) {
        Paint paint = null;
        // NONE leaves paint null, so nothing is drawn; each other state picks the inner fill
        // color.
        switch (state) {
            case READY:
                paint = whitePaint;
                break;
            case FINISH:
                paint = greenPaint;
                break;
            case CANCEL:
                paint = cancelPaint;
                break;
            default:
                break;
        }
        if (paint != null) {
            log.debug("Call TouchFocus Draw Status:" + state + " " + focusX + "," + focusY);
            // Outline pass with outline 2 first, then the fill with outline 0 on top, leaving a
            // 2-pixel black rim. Percent goes back to pixels: focusX 25 on an 800-pixel-wide view
            // gives x = 200.
            drawCursor((float) (focusX * overlay.getViewWidth() / 100), (float) (focusY * overlay.getViewHeight() / 100), cursorWidth, cursorHeight, 2.0f, canvas, outlinePaint);
            drawCursor((float) (focusX * overlay.getViewWidth() / 100), (float) (focusY * overlay.getViewHeight() / 100), cursorWidth, cursorHeight, 0.0f, canvas, paint);
        }
    }

    /**
     * handleTouch.
     *
     * @param v     touch view
     * @param event event
     */
    public void handleTouch(View v, MotionEvent event) {
        if (isActive()) {
            // Only a press starts focus, and only when no marker is showing, so taps during READY,
            // FINISH or CANCEL are dropped.
            if (event.getAction() == MotionEvent.ACTION_DOWN && state.equals(TouchFocusState.NONE)) {
                log.debug(event.getX() + "," + event.getY());
                // getX returns a float, so the division is not truncated: a tap at x = 200 on an
                // 800-pixel view gives focusX = 25.0.
                focusX = event.getX() / overlay.getViewWidth() * 100;
                focusY = event.getY() / overlay.getViewHeight() * 100;
                overlay.sendPosition(focusX, focusY);
                log.debug("View Touch Focus " + focusX + "," + focusY);
                state = TouchFocusState.READY;
                overlay.postInvalidate();
            }
        }
    }

    // Draws four L-shaped corner marks around (x, y); outline enlarges every bar on each side.
    private void drawCursor(float x, float y, int width, int height, float outline, Canvas canvas, Paint paint) {
        log.debug("drawAFCursor:" + x + "," + y + "," + width + "," + height);
        // With height 10, width 4, outline 0 and x = 200, the outer box runs from 170 to 230. Each
        // upper-left bar is 4 pixels thick and 20 long.
        float basicLeft = x - 3 * height - outline;
        float basicTop = y - 3 * height - outline;
        float basicRight = basicLeft + width + outline * 2;
        float basicBottom = basicTop + height * 2 + outline * 2;
        // upper left
        canvas.drawRect(basicLeft, basicTop, basicRight, basicBottom, paint);
        float basicUH = basicLeft + height * 2 + outline * 2;
        float basicLH = basicTop + width + outline * 2;
        canvas.drawRect(basicLeft, basicTop, basicUH, basicLH, paint);

        // upper right
        float outerRight = x + 3 * height + outline;
        // The right-hand corners mirror the left ones, measured inward from outerRight.
        float basicRH = outerRight - (width + outline * 2);
        canvas.drawRect(basicRH, basicTop, outerRight, basicBottom, paint);
        float basicRW = outerRight - (height * 2 + outline * 2);
        canvas.drawRect(basicRW, basicTop, outerRight, basicLH, paint);

        // lower left
        float outerBottom = y + 3 * height + outline;
        // The lower corners mirror the upper ones, measured upward from outerBottom.
        float basicBH = outerBottom - (height * 2 + outline * 2);
        canvas.drawRect(basicLeft, basicBH, basicRight, outerBottom, paint);
        float basicBW = outerBottom - (width + outline * 2);
        canvas.drawRect(basicLeft, basicBW, basicUH, outerBottom, paint);

        // lower right
        canvas.drawRect(basicRH, basicBH, outerRight, outerBottom, paint);
        canvas.drawRect(basicRW, basicBW, outerRight, outerBottom, paint);
    }

    private enum TouchFocusState {
        NONE,
        READY,
        FINISH,
        CANCEL,
    }
}
