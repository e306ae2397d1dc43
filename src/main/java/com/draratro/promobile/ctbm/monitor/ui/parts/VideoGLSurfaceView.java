package com.draratro.promobile.ctbm.monitor.ui.parts;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import com.draratro.promobile.cbmexternal.avsink.JniGLESBridge;

/**
 * Class extending the GLSurfaceView.
 */
public class VideoGLSurfaceView extends GLSurfaceView {

    /**
     * 16:9 by default, since 16 / 9 ≈ 1.7778.
     */
    private float videoWidthHeightRatio = 1.77777778f;

    public VideoGLSurfaceView(Context context) {
        super(context);

        // create an OpenGL ES 2.0 context
        setEGLContextClientVersion(2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        float ratio = videoWidthHeightRatio;
        // A ratio of 0 turns fitting off and keeps the measured size.
        if (ratio != 0) {

            // With height 0 this is Infinity (or NaN if width is also 0). The Infinity case falls
            // into the second branch and yields a width of 0.
            float viewRatio = (float)width / height;
            // Differences within 1% keep the view size. Example: for a 1920x1200 view the ratio is
            // 1.6, and 1.7778 / 1.6 - 1 ≈ 0.11, so height becomes 1080.
            if (ratio / viewRatio - 1 > 0.01f) {

                // video is wider than view
                height = (int)(width / ratio);

            } else if (ratio / viewRatio - 1 < -0.01f) {

                // video is higher than view
                width = (int)(height * ratio);
            }
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Set the Aspect Ratio to fit the video stream.
     *
     * @param videoWHRatio the Video width height ratio.
     */
    public void setVideoWidthHeightRatio(float videoWHRatio) {
        // Relayout only when the ratio actually changes.
        if (videoWidthHeightRatio != videoWHRatio) {
            videoWidthHeightRatio = videoWHRatio;
            requestLayout();
        }
    }

    /**
     * Notifies the native renderer on the GL thread before the surface is destroyed.
     *
     * @param holder the surface holder.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The native call is queued on the GL thread before super tears the surface down, so it is
        // queued ahead of that teardown.
        queueEvent(
                new Runnable() {
                    @Override
                    public void run() {
                        JniGLESBridge.onSurfaceDestroyed();
                    }
                }
        );
        super.surfaceDestroyed(holder);
    }
}
