/*
 * Shrinks one side of a SurfaceView's measured size so it matches the video width/height ratio set
 * through setVideoWidthHeightRatio, leaving the size untouched while no ratio is set.
 */
package ui.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class RatioSurfaceView extends SurfaceView {
    private float videoRatio;

    public RatioSurfaceView(Context context) {
        super(context);
    }

    public RatioSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 拿到控件的宽和高
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        // 判断视频宽高比
        if (videoRatio != 0) {
            // 比较宽高比
            float innerRatio = measuredWidth / (float) measuredHeight;
            // Relative mismatch with 1% tolerance: for a 1000x1000 view and ratio 1.5, difRatio is
            // 0.5, so height becomes 666.
            float difRatio = (videoRatio / innerRatio) - 1.0f;
            if (difRatio > 0.01f) {
                // 如果视频比较宽 以宽比例为准
                measuredHeight = (int) (measuredWidth / videoRatio);
            } else if (difRatio < -0.01f) {
                // 以高为基准
                measuredWidth = (int) (videoRatio * measuredHeight);
            }
            setMeasuredDimension(measuredWidth, measuredHeight);
        } else {
            setMeasuredDimension(measuredWidth, measuredHeight);
        }

    }

    public void setVideoWidthHeightRatio(float widthHeightRatio) {
        // Only a changed ratio triggers requestLayout, avoiding redundant layout passes; 0 turns
        // the fitting off.
        if (videoRatio != widthHeightRatio) {
            videoRatio = widthHeightRatio;
            requestLayout();
        }
    }
}
