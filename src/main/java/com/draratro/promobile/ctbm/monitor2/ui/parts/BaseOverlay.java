/*
 * Holds an overlay region in 640x480 source coordinates and scales it to the host view's current
 * size when asked. Subclasses set type in their constructors and call computeRect from draw,
 * drawing nothing when it returns null. One lock guards region, because setRegion and clear may
 * run on a different thread from draw.
 */
package com.draratro.promobile.ctbm.monitor2.ui.parts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

public abstract class BaseOverlay implements Monitor2DrawOverStreamingViewer.OverlayItem {
    protected Monitor2DrawOverStreamingViewer.FocusDrawType type;
    /**
     * Guards region in isFixed, clear, setRegion and computeRect.
     */
    protected Object lock = new Object();
    protected final Monitor2DrawOverStreamingViewer.OverlayHost viewSize;
    protected RectF region;
    protected float density;

    public BaseOverlay(Context context, Monitor2DrawOverStreamingViewer.OverlayHost host) {
        viewSize = host;

        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public Monitor2DrawOverStreamingViewer.FocusDrawType getKind() {
        return type;
    }

    @Override
    public boolean isFixed() {
        synchronized (lock) {
            // True before the first setRegion and again after clear.
            return (region == null);
        }
    }

    @Override
    public CanvasView getOverlayView() {
        return null;
    }

    @Override
    public void stop() {
      // Intentionally Empty
    }

    @Override
    public void clear() {
        synchronized (lock) {
            region = null;
        }
    }

    public void setRegion(Rect region) {
        synchronized (lock) {
            // Copied into a new RectF, so later changes to the caller's Rect do not move the
            // overlay.
            this.region = new RectF(region);
        }
    }

    // region is held in 640x480 coordinates and scaled to the given view size
    protected RectF computeRect(int viewWidth, int viewHeight) {
        RectF rect = null;

        synchronized (lock) {
            if ((region != null)) {
                // Example: a left edge of 320 on a 1280-pixel-wide view gives 320*1280/640 = 640,
                // and a top of 240 on a 720-high view gives 360.
                rect = new RectF(
                    (region.left * viewWidth) / 640,
                    (region.top * viewHeight) / 480,
                    (region.right * viewWidth) / 640,
                    (region.bottom * viewHeight) / 480);
            }
        }

        return rect;
    }

    @Override
    public void draw(View view, Canvas canvas) {
      // Intentionally Empty
    }

    @Override
    public void setOutlineColor(int color) {
      // Intentionally Empty
    }
}
