/*
 * A drawing layer that paints a set of named overlays over the stream in insertion order and
 * routes touches to the touch focus cursor overlay. Overlays reach the view through OverlayHost,
 * which posts delayed tasks and redraw requests to this view's message queue and forwards
 * positions to the PositionListener. The only overlay registered is a TouchFocusCursor under the
 * key TOUCH_FOCUS. The touch listener and the four touch focus methods look it up and cast it.
 */
package com.draratro.promobile.ctbm.monitor.ui.parts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.slf4j.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

public class DrawOverStreamingViewer extends View {

    private static final org.slf4j.Logger logger =
            org.slf4j.LoggerFactory.getLogger(DrawOverStreamingViewer.class);

    public interface OverlayHost {
        void postDelayed(Runnable runnable, int timeout);

        void sendPosition(double x, double y);

        int getViewWidth();

        int getViewHeight();

        void postInvalidate();
    }

    public interface PositionListener {
        void onPosition(double x, double y);
    }

    /**
     * Interface for overlays.
     */
    public interface OverlayLayer {
        void drawOverlay(View view, Canvas canvas);

        void stop();
    }

    private PositionListener positionListener;
    /**
     * A LinkedHashMap keeps insertion order, and that order is the drawing order in onDraw.
     */
    private Map<String, OverlayLayer> overlays;

    private final OverlayHost overlayHost = new OverlayHost() {
        @Override
        public void postDelayed(Runnable runnable, int timeout) {
            drawView.postDelayed(runnable, (long) timeout);
        }

        @Override
        public void sendPosition(double x, double y) {
            // Forwards to whatever listener setPositionListener stored; none is set by default.
            positionListener.onPosition(x, y);
        }

        @Override
        public int getViewWidth() {
            return getWidth();
        }

        @Override
        public int getViewHeight() {
            return getHeight();
        }

        @Override
        public void postInvalidate() {
            // Uses post rather than calling invalidate directly, so an overlay can request a
            // redraw from any thread while the invalidate itself runs on the UI thread.
            drawView.post(invalidateTask);
        }
    };
    private final Runnable invalidateTask = this::invalidate;


    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent rawEvent) {
            // Every touch goes to the cursor overlay. Returning false leaves the event unconsumed,
            // so the view's own touch handling still runs.
            TouchFocusCursor cursor = (TouchFocusCursor) overlays.get("TOUCH_FOCUS");
            cursor.handleTouch(v, rawEvent);
            return false;
        }
    };
    private View drawView;


    public DrawOverStreamingViewer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DrawOverStreamingViewer(
            final Context context,
            final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setPositionListener(final PositionListener listener) {
        positionListener = listener;
    }

    /**
     * Asks every overlay to stop, in drawing order.
     */
    public void stopAll() {
        try {
            for (OverlayLayer layer : overlays.values()) {
                layer.stop();
            }
        } catch (NullPointerException e) {
            logger.debug(e.getMessage());
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        for (OverlayLayer layer : overlays.values()) {
            layer.drawOverlay(this, canvas);
        }
    }

    private void init(final Context context) {
        // drawView is this view itself; the host uses it for posting tasks.
        drawView = this;
        overlays = new LinkedHashMap<>();
        overlays.put("TOUCH_FOCUS", new TouchFocusCursor(context, overlayHost));

        setOnTouchListener(touchListener);
    }

    /**
     * Each of the four touch focus methods delegates to one call on the cursor registered in init.
     */
    public void enableTouchFocus() {
        TouchFocusCursor cursor = (TouchFocusCursor) overlays.get("TOUCH_FOCUS");
        cursor.deactivate();
    }

    public void disableTouchFocus() {
        TouchFocusCursor cursor = (TouchFocusCursor) overlays.get("TOUCH_FOCUS");
        cursor.activate();
    }

    public void releaseTouchFocus() {
        TouchFocusCursor cursor = (TouchFocusCursor) overlays.get("TOUCH_FOCUS");
        cursor.finishFocus();
    }

    public void hideTouchFocus() {
        TouchFocusCursor cursor = (TouchFocusCursor) overlays.get("TOUCH_FOCUS");
        cursor.cancelFocus();
    }
}
