/*
 * Draws the tracked focus region as a plain rectangle outline, red by default and one
 * density-scaled unit wide, at BaseOverlay's scaled rect. setColor and draw share paintLock, so a
 * colour change cannot land in the middle of a draw.
 */
package com.draratro.promobile.ctbm.monitor2.ui.parts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class FocusTrackingOverlay extends BaseOverlay {
    private Object paintLock = new Object();
    private Paint strokePaint;

    public FocusTrackingOverlay(Context context, Monitor2DrawOverStreamingViewer.OverlayHost host) {
        super(context, host);

        type = Monitor2DrawOverStreamingViewer.FocusDrawType.FocusTracking;
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.argb(255, 255, 0, 0));
        strokePaint.setStrokeWidth(getStrokeWidth());
    }

    private float getStrokeWidth() {
        return 1 * density;
    }

    @Override
    public void draw(View view, Canvas canvas) {
        super.draw(view, canvas);

        RectF render = computeRect(viewSize.getWidth(), viewSize.getHeight());
        if (render != null) {
            // A stroke is centred on the rectangle's edge, so shrinking by half its width keeps it
            // inside the region; at density 2 the width is 2 and each side moves in by 1.
            render.inset(getStrokeWidth() / 2, getStrokeWidth() / 2);
            synchronized (paintLock) {
                canvas.drawRect(render, strokePaint);
            }
        }
    }

    @Override
    public void setColor(int color) {
        synchronized (paintLock) {
            strokePaint.setColor(color);
        }
    }
}
