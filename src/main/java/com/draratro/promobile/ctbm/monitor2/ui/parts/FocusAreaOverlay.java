/*
 * Draws a focus area as four L-shaped corner marks rather than a full rectangle. Each mark is a
 * filled backing L with a thinner coloured L drawn on top. The position comes from BaseOverlay's
 * scaled rect, and every size scales with screen density. setColor changes the marks and
 * setOutlineColor changes the backing, both under paintLock.
 */
package com.draratro.promobile.ctbm.monitor2.ui.parts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class FocusAreaOverlay extends BaseOverlay {
    /**
     * Colour of the inner marks; FILL style because each mark is built from solid rectangles.
     */
    private final Paint strokePaint;
    /**
     * Drawn under each mark, so its colour acts as the outline; black by default.
     */
    private final Paint fillPaint;
    private Object paintLock = new Object();

    public FocusAreaOverlay(Context context, Monitor2DrawOverStreamingViewer.OverlayHost host) {
        super(context, host);

        type = Monitor2DrawOverStreamingViewer.FocusDrawType.FocusArea;

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.argb(255, 0, 0, 0));

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setColor(Color.argb(0xFF, 0x80, 0x80, 0x80));
    }

    private float getThickness() {
        return 2 * density;
    }

    @Override
    public void draw(View view, Canvas canvas) {
        super.draw(view, canvas);

        // Null while no region is set, and then nothing is drawn.
        RectF render = computeRect(this.viewSize.getWidth(), this.viewSize.getHeight());
        if (render != null) {
            // paintLock keeps a colour change from landing between corners, so one frame uses one set
            // of colours.
            synchronized (paintLock) {
                // Each helper draws its backing before its mark, so the mark sits on top.
                drawTopLeftCorner(canvas, render, strokePaint, fillPaint);
                drawBottomLeftCorner(canvas, render, strokePaint, fillPaint);
                drawTopRightCorner(canvas, render, strokePaint, fillPaint);
                drawBottomRightCorner(canvas, render, strokePaint, fillPaint);
            }
        }
    }

    private void drawBottomRightCorner(Canvas canvas, RectF render, Paint strokePaint, Paint fillPaint) {
        float thickness = getThickness();
        float inset = getInset();
        float corner = getCornerLength();

        // Example at density 2: thickness 4, inset 2 and corner 30 give depth 8 and length 34, so
        // the backing extends 2 pixels past the mark on every side.
        float depth = thickness + inset * 2;
        float length = corner + inset * 2;

        // padding
        canvas.drawRect(render.right - depth, render.bottom - length, render.right, render.bottom, fillPaint);
        // Together with the previous rectangle this forms the backing L; the horizontal arm stops
        // at depth, so the two arms do not overlap.
        canvas.drawRect(render.right - length, render.bottom - depth, render.right - depth, render.bottom, fillPaint);

        // corner
        canvas.drawRect(render.right - inset - thickness, render.bottom - inset - corner, render.right - inset, render.bottom - inset, strokePaint);
        // This arm stops thickness short of the inset edge, where the vertical arm already covers;
        // at density 2 the whole mark spans right-32 to right-2.
        canvas.drawRect(render.right - inset - corner, render.bottom - inset - thickness, render.right - inset - thickness, render.bottom - inset, strokePaint);
    }

    /**
     * Mirrors the bottom-right corner vertically: the arms grow down from render.top.
     */
    private void drawTopRightCorner(Canvas canvas, RectF render, Paint strokePaint, Paint fillPaint) {
        float thickness = getThickness();
        float inset = getInset();
        float corner = getCornerLength();

        float depth = thickness + inset * 2;
        float length = corner + inset * 2;

        // padding
        canvas.drawRect(render.right - depth, render.top, render.right, render.top + length, fillPaint);
        canvas.drawRect(render.right - length, render.top, render.right - depth, render.top + depth, fillPaint);

        // corner
        canvas.drawRect(render.right - inset - thickness, render.top + inset, render.right - inset, render.top + inset + corner, strokePaint);
        canvas.drawRect(render.right - inset - corner, render.top + inset, render.right - inset - thickness, render.top + inset + thickness, strokePaint);
    }

    private void drawBottomLeftCorner(Canvas canvas, RectF render, Paint strokePaint, Paint fillPaint) {
        float thickness = getThickness();
        float inset = getInset();
        float corner = getCornerLength();

        float depth = thickness + inset * 2;
        float length = corner + inset * 2;

        // Mirrors the bottom-right backing horizontally: the arms grow right from render.left.
        canvas.drawRect(render.left, render.bottom - length, render.left + depth, render.bottom, fillPaint);
        canvas.drawRect(render.left + depth, render.bottom - depth, render.left + length, render.bottom, fillPaint);

        // corner
        canvas.drawRect(render.left + inset, render.bottom - inset - corner, render.left + inset + thickness, render.bottom - inset, strokePaint);
        canvas.drawRect(render.left + inset + thickness, render.bottom - inset - thickness, render.left + inset + corner, render.bottom - inset, strokePaint);
    }

    private void drawTopLeftCorner(Canvas canvas, RectF render, Paint strokePaint, Paint fillPaint) {
        float thickness = getThickness();
        float inset = getInset();
        float corner = getCornerLength();

        float depth = thickness + inset * 2;
        float length = corner + inset * 2;

        // At density 2 the vertical arm is 8 by 34 and the horizontal arm runs from left+8 to
        // left+34, 8 tall.
        canvas.drawRect(render.left, render.top, render.left + depth, render.top + length, fillPaint);
        canvas.drawRect(render.left + depth, render.top, render.left + length, render.top + depth, fillPaint);

        // corner
        canvas.drawRect(render.left + inset, render.top + inset, render.left + inset + thickness, render.top + inset + corner, strokePaint);
        canvas.drawRect(render.left + inset + thickness, render.top + inset, render.left + inset + corner, render.top + inset + thickness, strokePaint);
    }

    /**
     * Each size is a density-independent value times density; at density 3 a corner arm is 45
     * pixels long.
     */
    private float getCornerLength() {
        return 15.0f * density;
    }

    private float getInset() {
        return 1 * density;
    }

    @Override
    public void setColor(int color) {
        synchronized (paintLock) {
            strokePaint.setColor(color);
        }
    }

    @Override
    public void setOutlineColor(int color) {
        synchronized (paintLock) {
            // Overrides the base no-op; here the outline is the backing paint behind each mark.
            fillPaint.setColor(color);
        }
    }
}
