/*
 * Draws a red tracking marker over the streaming view: a rectangle narrowed on both sides, flanked
 * by separate full-height vertical lines at its outer edges, all painted with one stroke paint.
 * draw and setColor both lock paintLock, so a color change from another thread never lands in the
 * middle of a frame.
 */
package com.draratro.promobile.ctbm.monitor2.ui.parts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class ObjectTrackingOverlay extends BaseOverlay {

    private Paint strokePaint;                  //!< Style for stroke


    private Object paintLock = new Object();               // Don't alter objects while they are drawing



    public ObjectTrackingOverlay(Context context, Monitor2DrawOverStreamingViewer.OverlayHost host) {
        super(context, host);
        type = Monitor2DrawOverStreamingViewer.FocusDrawType.FocusTracking;

        // Create paints for drawing
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.argb(255, 255, 0, 0));
        strokePaint.setStrokeWidth(getStrokeWidth());
    }

    private float getInset() {
        return 2.0f * density;
    }

    private float getStrokeWidth() {
        return density * 1.0f;
    }

    @Override
    public void draw(View view, Canvas canvas) {
        super.draw(view, canvas);

        final RectF rect = computeRect(viewSize.getWidth(), viewSize.getHeight());
        if (rect == null) {
            return;
        }

        RectF strokeRect = new RectF(rect);
        // Pulls each edge in by half the stroke, because the stroke is centred on the path; this
        // keeps the painted stroke inside rect, so with a 2 px stroke a left edge at 0 becomes 1.
        strokeRect.inset(getStrokeWidth() / 2, getStrokeWidth()/2);

        RectF bigEdgeDrawingRect = new RectF(strokeRect);
        // Narrows only horizontally, by inset plus stroke; at density 2 that is 6 px per side,
        // which leaves 4 px of clear space between each side line and the rectangle's stroke.
        bigEdgeDrawingRect.inset(getInset() + getStrokeWidth(), 0);

        synchronized (paintLock) {
            canvas.drawRect(bigEdgeDrawingRect, strokePaint);
            // The side lines span rect's full top and bottom, matching the outer edge of the
            // rectangle's top and bottom strokes.
            canvas.drawLine(strokeRect.left, rect.top, strokeRect.left, rect.bottom, strokePaint);
            canvas.drawLine(strokeRect.right, rect.top, strokeRect.right, rect.bottom, strokePaint);
        }

    }

    @Override
    public void setColor(int color) {
        synchronized (paintLock) {
            strokePaint.setColor(color);
        }
    }

}
