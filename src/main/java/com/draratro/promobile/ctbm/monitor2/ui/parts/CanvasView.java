/*
 * Custom view base whose onDraw runs the standard View drawing first and then passes the canvas to
 * the subclass's drawContent.
 */
package com.draratro.promobile.ctbm.monitor2.ui.parts;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public abstract class CanvasView extends View {
    public CanvasView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawContent(canvas);
    }

    protected abstract void drawContent(Canvas canvas);
}
